// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Card reader and trade endpoints of the app server stand-in. */
final class ReaderEndpoints {

    private ReaderEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
