/*
 * Keeps one shared, lazily created object that holds the SDK's session state: identifiers, tokens,
 * keys, credentials, configuration, cookies, cached attributes, a stack of attempts and a list of
 * pending transactions. Callers get it through getInstance, store values with setters and read
 * them back elsewhere; nothing is validated or copied on the way. clearData drops the shared
 * reference, so the next getInstance starts with empty fields. A static debug flag, kept outside
 * the instance, decides whether printLogs writes anything.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.fortytwo42.enterprise.extension.configs.CAMConfig;
import in.fortytwo42.enterprise.extension.configs.SDKConfig;
import in.fortytwo42.enterprise.extension.core.Attribute;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;
import in.fortytwo42.enterprise.extension.webentities.WeGetAttributes;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.Cookie;

public class InstanceStorage {

    private static InstanceStorage instance;
    /**
     * Static rather than per instance, so it survives clearData; only debug() changes it, and only
     * to true, so logging stays on for the rest of the process once enabled.
     */
    private static Boolean IS_DEBUG = false;
    /**
     * Created with the instance and never replaced: setAttempt pushes onto it, getLatestAttempt
     * peeks at the top, and getAttemptStack hands out this same object.
     */
    private final Stack<WeAttempt> attempt = new Stack<>();
    private WeAccount account;
    private String accountId;
    private String attributeName;
    private String attributeValue;
    private String deviceId;
    private String apiKeyHeader;
    private String x_api_key;
    private String applicationId;
    private String consumerId;
    private String encryptionKey;
    private String idsToken;
    private String iamToken;
    private String ESCKey;
    private String os;
    private String password;
    private String platform;
    private String cryptoDID;
    private String deviceUDID;
    private String requestReferenceNumber;
    private WeDevice deviceInfo;
    private WeIdentityAttribute weIdentityAttribute;
    private List<Cookie> cookies;
    private CAMConfig camConfig;
    private SDKConfig sdkConfig;
    private List<Attribute> attributes;
    /**
     * Starts as an empty list, so getPendingTransactions returns non-null until
     * setPendingTransactions stores something else, which may be null.
     */
    private List<ApprovalAttemptWE> pendingTransactions = new ArrayList<>();
    private WeGetAttributes accountAttributes;
    private WeGetAttributes profiles;
    private boolean isQrGenerated;
    private String userId;
    private String packageName;

    public static void debug() {
        IS_DEBUG = true;
    }

    public static InstanceStorage getInstance() {
        // Builds the instance on first use and again after clearData; between those points every
        // call returns the same object.
        if (instance == null) instance = new InstanceStorage();
        return instance;
    }

    public static boolean isDebug() {
        return IS_DEBUG;
    }

    public static void printLogs(String header, Object response) {
        // When debug is off, nothing is built or printed; when it is on, a new pretty-printing
        // Gson is created on each call and the response is written as JSON to standard output,
        // with a null response printed as null.
        if (IS_DEBUG) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            System.out.println("SDK LOGS ====>  " + header + "   " + gson.toJson(response));
        }
    }

    public void clearData() {
        // Only drops the static reference: this object keeps its fields, so anyone still holding
        // it sees the old values, while the next getInstance returns a fresh, empty instance.
        instance = null;
    }

    public WeAccount getAccount() {
        return account;
    }

    public void setAccount(WeAccount account) {
        this.account = account;
    }

    public WeGetAttributes getAccountAttributes() {
        return accountAttributes;
    }

    public void setAccountAttributes(WeGetAttributes accountAttributes) {
        this.accountAttributes = accountAttributes;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getApiKeyHeader() {
        return apiKeyHeader;
    }

    public void setApiKeyHeader(String apiKeyHeader) {
        this.apiKeyHeader = apiKeyHeader;
    }

    public String getX_api_key() {
        return x_api_key;
    }

    public void setX_api_key(String x_api_key) {
        this.x_api_key = x_api_key;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Returns the live stack, so pushes and pops by the caller change what getLatestAttempt sees.
     */
    public Stack<WeAttempt> getAttemptStack() {
        return attempt;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public CAMConfig getCamConfig() {
        return camConfig;
    }

    public void setCamConfig(CAMConfig camConfig) {
        this.camConfig = camConfig;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public List<Cookie> getCookies() {
        // Null until setCookies runs, since the field has no initial value; the same is true of
        // every other reference field except the attempt stack and the pending list.
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

    public String getCryptoDID() {
        return cryptoDID;
    }

    public void setCryptoDID(String cryptoDID) {
        this.cryptoDID = cryptoDID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public WeDevice getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(WeDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public String getESCKey() {
        return ESCKey;
    }

    public void setESCKey(String ESCKey) {
        this.ESCKey = ESCKey;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getIamToken() {
        return iamToken;
    }

    public void setIamToken(String iamToken) {
        this.iamToken = iamToken;
    }

    public String getIdsToken() {
        return idsToken;
    }

    public void setIdsToken(String idsToken) {
        this.idsToken = idsToken;
    }

    public WeAttempt getLatestAttempt() {
        // Peeks without removing; Stack.peek throws EmptyStackException if no attempt has been set
        // on this instance.
        return attempt.peek();
    }

    public void setAttempt(WeAttempt attempt) {
        // Pushes rather than replaces, so earlier attempts stay below the new one and a single pop
        // restores the previous latest.
        this.attempt.push(attempt);
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<ApprovalAttemptWE> getPendingTransactions() {
        // Returns the stored list itself rather than a copy, so changes made by the caller are
        // seen by every later reader.
        return pendingTransactions;
    }

    public void setPendingTransactions(List<ApprovalAttemptWE> pendingTransactions) {
        // Replaces the list reference outright; a null argument makes later getPendingTransactions
        // calls return null.
        this.pendingTransactions = pendingTransactions;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public WeGetAttributes getProfiles() {
        return profiles;
    }

    public void setProfiles(WeGetAttributes profiles) {
        this.profiles = profiles;
    }

    public String getRequestReferenceNumber() {
        return requestReferenceNumber;
    }

    public void setRequestReferenceNumber(String requestReferenceNumber) {
        this.requestReferenceNumber = requestReferenceNumber;
    }

    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public WeIdentityAttribute getWeIdentityAttribute() {
        return weIdentityAttribute;
    }

    public void setWeIdentityAttribute(WeIdentityAttribute weIdentityAttribute) {
        this.weIdentityAttribute = weIdentityAttribute;
    }

    public boolean isQrGenerated() {
        return isQrGenerated;
    }

    public void setQrGenerated(boolean qrGenerated) {
        // Writes the flag read by isQrGenerated; the flag starts false on each new instance.
        isQrGenerated = qrGenerated;
    }
}
