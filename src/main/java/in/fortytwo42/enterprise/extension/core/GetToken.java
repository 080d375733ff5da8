/*
 * Collects the ten strings of a token request, with one setter for each and no getters. A caller
 * fills in only the fields it needs, and the values are read only by whatever writes the object
 * out as the request body. A field that is never set stays null.
 */
package in.fortytwo42.enterprise.extension.core;

/**
 * Body of the identity store's token request (tokens/{accountId}); the fields mirror the CAM
 * password grant.
 */
public class GetToken {
    private String clientId;
    private String clientSecret;
    private String grantType;
    private String scope;
    private String username;
    private String password;
    private String tokenType;
    private String deviceId;
    /**
     * The search attribute's key and value are two separate strings with separate setters, the
     * same name/value shape that Attribute uses.
     */
    private String searchAttributeKey;
    private String searchAttributeValue;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSearchAttributeKey(String searchAttributeKey) {
        this.searchAttributeKey = searchAttributeKey;
    }

    public void setSearchAttributeValue(String searchAttributeValue) {
        this.searchAttributeValue = searchAttributeValue;
    }
}
