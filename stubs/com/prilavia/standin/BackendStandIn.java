package com.prilavia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend, which can't be had here (not the real service): a small HTTP
 * server on 127.0.0.1 that answers GET and POST {@code /<host>/<path>} with the file
 * {@code <data-dir>/<host>/<path>.json}, and 404 where there is none. The app reaches it when the
 * system property {@code prilavia.server} holds its address (see PrilaviaRequestManager).
 * It keeps the requests it got, so a caller can see what was sent.
 */
public final class BackendStandIn {

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final List<Request> requests = new ArrayList<>();

    private BackendStandIn(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the given port (0 takes a free one) serving files from dataDir. */
    public static BackendStandIn start(File dataDir, int port) throws IOException {
        return new BackendStandIn(dataDir, port);
    }

    /** The address to put in the prilavia.server setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        }
        File file = new File(dataDir, path + ".json");
        boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
        byte[] answer;
        int status;
        if (inside && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
            status = 200;
            // A "Range: bytes=a-b" (b optional) gets those bytes, 206, as a file server sends them.
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", -1);
                int from = Integer.parseInt(ends[0]);
                int to = ends[1].isEmpty() ? answer.length - 1 : Math.min(Integer.parseInt(ends[1]), answer.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + answer.length);
                answer = java.util.Arrays.copyOfRange(answer, Math.min(from, to + 1), to + 1);
                status = 206;
            }
        } else {
            answer = ("{\"code\":404,\"msg\":\"no stand-in data for " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the stand-in alone: {@code BackendStandIn <data-dir> <port>}. */
    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("backend stand-in at " + standIn.address());
    }
}
