/*
 * Describes an application by id, name and status. Equality and hashing depend on the id alone, so
 * instances compare and sit in hash collections by id.
 */
package in.fortytwo42.enterprise.extension.tos;

public class ApplicationTO {

	private String applicationName;
	private Status status;
	private String applicationId;

	/**
	 * Leaves every field null; the one-argument constructor further down sets only the id.
	 */
	public ApplicationTO() {

	}

	/**
	 * Compares applicationId only: two objects with the same id but different names or statuses
	 * are equal, and so are two with null ids. The getClass check makes an instance of a subclass
	 * unequal to one of this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ApplicationTO other = (ApplicationTO) obj;
		if (applicationId == null) {
			if (other.applicationId != null) {
				return false;
			}
		} else if (!applicationId.equals(other.applicationId)) {
			return false;
		}
		return true;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Hashes only applicationId to match equals, so a null id gives 31 * 1 + 0 = 31. Changing the
	 * id after the object is placed in a HashSet or HashMap leaves it filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((applicationId == null) ? 0 : applicationId.hashCode());
		return result;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ApplicationTO(String applicationId) {
		super();
		this.applicationId = applicationId;
	}
}
