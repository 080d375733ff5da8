/*
 * Returns a list of transaction entries as a ResponseModel result. Each entry is a TransactionData
 * holding ids, approval status, type, text fields and two nullable time values. Callers fill
 * entries through setters and add them to the list the getter returns.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.enums.ApprovalStatus;

import java.util.ArrayList;
import java.util.List;

public class Transactions implements ResponseModel{

	/**
	 * Starts empty and is shared by reference through the getter; setTransactions replaces it with
	 * the caller's list.
	 */
	private List<TransactionData> transactions = new ArrayList<>();

	public List<TransactionData> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<TransactionData> transactions) {
		this.transactions = transactions;
	}

	/**
	 * Not a ResponseModel itself, so it travels only inside the outer list.
	 */
	public static class TransactionData{
		
		private ApprovalStatus approvalStatus;
		/**
		 * A Long rather than a long, so null marks an unset time instead of 0; validTill works the
		 * same way.
		 */
		private Long dateTimeCreated;
		/**
		 * Kept apart from transactionId; both are strings, and nothing here links one to the
		 * other.
		 */
		private String id;
		private String transactionDetails;
		private String transactionId;
		/**
		 * Named transactionSummery here, while ApprovalAttemptTO uses transactionSummary, so
		 * copying between the two must map these fields by hand.
		 */
		private String transactionSummery;
		private String transactionType;
		private Long validTill;
		
		public ApprovalStatus getApprovalStatus() {
			return approvalStatus;
		}
		public Long getDateTimeCreated() {
			return dateTimeCreated;
		}
		public String getId() {
			return id;
		}
		public String getTransactionDetails() {
			return transactionDetails;
		}
		public String getTransactionId() {
			return transactionId;
		}
		public String getTransactionSummery() {
			return transactionSummery;
		}
		public String getTransactionType() {
			return transactionType;
		}
		public Long getValidTill() {
			return validTill;
		}
		public void setApprovalStatus(ApprovalStatus approvalStatus) {
			this.approvalStatus = approvalStatus;
		}
		public void setDateTimeCreated(Long dateTimeCreated) {
			this.dateTimeCreated = dateTimeCreated;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setTransactionDetails(String transactionDetails) {
			this.transactionDetails = transactionDetails;
		}
		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}
		public void setTransactionSummery(String transactionSummery) {
			this.transactionSummery = transactionSummery;
		}
		public void setTransactionType(String transactionType) {
			this.transactionType = transactionType;
		}
		public void setValidTill(Long validTill) {
			this.validTill = validTill;
		}
	}
}
