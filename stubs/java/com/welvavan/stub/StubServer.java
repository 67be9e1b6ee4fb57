/*
 * Stand-in server (stubs/): replaces the account server, the pay-sign server and the shop server
 * that the app talks to, which can't be had here. Plain JDK HTTP server with in-memory state.
 * AccountStub and ShopStub register their endpoints on it. Start it with main (prints its base
 * URL) or in-process with start(port); the system property "welvavan.host" set to baseUrl()
 * points every host the app names at it.
 */
package com.welvavan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String HOST_PROPERTY = "welvavan.host";

    private final HttpServer server;
    public final AccountStub account;
    public final ShopStub shop;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        account = new AccountStub(this);
        shop = new ShopStub(this);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) and points the app's hosts at it. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        System.setProperty(HOST_PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A handler that gets the request's query and form parameters merged, and answers text. */
    public interface Endpoint {
        String handle(Map<String, String> params, HttpExchange exchange) throws Exception;
    }

    public void route(String path, Endpoint endpoint) {
        route(path, "application/json; charset=utf-8", endpoint);
    }

    public void route(String path, final String contentType, final Endpoint endpoint) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] out;
                int code = 200;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    parseForm(ex.getRequestURI().getRawQuery(), params);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                    }
                    String body = endpoint.handle(params, ex);
                    out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    code = 500;
                    out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                if (ex.getResponseCode() != -1) {
                    return; // the endpoint answered with raw bytes itself
                }
                if (!ex.getResponseHeaders().containsKey("Content-Type")) {
                    ex.getResponseHeaders().set("Content-Type", contentType);
                }
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    public static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** One part of a multipart/form-data body: a form field (no filename) or a file. */
    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    /**
     * Reads a multipart/form-data request body into its parts, in order. A request that is not
     * multipart gives one file part holding the whole body.
     */
    public static java.util.List<Part> parseMultipart(HttpExchange ex) throws IOException {
        java.util.List<Part> parts = new java.util.ArrayList<Part>();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/") || b < 0) {
            Part whole = new Part();
            whole.name = "file";
            whole.filename = "file";
            whole.contentType = type;
            whole.data = body;
            parts.add(whole);
            return parts;
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(java.util.Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerValue(line, "name");
                    part.filename = headerValue(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            int dataStart = headerEnd + 4;
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerValue(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
