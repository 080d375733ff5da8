/*
 * Pairs one action string with the list of approval attempt ids it applies to.
 */
package in.fortytwo42.enterprise.extension.tos;

import java.util.List;

public class ActionableApprovalAttemptTO {

	private String action;
	/**
	 * Has no initializer, so it is null until setApprovalAttemptIds runs, unlike the result lists
	 * that start empty.
	 */
	private List<String> approvalAttemptIds;

	public String getAction() {
		return action;
	}

	public List<String> getApprovalAttemptIds() {
		return approvalAttemptIds;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setApprovalAttemptIds(List<String> approvalAttemptIds) {
		this.approvalAttemptIds = approvalAttemptIds;
	}

}
