package in.fortytwo42.enterprise.extension.enums;

/**
 * Outcome states of an approval, including pending and two timeout kinds.
 */
public enum ApprovalStatus {
    PENDING,
    APPROVED,
    REJECTED,
    TIMEOUT,
    FORCED_TIMEOUT
}
