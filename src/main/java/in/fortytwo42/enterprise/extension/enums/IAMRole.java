package in.fortytwo42.enterprise.extension.enums;

/**
 * Roles an identity can hold.
 */
public enum IAMRole {
    ADMIN,
    CONSUMER,
    APPLICATION,
    ENTERPRISE
}
