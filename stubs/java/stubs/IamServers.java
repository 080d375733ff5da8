package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the IAM SDK talks to: the IAM server (/iam/v6/), the Identity Store
 * (/identity-store/v6/) and the CAM sign-in service, a Keycloak-style realm (/auth/). One plain
 * in-process HTTP server on 127.0.0.1 and a free port; each server has its own section below, with
 * its state in plain maps, and answers from what the request carries and what is stored.
 * Wire rules kept: list filters come in the X-query header (k1=v1&k2=v2), writes carry a
 * Content-Hash (hex SHA-256 of the unescaped JSON body), edits are POSTs with _HttpMethod: PATCH,
 * errors are JSON bodies (errorCode/humanizedMessage; CAM: error/error_description).
 * It starts with a small sample realm (attributes, security questions, TOTP settings of the
 * application "sample-app").
 */
public final class IamServers {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    public final IdentityStore identityStore = new IdentityStore();

    public static IamServers start() throws IOException {
        return new IamServers();
    }

    private IamServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/iam/v6/", exchange -> answer(exchange, "/iam/v6/", this::iam));
        server.createContext("/identity-store/v6/", exchange -> answer(exchange, "/identity-store/v6/", identityStore::handle));
        server.createContext("/auth/", exchange -> answer(exchange, "/auth/", this::cam));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * IAM server: none of its endpoints is reached yet (consumers, approval attempts, qr/scan).
     */
    private Reply iam(Call call) {
        return Reply.error(404, 53, "No such resource: " + call.route);
    }

    /**
     * CAM realm: none of its endpoints is reached yet (token, revoke, admin users).
     */
    private Reply cam(Call call) {
        return new Reply(404, Map.of("error", "not_found", "error_description", "No such resource: " + call.route));
    }

    /**
     * Identity Store: the attribute master, the security questions and each application's TOTP
     * settings.
     */
    public static final class IdentityStore {
        public final List<Map<String, Object>> attributeMaster = new ArrayList<>();
        public final Map<String, List<String>> questions = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> totpSettings = new LinkedHashMap<>();

        IdentityStore() {
            attributeMaster.add(attribute("USER_ID", "PUBLIC", "User id"));
            attributeMaster.add(attribute("MOBILE_NO", "PUBLIC", "Mobile number"));
            attributeMaster.add(attribute("PAN", "PRIVATE", "PAN"));
            questions.put("question1", List.of("Name of your first school?", "City you were born in?"));
            questions.put("question2", List.of("Name of your first pet?", "Your favourite book?"));
            totpSettings.put("sample-app", totp("sample-app", "HmacSHA1", 6, 30));
        }

        public static Map<String, Object> attribute(String name, String type, String title) {
            Map<String, Object> attribute = new LinkedHashMap<>();
            attribute.put("attributeName", name);
            attribute.put("attributeType", type);
            attribute.put("attributeSettings", Map.of("title", title));
            return attribute;
        }

        public static Map<String, Object> totp(String applicationId, String algorithm, int digits, int expirySeconds) {
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("applicationId", applicationId);
            settings.put("totpHashingAlgorithm", algorithm);
            settings.put("totpNoOfDigits", digits);
            settings.put("totpExpiry", expirySeconds);
            return settings;
        }

        Reply handle(Call call) {
            switch (call.route) {
                case "GET attribute-master":
                    return Reply.ok(matching(attributeMaster, call.query));
                case "GET sync-data/questions":
                    return Reply.ok(questions);
                case "POST applications/totp-settings":
                    Map<String, Object> settings = totpSettings.get(call.body.get("applicationId").getAsString());
                    return settings != null ? Reply.ok(settings) : Reply.error(404, 53, "No TOTP settings for the application");
                default:
                    return Reply.error(404, 53, "No such resource: " + call.route);
            }
        }
    }

    /**
     * The entries whose fields equal every X-query filter.
     */
    static List<Map<String, Object>> matching(List<Map<String, Object>> entries, Map<String, String> filters) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            if (filters.entrySet().stream().allMatch(f -> f.getValue().equals(String.valueOf(entry.get(f.getKey()))))) {
                found.add(entry);
            }
        }
        return found;
    }

    interface Handler {
        Reply handle(Call call);
    }

    /**
     * One request: "METHOD path" below the server's prefix, the X-query filters and the JSON body.
     */
    static final class Call {
        final String route;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject body;

        Call(HttpExchange exchange, String prefix, String body) {
            String override = exchange.getRequestHeaders().getFirst("_HttpMethod");
            String method = override != null ? override : exchange.getRequestMethod();
            route = method + " " + exchange.getRequestURI().getPath().substring(prefix.length());
            String xQuery = exchange.getRequestHeaders().getFirst("X-query");
            if (xQuery != null && !xQuery.isEmpty()) {
                for (String pair : xQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
            }
            this.body = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        }
    }

    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(Object body) {
            return new Reply(200, body);
        }

        static Reply error(int status, int errorCode, String message) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errorCode", errorCode);
            error.put("humanizedMessage", message);
            error.put("developerMessage", message);
            return new Reply(status, error);
        }
    }

    private static void answer(HttpExchange exchange, String prefix, Handler handler) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentHash = exchange.getRequestHeaders().getFirst("Content-Hash");
            if (contentHash != null && !contentHash.equals(contentHash(body))) {
                reply = Reply.error(400, 40, "Content-Hash does not match the body");
            } else {
                synchronized (IamServers.class) {
                    reply = handler.handle(new Call(exchange, prefix, body));
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.error(400, 40, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The SDK hashes the JSON text before Gson escapes '=' and the like for the wire, so the body
     * is read back to that text first.
     */
    private static String contentHash(String body) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(JsonParser.parseString(body));
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
