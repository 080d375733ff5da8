/*
 * Carries three ids, for an application, a transaction and a user account, as strings with getters
 * and setters, and implements ResponseModel.
 */
package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class GenericQRAttemptRequest implements ResponseModel {

    private String applicationId;
    private String transactionId;
    private String userAccountId;

    public String getApplicationId() {
        return applicationId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    /**
     * Produces e.g. "applicationId - a1<TAB>transactionId - t1<TAB>userAccountId - u1", with tab
     * separators and "null" for any unset field.
     */
    @Override
    public String toString() {
        return "applicationId - "+applicationId	+"	transactionId - "+transactionId	+"	userAccountId - "+userAccountId;
    }

}
