/*
 * Converts between WE objects, which keep their data in nested application or consumer views, and
 * flat TO objects for approval attempts, consumers and enterprises. The instance methods read and
 * write only the application view. The static getEnterpriseTOList reads the consumer view instead.
 * The top-level id and version come straight from the WE and everything else from the view. No
 * method checks for null, so a null argument or an unset view leads to a NullPointerException.
 */
package in.fortytwo42.enterprise.extension.dataconverter;

import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.tos.ConsumerTO;
import in.fortytwo42.enterprise.extension.tos.ConsumerWE;
import in.fortytwo42.enterprise.extension.tos.EnterpriseTO;
import in.fortytwo42.enterprise.extension.tos.EnterpriseWE;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDataConverter {
    /**
     * Created lazily by getInstance. The class holds no other state, and each conversion builds
     * fresh objects.
     */
    private static ApplicationDataConverter instance;

    private ApplicationDataConverter() {

    }

    /**
     * Unlike getEnterpriseTO, this path also copies logo and enterpriseAccountId from the consumer
     * view. Each field access calls getConsumerView again, so the view must be non-null.
     */
    private static EnterpriseTO getEnterpriseTOFromConsumerView(EnterpriseWE enterpriseWE) {
        EnterpriseTO to = new EnterpriseTO();
        to.setId(enterpriseWE.getId());
        to.setApplications(enterpriseWE.getConsumerView().getApplications());
        to.setDomain(enterpriseWE.getConsumerView().getDomain());
        to.setEnterpriseId(enterpriseWE.getConsumerView().getEnterpriseId());
        to.setEnterpriseAccountId(enterpriseWE.getConsumerView().getEnterpriseAccountId());
        to.setEnterpriseName(enterpriseWE.getConsumerView().getEnterpriseName());
        to.setLogo(enterpriseWE.getConsumerView().getLogo());
        return to;
    }

    /**
     * Keeps input order and size: three enterprises in give three TOs in the same positions. An
     * empty list gives an empty ArrayList, while a null list throws at the loop.
     */
    public static ArrayList<EnterpriseTO> getEnterpriseTOList(List<EnterpriseWE> p_enterpriseWEs) {
        ArrayList<EnterpriseTO> enterpriseTOs = new ArrayList<>();
        for (EnterpriseWE enterpriseWE : p_enterpriseWEs) {
            // Delegates to the private consumer-view mapper, not the instance getEnterpriseTO, so
            // it works without getInstance.
            enterpriseTOs.add(getEnterpriseTOFromConsumerView(enterpriseWE));
        }
        return enterpriseTOs;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * still takes the lock.
     */
    public static synchronized ApplicationDataConverter getInstance() {
        if (instance == null)
            instance = new ApplicationDataConverter();
        return instance;
    }

    /**
     * Copies the application-view fields onto a new TO, with id and version taken from the outer
     * WE. Consumer-only TO fields such as userSignedData, creatorConsumerId and logo are not set
     * here. Each getApplicationView call assumes the view is non-null.
     */
    public ApprovalAttemptTO getApprovalAttemptTO(ApprovalAttemptWE approvalAttemptWE) {
        ApprovalAttemptTO approvalAttemptTO = new ApprovalAttemptTO();
        approvalAttemptTO.setId(approvalAttemptWE.getId());
        approvalAttemptTO.setAcknowledgementStatus(approvalAttemptWE.getApplicationView().getAcknowledgementStatus());
        approvalAttemptTO.setApprovalActionMessage(approvalAttemptWE.getApplicationView().getApprovalActionMessage());
        approvalAttemptTO.setApprovalStatus(approvalAttemptWE.getApplicationView().getApprovalStatus());
        approvalAttemptTO.setApprovalTimeout(approvalAttemptWE.getApplicationView().getApprovalTimeout());
        approvalAttemptTO.setConsumer(approvalAttemptWE.getApplicationView().getConsumer());
        approvalAttemptTO.setEnterprise(approvalAttemptWE.getApplicationView().getEnterprise());
        approvalAttemptTO.setAuthenticated(approvalAttemptWE.getApplicationView().getAuthenticated());
        approvalAttemptTO.setTransactionId(approvalAttemptWE.getApplicationView().getTransactionId());
        approvalAttemptTO.setValidtill(approvalAttemptWE.getApplicationView().getValidtill());
        approvalAttemptTO.setTransactionDetails(approvalAttemptWE.getApplicationView().getTransactionDetails());
        approvalAttemptTO.setTransactionSummary(approvalAttemptWE.getApplicationView().getTransactionSummary());
        approvalAttemptTO.setConsumerId(approvalAttemptWE.getApplicationView().getConsumerId());
        approvalAttemptTO.setEnterpriseId(approvalAttemptWE.getApplicationView().getEnterpriseId());
        approvalAttemptTO.setEnterpriseName(approvalAttemptWE.getApplicationView().getEnterpriseName());
        approvalAttemptTO.setServiceName(approvalAttemptWE.getApplicationView().getServiceName());
        approvalAttemptTO.setApplicationName(approvalAttemptWE.getApplicationView().getApplicationName());
        approvalAttemptTO.setApprovalAttemptType(approvalAttemptWE.getApplicationView().getApprovalAttemptType());
        approvalAttemptTO.setApplicationSignedData(approvalAttemptWE.getApplicationView().getApplicationSignedData());
        approvalAttemptTO.setSignTransactionId(approvalAttemptWE.getApplicationView().getSignTransactionId());
        approvalAttemptTO.setLookupId1(approvalAttemptWE.getApplicationView().getLookupId1());
        approvalAttemptTO.setLookupId2(approvalAttemptWE.getApplicationView().getLookupId2());
        // Version lives on the outer WE, not on the view, which matches where getApprovalAttemptWE
        // writes it back.
        approvalAttemptTO.setVersion(approvalAttemptWE.getVersion());
        approvalAttemptTO.setDateTimeCreated(approvalAttemptWE.getApplicationView().getDateTimeCreated());
        approvalAttemptTO.setDateTimeModified(approvalAttemptWE.getApplicationView().getDateTimeModified());
        approvalAttemptTO.setApplicationId(approvalAttemptWE.getApplicationView().getApplicationId());
        approvalAttemptTO.setApprovalAttemptMode(approvalAttemptWE.getApplicationView().getApprovalAttemptMode());
        return approvalAttemptTO;
    }

    /**
     * Inverse of getApprovalAttemptTO: builds a fresh application view, fills it from the TO and
     * attaches it, and never sets the consumer view. TO fields the application view does not
     * receive, such as userSignedData or encryptedData, are dropped.
     */
    public ApprovalAttemptWE getApprovalAttemptWE(ApprovalAttemptTO approvalAttemptTO) {
        ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
        approvalAttemptWE.setId(approvalAttemptTO.getId());
        // Created without an outer instance, so ApprovalAttemptApplicationData is a static nested
        // type of ApprovalAttemptWE.
        ApprovalAttemptWE.ApprovalAttemptApplicationData approvalAttemptApplicationData = new ApprovalAttemptWE.ApprovalAttemptApplicationData();
        approvalAttemptApplicationData.setAcknowledgementStatus(approvalAttemptTO.getAcknowledgementStatus());
        approvalAttemptApplicationData.setApprovalActionMessage(approvalAttemptTO.getApprovalActionMessage());
        approvalAttemptApplicationData.setApprovalStatus(approvalAttemptTO.getApprovalStatus());
        approvalAttemptApplicationData.setApprovalTimeout(approvalAttemptTO.getApprovalTimeout());
        approvalAttemptApplicationData.setConsumer(approvalAttemptTO.getConsumer());
        approvalAttemptApplicationData.setDateTimeCreated(approvalAttemptTO.getDateTimeCreated());
        approvalAttemptApplicationData.setDateTimeModified(approvalAttemptTO.getDateTimeModified());
        approvalAttemptApplicationData.setEnterprise(approvalAttemptTO.getEnterprise());
        approvalAttemptApplicationData.setAuthenticated(approvalAttemptTO.getAuthenticated());
        approvalAttemptApplicationData.setTransactionId(approvalAttemptTO.getTransactionId());
        approvalAttemptApplicationData.setValidtill(approvalAttemptTO.getValidtill());
        approvalAttemptApplicationData.setTransactionDetails(approvalAttemptTO.getTransactionDetails());
        approvalAttemptApplicationData.setTransactionSummary(approvalAttemptTO.getTransactionSummary());
        approvalAttemptApplicationData.setApplicationName(approvalAttemptTO.getApplicationName());
        approvalAttemptApplicationData.setConsumerId(approvalAttemptTO.getConsumerId());
        approvalAttemptApplicationData.setEnterpriseId(approvalAttemptTO.getEnterpriseId());
        approvalAttemptApplicationData.setEnterpriseName(approvalAttemptTO.getEnterpriseName());
        approvalAttemptApplicationData.setServiceName(approvalAttemptTO.getServiceName());
        approvalAttemptApplicationData.setApprovalAttemptType(approvalAttemptTO.getApprovalAttemptType());
        approvalAttemptApplicationData.setApplicationSignedData(approvalAttemptTO.getApplicationSignedData());
        approvalAttemptApplicationData.setSignTransactionId(approvalAttemptTO.getSignTransactionId());
        approvalAttemptApplicationData.setLookupId1(approvalAttemptTO.getLookupId1());
        approvalAttemptApplicationData.setLookupId2(approvalAttemptTO.getLookupId2());
        approvalAttemptApplicationData.setApprovalAttemptMode(approvalAttemptTO.getApprovalAttemptMode());
        approvalAttemptApplicationData.setApplicationId(approvalAttemptTO.getApplicationId());
        approvalAttemptWE.setVersion(approvalAttemptTO.getVersion());
        approvalAttemptWE.setApplicationView(approvalAttemptApplicationData);
        return approvalAttemptWE;
    }

    /**
     * The consumer id is taken from the view's mobile number, and the view's publicId is not read.
     * Example: TO consumerId "X" becomes mobileNo and publicId "X" in getConsumerWE, and comes
     * back as consumerId "X" here.
     */
    public ConsumerTO getConsumerTO(ConsumerWE consumerWE) {
        ConsumerTO consumerTO = new ConsumerTO();
        consumerTO.setId(consumerWE.getId());
        consumerTO.setVersion(consumerWE.getVersion());
        consumerTO.setConsumerId(consumerWE.getApplicationView().getMobileNo());
        consumerTO.setPublicIdType(consumerWE.getApplicationView().getPublicIdType());
        return consumerTO;
    }

    public ConsumerWE getConsumerWE(ConsumerTO consumerTO) {
        ConsumerWE consumerWE = new ConsumerWE();
        consumerWE.setId(consumerTO.getId());
        // Id and version go on the outer WE, mirroring where getConsumerTO reads them.
        consumerWE.setVersion(consumerTO.getVersion());
        ConsumerWE.ConsumerApplicationData consumerApplicationData = new ConsumerWE.ConsumerApplicationData();
        // Both mobileNo and publicId receive the same value, since the TO has a single consumer id
        // field.
        consumerApplicationData.setMobileNo(consumerTO.getConsumerId());
        consumerApplicationData.setPublicId(consumerTO.getConsumerId());
        consumerApplicationData.setPublicIdType(consumerTO.getPublicIdType());
        consumerWE.setApplicationView(consumerApplicationData);
        return consumerWE;
    }

    /**
     * Copies only the id, applications, domain, enterprise id and enterprise name. Logo and
     * enterpriseAccountId, which the consumer-view path fills, stay unset, and no version is
     * copied.
     */
    public EnterpriseTO getEnterpriseTO(EnterpriseWE enterpriseWE) {
        EnterpriseTO enterpriseTO = new EnterpriseTO();
        enterpriseTO.setId(enterpriseWE.getId());
        enterpriseTO.setApplications(enterpriseWE.getApplicationView().getApplications());
        enterpriseTO.setDomain(enterpriseWE.getApplicationView().getDomain());
        enterpriseTO.setEnterpriseId(enterpriseWE.getApplicationView().getEnterpriseId());
        enterpriseTO.setEnterpriseName(enterpriseWE.getApplicationView().getEnterpriseName());
        return enterpriseTO;
    }

    /**
     * Mirror of getEnterpriseTO: the id plus the same four view fields go into a new application
     * view, and nothing else on the TO is carried.
     */
    public EnterpriseWE getEnterpriseWE(EnterpriseTO enterpriseTO) {
        EnterpriseWE enterpriseWE = new EnterpriseWE();
        enterpriseWE.setId(enterpriseTO.getId());
        EnterpriseWE.EnterpriseApplicationData enterpriseApplicationData = new EnterpriseWE.EnterpriseApplicationData();
        enterpriseApplicationData.setApplications(enterpriseTO.getApplications());
        enterpriseApplicationData.setDomain(enterpriseTO.getDomain());
        enterpriseApplicationData.setEnterpriseId(enterpriseTO.getEnterpriseId());
        enterpriseApplicationData.setEnterpriseName(enterpriseTO.getEnterpriseName());
        enterpriseWE.setApplicationView(enterpriseApplicationData);
        return enterpriseWE;
    }

}
