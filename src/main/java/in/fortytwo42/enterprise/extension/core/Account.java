/*
 * Plain mutable holder for account data: identifiers, state strings, an optional Device, attribute
 * and question-answer lists, and a password field. It holds no logic: each getter returns the
 * stored value and each setter replaces it, with no validation or defaults.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;

import java.util.List;

public class Account {
    /**
     * Free-form string, like role and state; this class accepts any value, including null.
     */
    private String accountAccessStatus;
    private AccountInfo accountInfo;
    private String applicationId;
    /**
     * The getter and setter share this list reference, so changes made through the returned list
     * are visible in the account.
     */
    private List<WeIdentityAttribute> attributes;
    private String cryptoDID;
    private Device device;
    private String id;
    /**
     * Primitive int, so an unset score reads as 0 and cannot be told apart from a real 0.
     */
    private int identityScore;
    /**
     * Stored and returned exactly as set; this class neither transforms nor hides it.
     */
    private String password;
    /**
     * Same reference sharing as attributes: the list passed in is the one later returned.
     */
    private List<QuestionAnswer> questionAnswers;
    private String role;
    private String simIdentifier;
    private String state;

    public String getAccountAccessStatus() {
        return accountAccessStatus;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public List<WeIdentityAttribute> getAttributes() {
        return attributes;
    }

    public String getCryptoDID() {
        return cryptoDID;
    }

    public Device getDevice() {
        return device;
    }

    public String getId() {
        return id;
    }

    public int getIdentityScore() {
        return identityScore;
    }

    public String getPassword() {
        return password;
    }

    public List<QuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }

    public String getRole() {
        return role;
    }

    public String getSimIdentifier() {
        return simIdentifier;
    }

    public String getState() {
        return state;
    }

    public void setAccountAccessStatus(String accountAccessStatus) {
        this.accountAccessStatus = accountAccessStatus;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAttributes(List<WeIdentityAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setCryptoDID(String cryptoDID) {
        this.cryptoDID = cryptoDID;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityScore(int identityScore) {
        this.identityScore = identityScore;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setQuestionAnswers(List<QuestionAnswer> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSimIdentifier(String simIdentifier) {
        this.simIdentifier = simIdentifier;
    }

    public void setState(String state) {
        this.state = state;
    }
}
