// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Form, bill, account and reminder endpoints of the app server stand-in. */
final class FormEndpoints {

    private FormEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
