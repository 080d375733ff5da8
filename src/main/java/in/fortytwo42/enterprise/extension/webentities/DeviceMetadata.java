/*
 * Seven fixed device property names that label values in WeDeviceDetail.
 */
package in.fortytwo42.enterprise.extension.webentities;

public enum  DeviceMetadata {
    MAC_ID,
    OS_VERSION,
    PLATFORM,
    DEVICE_NAME,
    PUSH_TOKEN,
    SIM_IDENTIFIER,
    ARCHITECTURE

}
