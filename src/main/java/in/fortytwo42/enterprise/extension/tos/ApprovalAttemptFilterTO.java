/*
 * Holds optional filter and paging values for querying approval attempts: ids, status and type
 * strings, a date range, a last sync time, a limit, an offset and a sort order. Every field starts
 * null, so an unset value can be told apart from zero.
 */
package in.fortytwo42.enterprise.extension.tos;

public class ApprovalAttemptFilterTO {

	/**
	 * Package-private, so classes in this package may read or set these fields without the
	 * accessors.
	 */
	String applicationId;
	String approvalStatus;
	String approvalType;
	String enterpriseId;
	Long fromDate;
	Long lastSyncTime;
	Integer limit;
	Integer offset;
	String orderType;
	Long toDate;
	public String getApplicationId() {
		return applicationId;
	}
	public String getApprovalStatus() {
		return approvalStatus;
	}
	public String getApprovalType() {
		return approvalType;
	}
	public String getEnterpriseId() {
		return enterpriseId;
	}
	public Long getFromDate() {
		return fromDate;
	}
	public Long getLastSyncTime() {
		return lastSyncTime;
	}
	public Integer getLimit() {
		return limit;
	}
	public Integer getOffset() {
		return offset;
	}
	public String getOrderType() {
		return orderType;
	}
	public Long getToDate() {
		return toDate;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	public void setApprovalType(String approvalType) {
		this.approvalType = approvalType;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public void setFromDate(Long fromDate) {
		this.fromDate = fromDate;
	}
	/**
	 * Takes a primitive long, so a null Long argument throws NullPointerException on unboxing, and
	 * this setter cannot set the field back to null; setLimit and setOffset behave the same way.
	 */
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setToDate(Long toDate) {
		this.toDate = toDate;
	}

}
