// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Start-up and page endpoints of the app server stand-in. */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
