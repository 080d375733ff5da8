/*
 * Wraps one id with two separately held views of enterprise data, applicationView and
 * consumerView, each an EnterpriseApplicationData. The nested class has the same data fields as
 * EnterpriseTO minus id and status, so the two views can differ while sharing one outer id. No
 * equals or hashCode is defined, so instances compare by reference.
 */
package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

public class EnterpriseWE {
	/**
	 * Static nested class, so instances can be created without an EnterpriseWE; all fields start
	 * null and are filled one by one through the setters.
	 */
	public static class EnterpriseApplicationData {
		private List<ApplicationTO> applications;
		private String domain;
		private String enterpriseAccountId;
		private String enterpriseId;
		private String enterpriseName;
		private Long lastLoginTime;
		private String logo;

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

		public Long getLastLoginTime() {
			return this.lastLoginTime;
		}

		public String getLogo() {
			return this.logo;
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

		public void setLastLoginTime(final Long lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

		public void setLogo(final String logo) {
			this.logo = logo;
		}
	}

	/**
	 * The two views are independent references; setting one leaves the other untouched, and the
	 * same object may be assigned to both.
	 */
	private EnterpriseApplicationData applicationView;
	private EnterpriseApplicationData consumerView;
	private String id;

	public EnterpriseApplicationData getApplicationView() {
		return this.applicationView;
	}

	public EnterpriseApplicationData getConsumerView() {
		return this.consumerView;
	}

	public String getId() {
		return this.id;
	}

	public void setApplicationView(final EnterpriseApplicationData applicationView) {
		this.applicationView = applicationView;
	}

	public void setConsumerView(final EnterpriseApplicationData consumerView) {
		this.consumerView = consumerView;
	}

	public void setId(final String id) {
		this.id = id;
	}

}
