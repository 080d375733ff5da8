package in.fortytwo42.enterprise.extension.enums;

/**
 * Names which kind of party starts and receives an approval attempt.
 */
public enum ApprovalAttemptMode {
    PEER_TO_PEER,
    APPLICATION_TO_PEER,
    PEER_TO_ENTERPRISE
}
