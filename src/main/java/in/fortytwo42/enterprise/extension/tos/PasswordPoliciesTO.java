/*
 * Describes password rules for one account type: a character type, a length, an expiry span and a
 * list of PasswordPolicyTO rules, each with a type and a description. All values are plain fields
 * with getters and setters and no checks.
 */
package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

public class PasswordPoliciesTO {
	private String accountType;
	private String passwordCharacterType;
	/**
	 * Boxed Long, so an unset expiry span is null rather than 0.
	 */
	private Long passwordExpiryTimeSpan;
	/**
	 * Primitive int, so an unset length reads as 0, not null.
	 */
	private int passwordLength;
	private List<PasswordPolicyTO> passwordPolicyValidationRules;

	public String getAccountType() {
		return this.accountType;
	}

	public String getPasswordCharacterType() {
		return this.passwordCharacterType;
	}

	public Long getPasswordExpiryTimeSpan() {
		return this.passwordExpiryTimeSpan;
	}

	public int getPasswordLength() {
		return this.passwordLength;
	}

	public List<PasswordPolicyTO> getPasswordPolicyValidationRules() {
		return this.passwordPolicyValidationRules;
	}

	public void setAccountType(final String accountType) {
		this.accountType = accountType;
	}

	public void setPasswordCharacterType(final String passwordCharacterType) {
		this.passwordCharacterType = passwordCharacterType;
	}

	public void setPasswordExpiryTimeSpan(final Long passwordExpiryTimeSpan) {
		this.passwordExpiryTimeSpan = passwordExpiryTimeSpan;
	}

	public void setPasswordLength(final int passwordLength) {
		this.passwordLength = passwordLength;
	}

	public void setPasswordPolicyValidationRules(final List<PasswordPolicyTO> passwordPolicyValidationRules) {
		this.passwordPolicyValidationRules = passwordPolicyValidationRules;
	}

}
