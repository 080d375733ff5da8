/*
 * A plain holder for an account's identity values: each getter returns what its setter stored,
 * with no checks or formatting, and a field never set stays null.
 */
package in.fortytwo42.enterprise.extension.core;

/**
 * Identity details of an account.
 */
public class AccountInfo {
    private String aadhar;
    private String pan;
    private String email;
    /**
     * dob is kept as a String with no format enforced.
     */
    private String dob;

    public String getAadhar() {
        return aadhar;
    }

    public String getPan() {
        return pan;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public void setAadhar(String aadhar) {
        this.aadhar = aadhar;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
