/*
 * Response model for one identity attribute: its name and value, the providing account, state,
 * title, image URLs and raw images, profile, signing transaction, verifier records, status,
 * timestamps, default flag and type. Values are held as given, and lists are stored and returned
 * by reference. images and status are transient, so Java serialization and other serializers that
 * honour the modifier drop them.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.List;

public class WeIdentityAttribute implements ResponseModel {

	private String attributeName;

	private String attributeValue;

	private String attributeValueProviderAccountId;

	private String attributeState;

	private String attributeTitle;

	private List<String> imageUrls;

	/**
	 * Transient raw image bytes that serializers honouring the modifier skip, unlike imageUrls.
	 */
	private transient List<byte[]> images;

	private String profileName;

	private String signTransactionId;

	private List<VerificationIdentityAttribute> verifiers;

	/**
	 * Transient like images, yet still printed by toString.
	 */
	private transient Integer status;

	private Long dateTimeCreated;

	private Long dateTimeModified;

	/**
	 * Boxed, so it can be null; a caller unboxing isDefault() on an unset attribute gets a
	 * NullPointerException.
	 */
	private Boolean isDefault;

	private String attributeType;

	/**
	 * Sets seven fields. profileName, signTransactionId, images, status, both timestamps,
	 * isDefault and attributeType stay null. The super() call only runs Object's constructor.
	 */
	public WeIdentityAttribute(String attributeName, String attributeValue, String attributeValueProviderAccountId,
			String attributeState, String attributeTitle, List<String> imageUrls,
			List<VerificationIdentityAttribute> verifiers) {
		super();
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
		this.attributeValueProviderAccountId = attributeValueProviderAccountId;
		this.attributeState = attributeState;
		this.imageUrls = imageUrls;
		this.verifiers = verifiers;
		this.attributeTitle = attributeTitle;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getAttributeState() {
		return attributeState;
	}

	public String getAttributeTitle() {
		return attributeTitle;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public String getAttributeValueProviderAccountId() {
		return attributeValueProviderAccountId;
	}

	public Long getDateTimeCreated() {
		return dateTimeCreated;
	}

	public Long getDateTimeModified() {
		return dateTimeModified;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public List<byte[]> getImages() {
		return images;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getSignTransactionId() {
		return signTransactionId;
	}

	public Integer getStatus() {
		return status;
	}

	public List<VerificationIdentityAttribute> getVerifiers() {
		return verifiers;
	}

	public Boolean isDefault() {
		return isDefault;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setAttributeState(String attributeState) {
		this.attributeState = attributeState;
	}

	public void setAttributeTitle(String attributeTitle) {
		this.attributeTitle = attributeTitle;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public void setAttributeValueProviderAccountId(String attributeValueProviderId) {
		this.attributeValueProviderAccountId = attributeValueProviderId;
	}

	/**
	 * Takes a primitive long, so this setter can never clear the Long field back to null.
	 */
	public void setDateTimeCreated(long dateTime) {
		this.dateTimeCreated = dateTime;
	}

	public void setDateTimeModified(long dateTime) {
		this.dateTimeModified = dateTime;
	}

	public void setDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setImages(List<byte[]> images) {
		this.images = images;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setSignTransactionId(String signTransactionId) {
		this.signTransactionId = signTransactionId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setVerifiers(List<VerificationIdentityAttribute> verifiers) {
		this.verifiers = verifiers;
	}

	/**
	 * Leaves out images, profileName, isDefault and attributeType; verifiers print through
	 * VerificationIdentityAttribute.toString.
	 */
	@Override
	public String toString() {
		return "WeIdentityAttribute{" +
				"attributeName='" + attributeName + '\'' +
				", attributeValue='" + attributeValue + '\'' +
				", attributeValueProviderAccountId='" + attributeValueProviderAccountId + '\'' +
				", attributeState='" + attributeState + '\'' +
				", signTransactionId='" + signTransactionId + '\'' +
				", imageUrls=" + imageUrls +
				", verifiers=" + verifiers +
				", attributeTitle='" + attributeTitle + '\'' +
				", dateTimeCreated=" + dateTimeCreated +
				", dateTimeModified=" + dateTimeModified +
				", status=" + status +
				'}';
	}

	/**
	 * Leaves every field null, for population through setters.
	 */
	public WeIdentityAttribute() {

	}
}
