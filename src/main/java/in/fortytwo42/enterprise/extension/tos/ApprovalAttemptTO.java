/*
 * Describes one approval attempt in full: ids and names for the application, enterprise and
 * consumer, transaction text, signed and encrypted payloads, status and acknowledgement enums,
 * timing values, two lookup ids and a version. Values are set field by field and read back through
 * getters, and nothing here checks them or keeps related fields in step. toString gives a one-line
 * dump of most fields.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.enums.AcknowledgementStatus;
import in.fortytwo42.enterprise.extension.enums.ApprovalAttemptMode;
import in.fortytwo42.enterprise.extension.enums.ApprovalStatus;

/**
 * Defines no equals or hashCode, so two instances are equal only when they are the same object,
 * unlike ApplicationTO, which compares by id.
 */
public class ApprovalAttemptTO {

	/**
	 * This field and the other enum fields, approvalAttemptMode and approvalStatus, stay null
	 * until set.
	 */
	private AcknowledgementStatus acknowledgementStatus;
	private String applicationAccountId;
	private String applicationId;
	private String applicationName;
	private String applicationSignedData;
	private String approvalActionMessage;
	private ApprovalAttemptMode approvalAttemptMode;
	private String approvalAttemptType;
	private ApprovalStatus approvalStatus;
	/**
	 * A primitive long, so it reads 0 when never set and cannot express that no timeout was given;
	 * validtill behaves the same way.
	 */
	private long approvalTimeout;
	/**
	 * A Boolean wrapper, so null means not yet known, and unboxing a null here in a condition
	 * throws NullPointerException.
	 */
	private Boolean authenticated;
	/**
	 * Held next to consumerId with no link between them: setting one does not update the other, so
	 * code that relies on both must set both.
	 */
	private ConsumerTO consumer;
	private String consumerId;
	private String creatorConsumerId;
	/**
	 * Long wrappers, here and for dateTimeModified, so null marks a time never recorded;
	 * validtill, by contrast, is a primitive.
	 */
	private Long dateTimeCreated;
	private Long dateTimeModified;
	private String encryptedData;
	/**
	 * Like consumer, stored apart from enterpriseId and enterpriseName and never kept in step with
	 * them.
	 */
	private EnterpriseTO enterprise;
	private String enterpriseAccountId;
	private String enterpriseId;
	private String enterpriseName;
	/**
	 * Separate from transactionId and signTransactionId; nothing here relates the three strings.
	 */
	private String id;
	private String logo;
	private String lookupId1;
	private String lookupId2;
	private String serviceName;
	private String signTransactionId;
	private String transactionDetails;
	private String transactionId;
	private String transactionSummary;
	private String userSignedData;
	private long validtill;
	/**
	 * A Long wrapper, so it is null until set rather than 0.
	 */
	private Long version;
	/**
	 * Set through setWeEncryptData, the setter's name as it stands, and read through
	 * getWeEncryptedData.
	 */
	private String weEncryptedData;

	public AcknowledgementStatus getAcknowledgementStatus() {
		return acknowledgementStatus;
	}

	public String getApplicationAccountId() {
		return applicationAccountId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getApplicationSignedData() {
		return applicationSignedData;
	}

	public String getApprovalActionMessage() {
		return approvalActionMessage;
	}

	public ApprovalAttemptMode getApprovalAttemptMode() {
		return approvalAttemptMode;
	}

	public String getApprovalAttemptType() {
		return approvalAttemptType;
	}

	public ApprovalStatus getApprovalStatus() {
		return approvalStatus;
	}

	public long getApprovalTimeout() {
		return approvalTimeout;
	}

	public Boolean getAuthenticated() {
		return authenticated;
	}

	public ConsumerTO getConsumer() {
		return consumer;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public String getCreatorConsumerId() {
		return creatorConsumerId;
	}

	public Long getDateTimeCreated() {
		return dateTimeCreated;
	}

	public Long getDateTimeModified() {
		return dateTimeModified;
	}

	public String getEncryptedData() {
		return encryptedData;
	}

	public EnterpriseTO getEnterprise() {
		return enterprise;
	}

	public String getEnterpriseAccountId() {
		return enterpriseAccountId;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getLookupId1() {
		return lookupId1;
	}

	public String getLookupId2() {
		return lookupId2;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getSignTransactionId() {
		return signTransactionId;
	}

	public String getTransactionDetails() {
		return transactionDetails;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransactionSummary() {
		return transactionSummary;
	}

	public String getUserSignedData() {
		return userSignedData;
	}

	public long getValidtill() {
		return validtill;
	}

	public Long getVersion() {
		return version;
	}

	public String getWeEncryptedData() {
		return weEncryptedData;
	}

	public void setAcknowledgementStatus(AcknowledgementStatus acknowledgementStatus) {
		this.acknowledgementStatus = acknowledgementStatus;
	}

	public void setApplicationAccountId(String applicationAccountId) {
		this.applicationAccountId = applicationAccountId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationSignedData(String applicationSignedData) {
		this.applicationSignedData = applicationSignedData;
	}

	public void setApprovalActionMessage(String approvalActionMessage) {
		this.approvalActionMessage = approvalActionMessage;
	}

	public void setApprovalAttemptMode(ApprovalAttemptMode approvalAttemptMode) {
		this.approvalAttemptMode = approvalAttemptMode;
	}

	public void setApprovalAttemptType(String approvalAttemptType) {
		this.approvalAttemptType = approvalAttemptType;
	}

	public void setApprovalStatus(ApprovalStatus approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public void setApprovalTimeout(long approvalTimeout) {
		this.approvalTimeout = approvalTimeout;
	}

	public void setAuthenticated(Boolean authenticated) {
		this.authenticated = authenticated;
	}

	public void setConsumer(ConsumerTO consumer) {
		this.consumer = consumer;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	public void setCreatorConsumerId(String creatorConsumerId) {
		this.creatorConsumerId = creatorConsumerId;
	}

	/**
	 * Accepts null, which clears the stored time; setValidtill cannot do that, because it takes a
	 * primitive.
	 */
	public void setDateTimeCreated(Long dateTimeCreated) {
		this.dateTimeCreated = dateTimeCreated;
	}

	public void setDateTimeModified(Long dateTimeModified) {
		this.dateTimeModified = dateTimeModified;
	}

	public void setEncryptedData(String encryptedData) {
		this.encryptedData = encryptedData;
	}

	public void setEnterprise(EnterpriseTO enterprise) {
		this.enterprise = enterprise;
	}

	public void setEnterpriseAccountId(String enterpriseAccountId) {
		this.enterpriseAccountId = enterpriseAccountId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLookupId1(String lookupId1) {
		this.lookupId1 = lookupId1;
	}

	public void setLookupId2(String lookupId2) {
		this.lookupId2 = lookupId2;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setSignTransactionId(String signTransactionId) {
		this.signTransactionId = signTransactionId;
	}

	public void setTransactionDetails(String transactionDetails) {
		this.transactionDetails = transactionDetails;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionSummary(String transactionSummary) {
		this.transactionSummary = transactionSummary;
	}

	public void setUserSignedData(String userSignedData) {
		this.userSignedData = userSignedData;
	}

	/**
	 * Takes a primitive long, so passing a null Long fails with NullPointerException on unboxing.
	 */
	public void setValidtill(long validtill) {
		this.validtill = validtill;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public void setWeEncryptData(String weEncryptedData) {
		this.weEncryptedData = weEncryptedData;
	}

	/**
	 * Prints most fields but leaves out applicationAccountId, encryptedData, enterpriseAccountId,
	 * logo and weEncryptedData. The nested consumer and enterprise appear through their own
	 * toString, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "ApprovalAttemptTO [id=" + id + ", acknowledgementStatus=" + acknowledgementStatus + ", applicationId="
				+ applicationId + ", applicationName=" + applicationName + ", applicationSignedData="
				+ applicationSignedData + ", userSignedData=" + userSignedData + ", approvalActionMessage="
				+ approvalActionMessage + ", approvalAttemptType=" + approvalAttemptType + ", approvalStatus="
				+ approvalStatus + ", approvalTimeout=" + approvalTimeout + ", authenticated=" + authenticated
				+ ", consumer=" + consumer + ", consumerId=" + consumerId + ", dateTimeCreated=" + dateTimeCreated
				+ ", dateTimeModified=" + dateTimeModified + ", enterprise=" + enterprise + ", enterpriseId="
				+ enterpriseId + ", enterpriseName=" + enterpriseName + ", serviceName=" + serviceName
				+ ", signTransactionId=" + signTransactionId + ", transactionDetails=" + transactionDetails
				+ ", transactionId=" + transactionId + ", transactionSummary=" + transactionSummary + ", validtill="
				+ validtill + ", lookupId1=" + lookupId1 + ", lookupId2=" + lookupId2 + ", version=" + version
				+ ", creatorConsumerId=" + creatorConsumerId + ", approvalAttemptMode=" + approvalAttemptMode + "]";
	}
}
