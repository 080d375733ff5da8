/*
 * Mutable holder for one consumer's account data, including push token, login time, subscribed
 * enterprises and verification details. All of it is set and read through plain accessors with no
 * validation, and every field starts null.
 */
package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

public class ConsumerTO {
	private Boolean authenticated;
	private String avatar;
	private String consumerAccountId;
	private String consumerId;
	private String gcmPushToken;
	private String id;
	private Long lastLoginTime;
	private String publicIdType;
	/**
	 * Shared list reference, null until set; the getter returns it uncopied, so edits by the
	 * caller or any reader change this consumer's list.
	 */
	private List<EnterpriseTO> subscribedEnterprises;
	/**
	 * Integer rather than boolean: null when unset, otherwise whatever number the caller stored,
	 * with no range enforced here.
	 */
	private Integer verified;
	/**
	 * Boxed, like lastLoginTime and version, so it reads null until set.
	 */
	private Long verifiedOn;
	private Long version;
	
	public Boolean getAuthenticated() {
		return authenticated;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getConsumerAccountId() {
		return consumerAccountId;
	}
	public String getConsumerId() {
		return consumerId;
	}
	public String getGcmPushToken() {
		return gcmPushToken;
	}
	public String getId() {
		return id;
	}
	public Long getLastLoginTime() {
		return lastLoginTime;
	}
	public String getPublicIdType() {
		return publicIdType;
	}
	public List<EnterpriseTO> getSubscribedEnterprises() {
		return subscribedEnterprises;
	}
	public Integer getVerified() {
		return verified;
	}
	public Long getVerifiedOn() {
		return verifiedOn;
	}
	public Long getVersion() {
		return version;
	}
	public void setAuthenticated(Boolean authenticated) {
		this.authenticated = authenticated;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setConsumerAccountId(String consumerAccountId) {
		this.consumerAccountId = consumerAccountId;
	}
	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}
	public void setGcmPushToken(String gcmPushToken) {
		this.gcmPushToken = gcmPushToken;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLastLoginTime(Long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public void setPublicIdType(String publicIdType) {
		this.publicIdType = publicIdType;
	}
	public void setSubscribedEnterprises(List<EnterpriseTO> subscribedEnterprises) {
		this.subscribedEnterprises = subscribedEnterprises;
	}
	public void setVerified(Integer verified) {
		this.verified = verified;
	}
	public void setVerifiedOn(Long verifiedOn) {
		this.verifiedOn = verifiedOn;
	}
	public void setVersion(Long version) {
		this.version = version;
	}
	/**
	 * Lists every field in declaration order, with null fields printing as "null". A standard list
	 * prints subscribedEnterprises by calling each EnterpriseTO's own toString.
	 */
	@Override
	public String toString() {
		return "ConsumerTO [authenticated=" + authenticated + ", avatar="
				+ avatar + ", consumerAccountId=" + consumerAccountId
				+ ", consumerId=" + consumerId + ", gcmPushToken="
				+ gcmPushToken + ", id=" + id + ", lastLoginTime="
				+ lastLoginTime + ", publicIdType=" + publicIdType
				+ ", subscribedEnterprises=" + subscribedEnterprises
				+ ", verified=" + verified + ", verifiedOn=" + verifiedOn
				+ ", version=" + version + "]";
	}
	
	
}
