package in.fortytwo42.enterprise.extension.enums;

/**
 * Lifecycle states, including provisioned and partially active.
 */
public enum State {
    ACTIVE,
    PROVISIONED,
    BLOCKED,
    PARTIALLY_ACTIVE,
}
