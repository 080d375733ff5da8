package in.fortytwo42.enterprise.extension.enums;

/**
 * Kinds of public identifier a user can be known by.
 */
public enum PublicIdType {
    PHONE_NUMBER,
    EMAIL,
    USERNAME
}
