/*
 * Plain holder naming an attribute by name and value, plus a profile name and a signing
 * transaction id. All four strings stay null until set.
 */
package in.fortytwo42.enterprise.extension.webentities;

public class WeIdentifier {

	/**
	 * No link between name and value is checked; callers keep them consistent.
	 */
	private String attributeName;

	private String attributeValue;

	private String profileName;

	private String signTransactionId;

	public String getAttributeName() {
		return attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getSignTransactionId() {
		return signTransactionId;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setSignTransactionId(String signTransactionId) {
		this.signTransactionId = signTransactionId;
	}

}
