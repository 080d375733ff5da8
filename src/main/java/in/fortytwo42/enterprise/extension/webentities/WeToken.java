/*
 * Pairs an application name with a token string as a ResponseModel; both start null, and the
 * setters store whatever they are given, including null or empty strings.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class WeToken implements ResponseModel {
    private String applicationName;
    private String token;

    public String getApplicationName() {
        return applicationName;
    }

    public String getToken() {
        return token;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
