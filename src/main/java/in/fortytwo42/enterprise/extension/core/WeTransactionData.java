/*
 * Response model holding approval attempts. The list starts empty, so getTransactions is non-null
 * until setTransactions replaces it (possibly with null); the setter does not copy.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;

import java.util.ArrayList;
import java.util.List;

public class WeTransactionData implements ResponseModel{

    private List<ApprovalAttemptWE> transactions = new ArrayList<>();

    public List<ApprovalAttemptWE> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<ApprovalAttemptWE> transactions) {
        this.transactions = transactions;
    }
}
