package com.obbera;

import com.google.gson.Gson;

import in.fortytwo42.enterprise.extension.adapters.rest.IAMRestAdapter;
import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.IamServers;

/**
 * The IAM plugin's start: runs a script of plugin actions, one "ACTION JSON-ARGS-ARRAY" a line
 * (# starts a comment), against the stand-in servers and prints each result's status and message.
 * ${STUB_URL} in the script stands for the stand-in's address, ${NAME} for the latest text value
 * NAME in a result's data (e.g. ${refresh_token}), and an argument {"qr": DATA} for the text of a
 * QR code that holds DATA (IamServers.qrCode). The step "createApprovalAttempt [APPLICATION-VIEW]"
 * is a relying party's request for an approval, not a plugin action.
 * mvn -B -q test -Dtest=CordovaHostExample -Dscript=examples/iam-sample.txt
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostExample {

    @Test
    public void runScript() throws Exception {
        IamServers servers = IamServers.start();
        try {
            PluginHost host = new PluginHost();
            Map<String, String> values = new HashMap<>();
            values.put("STUB_URL", servers.url());
            // Without -Dscript, the sample script under examples is read.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/iam-sample.txt")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The line splits at the first run of blanks only, so the JSON keeps its spaces.
                // 'getToken ["a", "b"]' gives getToken and '["a", "b"]'. A line with just an
                // action gets [].
                String[] actionAndArgs = line.split("\\s+", 2);
                String args = actionAndArgs.length > 1 ? actionAndArgs[1] : "[]";
                // This is plain text replacement. A ${NAME} that no earlier result has set stays
                // as written.
                for (Map.Entry<String, String> value : values.entrySet()) {
                    args = args.replace("${" + value.getKey() + "}", value.getValue());
                }
                // This step never reaches the plugin. Only the first element of its arguments is
                // sent, as the application view.
                if (actionAndArgs[0].equals("createApprovalAttempt")) {
                    System.out.println("createApprovalAttempt -> " + createApprovalAttempt(servers.url(), IamServers.Iam.SAMPLE_APPLICATION_TOKEN,
                            new JSONArray(args).getJSONObject(0).toString()));
                    continue;
                }
                // QR arguments are built after the substitution, so any ${NAME} inside qr data is
                // already replaced.
                PluginResult result = host.execute(actionAndArgs[0], qrCodes(args));
                System.out.println(actionAndArgs[0] + " -> " + PluginHost.status(result) + " " + result.getMessage());
                keepValues(result.getMessage(), values);
            }
        } finally {
            servers.stop();
        }
    }

    /**
     * The relying party's part, for the script step "createApprovalAttempt [APPLICATION-VIEW]": it
     * asks IAM for a consumer's approval of a transaction (IAMRestAdapter.createApprovalAttempt with
     * the token of its application) and gets the attempt as IAM made it.
     */
    static String createApprovalAttempt(String url, String applicationToken, String applicationView) throws IAMWebException {
        ApprovalAttemptWE attempt = new ApprovalAttemptWE();
        attempt.setApplicationView(new Gson().fromJson(applicationView, ApprovalAttemptWE.ApprovalAttemptApplicationData.class));
        IAMRestAdapter relyingParty = new IAMRestAdapter(url, null, new String[2], 10, 0, 100);
        return new Gson().toJson(relyingParty.createApprovalAttempt(attempt, applicationToken));
    }

    /**
     * An argument {"qr": DATA} stands for the text of a QR code that holds DATA.
     */
    private static String qrCodes(String args) throws Exception {
        JSONArray array = new JSONArray(args);
        for (int i = 0; i < array.length(); i++) {
            JSONObject arg = array.optJSONObject(i);
            if (arg != null && arg.has("qr")) {
                // put at the same index swaps the object for the QR text and leaves the other
                // arguments where they are.
                array.put(i, IamServers.qrCode(arg.get("qr").toString()));
            }
        }
        return array.toString();
    }

    /**
     * The text values of a result's data, for ${NAME} in later lines.
     */
    private static void keepValues(String message, Map<String, String> values) {
        try {
            // A message that is not a JSON object, such as the quoted "Object Created", throws
            // JSONException and keeps nothing.
            JSONObject data = new JSONObject(message).optJSONObject("data");
            for (Iterator<String> keys = data != null ? data.keys() : Collections.emptyIterator(); keys.hasNext(); ) {
                String key = keys.next();
                // Only text values are kept; a numeric timeout of 45 is not. A later result
                // overwrites an earlier value of the same name.
                if (data.get(key) instanceof String) {
                    values.put(key, data.getString(key));
                }
            }
        } catch (JSONException e) {
            // not an envelope
        }
    }
}
