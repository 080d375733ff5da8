/*
 * Holds three SDK setup strings, an application directory path, an application id and a package
 * name. Each is stored and returned unchanged, with no checks.
 */
package in.fortytwo42.enterprise.extension.configs;

public class SDKConfig {

	private String appDirPath;
	private String applicationId;
	private String packageName;

	public String getAppDirPath() {
		return appDirPath;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setAppDirPath(String appDirPath) {
		this.appDirPath = appDirPath;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
