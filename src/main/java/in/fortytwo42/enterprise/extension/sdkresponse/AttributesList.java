/*
 * Lists public attributes by name, each with its AttributeSettings, wrapped as a ResponseModel
 * result.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.webentities.AttributeSettings;

import java.util.ArrayList;
import java.util.List;

public class AttributesList implements ResponseModel{
	
	/**
	 * Starts empty, and the getter returns this same list, so callers can fill it in place or
	 * replace it with setPublicAttributes.
	 */
	private List<AttributeDetails> publicAttributes = new ArrayList<>();

	
	public List<AttributeDetails> getPublicAttributes() {
		return publicAttributes;
	}

	public void setPublicAttributes(List<AttributeDetails> publicAttributes) {
		this.publicAttributes = publicAttributes;
	}


	/**
	 * Unlike the outer class, it does not implement ResponseModel, so an entry on its own cannot
	 * go into the data slot of BaseResponse.
	 */
	public static class AttributeDetails{
		private String attributeName;
		private AttributeSettings attributeSettings;
	
		
		public String getAttributeName() {
			return attributeName;
		}
		public AttributeSettings getAttributeSettings() {
			return attributeSettings;
		}
		public void setAttributeName(String attributeName) {
			this.attributeName = attributeName;
		}
		public void setAttributeSettings(AttributeSettings attributeSettings) {
			this.attributeSettings = attributeSettings;
		}
		
		
	}
	
	
}
