/*
 * Wraps a list of name/value entries as a ResponseModel. Each entry is an AccountAttributesData
 * filled by its two setters and added through the list that the getter returns.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of an account; the list starts empty so callers can add to it.
 */
public class AccountAttributes implements ResponseModel {
    private List<AccountAttributesData> accountAttributesDataList = new ArrayList<>();

    /**
     * Returns the field itself rather than a copy, so adding to the result changes this object.
     */
    public List<AccountAttributesData> getAccountAttributesDataList() {
        return accountAttributesDataList;
    }

    public static class AccountAttributesData {
        private String attributeName;
        private String attributeValue;

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        public void setAttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
        }
    }
}
