/*
 * Carries an enterprise's descriptive data (applications, domain, account and enterprise ids,
 * name, logo, last login time, status) as mutable fields with plain getters and setters. Identity
 * is defined by enterpriseId alone: equals and hashCode ignore every other field, so instances
 * work as map keys or set members only while enterpriseId stays unchanged.
 */
package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

public class EnterpriseTO {
	private List<ApplicationTO> applications;
	private String domain;
	private String enterpriseAccountId;
	private String enterpriseId;
	private String enterpriseName;
	private String id;
	private Long lastLoginTime;

	private String logo;
	private Status status;

	/**
	 * Two instances with the same enterpriseId are equal even if all other fields differ, and two
	 * with a null enterpriseId are also equal. The getClass check means a subclass instance never
	 * equals an EnterpriseTO.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final EnterpriseTO other = (EnterpriseTO) obj;
		if (this.enterpriseId == null) {
			if (other.enterpriseId != null)
				return false;
		} else if (!this.enterpriseId.equals(other.enterpriseId))
			return false;
		return true;
	}

	public List<ApplicationTO> getApplications() {
		return this.applications;
	}

	public String getDomain() {
		return this.domain;
	}

	public String getEnterpriseAccountId() {
		return this.enterpriseAccountId;
	}

	public String getEnterpriseId() {
		return this.enterpriseId;
	}

	public String getEnterpriseName() {
		return this.enterpriseName;
	}

	public String getId() {
		return this.id;
	}

	public Long getLastLoginTime() {
		return this.lastLoginTime;
	}

	public String getLogo() {
		return this.logo;
	}

	public Status getStatus() {
		return this.status;
	}

	@Override
	public int hashCode() {
		// Hashes only enterpriseId to stay consistent with equals; a null id gives 31 * 1 + 0 =
		// 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.enterpriseId == null) ? 0 : this.enterpriseId.hashCode());
		return result;
	}

	public void setApplications(final List<ApplicationTO> applications) {
		this.applications = applications;
	}

	public void setDomain(final String domain) {
		this.domain = domain;
	}

	public void setEnterpriseAccountId(final String enterpriseAccountId) {
		this.enterpriseAccountId = enterpriseAccountId;
	}

	public void setEnterpriseId(final String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setEnterpriseName(final String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setLastLoginTime(final Long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLogo(final String logo) {
		this.logo = logo;
	}

	public void setStatus(final Status status) {
		this.status = status;
	}
}
