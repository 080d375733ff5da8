/*
 * Response model pairing a device UDID with a list of labelled device details.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.List;

public class WeDevice implements ResponseModel {
	/**
	 * Null until set; each entry pairs a DeviceMetadata key with a string value.
	 */
	private List<WeDeviceDetail> deviceDetails;
	private String deviceUDID;

	public List<WeDeviceDetail> getDeviceDetails() {
		return deviceDetails;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceDetails(List<WeDeviceDetail> deviceDetails) {
		this.deviceDetails = deviceDetails;
	}

	public void setDeviceUDID(String deviceUDID) {
		this.deviceUDID = deviceUDID;
	}

	/**
	 * Each detail prints via WeDeviceDetail.toString; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "WeDevice{deviceUDID='" + this.deviceUDID + "', deviceDetails=" + this.deviceDetails + "}";
	}
}
