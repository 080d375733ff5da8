package in.fortytwo42.enterprise.extension.core;

/**
 * One identifier pair of an account, as the host sends it and the identity store matches it
 * (accounts/get-account). Gson fills and writes the fields by name.
 */
public class Attribute {
    /**
     * There are no accessors, so only a reflection-based serializer reads or writes these.
     */
    private String attributeName;
    private String attributeValue;
}
