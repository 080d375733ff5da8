/*
 * Pairs a password policy type with its description, both free strings; PasswordPoliciesTO holds a
 * list of these as its validation rules.
 */
package in.fortytwo42.enterprise.extension.tos;

public class PasswordPolicyTO {
	private String passwordPolicyType;
	private String policyDescription;

	public String getPasswordPolicyType() {
		return this.passwordPolicyType;
	}

	public String getPolicyDescription() {
		return this.policyDescription;
	}

	public void setPasswordPolicyType(final String passwordPolicyType) {
		this.passwordPolicyType = passwordPolicyType;
	}

	public void setPolicyDescription(final String policyDescription) {
		this.policyDescription = policyDescription;
	}

}
