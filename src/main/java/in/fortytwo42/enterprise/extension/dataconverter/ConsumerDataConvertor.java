/*
 * Static converters from WE objects to TOs that read only the consumer view, the counterpart to
 * ApplicationDataConverter's application-view methods. getApprovalAttemptTOs maps a list element
 * by element through getApprovalAttemptTO, and getConsumerTO maps a single consumer. The list and
 * consumer methods return null for null input, while getApprovalAttemptTO itself does no null
 * checks.
 */
package in.fortytwo42.enterprise.extension.dataconverter;

import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.tos.ConsumerTO;
import in.fortytwo42.enterprise.extension.tos.ConsumerWE;

import java.util.ArrayList;
import java.util.List;

public class ConsumerDataConvertor {

    /**
     * Besides the fields the application-side converter copies, this one also carries
     * userSignedData, creatorConsumerId, encryptedData, enterpriseAccountId, applicationAccountId
     * and logo, but not applicationSignedData. A null consumer view makes the first view call
     * throw a NullPointerException.
     */
    public static ApprovalAttemptTO getApprovalAttemptTO(ApprovalAttemptWE approvalAttemptWE) {
        ApprovalAttemptTO approvalAttemptTO = new ApprovalAttemptTO();
        approvalAttemptTO.setId(approvalAttemptWE.getId());
        approvalAttemptTO.setAcknowledgementStatus(approvalAttemptWE.getConsumerView().getAcknowledgementStatus());
        approvalAttemptTO.setApprovalActionMessage(approvalAttemptWE.getConsumerView().getApprovalActionMessage());
        approvalAttemptTO.setApprovalStatus(approvalAttemptWE.getConsumerView().getApprovalStatus());
        approvalAttemptTO.setApprovalTimeout(approvalAttemptWE.getConsumerView().getApprovalTimeout());
        approvalAttemptTO.setConsumer(approvalAttemptWE.getConsumerView().getConsumer());
        approvalAttemptTO.setEnterprise(approvalAttemptWE.getConsumerView().getEnterprise());
        approvalAttemptTO.setAuthenticated(approvalAttemptWE.getConsumerView().getAuthenticated());
        approvalAttemptTO.setTransactionId(approvalAttemptWE.getConsumerView().getTransactionId());
        approvalAttemptTO.setValidtill(approvalAttemptWE.getConsumerView().getValidtill());
        approvalAttemptTO.setTransactionDetails(approvalAttemptWE.getConsumerView().getTransactionDetails());
        approvalAttemptTO.setTransactionSummary(approvalAttemptWE.getConsumerView().getTransactionSummary());
        approvalAttemptTO.setConsumerId(approvalAttemptWE.getConsumerView().getConsumerId());
        approvalAttemptTO.setEnterpriseId(approvalAttemptWE.getConsumerView().getEnterpriseId());
        approvalAttemptTO.setEnterpriseName(approvalAttemptWE.getConsumerView().getEnterpriseName());
        approvalAttemptTO.setServiceName(approvalAttemptWE.getConsumerView().getServiceName());
        approvalAttemptTO.setApplicationName(approvalAttemptWE.getConsumerView().getApplicationName());
        approvalAttemptTO.setApprovalAttemptType(approvalAttemptWE.getConsumerView().getApprovalAttemptType());
        approvalAttemptTO.setUserSignedData(approvalAttemptWE.getConsumerView().getUserSignedData());
        approvalAttemptTO.setSignTransactionId(approvalAttemptWE.getConsumerView().getSignTransactionId());
        approvalAttemptTO.setLookupId1(approvalAttemptWE.getConsumerView().getLookupId1());
        approvalAttemptTO.setLookupId2(approvalAttemptWE.getConsumerView().getLookupId2());
        // Version comes from the outer WE, as in the application-side converter.
        approvalAttemptTO.setVersion(approvalAttemptWE.getVersion());
        approvalAttemptTO.setCreatorConsumerId(approvalAttemptWE.getConsumerView().getCreatorConsumerId());
        approvalAttemptTO.setDateTimeCreated(approvalAttemptWE.getConsumerView().getDateTimeCreated());
        approvalAttemptTO.setDateTimeModified(approvalAttemptWE.getConsumerView().getDateTimeModified());
        approvalAttemptTO.setApprovalAttemptMode(approvalAttemptWE.getConsumerView().getApprovalAttemptMode());
        approvalAttemptTO.setApplicationId(approvalAttemptWE.getConsumerView().getApplicationId());
        approvalAttemptTO.setEncryptedData(approvalAttemptWE.getConsumerView().getEncryptedData());
        approvalAttemptTO.setEnterpriseAccountId(approvalAttemptWE.getConsumerView().getEnterpriseAccountId());
        approvalAttemptTO.setApplicationAccountId(approvalAttemptWE.getConsumerView().getApplicationAccountId());
        approvalAttemptTO.setLogo(approvalAttemptWE.getConsumerView().getLogo());
        return approvalAttemptTO;
    }

    /**
     * Null in gives null out, and an empty list gives an empty list. Otherwise order is kept, so
     * two attempts give two TOs in the same order. A null element reaches getApprovalAttemptTO and
     * throws there.
     */
    public static List<ApprovalAttemptTO> getApprovalAttemptTOs(List<ApprovalAttemptWE> approvalAttemptWEs) {
        if (approvalAttemptWEs != null) {
            List<ApprovalAttemptTO> approvalAttemptTOs = new ArrayList<>();
            for (ApprovalAttemptWE approvalAttemptWE : approvalAttemptWEs)
                approvalAttemptTOs.add(getApprovalAttemptTO(approvalAttemptWE));
            return approvalAttemptTOs;
        }
        return null;
    }

    /**
     * A null consumer gives null, and a consumer without a consumer view still yields a TO
     * carrying only its id. Unlike ApplicationDataConverter.getConsumerTO, this does not copy the
     * version; the consumer id again comes from the mobile number.
     */
    public static ConsumerTO getConsumerTO(ConsumerWE consumerWE) {
        if (consumerWE != null) {
            ConsumerTO consumerTO = new ConsumerTO();
            consumerTO.setId(consumerWE.getId());
            // The view is read once into a local, so it can be checked for null before any field
            // is copied.
            ConsumerWE.ConsumerData consumerData = consumerWE.getConsumerView();
            if (consumerData != null) {
                consumerTO.setConsumerAccountId(consumerData.getConsumerAccountId());
                consumerTO.setConsumerId(consumerData.getMobileNo());
                // gcmPushToken and consumerAccountId are read only here; the application-side
                // getConsumerTO does not set them.
                consumerTO.setGcmPushToken(consumerData.getGcmPushToken());
                consumerTO.setPublicIdType(consumerData.getPublicIdType());
                consumerTO.setSubscribedEnterprises(consumerData.getSubscribedEnterprises());
            }
            return consumerTO;
        }
        return null;
    }
}
