/*
 * Each challenge type carries a lowercase string key, available through getChallengeType.
 */
package in.fortytwo42.enterprise.extension.enums;

public enum ChallengeType {

    PIN("pass"),

    DEV_BIND("devbind"),

    SEC_QA("secqa"),

    TOKEN("token"),

    OTP("actcode"),

    PIN_EXPIRY("passexpiry"),

    HOST_BIND("hostbind"),

    VERSION("version"),

    SIM_STATE("simstate"),

    INTERNET_MODE("internetmode"),

    SIM_ID("simidentifier"),

    MULTI_PASS("multi_pass");

    /**
     * Package-private and set only by the constructor; several keys differ from the constant name,
     * e.g. OTP maps to "actcode".
     */
    String challengeType;

    ChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }
    public String getChallengeType() {
        return challengeType;
    }
}
