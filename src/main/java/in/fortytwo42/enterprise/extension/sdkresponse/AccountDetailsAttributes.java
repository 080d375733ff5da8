/*
 * Carries a single attribute name and value as a ResponseModel. Both are only set through their
 * setters and stay null until then.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

/**
 * One attribute name and value of an account.
 */
public class AccountDetailsAttributes implements ResponseModel {
    private String attributeName;
    private String attributeValue;

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
