/*
 * Response model for one account: its access status, info, application id, identity attributes,
 * crypto DID, bound device, id, identity score, security questions and answers, role, state,
 * state-transfer flag and stored credential. It only holds values. Every list and nested object is
 * stored and returned by reference, and nothing is validated.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class WeAccount implements ResponseModel {
    private String accountAccessStatus;

    private WeAccountInfo accountInfo;

    private String applicationId;

    /**
     * Null until set; the getter returns this same list, so a caller's edits change this account.
     */
    private List<WeIdentityAttribute> attributes;

    private String cryptoDID;

    /**
     * Holds the device's UDID and its labelled detail list.
     */
    private WeDevice device;

    private String id;

    /**
     * Primitive, so an unset score reads as 0 rather than null.
     */
    private int identityScore;

    private List<WeQuestionAnswer> questionAnswers;

    /**
     * Declared as ArrayList, so the setter accepts only that concrete list type, unlike the other
     * list fields.
     */
    private ArrayList<String> questions;

    private String role;

    private String state;

    /**
     * Reads as false when never set.
     */
    private boolean stateTransfer;

    private String userCredential;

    public String getAccountAccessStatus() {
        return accountAccessStatus;
    }

    public WeAccountInfo getAccountInfo() {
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

    public WeDevice getDevice() {
        return device;
    }

    public String getId() {
        return id;
    }

    public int getIdentityScore() {
        return identityScore;
    }

    public List<WeQuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }

    public ArrayList<String> getQuestions() {
        return questions;
    }

    public String getRole() {
        return role;
    }

    public String getState() {
        return state;
    }

    public String getUserCredential() {
        return userCredential;
    }

    public boolean isStateTransfer() {
        return stateTransfer;
    }

    public void setAccountAccessStatus(String accountAccessStatus) {
        this.accountAccessStatus = accountAccessStatus;
    }

    public void setAccountInfo(WeAccountInfo accountInfo) {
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

    public void setDevice(WeDevice device) {
        this.device = device;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityScore(int identityScore) {
        this.identityScore = identityScore;
    }

    public void setQuestionAnswers(List<WeQuestionAnswer> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    public void setQuestions(ArrayList<String> questions) {
        this.questions = questions;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateTransfer(boolean stateTransfer) {
        this.stateTransfer = stateTransfer;
    }

    public void setUserCredential(String userCredential) {
        this.userCredential = userCredential;
    }

    /**
     * Omits applicationId, cryptoDID and identityScore, and prints attributes under the label
     * identifiers; nested objects and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "WeAccount [accountInfo=" +accountInfo+", device=" +device+", id=" +id+ ", identifiers="+attributes+", accountAcessStatus="+accountAccessStatus+", password="+userCredential+", questions="+questions+", questionAnswers=" + questionAnswers + ", role=" + role + ", state=" + state + ", stateTransfer=" + stateTransfer +
                "]";
    }
}
