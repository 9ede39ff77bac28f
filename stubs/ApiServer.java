/*
 * The stand-in of the API servers (api.example and larkspur.example) for local runs and tests.
 * The real hosts can't be reached here, so this small HTTPS server (JDK only) answers on
 * 127.0.0.1:443 for both names; the app's JVM is pointed at it with -Djdk.net.hosts.file=stubs/hosts
 * and trusts its certificate through -Djavax.net.ssl.trustStore (see stubs/api).
 *
 *   java stubs/ApiServer.java DATA_DIR STATE_DIR KEYSTORE      (KEYSTORE: PKCS12, password changeit)
 *
 * Routes, for any Host:
 *   GET  /api/app/eco          DATA_DIR/eco.json
 *   GET  /api/app/posts        DATA_DIR/posts.json
 *   GET  /api/app/post/SLUG    DATA_DIR/post/SLUG.json, else 404 {"ok":false,"message":"Not found"}
 *   GET  /images/NAME.png      DATA_DIR/images/NAME.png (image/png)
 *   POST /api/app/contact      {name, phone, email, message, hp}: checked, then appended as one JSON
 *                              line to STATE_DIR/enquiries.jsonl and answered 200 {"ok":true};
 *                              otherwise 400 {"ok":false,"message":REASON}
 * Files are read on every request, so a test may change a payload while the server runs.
 */

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.net.ssl.*;

public class ApiServer {
    static final String JSON = "application/json; charset=utf-8";
    static final String NOT_FOUND = "{\"ok\":false,\"message\":\"Not found\"}";
    static final Pattern SLUG = Pattern.compile("[a-z0-9-]+");
    static final Pattern IMAGE = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*\\.png");
    // The same checks as the app's form (ContactFormSubmitListener), made again as a server would.
    static final Pattern PHONE = Pattern.compile("[0-9+\\-\\s]{7,20}");
    static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");

    static Path data, state;

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java stubs/ApiServer.java DATA_DIR STATE_DIR KEYSTORE");
            System.exit(2);
        }
        data = Path.of(args[0]);
        state = Path.of(args[1]);
        Files.createDirectories(state);
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[2]))) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("ApiServer: https://127.0.0.1:443 serving " + data.toAbsolutePath());
    }

    static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            int code = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + code);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static int route(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (path.equals("/api/app/contact")) {
            return method.equals("POST") ? contact(ex, body) : reply(ex, 405, JSON, error("Method not allowed"));
        }
        if (!method.equals("GET")) return reply(ex, 405, JSON, error("Method not allowed"));
        if (path.equals("/api/app/eco")) return file(ex, data.resolve("eco.json"), JSON);
        if (path.equals("/api/app/posts")) return file(ex, data.resolve("posts.json"), JSON);
        String rest;
        if (path.startsWith("/api/app/post/") && SLUG.matcher(rest = path.substring(14)).matches()) {
            return file(ex, data.resolve("post").resolve(rest + ".json"), JSON);
        }
        if (path.startsWith("/images/") && IMAGE.matcher(rest = path.substring(8)).matches()) {
            return file(ex, data.resolve("images").resolve(rest), "image/png");
        }
        return reply(ex, 404, JSON, NOT_FOUND);
    }

    static int file(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) return reply(ex, 404, JSON, NOT_FOUND);
        return reply(ex, 200, type, Files.readAllBytes(file));
    }

    static int contact(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> f;
        try {
            f = new FlatReader(new String(body, StandardCharsets.UTF_8)).object();
        } catch (RuntimeException e) {
            return reply(ex, 400, JSON, error("Bad request."));
        }
        String name = f.getOrDefault("name", "").trim(), phone = f.getOrDefault("phone", "").trim();
        String email = f.getOrDefault("email", "").trim(), message = f.getOrDefault("message", "").trim();
        String reason = !f.getOrDefault("hp", "").isEmpty() ? "Your message could not be accepted."
                : name.length() < 2 ? "Please write your name."
                : !PHONE.matcher(phone).matches() || phone.replaceAll("[^0-9]", "").length() < 7 ? "Please give a valid phone number."
                : !email.isEmpty() && !EMAIL.matcher(email).matches() ? "Please check the email address."
                : message.length() > 5000 ? "The message is too long."
                : null;
        if (reason != null) return reply(ex, 400, JSON, error(reason));
        String line = "{\"at\":" + quote(Instant.now().toString()) + ",\"name\":" + quote(name)
                + ",\"phone\":" + quote(phone) + ",\"email\":" + quote(email)
                + ",\"message\":" + quote(message) + "}\n";
        synchronized (ApiServer.class) {
            Files.writeString(state.resolve("enquiries.jsonl"), line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return reply(ex, 200, JSON, "{\"ok\":true}");
    }

    static int reply(HttpExchange ex, int code, String type, String body) throws IOException {
        return reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static int reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        return code;
    }

    static String error(String message) {
        return "{\"ok\":false,\"message\":" + quote(message) + "}";
    }

    /** A JSON string literal: quotes, backslashes and control characters escaped. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** Reads one flat JSON object whose values are all strings (what the contact form sends). */
    static final class FlatReader {
        final String s;
        int i;

        FlatReader(String s) { this.s = s; }

        Map<String, String> object() {
            Map<String, String> m = new HashMap<>();
            expect('{');
            if (peek() == '}') i++;
            else for (char c = ','; c == ','; c = next()) {
                String key = string();
                expect(':');
                m.put(key, string());
                if (peek() != ',' && peek() != '}') throw new IllegalArgumentException("expected , or }");
            }
            if (s.charAt(i - 1) != '}' || peek() != 0) throw new IllegalArgumentException("trailing data");
            return m;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    case '"': case '\\': case '/': b.append(e); break;
                    default: throw new IllegalArgumentException("bad escape");
                }
            }
            return b.toString();
        }

        /** The next non-blank character, or 0 at the end; not consumed. */
        char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        char next() {
            char c = peek();
            i++;
            return c;
        }

        void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected " + c);
        }
    }
}
