/*
 * Returns a flat list of entries, each holding a profile name, an attribute name and an attribute
 * value, as a ResponseModel; each entry is a nested AccountProfileData.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class AccountProfile implements ResponseModel{

	/**
	 * Begins empty and is returned by reference, so entries added through the getter land in this
	 * object; setAccountProfiles swaps in the caller's own list.
	 */
	private List<AccountProfileData> accountProfiles = new ArrayList<AccountProfileData>();

	public List<AccountProfileData> getAccountProfiles() {
		return accountProfiles;
	}

	public void setAccountProfiles(List<AccountProfileData> accountProfiles) {
		this.accountProfiles = accountProfiles;
	}

	/**
	 * Also a ResponseModel, so a single entry can go wherever a response model is expected, such
	 * as the data slot of BaseResponse.
	 */
	public static class AccountProfileData implements ResponseModel{
		private String attributeName;
		private String attributeValue;
		private String profileName;

		public String getAttributeName() {
			return attributeName;
		}
		public String getAttributeValue() {
			return attributeValue;
		}
		public String getProfileName() {
			return profileName;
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
	}
}
