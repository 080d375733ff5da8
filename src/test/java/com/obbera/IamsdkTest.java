/*
 * Drives the iamsdk Cordova plugin through PluginHost, one action at a time, against local
 * IamServers that start before each test and stop after it. Every test first runs
 * setConfigurations, which points the identity, CAM and crypto endpoints at those servers. Tests
 * seed or inspect the servers' identityStore, cam and iam collections, and they read session
 * values from the InstanceStorage singleton that the plugin fills as actions run. The data and
 * error helpers unwrap each result's JSON envelope, and signIn chains the account actions that
 * most later profile and transaction tests depend on.
 */
package com.obbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.fortytwo42.enterprise.extension.totp.TOTP;
import in.fortytwo42.enterprise.extension.utils.EncryptionUtils;
import in.fortytwo42.enterprise.extension.utils.HmacSha256;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;
import in.fortytwo42.enterprise.extension.utils.StringUtil;
import in.fortytwo42.iamtcs_refimpl.jniClass;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.IamServers;

/**
 * The plugin's actions through iamsdk.execute, as Cordova calls them, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class IamsdkTest {

    /**
     * Started anew for each test, so any state a test adds to the identity store, CAM or IAM
     * collections is gone by the next test.
     */
    private IamServers servers;
    /**
     * Owns one plugin instance for the whole test, so session state left by one action is seen by
     * the next.
     */
    private PluginHost host;

    /**
     * The servers must start before setConfigurations, because the configuration text embeds
     * servers.url() for both the identity host and the CAM base URL.
     */
    @Before
    public void configure() throws Exception {
        servers = IamServers.start();
        host = new PluginHost();
        setConfigurations();
    }

    /**
     * Both the identity and CAM endpoints use the same local URL. The numTokenTimeOut of 45 is the
     * timeout that getToken later reports.
     */
    private void setConfigurations() throws Exception {
        String config = "{\"sdkConfig\": {\"applicationId\": \"test-app\"},"
                + " \"idsConfig\": {\"hostURL\": \"" + servers.url() + "\", \"timeout\": 5},"
                + " \"cryptoConfig\": {\"numTokenTimeOut\": 45, \"timeout\": 5},"
                + " \"camConfig\": {\"camBaseUrl\": \"" + servers.url() + "\", \"realmName\": \"test\", \"timeout\": 5,"
                + " \"camClientId\": \"sample-client\", \"camClientSecret\": \"sample-secret\","
                + " \"serviceClientId\": \"sample-service\", \"serviceClientSecret\": \"sample-service-secret\"},"
                + " \"deviceInfo\": {\"deviceUDID\": \"test-device\"}}";
        // Cordova passes arguments as a JSON array text, so the configuration travels as one
        // escaped string element inside that array, not as a nested object.
        PluginResult result = host.execute("setConfigurations", new JSONArray().put(config).toString());
        assertEquals("OK", PluginHost.status(result));
        // The message is JSON text, so a plain string result keeps its surrounding quotes.
        assertEquals("\"Object Created\"", result.getMessage());
    }

    /**
     * Stopping the servers frees them, so the next test's IamServers.start() begins with empty
     * stores.
     */
    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Expects status OK, responseCode 0 and a null error, then returns only the data object. The
     * raw message serves as the assertion text, so a failure shows the plugin's whole reply.
     */
    private JSONObject data(String action, String rawArgs) throws Exception {
        PluginResult result = host.execute(action, rawArgs);
        assertEquals(result.getMessage(), "OK", PluginHost.status(result));
        JSONObject envelope = new JSONObject(result.getMessage());
        assertEquals(0, envelope.getInt("responseCode"));
        assertTrue(envelope.isNull("error"));
        return envelope.getJSONObject("data");
    }

    /**
     * Checks only the ERROR status and returns the error object. Tests then assert its errorCode
     * or message; the responseCode is not examined here.
     */
    private JSONObject error(String action, String rawArgs) throws Exception {
        PluginResult result = host.execute(action, rawArgs);
        assertEquals(result.getMessage(), "ERROR", PluginHost.status(result));
        return new JSONObject(result.getMessage()).getJSONObject("error");
    }

    @Test
    public void setConfigurationsFillsTheSessionAndLaunchesTheNativeSdk() {
        assertEquals("test-app", InstanceStorage.getInstance().getApplicationId());
        assertEquals("test-device", InstanceStorage.getInstance().getDeviceId());
        assertEquals("CORDOVA_SDK", InstanceStorage.getInstance().getPlatform());
        // A nonzero native object handle shows that configuring also created the native SDK
        // instance.
        assertNotEquals(0, jniClass.getInstance().getJniCppObj());
    }

    @Test
    public void getSDKVersion() throws Exception {
        // The version is read from the data object of a successful envelope; the action takes no
        // arguments.
        assertEquals("3.4.9", data("getSDKVersion", "[]").getString("version"));
    }

    @Test
    public void getPublicAttributesListsOnlyThePublicOnesStored() throws Exception {
        // Clearing first leaves exactly the two entries added below. Only the PUBLIC one may come
        // back, with its title carried under attributeSettings.
        servers.identityStore.attributeMaster.clear();
        servers.identityStore.attributeMaster.add(IamServers.IdentityStore.attribute("EMAIL_ID", "PUBLIC", "E-mail"));
        servers.identityStore.attributeMaster.add(IamServers.IdentityStore.attribute("AADHAR", "PRIVATE", "Aadhar"));

        JSONArray attributes = data("getPublicAttributes", "[]").getJSONArray("publicAttributes");
        assertEquals(1, attributes.length());
        assertEquals("EMAIL_ID", attributes.getJSONObject(0).getString("attributeName"));
        assertEquals("E-mail", attributes.getJSONObject(0).getJSONObject("attributeSettings").getString("title"));
    }

    @Test
    public void getSecurityQuestions() throws Exception {
        servers.identityStore.questions.clear();
        // Each question key maps to a list of texts, and the reply keeps that shape under
        // questions.
        servers.identityStore.questions.put("question1", List.of("Favourite colour?"));

        JSONObject questions = data("getSecurityQuestions", "[]").getJSONObject("questions");
        assertEquals(1, questions.length());
        assertEquals("Favourite colour?", questions.getJSONArray("question1").getString(0));
    }

    @Test
    public void getTokenGivesTheNativeSoftTokenOfTheUser() throws Exception {
        // The code must be exactly eight digits, and its timeout must equal the numTokenTimeOut of
        // 45 from the configuration.
        JSONObject token = data("getToken", "[\"alice\"]");
        assertTrue(token.getString("numToken").matches("\\d{8}"));
        assertEquals(45, token.getInt("timeout"));
        // Codes for alice and bob must differ, which shows that the user name feeds into the code.
        assertNotEquals(token.getString("numToken"), data("getToken", "[\"bob\"]").getString("numToken"));
    }

    @Test
    public void getTOTPCodeIsTheTotpOfTheStoredSettingsAndKeepsThemOffline() throws Exception {
        // Settings are stored under the application id, test-app, with 8 digits and a 60-second
        // period.
        servers.identityStore.totpSettings.put("test-app", IamServers.IdentityStore.totp("test-app", "HmacSHA256", 8, 60));

        // The expected code is taken once before and once after the call, so the check still holds
        // when the call crosses a 60-second boundary. Either window's value is accepted.
        String before = expectedTotp("HmacSHA256", 8, 60);
        JSONObject code = data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]");
        assertEquals(60, code.getInt("timeout"));
        assertTrue(code.getString("numToken"), List.of(before, expectedTotp("HmacSHA256", 8, 60)).contains(code.getString("numToken")));

        // the settings are fetched once; later codes come from the saved copy
        servers.identityStore.totpSettings.clear();
        // With the server's settings removed, an 8-digit code still comes back.
        assertEquals(8, data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]").getString("numToken").length());
    }

    @Test
    public void getTOTPCodeWithoutSettingsAsksForAnOnlineAttempt() throws Exception {
        servers.identityStore.totpSettings.clear();
        // With no settings on the server and none stored locally, the action fails with error code
        // 50.
        assertEquals(50, error("getTOTPCode", "[\"alice\", \"FINANCIAL\"]").getInt("errorCode"));
    }

    @Test
    public void getTOTPCodeTakesAnEmptyOrBrokenConfigFileForNoSettings() throws Exception {
        servers.identityStore.totpSettings.put("test-app", IamServers.IdentityStore.totp("test-app", "HmacSHA256", 8, 60));
        // The settings file sits in the parent of the application's files directory.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "totp_iam.conf");
        for (String content : List.of("", "{not json")) {
            // Each round overwrites the file first, once empty and once with text that is not
            // valid JSON. The action must still return an 8-digit code, using the server's
            // settings.
            Files.writeString(config.toPath(), content);
            assertEquals(8, data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]").getString("numToken").length());
        }
    }

    @Test
    public void hashesAreTheHexOfTheWholeDigest() throws Exception {
        // the SHA-256 digests of pin-116 and of its JSON text begin with zero bits
        byte[] text = "pin-116".getBytes(StandardCharsets.UTF_8);
        // This is the reference value: 64 lowercase hex digits from the local hex helper, which
        // never drops leading zeros.
        String hex = hex(SHA256Impl.hashData(text));
        // Because the digest starts with zero bits, each helper has to pad with leading zeros to
        // match this 64-character reference.
        assertEquals(hex, StringUtil.getHex(SHA256Impl.hashData(text)));
        assertEquals(hex, EncryptionUtils.getSHA256EncodedHeader("pin-116"));
        assertEquals(hex, SHA256Impl.getSHA256EncodedImage(text));
        // getHexHash hashes the JSON text of its argument, including the quotes, so its reference
        // is built from the quoted string.
        assertEquals(hex(SHA256Impl.hashData("\"pin-116\"".getBytes(StandardCharsets.UTF_8))), SHA256Impl.getHexHash("pin-116"));
    }

    /**
     * Turns each byte into two lowercase hex digits. For example 0x0a becomes "0a", and the byte
     * -1 becomes "ff", because %x formats a byte as an unsigned value.
     */
    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Builds the code the plugin should produce: the TOTP instance is set to the same algorithm,
     * digit count and period, then seeded with the SHA-256 value of the user "alice" and the type
     * "FINANCIAL".
     */
    private static String expectedTotp(String algorithm, int digits, int expirySeconds) throws Exception {
        TOTP totp = TOTP.getInstance();
        // The period is given in milliseconds, so 60 seconds becomes 60000L. The long literal
        // keeps the multiplication in long arithmetic.
        totp.setUpTOTPConfigs(algorithm, digits, expirySeconds * 1000L);
        return totp.getTOTP(SHA256Impl.getSHA265HashValue("alice", "FINANCIAL"));
    }

    @Test
    public void logoutUserEndsTheNativeSession() throws Exception {
        // After logout, the native session handle is no longer valid, so getToken reports that
        // handle error instead of a code.
        assertEquals("Success", data("logoutUser", "[]").getString("status"));
        assertEquals("ESC handle Invalid.", error("getToken", "[\"alice\"]").getString("message"));
    }

    // Account, sign-in and profile actions. An account is registered with the security question
    // "Pet?" and signed in by passing its registration attempt: the answer, then the password as PIN.

    private static final String ANSWERS = "[{\"question\": \"Pet?\", \"answer\": \"Rex\"}]";

    /**
     * A pre-login token must be fetched first; register then creates the account with the one
     * question and answer in ANSWERS.
     */
    private void register(String camId) throws Exception {
        data("getPreLoginToken", "[\"EDIT_ACCOUNT\"]");
        data("register", "[\"" + camId + "\", " + ANSWERS + "]");
    }

    /**
     * The order of steps matters. getAccountDetails opens the registration attempt, the security
     * answer passes its first challenge, and the password sent as the priority-2 PIN completes it.
     * The last reply carries the tokens.
     */
    private JSONObject signIn(String camId, String password) throws Exception {
        register(camId);
        data("getAccountDetails", userId(camId));
        data("verifyChallenge", "[" + answer("Rex") + "]");
        return data("verifyChallenge", "[" + pin(2, password) + "]");
    }

    /**
     * The action expects one argument that is itself a list of attributes, hence the array inside
     * an array.
     */
    private static String userId(String camId) {
        return "[[{\"attributeName\": \"USER_ID\", \"attributeValue\": \"" + camId + "\"}]]";
    }

    /**
     * A priority-1 secqa challenge, whose key is the question text and whose value is the answer.
     */
    private static String answer(String answer) {
        return "{\"type\": \"secqa\", \"priority\": 1, \"data\": [{\"key\": \"Pet?\", \"value\": \"" + answer + "\"}]}";
    }

    /**
     * A pass challenge. Its priority is 2 during registration, where it follows the answers, and 1
     * for an account that is already active.
     */
    private static String pin(int priority, String pin) {
        return "{\"type\": \"pass\", \"priority\": " + priority + ", \"data\": [{\"key\": \"pass\", \"value\": \"" + pin + "\"}]}";
    }

    /**
     * Wraps the sdkData entry under the given key into a QR code text, returned as a one-element
     * argument array. Callers add more arguments with replace("]", ...), which assumes the only
     * ']' is the one closing that array.
     */
    private static String qrCode(String key, String entry) throws Exception {
        return new JSONArray().put(IamServers.qrCode("{\"sdkData\": {\"" + key + "\": " + entry + "}}")).toString();
    }

    /**
     * Set in the session by sign-in, and cleared by revokeAndLogout.
     */
    private static String accountId() {
        return InstanceStorage.getInstance().getAccountId();
    }

    @Test
    public void getPreLoginTokenGivesAClientTokenOfTheRealm() throws Exception {
        // The client token returned is also saved in the session as the IDS token.
        JSONObject token = data("getPreLoginToken", "[\"EDIT_ACCOUNT\"]");
        assertEquals("Bearer", token.getString("token_type"));
        assertEquals(token.getString("access_token"), InstanceStorage.getInstance().getIdsToken());
    }

    @Test
    public void registerCreatesTheAccountWithItsQuestionsAndTheCamUser() throws Exception {
        // After registration the account is PROVISIONED and lists its challenges in order: secqa
        // first, then pass. The CAM user is created enabled.
        register("alice");

        JSONObject details = data("getAccountDetails", userId("alice"));
        assertEquals("PROVISIONED", details.getString("state"));
        JSONArray challenges = details.getJSONArray("challengeInstances");
        assertEquals("secqa", challenges.getJSONObject(0).getString("type"));
        assertEquals("Pet?", challenges.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("key"));
        assertEquals("pass", challenges.getJSONObject(1).getString("type"));
        assertEquals("alice", servers.cam.users.get(0).get("username"));
        assertEquals(true, servers.cam.users.get(0).get("enabled"));
    }

    @Test
    public void verifyChallengeSignsInWhenTheRegistrationIsPassed() throws Exception {
        // After signing in, the session holds the returned access token, the consumer id the IAM
        // server stored for the account, an IAM token that server knows, and an encryption key.
        JSONObject token = signIn("alice", "Secret#1");

        assertEquals(token.getString("access_token"), InstanceStorage.getInstance().getIdsToken());
        InstanceStorage storage = InstanceStorage.getInstance();
        assertEquals(servers.iam.consumers.get(accountId()).get("id"), storage.getConsumerId());
        assertTrue(servers.iam.tokens.containsKey(storage.getIamToken()));
        assertNotNull(storage.getEncryptionKey());
    }

    @Test
    public void verifyChallengeRefusesAChallengeOutOfTurnAndAWrongAnswer() throws Exception {
        // no attempt yet
        assertEquals(9, error("verifyChallenge", "[" + answer("Rex") + "]").getInt("errorCode"));
        // The first call fails with code 9 because no attempt is open yet. Only after register and
        // getAccountDetails is there an attempt to answer.
        register("alice");
        data("getAccountDetails", userId("alice"));

        // the PIN comes after the security answers
        assertEquals(7, error("verifyChallenge", "[" + pin(2, "Secret#1") + "]").getInt("errorCode"));
        // A wrong answer is refused with code 49, but the attempt stays open, as the following
        // correct answer still succeeds.
        JSONObject refused = error("verifyChallenge", "[" + answer("Tom") + "]");
        assertEquals(49, refused.getInt("errorCode"));
        assertEquals("Incorrect security answers", refused.getString("message"));
        assertEquals("SUCCESS", data("verifyChallenge", "[" + answer("Rex") + "]").getString("result"));
    }

    @Test
    public void getAccountDetailsOfAnActiveAccountOpensALoginThatWantsThePassword() throws Exception {
        // Once signed in, the account is ACTIVE. Its login attempt has one challenge, the password
        // at priority 1; a wrong password gives 31, and the right one returns tokens with a
        // refresh token.
        signIn("alice", "Secret#1");

        JSONObject details = data("getAccountDetails", userId("alice"));
        assertEquals("ACTIVE", details.getString("state"));
        assertEquals(1, details.getJSONArray("challengeInstances").length());
        assertEquals(31, error("verifyChallenge", "[" + pin(1, "Secret#0") + "]").getInt("errorCode"));
        assertTrue(data("verifyChallenge", "[" + pin(1, "Secret#1") + "]").has("refresh_token"));
    }

    @Test
    public void getAccountDetailsOfAnUnknownAccountIsNotFound() throws Exception {
        // An account that was never registered is reported with code 53.
        assertEquals(53, error("getAccountDetails", userId("nobody")).getInt("errorCode"));
    }

    @Test
    public void getSingleAccountDetailsFindsTheAccountByOneIdentifier() throws Exception {
        register("alice");
        // The arguments are one attribute name and its value. The account is only registered, so
        // both of its challenges are still listed.
        JSONObject details = data("getSingleAccountDetails", "[\"USER_ID\", \"alice\"]");
        assertEquals("alice", details.getJSONArray("attributes").getJSONObject(0).getString("attributeValue"));
        assertEquals(2, details.getJSONArray("challengeInstances").length());
    }

    @Test
    public void authenticateUserOnCAMChecksTheAccountsPassword() throws Exception {
        signIn("alice", "Secret#1");

        // A correct password replaces the session's IDS token. A wrong password returns CAM's own
        // message, and an unknown user gives 53.
        JSONObject token = data("authenticateUserOnCAM", "[\"alice\", \"Secret#1\"]");
        assertEquals(token.getString("access_token"), InstanceStorage.getInstance().getIdsToken());
        assertEquals("Invalid user credentials", error("authenticateUserOnCAM", "[\"alice\", \"Secret#0\"]").getString("message"));
        assertEquals(53, error("authenticateUserOnCAM", "[\"nobody\", \"Secret#1\"]").getInt("errorCode"));
    }

    @Test
    public void activateUserOnCAMEnablesTheCamUser() throws Exception {
        signIn("alice", "Secret#1");
        // Disabling the CAM user directly on the server makes password sign-in fail until
        // activateUserOnCAM sets the user enabled again.
        servers.cam.users.get(0).put("enabled", false);
        assertEquals("Account disabled", error("authenticateUserOnCAM", "[\"alice\", \"Secret#1\"]").getString("message"));

        assertEquals("Success", data("activateUserOnCAM", "[\"alice\"]").getString("status"));
        data("authenticateUserOnCAM", "[\"alice\", \"Secret#1\"]");
        assertEquals(53, error("activateUserOnCAM", "[\"nobody\"]").getInt("errorCode"));
    }

    @Test
    public void getCAMRefreshTokenReplacesTheTokens() throws Exception {
        String refreshToken = signIn("alice", "Secret#1").getString("refresh_token");

        // Each refresh returns a new refresh token, and the old one is refused afterwards.
        JSONObject token = data("getCAMRefreshToken", "[\"" + refreshToken + "\", \"alice\"]");
        assertNotEquals(refreshToken, token.getString("refresh_token"));
        assertEquals("Invalid refresh token", error("getCAMRefreshToken", "[\"" + refreshToken + "\", \"alice\"]").getString("message"));
    }

    @Test
    public void revokeAndLogoutEndsTheTokensAndTheSession() throws Exception {
        String refreshToken = signIn("alice", "Secret#1").getString("refresh_token");
        // An unknown token is refused with CAM's message, and the session is left in place.
        assertEquals("Token is not active", error("revokeAndLogout", "[\"alice\", \"no-such-token\"]").getString("message"));

        // Only the status is checked here, not the envelope. Success clears the session's account
        // id.
        assertEquals("OK", PluginHost.status(host.execute("revokeAndLogout", "[\"alice\", \"" + refreshToken + "\"]")));
        assertNull(InstanceStorage.getInstance().getAccountId());
        // The test configures again before the next call. The refresh token that was revoked is
        // then refused with code 47.
        setConfigurations();
        assertEquals(47, error("getCAMRefreshToken", "[\"" + refreshToken + "\", \"alice\"]").getInt("errorCode"));
    }

    @Test
    public void setPasswordReplacesTheCheckedOldPassword() throws Exception {
        signIn("alice", "Secret#1");

        // The arguments are the user, the new password and the old password. A wrong old password
        // is refused, and afterwards the old password no longer signs in, giving 47.
        assertEquals("Incorrect Password", error("setPassword", "[\"alice\", \"Secret#2\", \"Secret#0\"]").getString("message"));
        assertEquals("Success", data("setPassword", "[\"alice\", \"Secret#2\", \"Secret#1\"]").getString("status"));
        assertEquals(47, error("authenticateUserOnCAM", "[\"alice\", \"Secret#1\"]").getInt("errorCode"));
        data("authenticateUserOnCAM", "[\"alice\", \"Secret#2\"]");
        // a password used before is refused
        assertEquals(14, error("setPassword", "[\"alice\", \"Secret#1\", \"Secret#2\"]").getInt("errorCode"));
    }

    /**
     * The challenges of an attempt that the action opened, sent as "Complete the challenges"
     * (responseCode 16).
     */
    private JSONArray challenges(String action) throws Exception {
        // These actions answer with responseCode 16 and a pending attempt rather than 0, so data()
        // cannot be used here.
        PluginResult result = host.execute(action, "[]");
        assertEquals(result.getMessage(), "OK", PluginHost.status(result));
        JSONObject envelope = new JSONObject(result.getMessage());
        assertEquals(16, envelope.getInt("responseCode"));
        return envelope.getJSONObject("data").getJSONArray("challengeInstances");
    }

    @Test
    public void changePasswordAsksForThePassword() throws Exception {
        signIn("alice", "Secret#1");

        // Changing the password opens an attempt whose only challenge is the current password,
        // answered at priority 1.
        JSONArray challenges = challenges("changePassword");
        assertEquals(1, challenges.length());
        assertEquals("pass", challenges.getJSONObject(0).getString("type"));
        assertEquals("SUCCESS", data("verifyChallenge", "[" + pin(1, "Secret#1") + "]").getString("result"));
    }

    @Test
    public void forgotPasswordAsksTheSecurityQuestions() throws Exception {
        signIn("alice", "Secret#1");

        // The forgot-password attempt starts with the security question set at registration.
        JSONArray challenges = challenges("forgotPassword");
        assertEquals("secqa", challenges.getJSONObject(0).getString("type"));
        assertEquals("Pet?", challenges.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("key"));
    }

    @Test
    public void onboardProfileAddsTheProfileThatTheQrCodeNames() throws Exception {
        signIn("alice", "Secret#1");
        String qrCode = qrCode("BANK-A", "{\"attributeName\": \"CUSTOMER_ID\", \"attributeValue\": \"C-1\"}");

        // The arguments become the QR code, a sign data object and the profile name. The added
        // profile carries the attribute named in the QR entry for BANK-A.
        JSONArray profiles = data("onboardProfile", qrCode.replace("]", ", {\"signTransactionId\": \"sign-1\"}, \"BANK-A\"]"))
                .getJSONArray("accountProfiles");
        assertEquals(1, profiles.length());
        assertEquals("C-1", profiles.getJSONObject(0).getString("attributeValue"));
        // The sign transaction id is stored on the account's second attribute, the one after its
        // first.
        assertEquals("sign-1", IamServers.IdentityStore.attributes(servers.identityStore.accounts.get(accountId())).get(1).get("signTransactionId"));
    }

    @Test
    public void getAccountProfilesListsOnlyTheProfiles() throws Exception {
        signIn("alice", "Secret#1");
        // For a signed-in account, an empty answer list is enough to add the BANK-A profile.
        data("registerWithProfile", "[\"alice\", [], \"BANK-A\"]");

        JSONArray profiles = data("getAccountProfiles", "[]").getJSONArray("accountProfiles");
        assertEquals(1, profiles.length());
        assertEquals("BANK-A", profiles.getJSONObject(0).getString("profileName"));
    }

    @Test
    public void deleteProfileRemovesIt() throws Exception {
        signIn("alice", "Secret#1");
        data("registerWithProfile", "[\"alice\", [], \"BANK-A\"]");

        // Deleting the profile returns an empty profile list, and deleting it a second time gives
        // 53.
        assertEquals(0, data("deleteProfile", "[\"BANK-A\"]").getJSONArray("accountProfiles").length());
        assertEquals(53, error("deleteProfile", "[\"BANK-A\"]").getInt("errorCode"));
    }

    @Test
    public void registerWithProfileRegistersANewCamIdAndMapsAKnownOne() throws Exception {
        data("getPreLoginToken", "[\"EDIT_ACCOUNT\"]");
        // With no account for alice yet, the first call registers it with the BANK-A profile,
        // valued by the CAM id.
        JSONArray profiles = data("registerWithProfile", "[\"alice\", " + ANSWERS + ", \"BANK-A\"]").getJSONArray("accountProfiles");
        assertEquals("BANK-A", profiles.getJSONObject(0).getString("profileName"));
        assertEquals("alice", profiles.getJSONObject(0).getString("attributeValue"));

        // A second profile for the same CAM id is mapped to the existing account and not
        // registered again: there is still one account, now with three attributes.
        assertEquals("Profile already present, Mapping account with existing profile.",
                data("registerWithProfile", "[\"alice\", [], \"BANK-B\"]").getString("message"));
        assertEquals(1, servers.identityStore.accounts.size());
        assertEquals(3, IamServers.IdentityStore.attributes(servers.identityStore.accounts.get(accountId())).size());
    }

    @Test
    public void getAttributeInfoReadsTheAccountsEntryOfTheQrCode() throws Exception {
        String qrCode = qrCode("alice", "{\"attributeName\": \"EMPLOYEE_ID\", \"attributeValue\": \"E-42\"}");

        // The QR entry is looked up by the CAM id given as the second argument. Another id such as
        // bob, or text that is not a QR code, both give 51.
        JSONObject attribute = data("getAttributeInfo", qrCode.replace("]", ", \"alice\"]"));
        assertEquals("EMPLOYEE_ID", attribute.getString("attributeName"));
        assertEquals("E-42", attribute.getString("attributeValue"));
        assertEquals(51, error("getAttributeInfo", qrCode.replace("]", ", \"bob\"]")).getInt("errorCode"));
        assertEquals(51, error("getAttributeInfo", "[\"not a QR code\", \"alice\"]").getInt("errorCode"));
    }

    @Test
    public void getQRCodeAccountDetailsKeepsTheQrCodesTotpSettings() throws Exception {
        String qrCode = qrCode("alice", "{\"attributeName\": \"EMPLOYEE_ID\", \"attributeValue\": \"E-42\","
                + " \"numOfDigits\": 8, \"tOtpExp\": 60, \"shaAlgo\": \"HmacSHA256\"}");

        // Reading the account entry also saves the QR's TOTP settings. getTOTPCode therefore still
        // gives 8 digits with a 60-second timeout after the server's settings are cleared.
        assertEquals("E-42", data("getQRCodeAccountDetails", qrCode.replace("]", ", \"alice\"]")).getString("attributeValue"));
        servers.identityStore.totpSettings.clear();
        JSONObject code = data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]");
        assertEquals(8, code.getString("numToken").length());
        assertEquals(60, code.getInt("timeout"));
    }

    // Transaction and device actions. A relying party (the application test-app) asks the signed-in
    // consumer to approve transactions, as CordovaHostExample's createApprovalAttempt step does.

    private void createAttempts(String approvalAttemptType, String... transactionIds) throws Exception {
        // The application token has to be registered before attempts are created. Each transaction
        // then becomes one attempt for the signed-in consumer, so signIn must run first, and each
        // signTransactionId is "sign-" plus the transaction id.
        servers.iam.applications.put("test-app-token", "test-app");
        for (String transactionId : transactionIds) {
            CordovaHostExample.createApprovalAttempt(servers.url(), "test-app-token", "{\"consumerId\": \"" + InstanceStorage.getInstance().getConsumerId()
                    + "\", \"transactionId\": \"" + transactionId + "\", \"transactionSummary\": \"Pay\", \"transactionDetails\": \"To shop\","
                    + " \"approvalAttemptType\": \"" + approvalAttemptType + "\", \"signTransactionId\": \"sign-" + transactionId + "\"}");
        }
    }

    /**
     * "transactionId status" of each transaction in the data.
     */
    private static List<String> transactions(JSONObject data) throws Exception {
        // Each entry is "transactionId approvalStatus", for example "TXN-2 PENDING", so a whole
        // page can be compared as one list.
        List<String> transactions = new ArrayList<>();
        JSONArray list = data.getJSONArray("transactions");
        for (int i = 0; i < list.length(); i++) {
            transactions.add(list.getJSONObject(i).getString("transactionId") + " " + list.getJSONObject(i).getString("approvalStatus"));
        }
        return transactions;
    }

    /**
     * Reads a field of the attempt stored on the IAM server, indexed in creation order.
     */
    private String stored(int attempt, String field) {
        return (String) servers.iam.attempts.get(attempt).get(field);
    }

    @Test
    public void getPendingTransactionsGivesLimitOfThemFromTheOffset() throws Exception {
        signIn("alice", "Secret#1");
        createAttempts("NORMAL", "TXN-1", "TXN-2", "TXN-3");

        // With three attempts, a limit of 2 from offset 1 skips TXN-1 and returns TXN-2 and TXN-3.
        assertEquals(List.of("TXN-2 PENDING", "TXN-3 PENDING"), transactions(data("getPendingTransactions", "[0, 2, 1, \"" + accountId() + "\"]")));
    }

    @Test
    public void getHistoryTransactionsPagesTheAttemptsActedOn() throws Exception {
        signIn("alice", "Secret#1");
        createAttempts("NORMAL", "TXN-1", "TXN-2", "TXN-3");
        data("approveTransaction", "[\"TXN-1\"]");
        data("rejectTransaction", "[\"TXN-2\"]");

        // History holds only the attempts acted on, TXN-1 and TXN-2. A limit of 1 from offset 1
        // returns the second of them, TXN-2, as REJECTED.
        assertEquals(List.of("TXN-2 REJECTED"), transactions(data("getHistoryTransactions", "[0, 1, 1, \"" + accountId() + "\"]")));
    }

    @Test
    public void approveTransactionSignsTheAttemptWithTheSessionKey() throws Exception {
        signIn("alice", "Secret#1");
        createAttempts("SIGN", "TXN-1");

        assertEquals("Success", data("approveTransaction", "[\"TXN-1\"]").getString("status"));
        assertEquals("APPROVED", stored(0, "approvalStatus"));
        // The signed note joins transaction id, summary, details, consumer id, application id and
        // the new status with commas.
        String note = "TXN-1,Pay,To shop," + InstanceStorage.getInstance().getConsumerId() + ",test-app,APPROVED";
        byte[] hmac = HmacSha256.calculateHmacSHA256(note, InstanceStorage.getInstance().getEncryptionKey().getBytes());
        // BigInteger with signum 1 reads the HMAC as non-negative, and %064x pads it to 64 hex
        // digits, so a 32-byte value with leading zero bytes still matches.
        assertEquals(String.format("%064x", new BigInteger(1, hmac)), stored(0, "userSignedData"));
        // A transaction id with no attempt gives 13.
        assertEquals(13, error("approveTransaction", "[\"TXN-9\"]").getInt("errorCode"));
    }

    @Test
    public void rejectTransactionEndsTheAttempt() throws Exception {
        signIn("alice", "Secret#1");
        createAttempts("NORMAL", "TXN-1");

        // Rejecting sets the stored status; approving the same attempt afterwards gives 38 and
        // leaves it REJECTED.
        data("rejectTransaction", "[\"TXN-1\"]");
        assertEquals("REJECTED", stored(0, "approvalStatus"));
        // an attempt that is no longer pending keeps its status
        assertEquals(38, error("approveTransaction", "[\"TXN-1\"]").getInt("errorCode"));
        assertEquals("REJECTED", stored(0, "approvalStatus"));
    }

    private static String loginQrCode(String transactionId) throws Exception {
        // A sign-in QR code names the application and the transaction, and is passed as a
        // one-element argument array.
        return new JSONArray().put(IamServers.qrCode("{\"applicationId\": \"test-app\", \"transactionId\": \"" + transactionId + "\"}")).toString();
    }

    @Test
    public void authenticateOpensTheSignInAttemptOfTheQrCode() throws Exception {
        signIn("alice", "Secret#1");

        // Scanning opens one pending attempt of type QR for that transaction. Text that is not a
        // QR code gives 51.
        assertEquals(List.of("LOGIN-1 PENDING"), transactions(data("authenticate", loginQrCode("LOGIN-1"))));
        assertEquals("QR", servers.iam.attempts.get(0).get("approvalAttemptType"));
        assertEquals(51, error("authenticate", "[\"not a QR code\"]").getInt("errorCode"));
    }

    @Test
    public void getTransactionsWithQRDataListsTheConsumersAttemptsOfTheQrCode() throws Exception {
        signIn("alice", "Secret#1");
        data("authenticate", loginQrCode("LOGIN-1"));
        // A second sign-in attempt is opened for LOGIN-2, so the next check shows that only the QR
        // code's own transaction is listed.
        data("getLoginTransactionQRMFA", "[\"LOGIN-2\"]");

        assertEquals(List.of("LOGIN-1 PENDING"), transactions(data("getTransactionsWithQRData", loginQrCode("LOGIN-1"))));
    }

    @Test
    public void getLoginTransactionQRMFAOpensTheApplicationsSignInAttempt() throws Exception {
        signIn("alice", "Secret#1");

        // An attempt is opened from the transaction id alone and belongs to the configured
        // application, test-app.
        assertEquals(List.of("LOGIN-1 PENDING"), transactions(data("getLoginTransactionQRMFA", "[\"LOGIN-1\"]")));
        assertEquals("test-app", servers.iam.attempts.get(0).get("applicationId"));
    }

    @Test
    public void updateFCMTokenGivesTheConsumerThePushToken() throws Exception {
        signIn("alice", "Secret#1");

        // The push token is saved under gcmPushToken in the consumer's view on the IAM server.
        assertEquals("Success", data("updateFCMToken", "[\"fcm-1\"]").getString("status"));
        assertEquals("fcm-1", ((Map<?, ?>) servers.iam.consumers.get(accountId()).get("consumerView")).get("gcmPushToken"));
    }

    @Test
    public void unknownActionIsAnInvalidAction() throws Exception {
        // The plugin returns false for an unknown action, so PluginHost sends INVALID_ACTION,
        // whose message is the JSON string "Invalid action".
        PluginResult result = host.execute("noSuchAction", "[]");
        assertEquals("ERROR", PluginHost.status(result));
        assertEquals("\"Invalid action\"", result.getMessage());
    }
}
