package in.fortytwo42.enterprise.extension.enums;

/**
 * Purposes a token is issued for.
 */
public enum TokenType {
    EDIT_ACCOUNT,
    AUTH_USER,
    ADMIN,
    EDIT_PASSWORD,
    EDIT_DEVICE
}
