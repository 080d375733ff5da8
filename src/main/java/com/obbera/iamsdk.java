/*
 * Bridges a Cordova JavaScript layer to the IAMExtension SDK. execute switches on the action name,
 * reads positional arguments from the JSONArray, starts the matching SDK call, and routes the
 * SDK's IAMCallback result through handleSuccess or handleError into the Cordova CallbackContext.
 * setConfigurations uses the static IAMExtension.setConfiguration; every other SDK-backed action
 * goes through IAMExtension.getInstance(). For setConfigurations, a JSON payload is parsed into
 * IAMExtensionPojo, the app directory is filled in, and the resulting config objects are handed to
 * the SDK. The two helpers turn a JSONObject, String, JSONArray, Token or any other object into a
 * form CallbackContext accepts, and rename a Token's authToken key on the way. One shared Gson
 * instance does all argument parsing and result serialising.
 */
package com.obbera;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.fortytwo42.enterprise.extension.configs.CAMConfig;
import in.fortytwo42.enterprise.extension.configs.CryptoConfig;
import in.fortytwo42.enterprise.extension.configs.IdsConfig;
import in.fortytwo42.enterprise.extension.configs.SDKConfig;
import in.fortytwo42.enterprise.extension.controller.IAMCallback;
import in.fortytwo42.enterprise.extension.core.Attribute;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.IAMExtension;
import in.fortytwo42.enterprise.extension.core.QuestionAnswer;
import in.fortytwo42.enterprise.extension.core.Token;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each action is answered asynchronously through the CallbackContext passed to execute. The
 * boolean that execute returns only says whether the action name was recognised, not whether the
 * SDK call succeeded.
 */
public class iamsdk extends CordovaPlugin {
    /**
     * Log tag taken from the runtime class, so it reads "iamsdk" unless a subclass is
     * instantiated; the inner IAMExtensionPojo logs under this same tag.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * One Gson instance reused by execute and both result helpers for parsing argument strings and
     * serialising results. Gson instances are thread-safe, so SDK callbacks on other threads can
     * share it.
     */
    private Gson gson = new Gson();
    /**
     * Parent of the app's files directory. setConfigurations sets it and passes it into the SDK
     * config; it stays null until that action has run.
     */
    private String appDir;

    /**
     * Adds nothing beyond the base Cordova initialisation; SDK setup waits until JavaScript calls
     * setConfigurations.
     */
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }
    /**
     * Sends an error result, choosing the CallbackContext.error overload by runtime type in the
     * order JSONObject, String, Token, then anything else, which Gson serialises to a JSON string.
     * A null object falls through to the last branch, and Gson turns it into the text "null".
     * Every IAMCallback.onError in execute passes a JSONObject, so the first branch is the usual
     * path; the String branch serves the "Invalid action" case.
     */
    private void handleError(CallbackContext callbackContext, Object object) {
        if (object instanceof JSONObject) {
            Log.e(TAG, "handleError: JSONObject "+object);
            // The JSONObject overload sends it to JavaScript as an object rather than as text.
            callbackContext.error((JSONObject) object);
        } else if (object instanceof String) {
            Log.e(TAG, "handleError: String "+object);
            callbackContext.error((String) object);
        } else if (object instanceof Token){
            // A Token is serialised and its "authToken" key renamed by plain text replacement, for
            // example {"authToken":"abc"} becomes {"iamAuthToken":"abc"}. Any nested object with
            // the same key is renamed too, since the replacement works on the whole string. This
            // branch writes no log line.
            callbackContext.error(gson.toJson(object).replace("\"authToken\":","\"iamAuthToken\":"));
        }
        else {
            Log.e(TAG, "handleError: else "+gson.toJson(object));
            // Sent as a string, not a parsed object, so JavaScript receives JSON text that it must
            // parse itself.
            callbackContext.error(gson.toJson(object));

        }
    }

    /**
     * Counterpart of handleError for success results, using the same runtime-type dispatch with an
     * extra JSONArray branch checked before Token. Unlike handleError, the fallback parses the
     * Gson output back into a JSONObject, so JavaScript receives an object. The object must not be
     * null, because the fallback calls getClass() on it.
     */
    private void handleSuccess(CallbackContext callbackContext, Object object) {
        if (object instanceof JSONObject) {
            Log.e(TAG, "handleSuccess: JSONObject");
            // The path every SDK onSuccess takes, since IAMCallback delivers a JSONObject.
            callbackContext.success((JSONObject) object);
        } else if (object instanceof String) {
            Log.e(TAG, "handleSuccess: String");
            callbackContext.success((String) object);
        } else if (object instanceof JSONArray) {
            Log.e(TAG, "handleSuccess: JSONArray");
            // Arrays keep their array form on the JavaScript side instead of being wrapped in an
            // object.
            callbackContext.success((JSONArray) object);
        }else if (object instanceof Token){
            // Token results, like Token errors, go out as a JSON string with "authToken" renamed
            // to "iamAuthToken", not as a parsed object.
            callbackContext.success(gson.toJson(object).replace("\"authToken\":","\"iamAuthToken\":"));
        }
        else {
            Log.e(TAG, "handleSuccess: " + object.getClass().getSimpleName());
            // For example, an object with fields count=1 and name="x" serialises to
            // {"count":1,"name":"x"} and is sent as that JSONObject. Output that is not a JSON
            // object, such as "[...]" from a list or a quoted string, makes the JSONObject
            // constructor throw.
            String string = gson.toJson(object);
            try {
                callbackContext.success(new JSONObject(string));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Cordova entry point with one switch case per action name. Each case reads its arguments by
     * index from data and starts one SDK call, then returns true at once; the result arrives later
     * through the callback. JSONArray getters throw JSONException for a missing index or an
     * unconvertible value. That exception leaves execute before any SDK call is made or any result
     * is sent.
     */
    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // All cases share one switch scope, so a local declared in an earlier case (camID1,
        // qnaPojo) is visible in later cases and is assigned there instead of being redeclared.
        switch (action) {
            case "setConfigurations":
                Log.e(TAG, "execute: Calling set configurations");
                // Strips every backslash before parsing, so an escaped string such as
                // {\"hostURL\":\"h\"} becomes {"hostURL":"h"}. Backslashes inside values are
                // removed as well.
                String configString = data.getString(0).replace("\\", "");
                // Gson maps JSON keys to IAMExtensionPojo field names, including the private
                // config fields. Keys without a matching field are ignored, and missing keys leave
                // fields null or 0. The class has no no-argument constructor, so Gson creates the
                // instance without running the declared constructor.
                IAMExtensionPojo pojo = gson.fromJson(configString, IAMExtensionPojo.class);
                Log.e(TAG, "execute: URL " + pojo.hostURL);
                // getFilesDir() is the app's private files folder, and its parent is the app's
                // data directory one level up. That parent becomes the SDK's app directory path.
                appDir = cordova.getActivity().getApplicationContext().getFilesDir().getParent();
                // The JSON must contain an sdkConfig object; if it is absent, this call throws a
                // NullPointerException before the SDK is configured.
                pojo.sdkConfig.setAppDirPath(appDir);
                // The only place the shown code configures IAMExtension; the config objects and
                // deviceInfo are passed exactly as Gson produced them, null where the JSON lacked
                // them.
                IAMExtension.setConfiguration(pojo.sdkConfig, pojo.idsConfig, pojo.cryptoConfig, pojo.camConfig, pojo.deviceInfo);

                // Reported as soon as setConfiguration returns. No SDK callback is involved, so
                // success here means only that the calls above did not throw.
                this.handleSuccess(callbackContext, "Object Created");
                break;
            case "getSDKVersion":
                // Takes no arguments. Like every SDK-backed case below, both callback branches
                // forward the SDK's JSONObject to the matching helper, and the same
                // CallbackContext receives exactly one of the two results.
                IAMExtension.getInstance().getSDKVersion(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getToken":
                // The action name differs from the SDK method: getToken calls getSoftToken with
                // the user id from argument 0.
                String userId = data.getString(0);
                IAMExtension.getInstance().getSoftToken(userId, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "changePassword":
                // changePassword, getSecurityQuestions, getPublicAttributes, logoutUser,
                // getAccountProfiles and forgotPassword take no arguments from data; the SDK call
                // alone determines the result.
                IAMExtension.getInstance().changePassword(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });

                break;
            case "getSecurityQuestions":
                IAMExtension.getInstance().getSecurityQuestions(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });

                break;
            case "deleteProfile":
                // The profile id is passed to deleteProfile as the raw string from argument 0.
                String profileId = data.getString(0);
                IAMExtension.getInstance().deleteProfile(profileId, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getPublicAttributes":
                IAMExtension.getInstance().getPublicAttributes(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "verifyChallenge":
                String challengeInstanceJson = data.getString(0);
                // Argument 0 is a JSON string that Gson converts into a ChallengeInstance by field
                // name before it reaches the SDK.
                ChallengeInstance challengeInstance = gson.fromJson(challengeInstanceJson, ChallengeInstance.class);
                IAMExtension.getInstance().verifyChallenge(challengeInstance, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "logoutUser":
                IAMExtension.getInstance().logoutUser(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "register":
                String camID = data.getString(0);
                // Argument 1 must be a JSON array whose elements Gson reads as QuestionAnswer
                // objects; argument 0 is the CAM id, passed through as is.
                String answersJson = data.getString(1);
                // The anonymous TypeToken subclass keeps the generic type List<QuestionAnswer>, so
                // Gson builds QuestionAnswer elements; a raw List type would yield generic maps
                // instead.
                Type type = new TypeToken<List<QuestionAnswer>>() {
                }.getType();
                List<QuestionAnswer> qnaPojo = gson.fromJson(answersJson, type);
                IAMExtension.getInstance().register(camID, qnaPojo, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "revokeAndLogout":
                String userID = data.getString(0);
                String refreshToken = data.getString(1);
                // User id and refresh token are passed to revokeAndLogout in argument order.
                IAMExtension.getInstance().revokeAndLogout(userID, refreshToken, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });

                break;
            case "getCAMRefreshToken":
                String authToken = data.getString(0);
                String accountName = data.getString(1);
                // Auth token and account name go to getCAMRefreshToken in argument order.
                IAMExtension.getInstance().getCAMRefreshToken(authToken, accountName, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "authenticate":
                String qrCodeData = data.getString(0);
                // Argument 0 is passed to the SDK unparsed as the QR code data string.
                IAMExtension.getInstance().authenticate(qrCodeData, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getAccountDetails":
                String attributes = data.getString(0);
                // Same TypeToken technique as register, here producing a List<Attribute> from the
                // JSON array in argument 0.
                Type type1 = new TypeToken<List<Attribute>>() {
                }.getType();
                List<Attribute> attributeList = gson.fromJson(attributes, type1);
                IAMExtension.getInstance().getAccountDetails(attributeList, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getAttributeInfo":
                String qrDataJson1 = data.getString(0);
                String accId = data.getString(1);
                // getAttributeInfo maps to getAccountInfoFromQR, passing the QR data string and
                // account id as given.
                IAMExtension.getInstance().getAccountInfoFromQR(qrDataJson1, accId, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getAccountProfiles":
                IAMExtension.getInstance().getAccountProfiles(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getPendingTransactions":
                // Arguments are read as [date in millis, limit, offset, urn] but handed to the SDK
                // as date, offset, limit, urn. For example, [t, 20, 40, u] passes offset 40
                // followed by limit 20.
                Long dateInMillis = data.getLong(0);
                int limit = data.getInt(1);
                int offset = data.getInt(2);
                String urn = data.getString(3);
                IAMExtension.getInstance().getPendingTransactions(dateInMillis, offset, limit, urn, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getTransactionsWithQRData":
                String qrDataJson2 = data.getString(0);
                // The QR data string from argument 0 is forwarded without parsing.
                IAMExtension.getInstance().getTransactionsWithQRData(qrDataJson2, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getHistoryTransactions":
                // Arguments are read as [startTime, pageCount, pageNumber, urn] and passed as
                // startTime, pageNumber, pageCount, urn. For example, [t, 10, 2, u] passes
                // pageNumber 2 followed by pageCount 10.
                Long startTime = data.getLong(0);
                int pageCount = data.getInt(1);
                int pageNumber = data.getInt(2);
                String urn1 = data.getString(3);
                IAMExtension.getInstance().getHistoryTransactions(startTime, pageNumber, pageCount, urn1, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "approveTransaction":
                String urn2 = data.getString(0);
                // approveTransaction and rejectTransaction both take only the urn from argument 0
                // and differ only in the SDK method called.
                IAMExtension.getInstance().approveTransaction(urn2, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "rejectTransaction":
                String urn3 = data.getString(0);
                IAMExtension.getInstance().rejectTransaction(urn3, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getLoginTransactionQRMFA":
                // Argument 0 is the transaction id, forwarded unchanged to
                // getLoginTransactionQRMFA.
                String transcationId = data.getString(0);
                IAMExtension.getInstance().getLoginTransactionQRMFA(transcationId, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getSingleAccountDetails":
                String identifierType = data.getString(0);
                String identifierValue = data.getString(1);
                // Uses the two-string overload of getAccountDetails (identifier type and value),
                // unlike the getAccountDetails case above, which passes a list of Attribute.
                IAMExtension.getInstance().getAccountDetails(identifierType, identifierValue, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "updateFCMToken":
                String fcmToken = data.getString(0);
                // The token string from argument 0 goes straight to the SDK; the plugin keeps no
                // copy of it.
                IAMExtension.getInstance().updateFCMToken(fcmToken, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getQRCodeAccountDetails":
                String qrDataJson3 = data.getString(0);
                String accountName1 = data.getString(1);
                // getQRCodeAccountDetails maps to getAccountDetailsForQrCode, passing QR data and
                // account name in argument order.
                IAMExtension.getInstance().getAccountDetailsForQrCode(qrDataJson3, accountName1, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getPreLoginToken":
                String preLoginData = data.getString(0);
                // The pre-login data string is forwarded without parsing.
                IAMExtension.getInstance().getPreLoginToken(preLoginData, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "getTOTPCode":
                String accountName2 = data.getString(0);
                String privilege = data.getString(1);
                // Account name and privilege go to getTOTPCode in argument order.
                IAMExtension.getInstance().getTOTPCode(accountName2, privilege, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "setPassword":
                // camID1 is declared here; authenticateUserOnCAM, activateUserOnCAM and
                // registerWithProfile assign it again rather than declaring their own.
                String camID1 = data.getString(0);
                String newPassword = data.getString(1);
                String oldPassword = data.getString(2);
                // The argument order [camID, newPassword, oldPassword] matches the order of the
                // SDK call's parameters.
                IAMExtension.getInstance().setPassword(camID1, newPassword, oldPassword, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "updatePassword":
                break;
            case "authenticateUserOnCAM":
                // Reads [camID, password] but passes password first to authenticateUserOnCAM;
                // JavaScript callers still send the CAM id first.
                camID1 = data.getString(0);
                String password = data.getString(1);
                IAMExtension.getInstance().authenticateUserOnCAM(password, camID1, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "activateUserOnCAM":
                camID1 = data.getString(0);
                // Only the CAM id from argument 0 is needed for activation.
                IAMExtension.getInstance().activateUserOnCAM(camID1, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "onboardProfile":
                String qrCodeJson = data.getString(0);
                String onboardProfileJson = data.getString(1);
                String pro = data.getString(2);
                // onboardProfile maps to createProfileWithQrCode; the QR JSON, profile JSON and
                // third argument are all passed as raw strings without parsing here.
                IAMExtension.getInstance().createProfileWithQrCode(qrCodeJson, onboardProfileJson, pro, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "registerWithProfile":
                camID1 = data.getString(0);
                String answersJson1 = data.getString(1);
                String prof = data.getString(2);
                // Rebuilds the List<QuestionAnswer> type token and stores the parsed answers in
                // qnaPojo, declared in the register case. Argument 2 goes to registerWithProfile
                // unparsed.
                Type type2 = new TypeToken<List<QuestionAnswer>>() {
                }.getType();
                qnaPojo = gson.fromJson(answersJson1, type2);
                IAMExtension.getInstance().registerWithProfile(camID1, qnaPojo, prof, new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            case "forgotPassword":
                IAMExtension.getInstance().forgotPassword(new IAMCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleSuccess(callbackContext, response);
                    }

                    @Override
                    public void onError(JSONObject error) {
                        handleError(callbackContext, error);
                    }
                });
                break;
            default:
                // Unknown action names get an "Invalid action" error string and a false return,
                // which tells Cordova the action was not handled.
                this.handleError(callbackContext, "Invalid action");
                return false;
        }

        return true;
    }

    /**
     * Gson target for the setConfigurations payload, so its field names are the JSON keys it
     * accepts. execute passes on sdkConfig, idsConfig, cryptoConfig, camConfig and deviceInfo to
     * the SDK and logs hostURL.
     */
    public class IAMExtensionPojo {
        public String hostURL,hostName,pinningHash,pinningHash1,pinningHash2,cryptoServerIP,SDK_ID,SDK_Pin,apiKey,applicationId,apiKeyHeader;
        public String packageName,tncUrl;
        public WeDevice deviceInfo;
        public int retries,timeout,qrTimeout,numTokenTimeOut,cryptoServerPort;
        /**
         * These config objects are private, yet Gson still fills them from the keys sdkConfig,
         * idsConfig and cryptoConfig. execute reads them directly because an enclosing class can
         * access the private members of its inner class.
         */
        private SDKConfig sdkConfig;
        private IdsConfig idsConfig;
        public CAMConfig camConfig;
        private CryptoConfig cryptoConfig;

        /**
         * Copies the given connection and timing values into the fields. Gson does not call this
         * constructor, so a parsed instance takes its values from the JSON alone.
         */
        public IAMExtensionPojo(String hostURL, String hostName, String pinningHash1, String pinningHash2, String cryptoServerIP, String SDK_ID, String SDK_Pin, String packageName, int retries, int timeout, int qrTimeout, int numTokenTimeOut, int cryptoServerPort, String apiKey,String applicationId,String tncUrl) {
            this.hostURL = hostURL;
            this.hostName = hostName;
            this.pinningHash1 = pinningHash1;
            this.pinningHash2 = pinningHash2;
            this.cryptoServerIP = cryptoServerIP;
            this.SDK_ID = SDK_ID;
            this.SDK_Pin = SDK_Pin;
            this.packageName = packageName;
            this.retries = retries;
            this.timeout = timeout;
            this.qrTimeout = qrTimeout;
            this.numTokenTimeOut = numTokenTimeOut;
            this.cryptoServerPort = cryptoServerPort;
            this.applicationId = applicationId;
            this.tncUrl = tncUrl;
            Log.e(TAG, "IAMExtensionPojo: "+deviceInfo );
        }

        /**
         * pinningHash is set only through JSON or setPinningHash; the constructor takes
         * pinningHash1 and pinningHash2 instead.
         */
        public String getPinningHash() {
            return pinningHash;
        }

        public void setPinningHash(String pinningHash) {
            this.pinningHash = pinningHash;
        }

        /**
         * Debug text listing the connection fields and timings. deviceInfo appears under the label
         * deviceId through WeDevice's own toString, and the four config objects are left out.
         */
        @Override
        public String toString() {
            return "IAMExtensionPojo{" +
                    "hostURL='" + hostURL + '\'' +
                    ", hostName='" + hostName + '\'' +
                    ", pinningHash='" + pinningHash + '\'' +
                    ", pinningHash1='" + pinningHash1 + '\'' +
                    ", pinningHash2='" + pinningHash2 + '\'' +
                    ", cryptoServerIP='" + cryptoServerIP + '\'' +
                    ", SDK_ID='" + SDK_ID + '\'' +
                    ", SDK_Pin='" + SDK_Pin + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", deviceId='" + deviceInfo + '\'' +
                    ", applicationId='" + applicationId + '\'' +
                    ", tncUrl='" + tncUrl + '\'' +
                    ", retries=" + retries +
                    ", timeout=" + timeout +
                    ", qrTimeout=" + qrTimeout +
                    ", numTokenTimeOut=" + numTokenTimeOut +
                    ", cryptoServerPort=" + cryptoServerPort +
                    '}';
        }
    }

    /**
     * Plain name/value holder whose getters and setters just read and write the two fields; with
     * Gson, its upper-case field names would be the JSON keys ATTRIBUTE_NAME and ATTRIBUTE_VALUE.
     */
    public class AttributesPoJo{
        public String ATTRIBUTE_NAME,ATTRIBUTE_VALUE;


        public String getATTRIBUTE_NAME() {
            return ATTRIBUTE_NAME;
        }

        public String getATTRIBUTE_VALUE() {
            return ATTRIBUTE_VALUE;
        }

        public void setATTRIBUTE_NAME(String ATTRIBUTE_NAME) {
            this.ATTRIBUTE_NAME = ATTRIBUTE_NAME;
        }

        public void setATTRIBUTE_VALUE(String ATTRIBUTE_VALUE) {
            this.ATTRIBUTE_VALUE = ATTRIBUTE_VALUE;
        }
    }
}
