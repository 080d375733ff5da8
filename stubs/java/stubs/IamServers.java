// Stand-in for the servers the IAM SDK talks to (IAM, Identity Store, CAM); see the class comment.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the servers the IAM SDK talks to: the IAM server (/iam/v6/), the Identity Store
 * (/identity-store/v6/) and the CAM sign-in service, a Keycloak-style realm (/auth/). One plain
 * in-process HTTP server on 127.0.0.1 and a free port; each server has its own section below, with
 * its state in plain maps, and answers from what the request carries and what is stored.
 * Wire rules kept: list filters come in the X-query header (k1=v1&k2=v2), writes carry a
 * Content-Hash (hex SHA-256 of the unescaped JSON body), edits are POSTs with _HttpMethod: PATCH,
 * errors are JSON bodies (errorCode/humanizedMessage; CAM: error/error_description).
 * Secrets are compared as the SDK hashes them (SHA256Impl.getSHA265HashValue of the account id
 * and the secret). It starts with a small sample realm (attributes, security questions, TOTP
 * settings of the application "sample-app", the clients "sample-client" and "sample-service").
 */
public final class IamServers {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    public final Iam iam = new Iam();
    public final Cam cam = new Cam();
    public final IdentityStore identityStore = new IdentityStore();

    public static IamServers start() throws IOException {
        return new IamServers();
    }

    private IamServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/iam/v6/", exchange -> answer(exchange, "/iam/v6/", iam::handle));
        server.createContext("/identity-store/v6/", exchange -> answer(exchange, "/identity-store/v6/", identityStore::handle));
        server.createContext("/auth/", exchange -> answer(exchange, "/auth/", cam::handle));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The text of a QR code that holds the plain data, encrypted the way the SDK's
     * EncryptionUtils.decryptQRData reads it: five characters, the base64 GCM IV (12 bytes) and
     * the base64 AES key, then a comma and the base64 cipher text.
     */
    public static String qrCode(String plainData) throws GeneralSecurityException {
        byte[] key = new byte[32];
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        Base64.Encoder base64 = Base64.getEncoder();
        return "IAMQR" + base64.encodeToString(iv) + base64.encodeToString(key) + ","
                + base64.encodeToString(cipher.doFinal(plainData.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * IAM server: the consumer of each account that signed in, the IAM tokens handed out for it
     * (the identity store's token step asks for them), the relying parties' applications (by their
     * token) and the approval attempts. A relying party creates attempts for a consumer and sees
     * them as applicationView; a consumer sees its own as consumerView, scans sign-in QR codes
     * (qr/scan makes a QR attempt), approves or rejects its pending attempts and edits itself.
     */
    public final class Iam {
        public static final String SAMPLE_APPLICATION_TOKEN = "sample-app-token";
        public final Map<String, Map<String, Object>> consumers = new LinkedHashMap<>();
        public final Map<String, String> tokens = new LinkedHashMap<>();
        public final Map<String, String> applications = new LinkedHashMap<>();
        public final List<Map<String, Object>> attempts = new ArrayList<>();

        Iam() {
            applications.put(SAMPLE_APPLICATION_TOKEN, "sample-app");
        }

        /**
         * The account's consumer (made on its first sign-in) and a new IAM token for it.
         */
        Map<String, Object> session(String accountId) {
            Map<String, Object> consumer = consumers.get(accountId);
            if (consumer == null) {
                consumer = new LinkedHashMap<>();
                consumer.put("id", "consumer-" + (consumers.size() + 1));
                consumer.put("consumerView", new LinkedHashMap<>(Map.of("accountId", accountId)));
                consumers.put(accountId, consumer);
            }
            String token = "iam-" + UUID.randomUUID();
            tokens.put(token, (String) consumer.get("id"));
            return Map.of("consumerId", consumer.get("id"), "token", token);
        }

        Reply handle(Call call) {
            String token = String.valueOf(call.headers.getFirst("Authorization")).replaceFirst("^Bearer ", "");
            if (applications.containsKey(token) && call.is("POST approval-attempts")) {
                return createAttempt(applications.get(token), GSON.fromJson(call.body.get("applicationView"), Map.class));
            }
            Map<String, Object> consumer = consumers.values().stream().filter(own -> own.get("id").equals(tokens.get(token))).findFirst().orElse(null);
            if (consumer == null) {
                return Reply.error(401, 41, "Unauthorized Access");
            } else if (call.is("GET consumers")) {
                return consumer.equals(consumers.get(call.query.get("accountId"))) ? Reply.ok(consumer) : Reply.error(404, 53, "No such consumer");
            } else if (call.is("POST consumers/*") && consumer.get("id").equals(call.segment(1))) {
                consumer.put("consumerView", GSON.fromJson(call.body.get("consumerView"), Map.class));
                return Reply.ok(consumer);
            } else if (call.is("GET approval-attempts")) {
                return page(consumer, call.query);
            } else if (call.is("PATCH approval-attempts/*")) {
                return act(consumer, call.segment(1), call.body.getAsJsonObject("consumerView"));
            } else if (call.is("POST qr/scan")) {
                return scan(consumer, call.body);
            }
            return Reply.error(404, 53, "No such resource: " + call.route);
        }

        /**
         * A pending attempt of the application for the consumer that the relying party names.
         */
        private Reply createAttempt(String applicationId, Map<String, Object> attempt) {
            Map<String, Object> consumer = consumers.values().stream().filter(own -> own.get("id").equals(attempt.get("consumerId"))).findFirst().orElse(null);
            if (consumer == null) {
                return Reply.error(404, 53, "No such consumer");
            }
            long now = System.currentTimeMillis();
            attempt.put("id", "approval-attempt-" + (attempts.size() + 1));
            attempt.put("version", 0);
            attempt.put("applicationId", applicationId);
            attempt.put("receiverAccountId", ((Map<?, ?>) consumer.get("consumerView")).get("accountId"));
            attempt.put("approvalStatus", "PENDING");
            attempt.put("dateTimeCreated", now);
            attempt.put("dateTimeModified", now);
            attempt.put("validtill", now + 1000 * ((Number) attempt.getOrDefault("approvalTimeout", 300)).longValue());
            attempts.add(attempt);
            return Reply.ok(Map.of("id", attempt.get("id"), "version", 0, "applicationView", attempt));
        }

        /**
         * The consumer's attempts that pass the X-query filters, a page of them when a limit is
         * asked (newest first for orderType desc), with the X-has-more, X-limit and X-offset headers.
         */
        private Reply page(Map<String, Object> consumer, Map<String, String> query) {
            Map<String, String> filters = new LinkedHashMap<>(query);
            filters.put("consumerId", (String) consumer.get("id"));
            String limit = filters.remove("limit");
            int offset = Integer.parseInt(filters.getOrDefault("offset", "0"));
            filters.remove("offset");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> attempt : attempts) {
                if (filters.entrySet().stream().allMatch(filter -> passes(attempt, filter.getKey(), filter.getValue()))) {
                    found.add(attempt);
                }
            }
            if ("desc".equals(filters.get("orderType"))) {
                Collections.reverse(found);
            }
            int end = limit == null ? found.size() : Math.min(found.size(), offset + Integer.parseInt(limit));
            List<Object> views = new ArrayList<>();
            found.subList(Math.min(offset, end), end).forEach(attempt -> views.add(view(attempt)));
            Reply reply = Reply.ok(views);
            reply.headers.put("X-has-more", String.valueOf(end < found.size()));
            reply.headers.put("X-limit", limit != null ? limit : String.valueOf(found.size()));
            reply.headers.put("X-offset", String.valueOf(offset));
            return reply;
        }

        private boolean passes(Map<String, Object> attempt, String filter, String value) {
            switch (filter) {
                case "orderType":
                    return true;
                case "lastSyncTime":
                    return ((Number) attempt.get("dateTimeModified")).longValue() >= Long.parseLong(value);
                case "fromDate":
                    return ((Number) attempt.get("dateTimeCreated")).longValue() >= Long.parseLong(value);
                case "toDate":
                    return ((Number) attempt.get("dateTimeCreated")).longValue() <= Long.parseLong(value);
                case "approvalAttemptStatus":
                    return value.startsWith("not:") != value.replaceFirst("^not:", "").equals(attempt.get("approvalStatus"));
                default:
                    return value.equals(String.valueOf(attempt.get(filter)));
            }
        }

        private Map<String, Object> view(Map<String, Object> attempt) {
            return Map.of("id", attempt.get("id"), "version", attempt.get("version"), "consumerView", attempt);
        }

        /**
         * The consumer approves or rejects its pending attempt, with its signed data; an attempt that
         * is no longer pending keeps its status.
         */
        private Reply act(Map<String, Object> consumer, String attemptId, JsonObject edit) {
            Map<String, Object> attempt = attempts.stream().filter(own -> own.get("id").equals(attemptId) && own.get("consumerId").equals(consumer.get("id")))
                    .findFirst().orElse(null);
            String status = edit.has("approvalStatus") ? edit.get("approvalStatus").getAsString() : "";
            if (attempt == null) {
                return Reply.error(404, 53, "No such approval attempt");
            } else if (!"PENDING".equals(attempt.get("approvalStatus"))) {
                String current = (String) attempt.get("approvalStatus");
                return Reply.error(400, "APPROVED".equals(current) ? 37 : "REJECTED".equals(current) ? 38 : 39, "Transaction Already " + current);
            } else if (!List.of("APPROVED", "REJECTED").contains(status)) {
                return Reply.error(400, 12, "Invalid Transaction");
            }
            attempt.put("approvalStatus", status);
            attempt.put("userSignedData", edit.get("userSignedData").getAsString());
            attempt.put("version", ((Number) attempt.get("version")).intValue() + 1);
            attempt.put("dateTimeModified", System.currentTimeMillis());
            return Reply.ok(view(attempt));
        }

        /**
         * A scanned sign-in QR code of the application: the consumer's QR attempt for its
         * transaction, made on the first scan.
         */
        private Reply scan(Map<String, Object> consumer, JsonObject request) {
            if (!consumer.equals(consumers.get(request.get("userAccountId").getAsString()))) {
                return Reply.error(401, 41, "Unauthorized Access");
            }
            Map<String, String> qrAttempt = Map.of("consumerId", (String) consumer.get("id"), "approvalAttemptType", "QR",
                    "applicationId", request.get("applicationId").getAsString(), "transactionId", request.get("transactionId").getAsString());
            Map<String, Object> attempt = attempts.stream().filter(own -> qrAttempt.entrySet().stream().allMatch(field -> passes(own, field.getKey(), field.getValue())))
                    .findFirst().orElse(null);
            if (attempt == null) {
                attempt = new LinkedHashMap<>(qrAttempt);
                attempt.put("transactionSummary", "Sign in to " + qrAttempt.get("applicationId"));
                attempt.put("transactionDetails", "QR code scanned");
                createAttempt(qrAttempt.get("applicationId"), attempt);
            }
            return Reply.ok(view(attempt));
        }
    }

    /**
     * CAM realm: its clients (id and secret), its users (admin API, for the service client's
     * tokens) and the session of every token it issued; refreshing replaces a session's tokens,
     * revoking ends it. The realm keeps no passwords: its user storage is the identity store, so
     * a password grant is checked against the account of the accountId search attribute, whose
     * user here (username = the account's USER_ID) must be enabled.
     */
    public final class Cam {
        public static final String SERVICE_CLIENT = "sample-service";
        public final Map<String, String> clients = new LinkedHashMap<>();
        public final List<Map<String, Object>> users = new ArrayList<>();
        final Map<String, Map<String, String>> sessions = new LinkedHashMap<>();

        Cam() {
            clients.put("sample-client", "sample-secret");
            clients.put(SERVICE_CLIENT, "sample-service-secret");
        }

        Reply handle(Call call) {
            if (call.is("POST realms/*/protocol/openid-connect/token")) {
                return client(call) ? token(call.form.get("client_id"), call) : error(401, "unauthorized_client", "Invalid client credentials");
            } else if (call.is("POST realms/*/protocol/openid-connect/revoke")) {
                return client(call) ? revoke(call.form.get("client_id"), call) : error(401, "unauthorized_client", "Invalid client credentials");
            } else if (call.is("GET admin/realms/*/users") || call.is("POST admin/realms/*/users") || call.is("PUT admin/realms/*/users/*")) {
                Map<String, String> session = session(call.headers.getFirst("Authorization"));
                return session != null && SERVICE_CLIENT.equals(session.get("clientId")) ? users(call)
                        : error(401, "unauthorized", "Not a token of the service client");
            }
            return error(404, "not_found", "No such resource: " + call.route);
        }

        private boolean client(Call call) {
            // Client credentials are read only from the form body. A client that authenticates
            // with HTTP Basic gets 401 here, although the OAuth 2.0 standard requires a server to
            // accept HTTP Basic from clients that hold a secret.
            String secret = clients.get(String.valueOf(call.form.get("client_id")));
            return secret != null && secret.equals(call.form.get("client_secret"));
        }

        private Reply token(String clientId, Call call) {
            switch (String.valueOf(call.form.get("grant_type"))) {
                case "client_credentials":
                    return Reply.ok(issue(clientId, null));
                case "password":
                    // The form's username parameter is ignored, unlike the OAuth password grant,
                    // which names the user in that parameter. The account comes only from the
                    // searchAttributeKey and searchAttributeValue headers.
                    String accountId = "accountId".equals(call.headers.getFirst("searchAttributeKey")) ? call.headers.getFirst("searchAttributeValue") : null;
                    Map<String, Object> account = identityStore.accounts.get(String.valueOf(accountId));
                    Map<String, Object> user = account == null ? null : user("username", IdentityStore.userId(account));
                    if (user == null || !sdkHash(accountId, call.form.get("password")).equals(account.get("userCredential"))) {
                        return error(401, "invalid_grant", "Invalid user credentials");
                    }
                    return Boolean.TRUE.equals(user.get("enabled")) ? Reply.ok(issue(clientId, accountId)) : error(400, "invalid_grant", "Account disabled");
                case "refresh_token":
                    Map<String, String> session = sessions.get(String.valueOf(call.form.get("refresh_token")));
                    if (session == null || !call.form.get("refresh_token").equals(session.get("refresh_token")) || !clientId.equals(session.get("clientId"))) {
                        return error(400, "invalid_grant", "Invalid refresh token");
                    }
                    end(session);
                    return Reply.ok(issue(clientId, session.get("accountId")));
                default:
                    return error(400, "unsupported_grant_type", "Unsupported grant type");
            }
        }

        private Reply revoke(String clientId, Call call) {
            Map<String, String> session = sessions.get(String.valueOf(call.form.get("token")));
            // Under the OAuth token revocation standard, a server answers 200 even for a token
            // that is unknown or already revoked. This stub answers 400 invalid_token for such a
            // token, and 204 with no body on success.
            if (session == null || !clientId.equals(session.get("clientId"))) {
                return error(400, "invalid_token", "Token is not active");
            }
            end(session);
            return new Reply(204, null);
        }

        private Reply users(Call call) {
            if (call.route.startsWith("GET")) {
                // Only the username query is used here, matched exactly, and at most one user
                // comes back; every other search parameter is ignored. A realm's admin search, by
                // contrast, matches part of the username unless exact=true is sent.
                Map<String, Object> user = user("username", call.query.get("username"));
                // a search that matches no user is an empty list
                return Reply.ok(user != null ? List.of(user) : List.of());
            }
            Map<String, Object> fields = GSON.fromJson(call.body, Map.class);
            fields.remove("credentials");
            if (call.route.startsWith("POST")) {
                if (user("username", fields.get("username")) != null) {
                    return error(409, "conflict", "User exists with same username");
                }
                fields.put("id", "user-" + (users.size() + 1));
                users.add(fields);
                Reply created = new Reply(201, null);
                created.headers.put("Location", call.path + "/" + fields.get("id"));
                return created;
            }
            Map<String, Object> user = user("id", call.segment(4));
            if (user == null) {
                return error(404, "not_found", "User not found");
            }
            fields.remove("id");
            user.putAll(fields);
            return new Reply(204, null);
        }

        Map<String, Object> user(String field, Object value) {
            return users.stream().filter(user -> value != null && value.equals(user.get(field))).findFirst().orElse(null);
        }

        /**
         * A new session of the client (and of the account, for a user's sign-in) and its token
         * response.
         */
        Map<String, Object> issue(String clientId, String accountId) {
            Map<String, String> session = new LinkedHashMap<>();
            session.put("clientId", clientId);
            session.put("accountId", accountId);
            session.put("access_token", "at-" + UUID.randomUUID());
            session.put("refresh_token", "rt-" + UUID.randomUUID());
            sessions.put(session.get("access_token"), session);
            sessions.put(session.get("refresh_token"), session);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("access_token", session.get("access_token"));
            // expires_in and refresh_expires_in are fixed numbers that nothing checks. session()
            // and the refresh grant accept a token until it is refreshed or revoked, whereas a
            // real server rejects it once that time has passed.
            token.put("expires_in", 300);
            token.put("refresh_expires_in", 1800);
            token.put("refresh_token", session.get("refresh_token"));
            token.put("token_type", "Bearer");
            // The id_token is a random string tied to no session, not the signed JWT that OpenID
            // Connect requires.
            token.put("id_token", "id-" + UUID.randomUUID());
            token.put("not-before-policy", 0);
            token.put("session_state", UUID.randomUUID().toString());
            // Any scope the request asked for is ignored and openid is always returned, where an
            // OpenID Connect server reports the scopes it actually granted.
            token.put("scope", "openid");
            return token;
        }

        private void end(Map<String, String> session) {
            sessions.remove(session.get("access_token"));
            sessions.remove(session.get("refresh_token"));
        }

        /**
         * The session of a live access token sent as "Bearer TOKEN", or null.
         */
        Map<String, String> session(String authorization) {
            String token = String.valueOf(authorization).replaceFirst("^Bearer ", "");
            Map<String, String> session = sessions.get(token);
            return session != null && token.equals(session.get("access_token")) ? session : null;
        }

        private Reply error(int status, String error, String description) {
            return new Reply(status, Map.of("error", error, "error_description", description));
        }
    }

    /**
     * Identity Store: the attribute master, the security questions, each application's TOTP
     * settings, the accounts (attributes, hashed security answers, the credential and the ones
     * used before) and their attempts with the challenges to pass. The calls on an account want a
     * live CAM access token; a challenge wants its attempt's token.
     */
    public final class IdentityStore {
        public final List<Map<String, Object>> attributeMaster = new ArrayList<>();
        public final Map<String, List<String>> questions = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> totpSettings = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
        public final Map<String, Map<String, Object>> attempts = new LinkedHashMap<>();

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

        static String userId(Map<String, Object> account) {
            return attributes(account).stream().filter(attribute -> "USER_ID".equals(attribute.get("attributeName")))
                    .map(attribute -> (String) attribute.get("attributeValue")).findFirst().orElse(null);
        }

        @SuppressWarnings("unchecked")
        public static List<Map<String, Object>> attributes(Map<String, Object> account) {
            return (List<Map<String, Object>>) account.get("attributes");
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
                case "POST accounts":
                    return createAccount(list(call.body.get("attributes")));
                case "POST accounts/get-account":
                    List<Map<String, Object>> wanted = list(call.body.get("attributes"));
                    return found(wanted.isEmpty() ? null : account(wanted));
                case "GET accounts":
                    return found(account(List.of(Map.of("attributeName", String.valueOf(call.query.get("attributeName")),
                            "attributeValue", String.valueOf(call.query.get("attributeValue"))))));
                case "POST attempts":
                    return createAttempt(call.body);
                default:
                    return call.is("POST attempts/*/challenge-instance") ? challenge(call) : accountCall(call);
            }
        }

        /**
         * The calls on one account, with a live CAM access token.
         */
        private Reply accountCall(Call call) {
            if (cam.session(call.headers.getFirst("Authorization")) == null) {
                return Reply.error(401, 41, "Unauthorized Access");
            }
            String accountId = call.is("GET accounts/attributes") ? call.query.get("accountId")
                    : call.is("POST passwords") ? call.body.get("accountObjectId").getAsString() : call.segment(1);
            Map<String, Object> account = accounts.get(String.valueOf(accountId));
            if (account == null) {
                return Reply.error(404, 53, "No such resource: " + call.route);
            } else if (call.is("GET accounts/attributes")) {
                return Reply.ok(Map.of("attributes", attributes(account), "identityScore", 0));
            } else if (call.is("POST passwords")) {
                return call.body.get("password").getAsString().equals(account.get("userCredential"))
                        ? Reply.ok(Map.of("accountObjectId", accountId)) : Reply.error(400, 40, "Incorrect Password");
            } else if (call.is("POST accounts/*")) {
                return editAccount(account, call.body);
            } else if (call.is("POST accounts/*/profiles")) {
                Map<String, Object> profile = GSON.fromJson(call.body, Map.class);
                if (attributes(account).stream().anyMatch(attribute -> attribute.get("profileName") != null
                        && attribute.get("profileName").equals(profile.get("profileName")))) {
                    return Reply.error(409, 63, "The account has the profile " + profile.get("profileName"));
                }
                attributes(account).add(profile);
                return Reply.ok(view(account));
            } else if (call.is("POST accounts/*/profiles/delete")) {
                String profileName = call.body.get("profileName").getAsString();
                return attributes(account).removeIf(attribute -> profileName.equals(attribute.get("profileName")))
                        ? Reply.ok(view(account)) : Reply.error(404, 53, "No profile " + profileName);
            } else if (call.is("POST tokens/*")) {
                return token(account, call.body);
            }
            return Reply.error(404, 53, "No such resource: " + call.route);
        }

        private Reply createAccount(List<Map<String, Object>> attributes) {
            for (Map<String, Object> attribute : attributes) {
                if (account(List.of(attribute)) != null) {
                    return Reply.error(409, 63, "An account has " + attribute.get("attributeName") + " " + attribute.get("attributeValue"));
                }
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", "account-" + (accounts.size() + 1));
            account.put("attributes", new ArrayList<>(attributes));
            account.put("questionAnswers", new ArrayList<>());
            account.put("passwordHistory", new ArrayList<>());
            accounts.put((String) account.get("id"), account);
            return Reply.ok(view(account));
        }

        /**
         * Takes the hashed security answers and a new credential; a credential used before is
         * refused with 412.
         */
        @SuppressWarnings("unchecked")
        private Reply editAccount(Map<String, Object> account, JsonObject body) {
            if (body.has("userCredential")) {
                String credential = body.get("userCredential").getAsString();
                if (((List<String>) account.get("passwordHistory")).contains(credential)) {
                    return Reply.error(412, 14, "The password was used before");
                }
                setCredential(account, credential);
            }
            if (body.has("questionAnswers")) {
                account.put("questionAnswers", list(body.get("questionAnswers")));
            }
            return Reply.ok(view(account));
        }

        @SuppressWarnings("unchecked")
        private void setCredential(Map<String, Object> account, String credential) {
            account.put("userCredential", credential);
            ((List<String>) account.get("passwordHistory")).add(credential);
        }

        /**
         * An attempt and its challenges, by type: a registration answers the security questions
         * and sets the password (PIN), a login or a password change gives the password, a
         * forgotten password answers the questions.
         */
        private Reply createAttempt(JsonObject body) {
            Map<String, Object> account = accounts.get(body.has("accountId") ? body.get("accountId").getAsString() : "");
            if (account == null) {
                return Reply.error(404, 53, "No such account");
            }
            List<Map<String, Object>> challenges = new ArrayList<>();
            String attemptType = body.get("attemptType").getAsString();
            switch (attemptType) {
                case "MOBILE_REGISTRATION_ATTEMPT":
                    addQuestions(account, challenges);
                    challenges.add(challenge("pass", challenges.size() + 1));
                    break;
                case "MOBILE_LOGIN_ATTEMPT":
                case "CHANGE_PASSWORD_ATTEMPT":
                    challenges.add(challenge("pass", 1));
                    break;
                case "FORGOT_PASSWORD_ATTEMPT":
                    addQuestions(account, challenges);
                    break;
                default:
                    return Reply.error(400, 40, "Unknown attempt type " + attemptType);
            }
            Map<String, Object> attempt = GSON.fromJson(body, Map.class);
            attempt.put("attemptId", "attempt-" + (attempts.size() + 1));
            attempt.put("attemptToken", "att-" + UUID.randomUUID());
            attempt.put("challengeInstances", challenges);
            attempts.put((String) attempt.get("attemptId"), attempt);
            return Reply.ok(attempt);
        }

        /**
         * A security-question challenge that lists the account's questions, if it has any.
         */
        private void addQuestions(Map<String, Object> account, List<Map<String, Object>> challenges) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> questionAnswer : list(account.get("questionAnswers"))) {
                data.add(Map.of("key", questionAnswer.get("question"), "value", ""));
            }
            if (!data.isEmpty()) {
                Map<String, Object> challenge = challenge("secqa", challenges.size() + 1);
                challenge.put("data", data);
                challenges.add(challenge);
            }
        }

        private Map<String, Object> challenge(String type, int priority) {
            Map<String, Object> challenge = new LinkedHashMap<>();
            challenge.put("type", type);
            challenge.put("priority", priority);
            challenge.put("result", "PENDING");
            return challenge;
        }

        /**
         * Checks an answer against the account: the PIN against its credential (a registration
         * sets it while there is none), the security answers against the registered ones.
         */
        @SuppressWarnings("unchecked")
        private Reply challenge(Call call) {
            Map<String, Object> attempt = attempts.get(call.segment(1));
            if (attempt == null) {
                return Reply.error(404, 53, "No such attempt");
            } else if (!("Bearer " + attempt.get("attemptToken")).equals(call.headers.getFirst("Authorization"))) {
                return Reply.error(401, 41, "Unauthorized Access");
            }
            Map<String, Object> challenge = ((List<Map<String, Object>>) attempt.get("challengeInstances")).stream()
                    .filter(instance -> instance.get("type").equals(call.body.get("type").getAsString())
                            && instance.get("priority").equals(call.body.get("priority").getAsInt()))
                    .findFirst().orElse(null);
            if (challenge == null) {
                return Reply.error(400, 40, "No such challenge in the attempt");
            }
            Map<String, Object> account = accounts.get((String) attempt.get("accountId"));
            List<Map<String, Object>> data = list(call.body.get("data"));
            boolean passed;
            if ("pass".equals(challenge.get("type")) && !data.isEmpty()) {
                if (account.get("userCredential") == null && "MOBILE_REGISTRATION_ATTEMPT".equals(attempt.get("attemptType"))) {
                    setCredential(account, (String) data.get(0).get("value"));
                }
                passed = data.get(0).get("value").equals(account.get("userCredential"));
            } else {
                passed = "secqa".equals(challenge.get("type")) && !data.isEmpty() && data.stream().allMatch(answer -> list(account.get("questionAnswers"))
                        .contains(Map.of("question", answer.get("key"), "answer", answer.get("value"))));
            }
            Map<String, Object> reply = new LinkedHashMap<>(challenge);
            reply.put("result", passed ? "SUCCESS" : "FAILED");
            if (passed) {
                challenge.put("result", "SUCCESS");
            }
            return Reply.ok(reply);
        }

        /**
         * The token step of a passed sign-in: the account's latest attempt is passed and the
         * password is its credential; the answer holds a CAM token of the account and its IAM
         * session.
         */
        @SuppressWarnings("unchecked")
        private Reply token(Map<String, Object> account, JsonObject body) {
            Map<String, Object> attempt = attempts.values().stream().filter(candidate -> account.get("id").equals(candidate.get("accountId")))
                    .reduce((first, second) -> second).orElse(null);
            String clientId = body.get("clientId").getAsString();
            if (attempt == null || !((List<Map<String, Object>>) attempt.get("challengeInstances")).stream()
                    .allMatch(challenge -> "SUCCESS".equals(challenge.get("result")))) {
                return Reply.error(401, 23, "The account's challenges are not passed");
            } else if (!sdkHash((String) account.get("id"), body.get("password").getAsString()).equals(account.get("userCredential"))
                    || !body.get("clientSecret").getAsString().equals(cam.clients.get(clientId))) {
                return Reply.error(401, 40, "Incorrect Password");
            }
            return Reply.ok(Map.of("camResponse", cam.issue(clientId, (String) account.get("id")),
                    "iamResponse", iam.session((String) account.get("id"))));
        }

        /**
         * The account that has all the attributes (name and value).
         */
        private Map<String, Object> account(List<Map<String, Object>> wanted) {
            return accounts.values().stream().filter(account -> wanted.stream().allMatch(attribute -> attributes(account).stream()
                            .anyMatch(own -> Objects.equals(own.get("attributeName"), attribute.get("attributeName"))
                                    && Objects.equals(own.get("attributeValue"), attribute.get("attributeValue")))))
                    .findFirst().orElse(null);
        }

        private Reply found(Map<String, Object> account) {
            return account != null ? Reply.ok(view(account)) : Reply.error(404, 53, "No such account");
        }

        /**
         * What the identity store shows of an account: no secrets; it is active once it has a
         * password.
         */
        private Map<String, Object> view(Map<String, Object> account) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("id", account.get("id"));
            view.put("state", account.get("userCredential") != null ? "ACTIVE" : "PROVISIONED");
            view.put("attributes", account.get("attributes"));
            return view;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object json) {
        Object list = json instanceof JsonElement ? GSON.fromJson((JsonElement) json, List.class) : json;
        return list != null ? (List<Map<String, Object>>) list : new ArrayList<>();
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
     * One request: "METHOD path" below the server's prefix, its headers, the X-query and URL query
     * parameters and the JSON or form body.
     */
    static final class Call {
        final String route;
        final String path;
        final Headers headers;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final JsonObject body;

        Call(HttpExchange exchange, String prefix, String body) {
            headers = exchange.getRequestHeaders();
            String override = headers.getFirst("_HttpMethod");
            String method = override != null ? override : exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            route = method + " " + path.substring(prefix.length());
            String xQuery = headers.getFirst("X-query");
            if (xQuery != null && !xQuery.isEmpty()) {
                for (String pair : xQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
            }
            decode(exchange.getRequestURI().getRawQuery(), query);
            this.body = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            if (!body.startsWith("{")) {
                decode(body, form);
            }
        }

        private static void decode(String pairs, Map<String, String> into) {
            if (pairs != null && !pairs.isEmpty()) {
                for (String pair : pairs.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    into.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                            keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        /**
         * Whether the route is "METHOD path" with * standing for one path segment.
         */
        boolean is(String pattern) {
            String[] wanted = pattern.split("[ /]");
            String[] actual = route.split("[ /]");
            for (int i = 0; i < wanted.length && wanted.length == actual.length; i++) {
                if (!wanted[i].equals("*") && !wanted[i].equals(actual[i])) {
                    return false;
                }
            }
            return wanted.length == actual.length;
        }

        /**
         * The path segment at the index below the server's prefix.
         */
        String segment(int index) {
            return route.split(" ", 2)[1].split("/")[index];
        }
    }

    static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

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
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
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
        return hash("%064x", new GsonBuilder().disableHtmlEscaping().create().toJson(JsonParser.parseString(body)));
    }

    /**
     * The SDK's hash of a secret of the account (SHA256Impl.getSHA265HashValue).
     */
    static String sdkHash(String accountId, String secret) {
        return hash("%064x", "awdvhuklijngrdxa" + accountId + secret);
    }

    private static String hash(String format, String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(format, new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
