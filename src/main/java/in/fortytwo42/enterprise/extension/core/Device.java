/*
 * Mutable holder for one device's data: identifiers, names, platform and OS strings, a push token,
 * a SIM identifier and a list of WeDeviceDetail entries. It holds no logic, validation or
 * defaults, and every field stays null until its setter is called. Account holds one of these as
 * its device.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.webentities.WeDeviceDetail;

import java.util.List;

public class Device {
    private String containerAppPackageName;
    /**
     * The list reference is stored and returned as is, so edits made through the getter's result
     * change this device's details.
     */
    private List<WeDeviceDetail> deviceDetails;
    private String deviceId;
    private String deviceName;
    /**
     * Accepts any string, including null; no set of allowed states is enforced here.
     */
    private String deviceState;
    private String deviceUDID;
    private String enterpriseId;
    private String os;
    private String platform;
    private String pushToken;
    /**
     * Account has a field of the same name; the two are set independently, and nothing here keeps
     * them equal.
     */
    private String simIdentifier;

    public String getContainerAppPackageName() {
        return containerAppPackageName;
    }

    public List<WeDeviceDetail> getDeviceDetails() {
        return deviceDetails;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getSimIdentifier() {
        return simIdentifier;
    }

    public void setContainerAppPackageName(String containerAppPackageName) {
        this.containerAppPackageName = containerAppPackageName;
    }

    public void setDeviceDetails(List<WeDeviceDetail> deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSimIdentifier(String simIdentifier) {
        this.simIdentifier = simIdentifier;
    }
}
