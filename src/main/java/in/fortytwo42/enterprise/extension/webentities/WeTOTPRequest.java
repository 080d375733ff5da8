package in.fortytwo42.enterprise.extension.webentities;

/**
 * Body of applications/totp-settings: the application whose TOTP settings are asked for.
 */
public class WeTOTPRequest {
    /**
     * Setter only; null until setApplicationId runs.
     */
    private String applicationId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
