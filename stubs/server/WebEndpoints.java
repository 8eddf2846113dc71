// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Web page, limit, buy and no-card pay endpoints of the app server stand-in. */
final class WebEndpoints {

    private WebEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
