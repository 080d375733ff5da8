/*
 * Response model for one attempt: the account id, the attempt's id, type and token, an attribute
 * name and value, the challenge instances involved, and a separate token. All fields are plain
 * references set and read through accessors with no checks, and each stays null until set.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;

import java.util.List;

public class WeAttempt implements ResponseModel {

	private String accountId;

	private String attemptId;

	private String attemptToken;

	private String attemptType;

	private String attributeName;

	private String attributeValue;

	/**
	 * Null until set; stored and returned by reference.
	 */
	private List<ChallengeInstance> challengeInstances;

	/**
	 * Distinct from attemptToken; setToken stores its transactionToken argument here.
	 */
	private String token;

	public String getAccountId() {
		return accountId;
	}

	public String getAttemptId() {
		return attemptId;
	}

	public String getAttemptToken() {
		return attemptToken;
	}

	public String getAttemptType() {
		return attemptType;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public List<ChallengeInstance> getChallengeInstances() {
		return challengeInstances;
	}

	public String getToken() {
		return token;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAttemptId(String attemptId) {
		this.attemptId = attemptId;
	}

	public void setAttemptToken(String attemptToken) {
		this.attemptToken = attemptToken;
	}

	public void setAttemptType(String attemptType) {
		this.attemptType = attemptType;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public void setChallengeInstances(List<ChallengeInstance> challengeInstances) {
		this.challengeInstances = challengeInstances;
	}

	/**
	 * The parameter name differs from the field, but the value lands in token.
	 */
	public void setToken(String transactionToken) {
		this.token = transactionToken;
	}

}
