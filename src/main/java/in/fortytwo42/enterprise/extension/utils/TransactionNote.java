/*
 * Formats transaction notes as applicationId,consumerId,transactionId,summary|details from several
 * approval-attempt shapes, plus a FED variant and a helper that picks the verifier account id. The
 * build-based methods go through StringUtil.build, whose StringBuilder appends a null field as the
 * text "null". The sign variants concatenate with + to the same effect and return null when the
 * attempt is null.
 */
package in.fortytwo42.enterprise.extension.utils;

import in.fortytwo42.enterprise.extension.core.ApprovalAttempt;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;

/**
 * This class constructs transaction notes from approval attempt data.
 */
public final class TransactionNote {

    /**
     * For application "A", consumer "C", transaction "T", summary "S" and details "D", this yields
     * "A,C,T,S|D": commas separate the first four parts and "|" separates the details.
     */
    public static String getTransactionNoteForApplicationData(ApprovalAttemptWE.ApprovalAttemptApplicationData applicationData) {

        return StringUtil.build(
                applicationData.getApplicationId(), ",",
                applicationData.getConsumerId(), ",",
                applicationData.getTransactionId(), ",",
                applicationData.getTransactionSummary(), "|",
                applicationData.getTransactionDetails());
    }

    public static String getTransactionNoteForApprovalAttempt(String applicationId, ApprovalAttempt approvalAttempt) {

        return StringUtil.build(
                applicationId, ",",
                approvalAttempt.getConsumerId(), ",",
                approvalAttempt.getTransactionId(), ",",
                approvalAttempt.getTransactionSummary(), "|",
                approvalAttempt.getTransactionDetails());
    }

    public static String getTransactionNoteForApprovalAttemptTO(String applicationId, ApprovalAttemptTO approvalAttempt) {

        return StringUtil.build(
                applicationId, ",",
                approvalAttempt.getConsumerId(), ",",
                approvalAttempt.getTransactionId(), ",",
                approvalAttempt.getTransactionSummary(), "|",
                approvalAttempt.getTransactionDetails());
    }

    /**
     * Joins application ID, consumer ID and transaction note with commas, followed by a fixed FED marker.
     */
    public static String getTransactionNoteForFED(String applicationId, String consumerId, String transactionNote) {

        // For "A", "C" and "N" this yields "A,C,N," followed by IAMConstants.FED_TRANSACTION_NOTE,
        // with no "|" part.
        return StringUtil.build(applicationId, ",", consumerId, ",", transactionNote, ",", IAMConstants.FED_TRANSACTION_NOTE);
    }

    /**
     * The application id comes from InstanceStorage, and the consumer part is the username token
     * value rather than the consumer view's consumer id.
     */
    public static String getTransactionNoteForSign(ApprovalAttemptWE approvalAttemptResponse, String usernameTokenvalue) {

        String transactionNote = null;
        if (approvalAttemptResponse != null) {
            transactionNote = InstanceStorage.getInstance().getApplicationId() + ","+
                    usernameTokenvalue + ","
                    + approvalAttemptResponse.getConsumerView().getTransactionId() + ","
                    + approvalAttemptResponse.getConsumerView().getTransactionSummary() + "|" + approvalAttemptResponse.getConsumerView().getTransactionDetails();

        }
        return transactionNote;
    }

    /**
     * A non-empty FDE account id wins; null or "" falls back to accountId, so ("acc1", "") gives
     * "acc1" and ("acc1", "fde9") gives "fde9".
     */
    public static String getVerifierAccountId(String accountId, String FDETransactionAccountId) {

        String accountIDVerifer = accountId;
        if(FDETransactionAccountId!=null && !FDETransactionAccountId.isEmpty()) {
            accountIDVerifer = FDETransactionAccountId;
        }
        return accountIDVerifer;
    }

    /**
     * Same layout as the ApprovalAttemptTO overload, but every field is read from the attempt's
     * consumer view.
     */
    public static String getTransactionNoteForApprovalAttemptTO(String applicationId, ApprovalAttemptWE approvalAttempt) {

        return StringUtil.build(
                applicationId, ",",
                approvalAttempt.getConsumerView().getConsumerId(), ",",
                approvalAttempt.getConsumerView().getTransactionId(), ",",
                approvalAttempt.getConsumerView().getTransactionSummary(), "|",
                approvalAttempt.getConsumerView().getTransactionDetails());
    }

    /**
     * Unlike the ApprovalAttemptWE variant, the application id is read from the TO itself rather
     * than from InstanceStorage.
     */
    public static String getTransactionNoteForSign(ApprovalAttemptTO approvalAttemptResponseTO, String usernameTokenvalue) {

        String transactionNote = null;
        if (approvalAttemptResponseTO != null) {
            transactionNote = approvalAttemptResponseTO.getApplicationId() + ","+
                    usernameTokenvalue + ","
                    + approvalAttemptResponseTO.getTransactionId() + ","
                    + approvalAttemptResponseTO.getTransactionSummary() + "|" + approvalAttemptResponseTO.getTransactionDetails();

        }
        return transactionNote;
    }

}
