package com.obbera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

/**
 * Cordova's part for the iamsdk plugin under Robolectric: creates the plugin over an activity as
 * Cordova does and runs its actions as PluginManager.exec does, waiting for each result.
 */
public final class PluginHost {

    /**
     * Time for one action's result, which may come from a worker thread; after it the call fails
     * with an AssertionError instead of hanging the test.
     */
    private static final long TIMEOUT_MILLIS = 20_000;

    private final iamsdk plugin = new iamsdk();

    public PluginHost() {
        // Robolectric's activity controller would attach appcompat's delegate, which needs
        // appcompat's generated resources; the plugin only reads the application context.
        AppCompatActivity activity = new AppCompatActivity() {
            @Override
            public Context getApplicationContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        // There is no web view and no preferences, so the plugin gets only the Cordova interface
        // over this activity.
        plugin.privateInitialize("iamsdk", new CordovaInterfaceImpl(activity), null, null);
    }

    /**
     * Runs one action with its JSON argument array and returns the result the plugin sent.
     */
    public PluginResult execute(String action, String rawArgs) throws InterruptedException {
        Callback callback = new Callback();
        try {
            // false means the plugin does not know the action; PluginManager reports that as
            // INVALID_ACTION, and so does this.
            if (!plugin.execute(action, rawArgs, callback)) {
                callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            // Any other exception becomes an ERROR result with its message, so the polling below
            // still ends.
            callback.error(e.getMessage());
        }
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // A result sent with keepCallback also ends the wait, so only the first result is
        // returned.
        while (callback.result() == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no result for " + action);
            }
            // results may be posted to the main looper, which Robolectric keeps paused
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return callback.result();
    }

    public static String status(PluginResult result) {
        // getStatus gives the enum's ordinal, e.g. 1 gives "OK" and 8 gives "JSON_EXCEPTION".
        return PluginResult.Status.values()[result.getStatus()].name();
    }

    /**
     * Keeps the first result, like Cordova's CallbackContext, which drops any later one.
     */
    private static final class Callback extends CallbackContext {
        private PluginResult result;

        Callback() {
            super("iamsdk", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult pluginResult) {
            if (!finished) {
                // A keepCallback result leaves the context open, so a later result replaces it.
                finished = !pluginResult.getKeepCallback();
                result = pluginResult;
            }
        }

        synchronized PluginResult result() {
            return result;
        }
    }
}
