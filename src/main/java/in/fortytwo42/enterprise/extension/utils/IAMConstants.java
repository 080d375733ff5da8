/*
 * Holds the shared string, number and enum constants the SDK uses for statuses, attempt types,
 * configuration file names, attribute keys, and error codes paired with their messages. The class
 * cannot be instantiated, and everything is read through static access. Several string fields are
 * not final, so any caller can change their values at runtime.
 */
package in.fortytwo42.enterprise.extension.utils;

public class IAMConstants {



    /**
     * Matches SORT_ORDER.desc.name() exactly, including the lowercase spelling.
     */
    public static final String DESC = "desc";
    public static final String ACTIVE = "ACTIVE";
    public static final String PARTIALLY_ACTIVE = "PARTIALLY_ACTIVE";
    public static final String CREATED = "CREATED";
    public static final String PROVISIONED = "PROVISIONED";
    public static final String INFORMATION = "INFORMATION";
    /**
     * The private constructor blocks instantiation; its position among the fields has no effect on
     * how the static fields are initialised.
     */
    private IAMConstants() {
    }

    public static final String QUESTION_1 = "question1";
    public static final String QUESTION_2 = "question2";
    public static final String PUBLIC = "PUBLIC";
    public static final String PRIVATE = "PRIVATE";
    public static final String _COMMA = ",";
    /**
     * Pattern for String.format that zero-pads to at least 40 lowercase hex digits, e.g. a
     * BigInteger of 255 formats as 38 zeros followed by ff; longer values are not truncated.
     */
    public static final String HEXA_DECIMAL_FORMAT = "%040x";
    /**
     * Error codes here are long in some places and int in others, and several numbers are used by
     * more than one error (45 is also ERROR_CODE_INVALID_TRANSACTION_TYPE), so a code alone does
     * not identify a single message.
     */
    public static final long APPROVAL_ATTEMPT_NOT_APPROVED_ERROR_CODE = 45;
    public static final String APPROVAL_ATTEMPT_NOT_APPROVED_ERROR_MSG = "Binding transaction not approved. Please retry application binding.";
    public static final long APPROVAL_ATTEMPT_TYPE_INVALID_ERROR_CODE = 46;
    public static final String APPROVAL_ATTEMPT_TYPE_INVALID_ERROR_MSG = "Transaction Id invalid";
    /**
     * Not final, unlike most constants here: any class can reassign it, and every later reader
     * sees the new value; the same holds for the TRANS_ status strings below.
     */
    public static String NOT_ENCRYPTION = "not:ENCRYPTION";
    public static final String LOOKUP_ID_COMPULSORY = "Either lookupId1 or lookupId2 must be present";
    public static final long LOOKUP_ID_COMPULSORY_CODE = 51;
    public static final long SIGN_TRANSACTION_ID_INVALID_ERROR_CODE = 65;
    public static final String SIGN_TRANSACTION_ID_INVALID_ERROR_MSG = "Sign transaction id invalid";
    public static final String OS = "ANDROID";
    public static final String PLATFORM = "CORDOVA_SDK";
    public static final String SALT = "salt-placeholder";
    public static final int ATTRIBUTE_APPROVAL_ATTEMPT_TIMEOUT = 604_800;
    public static final String APPROVAL_ATTEMPT_TYPE = "WEB_LOGIN_ATTEMPT";
    public static final String APPROVAL_ATTEMPT_TYPE_IS_INVALID = "approval attempt type is invalid";
    /**
     * Holds the same text as the final PENDING constant but is a separate, reassignable field, so
     * reassigning it leaves PENDING unchanged.
     */
    public static String TRANS_PENDING = "PENDING";
    public static String TRANS_NOT_PENDING = "not:PENDING";
    public static String TRANS_APPROVED = "APPROVED";
    public static String TRANS_REJECTED = "REJECTED";
    public static final String ENCRYPTION = "ENCRYPTION";
    public static final String INIT_HANDSHAKE = "INIT_HANDSHAKE";
    public static final String CONF_FILE_NAME = "iam.conf";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    /**
     * _PIPE and _SEPERATOR both hold "|", so code that joins with one and splits with the other
     * only matches while the two values stay equal.
     */
    public static final String _PIPE = "|";
    public static String TRANS_TIMEOUT = "TIMEOUT";
    public static String TRANS_FORCED_TIMEOUT = "FORCED_TIMEOUT";

    public static final String NORMAL = "NORMAL";
    public static final String REGULATORY = "REGULATORY";
    public static final String DERIVED = "DERIVED";
    public static final String PEER_TO_ENTERPRISE = "PEER_TO_ENTERPRISE";

    public static String TRANS_ALL = "all";
    public static final String VERSION = "3.4.9";

    public static final String URL_SEPARATOR = "/";

    public static final String TOTP_CONF_FILE_NAME = "totp_iam.conf";

    public static final int TRANSACTION_ID_LENGTH = 20;
    public static final String OTHER = "Other";

    public static final int ERROR_CODE_ATTRIBUTE_CONFLICT = 72;
    public static final int ERROR_JSON_PROCESSING = 53;
    public static final int ERROR_ILLEGAL_ARGUMENT = 54;
    public static final int ERROR_INSTANTIATING_CLASS = 55;
    public static final int ERROR_SHA_ALGORITHM_NOT_FOUND = 52;

    /**
     * These three match the well-known HTTP status numbers for Too Many Requests, Request Timeout
     * and Precondition Failed, unlike the two-digit codes used elsewhere in this class.
     */
    public static final long ERROR_CODE_TOO_MANY_REQUESTS = 429;
    public static final long ERROR_CODE_TOKEN_EXPIRED = 408;
    public static final long ERROR_CODE_PRE_CONDITION_FAILED = 412;
    public static final int ERROR_CODE_SERVER = 50;
    public static final String ERROR_MSG_SERVER = "Something went wrong. Please try after sometime or contact the admin";
    /**
     * 42 is shared with ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, and 40 below is shared by
     * ERROR_CODE_PASSWORD and ERROR_CODE_INVALID_DATA; only the paired message tells these errors
     * apart.
     */
    public static final int ERROR_CODE_INCOMPLETE_DATA = 42;
    public static final String ERROR_MSG_INCOMPLETE_DATA = "Incomplete Data";
    public static final int ERROR_CODE_CONSUMER_NOT_PRESENT_DATA = 42;
    public static final String ERROR_MSG_CONSUMER_NOT_PRESENT_DATA = "Consumer not present";
    public static final int ERROR_CODE_CONSUMER_BINDING_ALREADY_PRESENT = 43;
    public static final String ERROR_MSG_CONSUMER_BINDING_ALREADY_PRESENT = "Consumer-Application binding already present";
    public final static String ERROR_MSG_PASSWORD = "Incorrect Password";
    public static final int ERROR_CODE_PASSWORD = 40;
    public static final int ERROR_CODE_INVALID_DATA = 40;
    public static final String ERROR_MSG_INALID_DATA = "Invalid Data";

    public final static int ERROR_CODE_UNAUTHORIZED = 41;
    public final static String ERROR_MSG_UNAUTHORIZED = "Unauthorized Access";

    public final static int ERROR_CODE_FORBIDDEN = 60;
    public final static String ERROR_MSG_FORBIDDEN = "User is forbidden to access the resource";

    public final static int ERROR_CODE_NOT_FOUND = 61;
    public final static String ERROR_MSG_NOT_FOUND = "Resource not found";

    public final static long ERROR_CODE_CONFLICT = 63;
    public final static String ERROR_MSG_CONFLICT = "Conflict in request";

    public final static long ERROR_CODE_GONE = 62;
    public final static String ERROR_MSG_GONE = "Resource is gone";
    public static final long ERROR_CODE_IO = 64;
    public static final String ERROR_MSG_IO = "Error connecting to server. Please try again after some time";
    public static final long ERROR_CODE_SERVICE_ERROR = 68;
    public static final String ERROR_MSG_SERVICE_ERROR = "Internal Service Error";

    /**
     * 49 is also APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE, and the 50 below is also
     * ERROR_CODE_SERVER.
     */
    public static final long ERROR_CODE_IAMCI2_HANDSHAKE_FAILED = 49;
    public static final String ERROR_MSG_IAMCI2_HANDSHAKE_FAILED = "iamci2 handshake failed";
    public static final long ERROR_CODE_IAMCI2_CALL_FAILED = 50;
    public static final String ERROR_MSG_IAMCI2_CALL_FAILED = "iam ci 2 call failed";


    public static final String _SEPERATOR = "|";

    public static final long APPLICATION_ID_INVALID_ERROR_CODE = 48;
    public static final String APPLICATION_ID_INVALID_ERROR_MSG = "Application id invalid";
    /**
     * 47 and 48 in this pair are reused by ERROR_CODE_TRANSACTION_NOT_PRESENT and
     * ERROR_CODE_ACCOUNT_NOT_PRESENT.
     */
    public static final long CONSUMER_ID_INVALID_ERROR_CODE = 47;
    public static final String CONSUMER_ID_INVALID_ERROR_MSG = "ConsumerId invalid";

    public static final String PASSCODE_CHALLENGE_TYPE = "pass";

    public static final String AUTHENTICATION = "AUTHENTICATION";
    public static final String PENDING = "PENDING";
    public static final String BLOCKED = "BLOCKED";
    public static final String APPLICATION_NOT_REGISTERED = "Application is not registered";

    public static final long APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE = 49;
    public static final String APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG = "Approval attempt not found";
    public static final String FORCE_CHANGE_PASSWORD = "FORCE_CHANGE_PASSWORD";
    /**
     * Same value as TRANS_FORCED_TIMEOUT, but final, so it keeps this value even if that field is
     * reassigned.
     */
    public static final String FORCED_TIMEOUT = "FORCED_TIMEOUT";
    public static final long ERROR_CODE_TRANSACTION_NOT_PRESENT = 47;
    public static final String ERROR_MESSAGE_INVALID_TRANSACTION_TYPE = "only sign transaction type can be verified";
    public final static long ERROR_CODE_INVALID_TRANSACTION_TYPE = 45;
    public final static long ERROR_CODE_INVALID_APPROVAL_ATTEMPT_TYPE = 44;
    public static final String ERROR_MESSAGE_INVALID_APPROVAL_ATTEMPT_TYPE = "Not allowed to create regulatory approval attempt";
    public static final int FED_TRANSACTION_TIMEOUT = 86400000;
    /**
     * 403 matches the HTTP Forbidden status number rather than the two-digit scheme.
     */
    public static final long CERTIFICATE_PINNING_FAILED = 403;
    public final static long ERROR_CODE_ACCOUNT_NOT_PRESENT = 48;
    public static final String ERROR_MSG_ACCOUNT_NOT_PRESENT = "account not found";
    /**
     * The text matches APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG apart from capitalisation, yet it sits
     * beside code 47 instead of 49.
     */
    public static final String ERROR_MSG_TRANSACTION_NOT_PRESENT = "approval attempt not found";
    public static final String PASSWORD = "PASSWORD";
    public static final String LOGIN_ATTEMPT = "MOBILE_LOGIN_ATTEMPT";
    public static final String REGISTRATION_ATTEMPT = "MOBILE_REGISTRATION_ATTEMPT";
    public static final String TOKEN_LOGIN_ATTEMPT = "TOKEN_LOGIN_ATTEMPT";
    public static final String REGISTER_DEVICE_ATTEMPT = "MOBILE_REGISTER_DEVICE_ATTEMPT";
    public static final String ATTRIBUTE_ADDITION_ATTEMPT = "ATTRIBUTE_ADDITION_ATTEMPT";
    public static final String ATTRIBUTE_VERIFICATION = "ATTRIBUTE_VERIFICATION";
    public static final String ATTRIBUTE_DESCRIPTION = "description";
    public static final String ATTRIBUTE_TITLE = "title";
    public static final String ATTRIBUTE_VALIDATION_REGEX = "validation_regex";
    public static final String ATTRIBUTE_EVIDENCE_COUNT = "evidence_count";
    public static final String ATTRIBUTE_VERIFICATION_REQUEST = "Attribute Verification Request";
    public static final String SIGN = "SIGN";
    public static final String CHANGE_PASSWORD_ATTEMPT = "CHANGE_PASSWORD_ATTEMPT";
    public static final String FORGOT_PASSWORD_OTP_ATTEMPT = "MOBILE_FORGOT_PASSWORD_OTP_ATTEMPT";
    public static final String FORGOT_PASSWORD_ATTEMPT = "FORGOT_PASSWORD_ATTEMPT";
    /**
     * Holds the string without the MOBILE_ prefix that FORGOT_PASSWORD_OTP_ATTEMPT carries.
     */
    public static final String FORGOT_PASSWORD_OTP_ATTEMPT_ACCOUNT_STATUS = "FORGOT_PASSWORD_OTP_ATTEMPT";
    public static final String FED_TRANSACTION_NOTE = "IAM_FED_TRANSACTION_NOTE";
    public static final String MOBILE_SILENT_REGISTRATION_ATTEMPT = "MOBILE_SILENT_REGISTRATION_ATTEMPT";
    public static final String MOBILE_SILENT_PASSWORD_CHANGE_ATTEMPT = "MOBILE_SILENT_PASSWORD_CHANGE_ATTEMPT";
    public static final long ERROR_CODE_VERIFICATION_FAILED = 46;
    public static final String ERROR_CODE_VERIFICATION_FAILED_MSG = "verification failed";

    public enum SCOPE {
        FINANCIAL,
        NON_FINANCIAL
    }

    /**
     * Interface fields are implicitly public, static and final, so these are constants read as
     * TOTP.TOTP_ALGO and so on; HmacSHA1 is the standard JCA Mac algorithm name.
     */
    public interface TOTP {
        String TOTP_ALGO = "HmacSHA1";
        int NUM_OF_DIGIT = 6;
        int TOTP_EXP = 30;
    }

    /**
     * Constants are lowercase, so name() yields "forgot" or "change", and valueOf accepts only
     * those exact spellings, throwing IllegalArgumentException for input such as "FORGOT".
     */
    public enum FLOW {
        forgot, change
    }

    /**
     * The same lowercase rule as FLOW applies: valueOf("asc") works, and valueOf("ASC") throws.
     */
    public enum SORT_ORDER {
        asc, desc
    }

}
