// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.util.Map;

/** Train, game and inbox endpoints of the app server stand-in. */
final class TrainEndpoints {

    private TrainEndpoints() {
    }

    static void register(Map<String, AppServer.Handler> handlers) {
    }
}
