/*
 * Holds one user record as a ResponseModel. It carries an id and username, status flags, two
 * numeric time fields, lists of required actions and disableable credential types, and two nested
 * objects. Attributes wraps a mobile list and Access wraps five permission flags. Only plain
 * getters and setters exist, and nothing is checked or defaulted, so unset strings, lists and
 * nested objects stay null while numbers and flags stay zero or false.
 */
package in.fortytwo42.enterprise.extension.camentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.List;

public class CAMUserInfo implements ResponseModel {

	
	private String id;
	private String username;

	private boolean enabled;
	private boolean emailVerified;

	private boolean totp;

	/**
	 * notBefore is an int while createdTimestamp is a long, and no unit or conversion is applied
	 * to either in this class.
	 */
	private int notBefore;
	
	private long createdTimestamp;

	
	/**
	 * The setters store these list references as given and the getters return the same references,
	 * so a caller changing a returned list changes this object.
	 */
	private List<String> requiredActions;
	private List<String> disableableCredentialTypes;

	/**
	 * Both nested objects are null until set, so a chain such as getAttributes().getMobile() needs
	 * a null check at each level.
	 */
	private Attributes attributes;
	private Access access;
	

	public static class Attributes {
		/**
		 * mobile is a list, so one user may hold several values, one, none, or null.
		 */
		private List<String> mobile;

		/**
		 * Returns the stored list itself rather than a copy, so edits through it show here.
		 */
		public List<String> getMobile() {
			return mobile;
		}
		public void setMobile(List<String> mobile) {
			this.mobile = mobile;
		}
	}

	/**
	 * Each of the five permission flags is independent and starts false, and no flag implies
	 * another.
	 */
	public static class Access {
		private boolean impersonate;
		private boolean manage;
		private boolean manageGroupMembership;
		private boolean mapRoles;
		private boolean view;

		public boolean isImpersonate() {
			return impersonate;
		}
		public boolean isManage() {
			return manage;
		}
		public boolean isManageGroupMembership() {
			return manageGroupMembership;
		}
		public boolean isMapRoles() {
			return mapRoles;
		}
		public boolean isView() {
			return view;
		}
		public void setImpersonate(boolean impersonate) {
			this.impersonate = impersonate;
		}
		public void setManage(boolean manage) {
			this.manage = manage;
		}
		public void setManageGroupMembership(boolean manageGroupMembership) {
			this.manageGroupMembership = manageGroupMembership;
		}
		public void setMapRoles(boolean mapRoles) {
			this.mapRoles = mapRoles;
		}
		public void setView(boolean view) {
			this.view = view;
		}
	}


	/**
	 * Returns the nested Access held by reference, so setting its flags changes this user's
	 * permissions directly.
	 */
	public Access getAccess() {
		return access;
	}
	public Attributes getAttributes() {
		return attributes;
	}
	public long getCreatedTimestamp() {
		return createdTimestamp;
	}
	public List<String> getDisableableCredentialTypes() {
		return disableableCredentialTypes;
	}
	public String getId() {
		return id;
	}
	public int getNotBefore() {
		return notBefore;
	}
	public List<String> getRequiredActions() {
		return requiredActions;
	}
	public String getUsername() {
		return username;
	}
	public boolean isEmailVerified() {
		return emailVerified;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isTotp() {
		return totp;
	}
	public void setAccess(Access access) {
		this.access = access;
	}
	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}
	public void setCreatedTimestamp(long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	public void setDisableableCredentialTypes(List<String> disableableCredentialTypes) {
		this.disableableCredentialTypes = disableableCredentialTypes;
	}
	public void setEmailVerified(boolean emailVerified) {
		this.emailVerified = emailVerified;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNotBefore(int notBefore) {
		this.notBefore = notBefore;
	}
	public void setRequiredActions(List<String> requiredActions) {
		this.requiredActions = requiredActions;
	}
	public void setTotp(boolean totp) {
		this.totp = totp;
	}
	public void setUsername(String username) {
		this.username = username;
	}

}
