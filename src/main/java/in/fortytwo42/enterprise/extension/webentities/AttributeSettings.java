/*
 * Response model carrying an attribute's title, description, evidence count and validation
 * pattern, all held as plain strings without parsing or checks.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class AttributeSettings implements ResponseModel {
	private String description;
	/**
	 * Held as text; callers needing a count must parse it.
	 */
	private String evidence_count;
	private String title;
	/**
	 * Stored only; nothing in this class compiles or applies the pattern.
	 */
	private String validation_regex;

	public String getDescription() {
		return description;
	}

	public String getEvidence_count() {
		return evidence_count;
	}

	public String getTitle() {
		return title;
	}

	public String getValidation_regex() {
		return validation_regex;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEvidence_count(String evidence_count) {
		this.evidence_count = evidence_count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setValidation_regex(String validation_regex) {
		this.validation_regex = validation_regex;
	}
}
