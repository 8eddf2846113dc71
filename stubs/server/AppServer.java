// Stand-in for the app server, for runs and tests; not the real server.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * HTTP app server on 127.0.0.1 speaking the client's X-HP header protocol.
 * Requests are dispatched on the last path segment (the action) to the
 * handlers registered in the constructor.
 *
 * HTTP is handled on a plain ServerSocket, one request per connection:
 * com.sun.net.httpserver rewrites response header names to "X-hpsessionid"
 * and the like, while the client matches them case-sensitively.
 */
public final class AppServer {

    /** Answers one action. */
    public interface Handler {
        Reply handle(Request req) throws IOException;
    }

    /**
     * A parsed request. Header names are looked up case-insensitively;
     * body is the raw request body (the trades post XML, not a form).
     */
    public record Request(String path, String action, Map<String, String> headers,
            Map<String, String> params, byte[] body) {
    }

    /** A reply body; contentType is sent as X-HPContentType, null for JSON text. */
    public record Reply(String contentType, byte[] body) {

        public static Reply json(Object value) {
            return new Reply(null, Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final List<String> texts = new CopyOnWriteArrayList<>();
    private final AtomicInteger terminalIds = new AtomicInteger();
    private final ServerSocket serverSocket;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private Thread acceptor;

    private AppServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
        // Endpoints: action name -> handler.
        handlers.put("getImage.do", AppServer::getImage);
        ReaderEndpoints.register(handlers, FormEndpoints.register(handlers), texts);
        ThemeEndpoints.register(handlers);
        TrainEndpoints.register(handlers);
        WebEndpoints.register(handlers, texts);
    }

    public static AppServer start(int port) {
        try {
            ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            AppServer server = new AppServer(socket);
            server.acceptor = new Thread(server::acceptLoop, "AppServer-" + socket.getLocalPort());
            server.acceptor.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The text messages sent to users' phones so far (the limit raise's codes, repayment notices), oldest first. */
    public List<String> texts() {
        return texts;
    }

    public void stop() {
        workers.shutdownNow();
        try {
            serverSocket.close();
            // the port is free only once the accepting thread has left accept()
            acceptor.join();
        } catch (IOException | InterruptedException e) {
            // already closed
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        System.out.println(start(port).getBaseUrl());
    }

    // ---- endpoints ----

    private static Reply getImage(Request req) throws IOException {
        int width = size(req.params().get("width"));
        int height = size(req.params().get("height"));
        String url = req.params().getOrDefault("url", "");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(url.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply("file", png.toByteArray());
    }

    private static int size(String value) {
        try {
            return Math.max(1, Math.min(512, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return 16;
        }
    }

    // ---- HTTP and protocol ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException | RuntimeException e) {
                // closed or rejected by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            String length = headers.get("Content-Length");
            byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));

            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1].replaceFirst("\\?.*", "") : "/";
            String signature = headers.get("X-HPSignature");
            if (path.contains("/secure/") && signature != null && !signature.equals(sha1(body))) {
                writeResponse(out, "403 Forbidden", new LinkedHashMap<>(), new byte[0]);
                return;
            }
            Map<String, String> replyHeaders = new LinkedHashMap<>();
            String sessionId = headers.get("X-HPSessionID");
            if (sessionId == null || !sessions.containsKey(sessionId)) {
                sessionId = UUID.randomUUID().toString().replace("-", "");
            }
            sessions.merge(sessionId, 1, Integer::sum);
            replyHeaders.put("X-HPSessionID", sessionId);
            String terminalId = headers.get("X-HPTerminalUserID");
            if (terminalId == null) {
                terminalId = "T" + terminalIds.incrementAndGet();
            }
            replyHeaders.put("X-HPTerminalUserID", terminalId);

            String action = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = parseForm(parts.length > 1 && parts[1].contains("?")
                    ? parts[1].substring(parts[1].indexOf('?') + 1) : "");
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            Request req = new Request(path, action, headers, params, body);
            Handler handler = handlers.get(action);
            Reply reply;
            if (handler != null) {
                reply = handler.handle(req);
            } else {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("responseCode", "404");
                error.put("errMessage", "unknown action " + action);
                reply = Reply.json(error);
            }

            byte[] data = reply.body();
            replyHeaders.put("X-HPSignature", sha1(data));
            if (reply.contentType() != null) {
                replyHeaders.put("X-HPContentType", reply.contentType());
            }
            // For clients outside the engine (WebView pages, images fetched by URL).
            replyHeaders.put("Content-Type", reply.contentType() == null ? "application/json; charset=utf-8"
                    : reply.contentType().startsWith("text/") ? reply.contentType() + "; charset=utf-8"
                    : "application/octet-stream");
            // Only the app's engine (X-HPVersion) reads X-HPCompressed; web pages and images go plain.
            if (headers.containsKey("X-HPVersion") && data.length > 1024) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(data);
                }
                data = zipped.toByteArray();
                replyHeaders.put("X-HPCompressed", "true");
            }
            writeResponse(out, "200 OK", replyHeaders, data);
        } catch (IOException | RuntimeException e) {
            System.err.println("AppServer: " + e);
        }
    }

    private static void writeResponse(OutputStream out, String status, Map<String, String> headers,
            byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String sha1(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
