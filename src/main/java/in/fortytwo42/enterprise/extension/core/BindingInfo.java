/*
 * Holds the data for a binding request and is created through its Builder. Unlike ApprovalAttempt
 * it checks nothing, so consumer and transaction ids may be null. At construction a timeout of 0
 * becomes 500, and a null summary or details becomes the fixed text "Some Text".
 */
package in.fortytwo42.enterprise.extension.core;

public class BindingInfo {
    private final String consumerId;
    private final int timeOut;
    private final String transactionDetails;
    private final String transactionId;
    private final String transactionSummary;

    private static String defaulTransactionDetails() {
        return "Some Text";
    }

    private static String defaulTransactionSummary() {
        return "Some Text";
    }

    public String getConsumerId() {
        return this.consumerId;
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

    private BindingInfo(BindingInfo.Builder builder) {
        this.consumerId = builder.consumerId;
        this.transactionId = builder.transactionId;
        // Example: new Builder().consumerId("c").build() yields timeOut 500, summary and details
        // "Some Text", and a null transactionId.
        if(builder.timeOut != 0){
            this.timeOut = builder.timeOut;
        }
        else{
            this.timeOut = defaulTimeOut();
        }
        // Only null triggers the default; an empty string is kept as given, and the same holds for
        // details below.
        if(builder.transactionSummary != null){
            this.transactionSummary = builder.transactionSummary;
        }
        else{
            this.transactionSummary = defaulTransactionSummary();
        }
        if(builder.transactionDetails != null){
            this.transactionDetails = builder.transactionDetails;
        }
        else{
            this.transactionDetails = defaulTransactionDetails();
        }
    }

    private static int defaulTimeOut() {
        return 500;
    }

    /**
     * Each setter returns the same builder for chaining, and every build() call copies its current
     * values into a new BindingInfo.
     */
    public static class Builder {
        private String consumerId;
        private int timeOut;
        private String transactionDetails;
        private String transactionId;
        private String transactionSummary;

        public BindingInfo build() {
            return new BindingInfo(this);
        }

        public BindingInfo.Builder consumerId(String consumerId) {
            this.consumerId = consumerId;
            return this;
        }

        public BindingInfo.Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BindingInfo.Builder transactionDetails(String transactionDetails) {
            this.transactionDetails = transactionDetails;
            return this;
        }

        public BindingInfo.Builder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public BindingInfo.Builder transactionSummary(String transactionSummary) {
            this.transactionSummary = transactionSummary;
            return this;
        }
    }
}
