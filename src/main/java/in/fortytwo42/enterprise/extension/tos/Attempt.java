/*
 * Mutable holder for one attempt: its id, token and type, an attribute name/value pair, a user
 * account id and a list of ChallengeInstance objects. Every field starts null and is set and read
 * through plain accessors with no checks.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.core.ChallengeInstance;

import java.util.List;

public class Attempt {
	private String attemptId;
	private String attemptToken;
	private String attemptType;
	private String attributeName;
	private String attributeValue;
	/**
	 * The list reference is stored and returned as is, not copied, so the caller that set it and
	 * every reader share the same list; it stays null until set.
	 */
	private List<ChallengeInstance> challengeInstance;
	private String userAccountId;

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
	
	public List<ChallengeInstance> getChallengeInstance() {
		return challengeInstance;
	}
	
	public String getUserAccountId() {
		return userAccountId;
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
	
	public void setChallengeInstance(List<ChallengeInstance> challengeInstance) {
		this.challengeInstance = challengeInstance;
	}
	
	public void setUserAccountId(String userAccountId) {
		this.userAccountId = userAccountId;
	}
}
