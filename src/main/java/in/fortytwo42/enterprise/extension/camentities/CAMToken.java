/*
 * Gson fills these fields from the CAM token response by field name, which matches the JSON keys
 * except for the two annotated fields; only the access token has a getter for callers.
 */
package in.fortytwo42.enterprise.extension.camentities;

import com.google.gson.annotations.SerializedName;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

/**
 * The CAM (Keycloak) token response; the field names are the wire names.
 */
public class CAMToken implements ResponseModel {
    private String access_token;
    /**
     * Kept as text: Gson reads a JSON number here as its digits, so 300 arrives as "300".
     */
    private String expires_in;
    private String refresh_expires_in;
    private String refresh_token;
    private String token_type;
    /**
     * Gson maps id_token onto the camelCase field.
     */
    @SerializedName("id_token")
    private String idToken;
    /**
     * The key not-before-policy holds hyphens, which no Java field name can, so the annotation
     * maps it to this field.
     */
    @SerializedName("not-before-policy")
    private String not_before_policy;
    private String session_state;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_expires_in(String refresh_expires_in) {
        this.refresh_expires_in = refresh_expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setNot_before_policy(String not_before_policy) {
        this.not_before_policy = not_before_policy;
    }

    public void setSession_state(String session_state) {
        this.session_state = session_state;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
