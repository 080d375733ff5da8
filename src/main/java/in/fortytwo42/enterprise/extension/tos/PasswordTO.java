/*
 * Pairs an account object id with a password string, both set and read through plain accessors,
 * and implements ResponseModel.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class PasswordTO implements ResponseModel{
	private String accountObjectId;
	private String password;

	public String getAccountObjectId() {
		return this.accountObjectId;
	}

	public String getPassword() {
		return this.password;
	}

	public void setAccountObjectId(final String accountObjectId) {
		this.accountObjectId = accountObjectId;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

}
