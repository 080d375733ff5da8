/*
 * Bundles an account's attribute list, its challenge instances, a nullable identity score and a
 * state string as one ResponseModel result. Callers fill it through setters and read it back
 * through getters.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;

import java.util.ArrayList;
import java.util.List;

public class AccountDetails implements ResponseModel{

	/**
	 * Starts as an empty list, so a fresh object yields an empty list rather than null. The getter
	 * hands out this same list, so adding to it changes the object, and the setter can still
	 * replace it with null.
	 */
	private List<AccountDetailsAttributes> attributes = new ArrayList<>();
	private List<ChallengeInstance> challengeInstances = new ArrayList<>();
	/**
	 * An Integer, so null means no score was set, unlike a primitive that would default to 0.
	 */
	private Integer identityScore;
	private String state;

	public List<AccountDetailsAttributes> getAttributes() {
		return attributes;
	}
	public List<ChallengeInstance> getChallengeInstances() {
		return challengeInstances;
	}
	public Integer getIdentityScore() {
		return identityScore;
	}
	public String getState() {
		return state;
	}
	public void setAttributes(List<AccountDetailsAttributes> attributes) {
		this.attributes = attributes;
	}
	public void setChallengeInstances(List<ChallengeInstance> challengeInstances) {
		this.challengeInstances = challengeInstances;
	}
	public void setIdentityScore(Integer identityScore) {
		this.identityScore = identityScore;
	}
	public void setState(String state) {
		this.state = state;
	}
}
