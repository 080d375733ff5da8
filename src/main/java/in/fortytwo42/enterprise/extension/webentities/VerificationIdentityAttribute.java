/*
 * Value object describing one verifier's check on an identity attribute: the verifying enterprise
 * and its logo, the verification status, the verifier's account id and crypto DID, and creation
 * and modification timestamps. Both timestamps are nullable Long fields, and every field can be
 * changed through its setter after construction.
 */
package in.fortytwo42.enterprise.extension.webentities;

public class VerificationIdentityAttribute {

	private String logo;

	private String enterpriseId;

	private String enterpriseName;

	private String verificationStatus;

	private String verifierAccountId;

	private String verifierCryptoDID;

	/**
	 * Null when built with the no-arg constructor; the full constructor always sets it.
	 */
	private Long dateTimeCreated;

	private Long dateTimeModified;

	/**
	 * Sets logo, enterprise id, status, both verifier ids and the creation time, boxing the long
	 * into the Long field. enterpriseName and dateTimeModified stay null until their setters run.
	 */
	public VerificationIdentityAttribute(String logo, String enterpriseId, String verificationStatus,
										 String verifierAccountId, String verifierCryptoDID, int enterpriseIdentityScore, long datetimeCreated) {
		this.logo = logo;
		this.enterpriseId = enterpriseId;
		this.verificationStatus = verificationStatus;
		this.verifierAccountId = verifierAccountId;
		this.verifierCryptoDID = verifierCryptoDID;
		this.dateTimeCreated = datetimeCreated;
	}

	public Long getDateTimeCreated() {
		return dateTimeCreated;
	}

	public Long getDateTimeModified() {
		return dateTimeModified;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public String getLogo() {
		return logo;
	}

	public String getVerificationStatus() {
		return verificationStatus;
	}

	public String getVerifierAccountId() {
		return verifierAccountId;
	}

	public String getVerifierCryptoDID() {
		return verifierCryptoDID;
	}

	public void setDateTimeCreated(Long dateTimeCreated) {
		this.dateTimeCreated = dateTimeCreated;
	}

	public void setDateTimeModified(Long dateTimeModified) {
		this.dateTimeModified = dateTimeModified;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setVerificationStatus(String verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

	public void setVerifierAccountId(String verifierAccountId) {
		this.verifierAccountId = verifierAccountId;
	}

	public void setVerifierCryptoDID(String verifierCryptoDID) {
		this.verifierCryptoDID = verifierCryptoDID;
	}

	/**
	 * String fields are single-quoted and timestamps printed as raw numbers, so unset fields show
	 * as null.
	 */
	@Override
	public String toString() {
		return "VerificationIdentityAttribute{" +
				"logo='" + logo + '\'' +
				", enterpriseId='" + enterpriseId + '\'' +
				", enterpriseName='" + enterpriseName + '\'' +
				", verificationStatus='" + verificationStatus + '\'' +
				", verifierAccountId='" + verifierAccountId + '\'' +
				", verifierCryptoDID='" + verifierCryptoDID + '\'' +
				", dateTimeCreated=" + dateTimeCreated +
				", dateTimeModified=" + dateTimeModified +
				'}';
	}

	/**
	 * Leaves every field null, for filling through setters.
	 */
	public VerificationIdentityAttribute() {

	}

}
