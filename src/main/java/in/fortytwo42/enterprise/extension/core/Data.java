package in.fortytwo42.enterprise.extension.core;

/**
 * One key/value entry of a challenge instance, e.g. the key "pass" with the PIN as value.
 */
public class Data {
    /**
     * The key has no setter, so only deserialization sets it.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
