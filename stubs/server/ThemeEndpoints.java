// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Theme endpoints of the app server stand-in. */
final class ThemeEndpoints {

    private ThemeEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
