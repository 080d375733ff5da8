/*
 * Carries one version string as a ResponseModel, set only through setVersion.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class Version implements ResponseModel {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
