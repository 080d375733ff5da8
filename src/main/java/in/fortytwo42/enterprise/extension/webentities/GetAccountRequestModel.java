package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.core.Attribute;

import java.util.List;

/**
 * Body of accounts/get-account: the attributes an account must match.
 */
public class GetAccountRequestModel {
    /**
     * Null until setAttributes runs; the list passed in is kept, not copied.
     */
    private List<Attribute> attributes;

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }
}
