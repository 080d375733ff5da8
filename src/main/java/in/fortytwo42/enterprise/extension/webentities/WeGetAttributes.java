/*
 * Response model returning a list of identity attributes together with an identity score.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.List;

public class WeGetAttributes implements ResponseModel {

	private List<WeIdentityAttribute> attributes;

	/**
	 * Primitive int, so an unset score reads as 0.
	 */
	private int identityScore;

	public List<WeIdentityAttribute> getAttributes() {
		return attributes;
	}

	public int getIdentityScore() {
		return identityScore;
	}

	public void setAttributes(List<WeIdentityAttribute> attributes) {
		this.attributes = attributes;
	}

	public void setIdentityScore(int identityScore) {
		this.identityScore = identityScore;
	}

}
