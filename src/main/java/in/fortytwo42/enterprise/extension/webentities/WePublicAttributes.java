/*
 * A mutable data holder for one attribute: its name, type, store security policy and an
 * AttributeSettings object. Each value is set and read through plain accessors with no checks. It
 * implements ResponseModel, so it can go wherever that type is expected. All four fields are
 * references and stay null until their setters run.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class WePublicAttributes implements ResponseModel {

  private String attributeName;
  private String attributeStoreSecurityPolicy;
  private String attributeType;
  private AttributeSettings attributeSettings;

  public String getAttributeName() {
    return attributeName;
  }

  public AttributeSettings getAttributeSettings() {
    return attributeSettings;
  }

  public String getAttributeStoreSecurityPolicy() {
    return attributeStoreSecurityPolicy;
  }

  public String getAttributeType() {
    return attributeType;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public void setAttributeSettings(AttributeSettings attributeSettings) {
    this.attributeSettings = attributeSettings;
  }

  public void setAttributeStoreSecurityPolicy(String attributeStoreSecurityPolicy) {
    this.attributeStoreSecurityPolicy = attributeStoreSecurityPolicy;
  }

  public void setAttributeType(String attributeType) {
    this.attributeType = attributeType;
  }
}
