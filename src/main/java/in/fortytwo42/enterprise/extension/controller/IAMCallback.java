package in.fortytwo42.enterprise.extension.controller;

import org.json.JSONObject;

/**
 * Callback for calls whose success body and error body are both delivered as JSON objects.
 */
public interface IAMCallback {

    /**
     * Called with the response of a successful call.
     *
     * @param jsonObject the response as a JSON object
     */
    public void onSuccess(JSONObject jsonObject);

    /**
     * Called when the call fails.
     *
     * @param jsonObject the error description as a JSON object
     */
    public void onError(JSONObject jsonObject);
}
