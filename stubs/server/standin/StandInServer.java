/*
 * Stand-in server for runs and tests on this machine (the app's own server cannot be had here).
 * One JDK HTTP server, bound to 127.0.0.1, holds three stand-ins on separate paths:
 *   /api2/...               the app's server (AppApi): accounts, posts, comments, feeds, notifications...
 *   /files/...              the uploaded audio and images served back
 *   /twitter/...            Twitter's OAuth and REST calls that twitter4j 4.0.2 makes (TwitterApi)
 *   /maps/api/geocode/json  the geocoding requests of LocationUtils (Geocoder)
 *   /facebook/me/friends    Facebook's Graph call for the user's friends (AppApi.facebookFriends)
 *   /facebook/me/feed, /facebook/me/apprequests  Graph's wall posts and invites, kept (AppApi.facebookEdge)
 * Data lives in memory for the run; uploaded files go to a temp directory.
 * Start: java standin.StandInServer [port] (or -Dstandin.port=...), default port 8089;
 * tests call StandInServer.start(0) and getBaseUrl().
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int DEFAULT_PORT = 8089;
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final File filesDir;
    private final AppApi app;
    private final TwitterApi twitter;
    private final Geocoder geocoder = new Geocoder();

    private StandInServer(int port) throws IOException {
        filesDir = Files.createTempDirectory("standin-files").toFile();
        filesDir.deleteOnExit();
        app = new AppApi(filesDir);
        twitter = new TwitterApi();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on the given port of 127.0.0.1 (0: a free port).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    /**
     * "http://127.0.0.1:port", the host to give the Api (velrora.api.host).
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        StandInServer s = start(port);
        System.out.println("Stand-in server at " + s.getBaseUrl() + " (app api " + s.getBaseUrl() + "/api2/, twitter "
                + s.getBaseUrl() + "/twitter/, geocoding " + s.getBaseUrl() + "/maps/api/geocode/json)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            String path = call.path;
            if (path.startsWith("/api2/")) {
                reply = app.handle(call);
            } else if (path.startsWith("/files/")) {
                reply = Reply.file(new File(filesDir, new File(path.substring("/files/".length())).getName()));
            } else if (path.startsWith("/twitter/")) {
                reply = twitter.handle(call);
            } else if (path.equals("/facebook/me/friends")) {
                // The friends edge answers without looking at the request, so no access token is
                // needed. Facebook's Graph API refuses a call that lacks a valid token.
                reply = Reply.json(app.facebookFriends());
            } else if (path.equals("/facebook/me/feed") || path.equals("/facebook/me/apprequests")) {
                reply = Reply.json(app.facebookEdge(path, call));
            } else if (path.equals("/maps/api/geocode/json")) {
                // Only components and latlng are read. Google's Geocoding API also requires a key
                // parameter, which this stub never checks.
                reply = Reply.json(geocoder.geocode(call.param("components"), call.param("latlng")));
            } else {
                reply = Reply.status(404, "no such path");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * An uploaded file part.
     */
    static class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /**
     * One request: the parameters of the query string and of a form or multipart body, and the files.
     */
    static class Call {
        final String method;
        final String path;
        final String baseUrl;
        final String authorization;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /**
         * The first value, trimmed; null when absent or blank.
         */
        String param(String name) {
            List<String> values = params.get(name);
            if (values == null || values.isEmpty() || values.get(0).trim().isEmpty()) {
                return null;
            }
            return values.get(0).trim();
        }

        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                    break;
                }
                partStart += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                int next = indexOf(body, delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Upload(fileName, data));
                    } else {
                        add(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
        }

        private static String headerValue(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * What a handler answers.
     */
    static class Reply {
        int code = 200;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(Object value) throws IOException {
            Reply r = new Reply();
            r.contentType = "application/json; charset=utf-8";
            r.body = MAPPER.writeValueAsBytes(value);
            return r;
        }

        static Reply text(int code, String contentType, String text) {
            Reply r = new Reply();
            r.code = code;
            r.contentType = contentType;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply status(int code, String text) {
            return text(code, "text/plain; charset=utf-8", text);
        }

        static Reply redirect(String location) {
            Reply r = text(302, "text/html; charset=utf-8", "<a href=\"" + location + "\">continue</a>");
            r.headers.put("Location", location);
            return r;
        }

        static Reply file(File file) throws IOException {
            if (!file.isFile()) {
                return status(404, "no such file");
            }
            String name = file.getName().toLowerCase();
            String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".png") ? "image/png"
                    : "application/octet-stream";
            Reply r = new Reply();
            r.contentType = type;
            r.body = Files.readAllBytes(file.toPath());
            return r;
        }
    }
}
