/*
 * Response model wrapping a list of WePublicAttributes. The list is null until
 * setWePublicAttributes is called, and the setter stores the given list reference directly.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.webentities.WePublicAttributes;

import java.util.List;

public class PublicAttributes implements ResponseModel{
    private List<WePublicAttributes> wePublicAttributes;

    public List<WePublicAttributes> getWePublicAttributes() {
        return wePublicAttributes;
    }

    public void setWePublicAttributes(List<WePublicAttributes> wePublicAttributes) {
        this.wePublicAttributes = wePublicAttributes;
    }
}
