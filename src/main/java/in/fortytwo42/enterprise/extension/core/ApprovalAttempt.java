/*
 * Describes an approval request and can be created only through its Builder. build() first checks
 * that consumer id, transaction id, service, summary and details are present. It then copies the
 * builder's values and fills defaults: a timeout of 0 becomes 500 and a missing attempt type
 * becomes "NORMAL". The service enum is stored as its name string. Acknowledgement and approval
 * status can be preset only from within this package, because their builder methods are
 * package-private. The class has no setters, so nothing changes after construction.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.enums.AcknowledgementStatus;
import in.fortytwo42.enterprise.extension.enums.ApprovalStatus;
import in.fortytwo42.enterprise.extension.enums.Service;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;

public class ApprovalAttempt {
    private AcknowledgementStatus acknowledgementStatus;
    private String approvalAttemptType;
    private ApprovalStatus approvalStatus;
    private final String consumerId;
    private String lookupId1;
    private String lookupId2;
    private final boolean isAuthenticationRequired;
    private final String service;
    private final int timeOut;
    private final String transactionDetails;
    private final String transactionId;
    private final String transactionSummary;
    /**
     * Used when the builder's attempt type is null.
     */
    private static final String DEFAULT_ATTEMPT_TYPE = "NORMAL";
    /**
     * Used when the builder's timeOut is 0, which includes the case where timeOut was never
     * called.
     */
    private static final int DEFAULT_TIME_OUT = 500;

    private static String defaultApprovalAttemptType() {
        return DEFAULT_ATTEMPT_TYPE;
    }

    /**
     * Two checks raise the same error: the first covers the identifiers and service, the second
     * the two texts. Only null fails here; empty strings pass. IAMDataException is thrown without
     * a throws clause, so it is unchecked.
     */
    private void validateApprovalAttemptData(ApprovalAttempt.Builder builder) {
        if(builder.consumerId==null || builder.transactionId==null || builder.service == null)
            throw new IAMDataException(new IllegalArgumentException("The data provided is not complete"), IAMConstants.ERROR_CODE_INCOMPLETE_DATA, IAMConstants.ERROR_MSG_INCOMPLETE_DATA);
        if(builder.transactionSummary==null || builder.transactionDetails ==null)
            throw new IAMDataException(new IllegalArgumentException("The data provided is not complete"), IAMConstants.ERROR_CODE_INCOMPLETE_DATA, IAMConstants.ERROR_MSG_INCOMPLETE_DATA);
    }

    public AcknowledgementStatus getAcknowledgementStatus() {
        return this.acknowledgementStatus;
    }

    public String getApprovalAttemptType() {
        return this.approvalAttemptType;
    }

    public ApprovalStatus getApprovalStatus() {
        return this.approvalStatus;
    }

    public String getConsumerId() {
        return this.consumerId;
    }

    public String getLookupId1() {
        return this.lookupId1;
    }

    public String getLookupId2() {
        return this.lookupId2;
    }

    public String getService() {
        return this.service;
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public String getTransactionDetails() {
        return this.transactionDetails;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getTransactionSummary() {
        return this.transactionSummary;
    }

    public boolean isAuthenticationRequired() {
        return this.isAuthenticationRequired;
    }

    private ApprovalAttempt(ApprovalAttempt.Builder builder) {
        // Validation runs before any field is set, so incomplete data yields an exception and no
        // object.
        this.validateApprovalAttemptData(builder);
        this.consumerId = builder.consumerId;
        this.transactionId = builder.transactionId;
        // Only exactly 0 is replaced: timeOut(30) keeps 30, while timeOut(0) or no call gives 500.
        // Negative values are kept as given.
        if(builder.timeOut != 0){
            this.timeOut = builder.timeOut;
        }
        else{
            this.timeOut = defaulTimeOut();
        }
        this.transactionSummary = builder.transactionSummary;
        this.transactionDetails = builder.transactionDetails;
        // Stored as the enum constant's name(); the validation above guarantees that service is
        // non-null here.
        this.service = builder.service.name();
        this.isAuthenticationRequired = builder.isAuthenticationRequired;

        // Left null when not supplied; the two statuses and the lookup ids have no default.
        if(builder.acknowledgementStatus != null){
            this.acknowledgementStatus=builder.acknowledgementStatus;
        }
        if(builder.approvalStatus != null){
            this.approvalStatus=builder.approvalStatus;
        }
        if(builder.approvalAttemptType != null){
            this.approvalAttemptType=builder.approvalAttemptType;
        }
        else {
            this.approvalAttemptType = defaultApprovalAttemptType();
        }
        if(builder.lookupId1 != null){
            this.lookupId1=builder.lookupId1;
        }
        if(builder.lookupId2 != null){
            this.lookupId2=builder.lookupId2;
        }
    }

    private static int defaulTimeOut() {
        return DEFAULT_TIME_OUT;
    }

    /**
     * Collects values for ApprovalAttempt. build() reads the builder's current state each time, so
     * one builder can produce several attempts, each validated afresh.
     */
    public static class Builder {
        private AcknowledgementStatus acknowledgementStatus;
        private String approvalAttemptType;
        private ApprovalStatus approvalStatus;
        private String consumerId;
        private String lookupId1;
        private String lookupId2;
        private boolean isAuthenticationRequired;
        private Service service;
        private int timeOut;
        private String transactionDetails;
        private String transactionId;
        private String transactionSummary;

        /**
         * Package-private, so callers outside this package cannot preset the acknowledgement
         * status; the same holds for approvalStatus.
         */
        Builder acknowledgementStatus(AcknowledgementStatus acknowledgementStatus) {
            this.acknowledgementStatus = acknowledgementStatus;
            return this;
        }

        public Builder approvalAttemptType(String approvalAttemptType) {
            // Case-sensitive check against seven accepted values. "sign" or "Normal" throws
            // IllegalArgumentException immediately, not at build().
            if(approvalAttemptType.equals("AUTHENTICATION") || approvalAttemptType.equals("INFORMATION") || approvalAttemptType.equals("NORMAL") || approvalAttemptType.equals("SIGN") || approvalAttemptType.equals("ENCRYPTION") || approvalAttemptType.equals("INIT_HANDSHAKE")|| approvalAttemptType.equals("REGULATORY"))
                this.approvalAttemptType = approvalAttemptType;
            else
                throw new IllegalArgumentException("approval attempt type is invalid");
            return this;
        }

        Builder approvalStatus(ApprovalStatus approvalStatus) {
            this.approvalStatus = approvalStatus;
            return this;
        }

        public ApprovalAttempt build() {
            return new ApprovalAttempt(this);
        }

        public Builder consumerId(String consumerId) {
            this.consumerId = consumerId;
            return this;
        }

        /**
         * Defaults to false when never called.
         */
        public Builder isAuthenticationRequired(boolean isAuthenticationRequired) {
            this.isAuthenticationRequired = isAuthenticationRequired;
            return this;
        }

        public Builder lookupId1(String lookupId1) {
            this.lookupId1 = lookupId1;
            return this;
        }

        public Builder lookupId2(String lookupId2) {
            this.lookupId2 = lookupId2;
            return this;
        }

        public Builder service(Service service) {
            this.service = service;
            return this;
        }

        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder transactionDetails(String transactionDetails) {
            this.transactionDetails = transactionDetails;
            return this;
        }

        public Builder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder transactionSummary(String transactionSummary) {
            this.transactionSummary = transactionSummary;
            return this;
        }
    }

}
