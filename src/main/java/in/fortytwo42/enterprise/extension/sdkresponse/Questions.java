/*
 * Maps each key string to a list of strings and returns that map as a ResponseModel result.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.HashMap;
import java.util.List;

public class Questions implements ResponseModel {

	/**
	 * Package-private and starting as an empty HashMap; the getter returns this same map, so
	 * callers put entries into it directly.
	 */
	HashMap<String, List<String>> questions = new HashMap<>();

	public HashMap<String, List<String>> getQuestions() {
		return questions;
	}

	public void setQuestions(HashMap<String, List<String>> questions) {
		this.questions = questions;
	}
}
