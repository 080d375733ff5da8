/*
 * Mutable data holder for an enterprise attribute record. It has display fields (enterprise name,
 * image, status, approval status, verification flag) and transaction fields (ids, encrypted data,
 * note, version). The three constructors fill different subsets: one sets the display fields, one
 * sets only the title, and one sets nothing. Everything else is set through setters. Reference
 * fields that are never set stay null, and statusVerification defaults to 0.
 */
package in.fortytwo42.enterprise.extension.core;

public class OLDAttribute {
    /**
     * The getters and setters pass values through as-is; the class does no validation or format
     * checks on any field.
     */
    private String ctID2;
    private String encryptedData;
    private String enterpriseAccountId;
    private String enterpriseId;
    private String transactionId;
    private String txnNote;
    /**
     * Boxed Long, so an unset version reads as null rather than 0.
     */
    private Long version;

    private String title;

    private String enterpriseName;
    private String image;
    private String status;
    private String approvalStatus;
    /**
     * Primitive int, so it reads 0 unless the five-argument constructor or the setter assigns it.
     */
    private int  statusVerification;

    public OLDAttribute(String enterpriseName,String image,String status,String approvalStatus,int statusVerification){
        // Leaves the transaction fields and the title null.
        this.enterpriseName = enterpriseName;
        this.image = image;
        this.status = status;
        this.approvalStatus = approvalStatus;
        this.statusVerification = statusVerification;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getCtID2() {
        return ctID2;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getEnterpriseAccountId() {
        return enterpriseAccountId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusVerification() {
        return statusVerification;
    }

    public String getTitle() {
        return title;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTxnNote() {
        return txnNote;
    }

    public Long getVersion() {
        return version;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setCtID2(String ctID2) {
        this.ctID2 = ctID2;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public void setEnterpriseAccountId(String enterpriseAccountId) {
        this.enterpriseAccountId = enterpriseAccountId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusVerification(int statusVerification) {
        this.statusVerification = statusVerification;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTxnNote(String txnNote) {
        this.txnNote = txnNote;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Leaves every reference field null and statusVerification at 0; callers fill the object
     * through the setters.
     */
    public OLDAttribute() {

    }

    /**
     * Sets only the title; the display and transaction fields stay null.
     */
    public OLDAttribute(String title) {
        this.title = title;
    }
}
