/*
 * Carries one consumer as two separately filled views, an application-side ConsumerApplicationData
 * and a consumer-side ConsumerData, plus an id and a version on the wrapper. Both views hold the
 * consumer account id, push token, mobile number, public id and type, and a list of subscribed
 * enterprises; ConsumerData alone also has accountId. Enterprises can be attached either by
 * replacing the whole list through its setter or one at a time through
 * subscribeEnterpriseApplication, which creates the list on first use. Nothing links the two
 * views, so a subscription added to one does not appear in the other.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class ConsumerWE implements ResponseModel{

	private ConsumerApplicationData applicationView;
	private String id;
	private Long version;
	private ConsumerData consumerView;

	public ConsumerWE() {
		
	}
	
	public ConsumerApplicationData getApplicationView() {
		return applicationView;
	}
	public ConsumerData getConsumerView() {
		return consumerView;
	}

	public String getId() {
		return id;
	}
	public Long getVersion() {
		return version;
	}
	
	public void setApplicationView(ConsumerApplicationData applicationView) {
		this.applicationView = applicationView;
	}
	public void setConsumerView(ConsumerData consumerView) {
		this.consumerView = consumerView;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setVersion(Long version) {
		this.version = version;
	}

	/**
	 * Prints applicationView through the default Object toString, because ConsumerApplicationData
	 * does not override it, and reduces consumerView to its mobile number. The null check prints
	 * "null" instead of throwing when no consumerView is set.
	 */
	@Override
	public String toString() {
		return "ConsumerWE [applicationView=" + applicationView + ", id=" + id
				+ ", version=" + version + ", consumerView="
				+ (consumerView == null ? null : consumerView.getMobileNo()) + "]";
	}

	/**
	 * Application-side view; mutable, unvalidated, and with no toString of its own.
	 */
	public static class ConsumerApplicationData{
		private String consumerAccountId;
		private String gcmPushToken;
		private String mobileNo;
		private String publicId;
		private String publicIdType;
		private List<EnterpriseTO> subscribedEnterprises;

		public String getConsumerAccountId() {
			return consumerAccountId;
		}
		public String getGcmPushToken() {
			return gcmPushToken;
		}
		public String getMobileNo() {
			return mobileNo;
		}
		public String getPublicId() {
			return publicId;
		}
		public String getPublicIdType() {
			return publicIdType;
		}
		public List<EnterpriseTO> getSubscribedEnterprises() {
			return subscribedEnterprises;
		}
		public void setConsumerAccountId(String consumerAccountId) {
			this.consumerAccountId = consumerAccountId;
		}
		public void setGcmPushToken(String gcmPushToken) {
			this.gcmPushToken = gcmPushToken;
		}
		public void setMobileNo(String mobileNo) {
			this.mobileNo = mobileNo;
		}
		public void setPublicId(String publicId) {
			this.publicId = publicId;
		}
		public void setPublicIdType(String publicIdType) {
			this.publicIdType = publicIdType;
		}
		public void setSubscribedEnterprises(List<EnterpriseTO> subscribedEnterprises) {
			this.subscribedEnterprises = subscribedEnterprises;
		}
		/**
		 * Appends to the list, first creating an empty ArrayList when none exists, so the first
		 * call on a fresh object works. Duplicates and null are appended as given. If a list was
		 * set earlier, the enterprise goes into that same caller-supplied list.
		 */
		public void subscribeEnterpriseApplication(EnterpriseTO to) {
			if(this.subscribedEnterprises == null) {
				this.subscribedEnterprises = new ArrayList<EnterpriseTO>();
			}
			this.subscribedEnterprises.add(to);
		}

	}

	/**
	 * Consumer-side view with the same fields as ConsumerApplicationData plus accountId; it also
	 * has no toString of its own.
	 */
	public static class ConsumerData{
		private String accountId;
		private String consumerAccountId;
		private String gcmPushToken;
		private String mobileNo;
		private String publicId;
		private String publicIdType;
		private List<EnterpriseTO> subscribedEnterprises;

		public String getAccountId() {
			return accountId;
		}
		public String getConsumerAccountId() {
			return consumerAccountId;
		}

		public String getGcmPushToken() {
			return gcmPushToken;
		}
		public String getMobileNo() {
			return mobileNo;
		}
		public String getPublicId() {
			return publicId;
		}
		public String getPublicIdType() {
			return publicIdType;
		}
		public List<EnterpriseTO> getSubscribedEnterprises() {
			return subscribedEnterprises;
		}
		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}
		public void setConsumerAccountId(String consumerAccountId) {
			this.consumerAccountId = consumerAccountId;
		}
		public void setGcmPushToken(String gcmPushToken) {
			this.gcmPushToken = gcmPushToken;
		}
		public void setMobileNo(String mobileNo) {
			this.mobileNo = mobileNo;
		}
		public void setPublicId(String publicId) {
			this.publicId = publicId;
		}
		public void setPublicIdType(String publicIdType) {
			this.publicIdType = publicIdType;
		}
		public void setSubscribedEnterprises(List<EnterpriseTO> subscribedEnterprises) {
			this.subscribedEnterprises = subscribedEnterprises;
		}
		/**
		 * Same lazy creation as in ConsumerApplicationData. On a fresh ConsumerData, two calls
		 * leave a two-element ArrayList, while after setSubscribedEnterprises(list) the calls add
		 * to that list itself.
		 */
		public void subscribeEnterpriseApplication(EnterpriseTO to) {
			if(this.subscribedEnterprises == null) {
				this.subscribedEnterprises = new ArrayList<EnterpriseTO>();
			}
			this.subscribedEnterprises.add(to);
		}
	}

}
