/*
 * Carries one approval attempt as two separately filled views, one for the application side and
 * one for the consumer side, plus an id and a version held on the wrapper. Callers build an
 * ApprovalAttemptWE with the no-argument constructor and attach each view through its setter.
 * Nothing copies or cross-checks values between the two views, so a field such as transactionId
 * can differ between them unless the code that fills them keeps them equal. The two nested classes
 * are plain mutable holders with the same core fields. The consumer view adds account ids, the
 * creator's consumer id, encrypted data, a logo and user-signed data, where the application view
 * has application-signed data instead. Each nested class builds its toString by hand.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.enums.AcknowledgementStatus;
import in.fortytwo42.enterprise.extension.enums.ApprovalAttemptMode;
import in.fortytwo42.enterprise.extension.enums.ApprovalStatus;

/**
 * Implements ResponseModel, so an instance can be passed wherever that type is expected; beyond
 * that it only stores and returns its four fields.
 */
public class ApprovalAttemptWE implements ResponseModel{

	/**
	 * Application-side view, null until setApplicationView is called; the getter then returns the
	 * very object passed in, so later changes to that object show through here.
	 */
	private ApprovalAttemptApplicationData applicationView;
	/**
	 * Consumer-side view, held independently of applicationView: setting one never touches the
	 * other.
	 */
	private ApprovalAttemptConsumerData consumerView;
	private String id;
	/**
	 * Boxed, so an unset version reads as null rather than 0, and code that unboxes it to long
	 * must check for null first.
	 */
	private Long version;

	/**
	 * Leaves every field null, so both views have to be set explicitly before readers can rely on
	 * them.
	 */
	public ApprovalAttemptWE() {
	}

	public ApprovalAttemptApplicationData getApplicationView() {
		return applicationView;
	}

	public ApprovalAttemptConsumerData getConsumerView() {
		return consumerView;
	}

	public String getId() {
		return id;
	}

	public Long getVersion() {
		return version;
	}

	public void setApplicationView(ApprovalAttemptApplicationData applicationView) {
		this.applicationView = applicationView;
	}

	public void setConsumerView(ApprovalAttemptConsumerData consumerView) {
		this.consumerView = consumerView;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * Mutable holder for the application-side fields of an attempt, filled one setter at a time
	 * with no validation. Any field may therefore be null, or 0 for the two primitive longs, when
	 * it was never set.
	 */
	public static class ApprovalAttemptApplicationData{
		private AcknowledgementStatus acknowledgementStatus;
		private String applicationId;
		private String applicationName;
		private String applicationSignedData;
		private String approvalActionMessage;
		private ApprovalAttemptMode approvalAttemptMode;
		private String approvalAttemptType;
		private ApprovalStatus approvalStatus;
		/**
		 * Primitive long, so an unset timeout reads as 0, not null, and a reader cannot tell
		 * "never set" from an explicit 0.
		 */
		private long approvalTimeout;
		/**
		 * Boxed Boolean with three states: null when unset, otherwise true or false.
		 */
		private Boolean authenticated;
		/**
		 * Full consumer object kept alongside consumerId; the setters do not keep the two in step,
		 * so consumer.getConsumerId() and consumerId can differ.
		 */
		private ConsumerTO consumer;
		private String consumerId;
		/**
		 * Boxed timestamps, null until set, unlike approvalTimeout and validtill, which default to
		 * 0.
		 */
		private Long dateTimeCreated;
		private Long dateTimeModified;
		/**
		 * Same arrangement as consumer: the EnterpriseTO object and the separate enterpriseId and
		 * enterpriseName strings are each set on their own.
		 */
		private EnterpriseTO enterprise;
		private String enterpriseId;
		private String enterpriseName;
		private String lookupId1;
		private String lookupId2;
		private String serviceName;
		private String signTransactionId;
		private String transactionDetails;
		private String transactionId;
		private String transactionSummary;
		/**
		 * Primitive like approvalTimeout, so it reads 0 when never set.
		 */
		private long validtill;


		public AcknowledgementStatus getAcknowledgementStatus() {
			return acknowledgementStatus;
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
		/**
		 * Returns the boxed value as is; a caller writing if (getAuthenticated()) gets a
		 * NullPointerException from unboxing when the field was never set.
		 */
		public Boolean getAuthenticated() {
			return authenticated;
		}
		/**
		 * Returns the stored reference, not a copy, so changes made through it alter the
		 * ConsumerTO held by this view.
		 */
		public ConsumerTO getConsumer() {
			return consumer;
		}
		public String getConsumerId() {
			return consumerId;
		}
		public Long getDateTimeCreated() {
			return dateTimeCreated;
		}
		public Long getDateTimeModified() {
			return dateTimeModified;
		}
		public EnterpriseTO getEnterprise() {
			return enterprise;
		}
		public String getEnterpriseId() {
			return enterpriseId;
		}
		public String getEnterpriseName() {
			return enterpriseName;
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
		public long getValidtill() {
			return validtill;
		}
		public void setAcknowledgementStatus(
				AcknowledgementStatus acknowledgementStatus) {
			this.acknowledgementStatus = acknowledgementStatus;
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
		public void setDateTimeCreated(Long dateTimeCreated) {
			this.dateTimeCreated = dateTimeCreated;
		}
		public void setDateTimeModified(Long dateTimeModified) {
			this.dateTimeModified = dateTimeModified;
		}
		public void setEnterprise(EnterpriseTO enterprise) {
			this.enterprise = enterprise;
		}
		public void setEnterpriseId(String enterpriseId) {
			this.enterpriseId = enterpriseId;
		}
		public void setEnterpriseName(String enterpriseName) {
			this.enterpriseName = enterpriseName;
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
		public void setValidtill(long validtill) {
			this.validtill = validtill;
		}

		/**
		 * Concatenates every field by hand, with approvalAttemptMode moved to the end. Null fields
		 * print as "null", and the nested consumer and enterprise print through their own
		 * toString. A field added to the class shows up here only if it is also added to this
		 * chain.
		 */
		@Override
		public String toString() {
			return "ApprovalAttemptApplicationData [acknowledgementStatus="
					+ acknowledgementStatus + ", applicationId="
					+ applicationId + ", applicationName=" + applicationName
					+ ", applicationSignedData=" + applicationSignedData
					+ ", approvalActionMessage=" + approvalActionMessage
					+ ", approvalAttemptType=" + approvalAttemptType
					+ ", approvalStatus=" + approvalStatus
					+ ", approvalTimeout=" + approvalTimeout
					+ ", authenticated=" + authenticated + ", consumer="
					+ consumer + ", consumerId=" + consumerId
					+ ", dateTimeCreated=" + dateTimeCreated
					+ ", dateTimeModified=" + dateTimeModified + ", enterprise="
					+ enterprise + ", enterpriseId=" + enterpriseId
					+ ", enterpriseName=" + enterpriseName + ", lookupId1="
					+ lookupId1 + ", lookupId2=" + lookupId2 + ", serviceName="
					+ serviceName + ", signTransactionId=" + signTransactionId
					+ ", transactionDetails=" + transactionDetails
					+ ", transactionId=" + transactionId
					+ ", transactionSummary=" + transactionSummary
					+ ", validtill=" + validtill + ", approvalAttemptMode="
					+ approvalAttemptMode + "]";
		}

	}

	/**
	 * Consumer-side counterpart of ApprovalAttemptApplicationData, with the same core fields plus
	 * applicationAccountId, creatorConsumerId, encryptedData, enterpriseAccountId, logo and
	 * userSignedData, and without applicationSignedData. Like the application view, it is filled
	 * field by field with no checks.
	 */
	public static class ApprovalAttemptConsumerData{
		private AcknowledgementStatus acknowledgementStatus;
		private String applicationAccountId;
		private String applicationId;
		private String applicationName;
		private String approvalActionMessage;		
		private ApprovalAttemptMode approvalAttemptMode;
		private String approvalAttemptType;
		private ApprovalStatus approvalStatus;
		/**
		 * Primitive long, 0 when unset; validtill below behaves the same way.
		 */
		private long approvalTimeout;
		private Boolean authenticated;
		private ConsumerTO consumer;
		private String consumerId;
		/**
		 * Kept separately from consumerId; nothing here requires the two to match or to differ.
		 */
		private String creatorConsumerId;
		private Long dateTimeCreated;
		private Long dateTimeModified;
		/**
		 * Stored and returned unchanged; this class neither encrypts nor decrypts it.
		 */
		private String encryptedData;
		private EnterpriseTO enterprise;
		private String enterpriseAccountId;
		private String enterpriseId;
		private String enterpriseName;
		private String logo;
		private String lookupId1;
		private String lookupId2;
		private String serviceName;
		private String signTransactionId;
		private String transactionDetails;
		private String transactionId;
		private String transactionSummary;
		/**
		 * Stored as given; no check ties it to signTransactionId or transactionId.
		 */
		private String userSignedData;
		private long validtill;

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
		public void setAcknowledgementStatus(
				AcknowledgementStatus acknowledgementStatus) {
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
		public void setValidtill(long validtill) {
			this.validtill = validtill;
		}

		/**
		 * Built by hand like the application view's toString, with creatorConsumerId and
		 * approvalAttemptMode appended last. applicationAccountId, encryptedData,
		 * enterpriseAccountId and logo are not part of this chain, so they never appear in the
		 * returned string.
		 */
		@Override
		public String toString() {
			return "ApprovalAttemptConsumerData [acknowledgementStatus="
					+ acknowledgementStatus + ", applicationId="
					+ applicationId + ", applicationName=" + applicationName
					+ ", userSignedData=" + userSignedData
					+ ", approvalActionMessage=" + approvalActionMessage
					+ ", approvalAttemptType=" + approvalAttemptType
					+ ", approvalStatus=" + approvalStatus
					+ ", approvalTimeout=" + approvalTimeout
					+ ", authenticated=" + authenticated + ", consumer="
					+ consumer + ", consumerId=" + consumerId
					+ ", dateTimeCreated=" + dateTimeCreated
					+ ", dateTimeModified=" + dateTimeModified + ", enterprise="
					+ enterprise + ", enterpriseId=" + enterpriseId
					+ ", enterpriseName=" + enterpriseName + ", lookupId1="
					+ lookupId1 + ", lookupId2=" + lookupId2 + ", serviceName="
					+ serviceName + ", signTransactionId=" + signTransactionId
					+ ", transactionDetails=" + transactionDetails
					+ ", transactionId=" + transactionId
					+ ", transactionSummary=" + transactionSummary
					+ ", validtill=" + validtill + ", creatorConsumerId="
					+ creatorConsumerId + ", approvalAttemptMode="
					+ approvalAttemptMode + "]";
		}

	}
}
