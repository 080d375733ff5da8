/*
 * Single device property: a DeviceMetadata key and its string value.
 */
package in.fortytwo42.enterprise.extension.webentities;

public class WeDeviceDetail {
	private DeviceMetadata key;
	private String value;

	/**
	 * Leaves key and value null for filling through setters.
	 */
	public WeDeviceDetail() {
	}

	public DeviceMetadata getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(DeviceMetadata key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "WeDeviceDetail{" +
				"key=" + key +
				", value='" + value + '\'' +
				'}';
	}

	/**
	 * Sets both fields at once, with no null check.
	 */
	public WeDeviceDetail(DeviceMetadata key, String value) {
		this.key = key;
		this.value = value;
	}

}
