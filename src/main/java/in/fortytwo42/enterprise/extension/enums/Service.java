package in.fortytwo42.enterprise.extension.enums;

/**
 * Services that can be requested.
 */
public enum Service {
    APPROVAL,
    MULTIFACTOR_AUTHENTICATION,
    ELECTRONIC_SIGNATURE
}
