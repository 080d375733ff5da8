/*
 * Carries one message string as a ResponseModel, set only through setMessage.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class ProfileMapping implements ResponseModel {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
