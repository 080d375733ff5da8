package com.obbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import in.fortytwo42.enterprise.extension.totp.TOTP;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;
import in.fortytwo42.iamtcs_refimpl.jniClass;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.IamServers;

/**
 * The plugin's actions through iamsdk.execute, as Cordova calls them, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class IamsdkTest {

    private IamServers servers;
    private PluginHost host;

    @Before
    public void configure() throws Exception {
        servers = IamServers.start();
        host = new PluginHost();
        String config = "{\"sdkConfig\": {\"applicationId\": \"test-app\"},"
                + " \"idsConfig\": {\"hostURL\": \"" + servers.url() + "\", \"timeout\": 5},"
                + " \"cryptoConfig\": {\"numTokenTimeOut\": 45, \"timeout\": 5},"
                + " \"camConfig\": {\"camBaseUrl\": \"" + servers.url() + "\", \"realmName\": \"test\", \"timeout\": 5},"
                + " \"deviceInfo\": {\"deviceUDID\": \"test-device\"}}";
        PluginResult result = host.execute("setConfigurations", new JSONArray().put(config).toString());
        assertEquals("OK", PluginHost.status(result));
        assertEquals("\"Object Created\"", result.getMessage());
    }

    @After
    public void stop() {
        servers.stop();
    }

    private JSONObject data(String action, String rawArgs) throws Exception {
        PluginResult result = host.execute(action, rawArgs);
        assertEquals(result.getMessage(), "OK", PluginHost.status(result));
        JSONObject envelope = new JSONObject(result.getMessage());
        assertEquals(0, envelope.getInt("responseCode"));
        assertTrue(envelope.isNull("error"));
        return envelope.getJSONObject("data");
    }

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
        assertNotEquals(0, jniClass.getInstance().getJniCppObj());
    }

    @Test
    public void getSDKVersion() throws Exception {
        assertEquals("3.4.9", data("getSDKVersion", "[]").getString("version"));
    }

    @Test
    public void getPublicAttributesListsOnlyThePublicOnesStored() throws Exception {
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
        servers.identityStore.questions.put("question1", List.of("Favourite colour?"));

        JSONObject questions = data("getSecurityQuestions", "[]").getJSONObject("questions");
        assertEquals(1, questions.length());
        assertEquals("Favourite colour?", questions.getJSONArray("question1").getString(0));
    }

    @Test
    public void getTokenGivesTheNativeSoftTokenOfTheUser() throws Exception {
        JSONObject token = data("getToken", "[\"alice\"]");
        assertTrue(token.getString("numToken").matches("\\d{8}"));
        assertEquals(45, token.getInt("timeout"));
        assertNotEquals(token.getString("numToken"), data("getToken", "[\"bob\"]").getString("numToken"));
    }

    @Test
    public void getTOTPCodeIsTheTotpOfTheStoredSettingsAndKeepsThemOffline() throws Exception {
        servers.identityStore.totpSettings.put("test-app", IamServers.IdentityStore.totp("test-app", "HmacSHA256", 8, 60));

        String before = expectedTotp("HmacSHA256", 8, 60);
        JSONObject code = data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]");
        assertEquals(60, code.getInt("timeout"));
        assertTrue(code.getString("numToken"), List.of(before, expectedTotp("HmacSHA256", 8, 60)).contains(code.getString("numToken")));

        // the settings are fetched once; later codes come from the saved copy
        servers.identityStore.totpSettings.clear();
        assertEquals(8, data("getTOTPCode", "[\"alice\", \"FINANCIAL\"]").getString("numToken").length());
    }

    @Test
    public void getTOTPCodeWithoutSettingsAsksForAnOnlineAttempt() throws Exception {
        servers.identityStore.totpSettings.clear();
        assertEquals(50, error("getTOTPCode", "[\"alice\", \"FINANCIAL\"]").getInt("errorCode"));
    }

    private static String expectedTotp(String algorithm, int digits, int expirySeconds) throws Exception {
        TOTP totp = TOTP.getInstance();
        totp.setUpTOTPConfigs(algorithm, digits, expirySeconds * 1000L);
        return totp.getTOTP(SHA256Impl.getSHA265HashValue("alice", "FINANCIAL"));
    }

    @Test
    public void logoutUserEndsTheNativeSession() throws Exception {
        assertEquals("Success", data("logoutUser", "[]").getString("status"));
        assertEquals("ESC handle Invalid.", error("getToken", "[\"alice\"]").getString("message"));
    }

    @Test
    public void unknownActionIsAnInvalidAction() throws Exception {
        PluginResult result = host.execute("noSuchAction", "[]");
        assertEquals("ERROR", PluginHost.status(result));
        assertEquals("\"Invalid action\"", result.getMessage());
    }
}
