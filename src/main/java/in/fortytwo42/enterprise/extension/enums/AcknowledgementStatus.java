/*
 * Lists the stages an acknowledgement can be in, in declaration order.
 */
package in.fortytwo42.enterprise.extension.enums;

public enum AcknowledgementStatus {
    CREATED,
    RECEIVED_BY_CONSUMER,
    ACTED_BY_CONSUMER,
    ACTION_RECEIVED,
}
