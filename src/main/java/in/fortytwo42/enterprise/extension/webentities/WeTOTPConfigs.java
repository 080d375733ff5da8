/*
 * Carries TOTP settings for one application id: expiry, hashing algorithm name and digit count,
 * through plain getters and setters that store values unchecked. The two int fields default to 0
 * and the strings to null, so a reader cannot tell an unset number from an explicit zero.
 */
package in.fortytwo42.enterprise.extension.webentities;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

public class WeTOTPConfigs implements ResponseModel {

  private String applicationId;
  private int totpExpiry;
  private String totpHashingAlgorithm;
  private int totpNoOfDigits;

  public String getApplicationId() {
    return applicationId;
  }

  public int getTotpExpiry() {
    return totpExpiry;
  }

  public String getTotpHashingAlgorithm() {
    return totpHashingAlgorithm;
  }

  public int getTotpNoOfDigits() {
    return totpNoOfDigits;
  }

  public void setApplicationId(String applicationId) {
    this.applicationId = applicationId;
  }

  public void setTotpExpiry(int totpExpiry) {
    this.totpExpiry = totpExpiry;
  }

  public void setTotpHashingAlgorithm(String totpHashingAlgorithm) {
    this.totpHashingAlgorithm = totpHashingAlgorithm;
  }

  public void setTotpNoOfDigits(int totpNoOfDigits) {
    this.totpNoOfDigits = totpNoOfDigits;
  }

}
