/*
 * Response model mapping string keys to QRData entries, each holding an attribute name and value
 * plus digit count, expiry and hash-algorithm settings. The map starts empty, so getSdkData
 * returns null only after setSdkData is given null.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

import java.util.HashMap;

public class IAMSdkData implements ResponseModel {

	/**
	 * Per-entry settings; the two int fields read as 0 when never set.
	 */
	public static class QRData{
		private String attributeName;
		private String attributeValue;
		private int numOfDigits;
		private int tOtpExp;
		private String shaAlgo;

		public String getAttributeName() {
			return attributeName;
		}

		public String getAttributeValue() {
			return attributeValue;
		}

		public int getNumOfDigits() {
			return numOfDigits;
		}

		public String getShaAlgo() {
			return shaAlgo;
		}

		public int getTOtpExp() {
			return tOtpExp;
		}

		public void setAttributeName(String attributeName) {
			this.attributeName = attributeName;
		}

		public void setAttributeValue(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public void setNumOfDigits(int numOfDigits) {
			this.numOfDigits = numOfDigits;
		}

		public void setShaAlgo(String shaAlgo) {
			this.shaAlgo = shaAlgo;
		}

		public void setTOtpExp(int tOtpExp) {
			this.tOtpExp = tOtpExp;
		}
	}

	/**
	 * Returned and replaced by reference, so changes made through the getter's result show up in
	 * this object.
	 */
	private HashMap<String, QRData> sdkData = new HashMap<>();

	public HashMap<String, QRData>getSdkData() {
		return sdkData;
	}

	public void setSdkData(HashMap<String, QRData> sdkData) {
		this.sdkData = sdkData;
	}
}
