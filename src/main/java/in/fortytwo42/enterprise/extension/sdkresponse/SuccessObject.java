/*
 * Carries one status string as a ResponseModel, set only through setStatus.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class SuccessObject implements ResponseModel {
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
