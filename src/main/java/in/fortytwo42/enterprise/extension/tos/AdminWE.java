/*
 * Describes one administrator: identifiers, enterprise, contact details, admin type, public id
 * type, an active flag and a version number. Each value is read and written through plain
 * accessors, with no checks.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.enums.AdminType;
import in.fortytwo42.enterprise.extension.enums.PublicIdType;

public class AdminWE {

	/**
	 * A Boolean rather than a boolean, so null means the flag was never set, and unboxing it in a
	 * condition throws NullPointerException.
	 */
	private Boolean active;
	/**
	 * Separate from id; both are strings, and nothing here ties them together.
	 */
	private String adminId;
	private AdminType adminType;
	private String email;
	private String enterpriseId;
	private String id;
	private String mobileNo;
	private String name;
	private PublicIdType publicIdType;
	/**
	 * A wrapper type, so null means no version was set rather than 0.
	 */
	private Long version;

	public Boolean getActive() {
		return active;
	}

	public String getAdminId() {
		return adminId;
	}

	public AdminType getAdminType() {
		return adminType;
	}

	public String getEmail() {
		return email;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public String getId() {
		return id;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getName() {
		return name;
	}

	public PublicIdType getPublicIdType() {
		return publicIdType;
	}

	public Long getVersion() {
		return version;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public void setAdminType(AdminType adminType) {
		this.adminType = adminType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPublicIdType(PublicIdType publicIdType) {
		this.publicIdType = publicIdType;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
