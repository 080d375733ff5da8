package in.fortytwo42.enterprise.extension.webentities;

/**
 * The identity store's answer to register-device.
 */
public class WeSimRegistrationStatus {
    /**
     * No setter, so only reflection-based filling can give it a value; otherwise it reads null.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
