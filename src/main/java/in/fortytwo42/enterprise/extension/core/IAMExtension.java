/*
 * Acts as the single entry object that a host plugin drives. setConfiguration stores the configs
 * in InstanceStorage, builds REST adapters for IAM, the identity store and CAM, launches the
 * native SDK, and then publishes the new instance that getInstance returns. Most public actions
 * chain asynchronous adapter calls through the respond and then helpers: each step's result either
 * feeds the next step or ends as an SDKResponseUtil JSON envelope on the caller's IAMCallback, and
 * any web error ends the chain as an error envelope. Session state lives in InstanceStorage and is
 * shared across calls. Sign-in runs getAccountDetails, which stores the account and opens an
 * attempt, then verifyChallenge once per challenge; after the last challenge of a login or
 * registration the session tokens are fetched. The approval, consumer and native signing helpers
 * further down are synchronous, read the session through a Token, and turn IAMWebException into
 * IAMException through handleWebException.
 */
package in.fortytwo42.enterprise.extension.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import in.fortytwo42.enterprise.extension.adapters.rest.CAMRestAdapter;
import in.fortytwo42.enterprise.extension.adapters.rest.IAMRestAdapter;
import in.fortytwo42.enterprise.extension.adapters.rest.IdentityStoreApi;
import in.fortytwo42.enterprise.extension.adapters.rest.IdentityStoreRestAdapter;
import in.fortytwo42.enterprise.extension.adapters.rest.RetrofitApiBuilder;
import in.fortytwo42.enterprise.extension.camentities.CAMRegister;
import in.fortytwo42.enterprise.extension.camentities.CAMToken;
import in.fortytwo42.enterprise.extension.camentities.CAMUserInfo;
import in.fortytwo42.enterprise.extension.configs.CAMConfig;
import in.fortytwo42.enterprise.extension.configs.CryptoConfig;
import in.fortytwo42.enterprise.extension.configs.IdsConfig;
import in.fortytwo42.enterprise.extension.configs.SDKConfig;
import in.fortytwo42.enterprise.extension.controller.APICallback;
import in.fortytwo42.enterprise.extension.controller.Authenticator;
import in.fortytwo42.enterprise.extension.controller.AuthenticatorFactory;
import in.fortytwo42.enterprise.extension.controller.IAMCallback;
import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.controller.TokenListener;
import in.fortytwo42.enterprise.extension.dataconverter.ApplicationDataConverter;
import in.fortytwo42.enterprise.extension.dataconverter.ConsumerDataConvertor;
import in.fortytwo42.enterprise.extension.dataconverter.IdentityDataConvertor;
import in.fortytwo42.enterprise.extension.enums.AcknowledgementStatus;
import in.fortytwo42.enterprise.extension.enums.ApprovalAttemptMode;
import in.fortytwo42.enterprise.extension.enums.ApprovalStatus;
import in.fortytwo42.enterprise.extension.enums.ChallengeType;
import in.fortytwo42.enterprise.extension.enums.IAMCI2ErrorCode;
import in.fortytwo42.enterprise.extension.enums.IAMRole;
import in.fortytwo42.enterprise.extension.enums.Service;
import in.fortytwo42.enterprise.extension.enums.TokenType;
import in.fortytwo42.enterprise.extension.jni.tos.Request;
import in.fortytwo42.enterprise.extension.sdkresponse.AccountDetailsAttributes;
import in.fortytwo42.enterprise.extension.sdkresponse.Questions;
import in.fortytwo42.enterprise.extension.tos.ActionableApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.AdminWE;
import in.fortytwo42.enterprise.extension.tos.ApplicationTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptFilterTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE.ApprovalAttemptApplicationData;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE.ApprovalAttemptConsumerData;
import in.fortytwo42.enterprise.extension.tos.Attempt;
import in.fortytwo42.enterprise.extension.tos.ConsumerTO;
import in.fortytwo42.enterprise.extension.tos.ConsumerWE;
import in.fortytwo42.enterprise.extension.tos.EncryptionTransaction;
import in.fortytwo42.enterprise.extension.tos.EnterpriseTO;
import in.fortytwo42.enterprise.extension.tos.EnterpriseWE;
import in.fortytwo42.enterprise.extension.tos.GenericQRAttemptRequest;
import in.fortytwo42.enterprise.extension.tos.PaginatedTO;
import in.fortytwo42.enterprise.extension.tos.PasswordPoliciesTO;
import in.fortytwo42.enterprise.extension.tos.PasswordTO;
import in.fortytwo42.enterprise.extension.tos.Status;
import in.fortytwo42.enterprise.extension.totp.TOTP;
import in.fortytwo42.enterprise.extension.utils.EncryptionUtils;
import in.fortytwo42.enterprise.extension.utils.ErrorCodes;
import in.fortytwo42.enterprise.extension.utils.FileOPUtils;
import in.fortytwo42.enterprise.extension.utils.HmacSha256;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.RandomString;
import in.fortytwo42.enterprise.extension.utils.RandomTransactionIdGenerator;
import in.fortytwo42.enterprise.extension.utils.SDKResponseUtil;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;
import in.fortytwo42.enterprise.extension.utils.StateMachineUtils;
import in.fortytwo42.enterprise.extension.utils.StringUtil;
import in.fortytwo42.enterprise.extension.utils.TransDetailsGenerator;
import in.fortytwo42.enterprise.extension.utils.TransactionNote;
import in.fortytwo42.enterprise.extension.utils.Utils;
import in.fortytwo42.enterprise.extension.webentities.IAMSdkData;
import in.fortytwo42.enterprise.extension.webentities.VerificationIdentityAttribute;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;
import in.fortytwo42.enterprise.extension.webentities.WeEncryptedData;
import in.fortytwo42.enterprise.extension.webentities.WeGetAttributes;
import in.fortytwo42.enterprise.extension.webentities.WeIdentifier;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;
import in.fortytwo42.enterprise.extension.webentities.WeTOTPConfigs;
import in.fortytwo42.iamtcs_refimpl.jniClass;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each configuration gets its own instance holding the adapters and crypto settings. The
 * per-session data that the actions read and write is kept apart in the InstanceStorage singleton,
 * so an old reference to this object keeps the previous adapters while seeing the current session
 * data.
 */
public class IAMExtension {

    /**
     * Enterprise that the binding, encryption and application-side approval helpers fetch with
     * getEnterpriseByEnterpriseId and match against a consumer's subscribed enterprises.
     */
    private String enterpriseId;
    /**
     * IAM adapter for consumers, enterprises, admins, approval attempts and QR sign-in attempts;
     * it is built from the same host URL, API key and pins as the identity store adapter.
     */
    private IAMRestAdapter iamRestAdapter;
    /**
     * Identity store adapter for accounts, profiles, attempts and their challenges, attributes,
     * questions, TOTP settings and session tokens; the actions use it with callbacks, and the
     * private helpers use blocking overloads that throw IAMWebException.
     */
    private IdentityStoreRestAdapter identityStoreRestAdapter;
    /**
     * Approval attempt type names for attribute addition; getPendingAttributeAdditionRequests
     * joins the two with a comma into one type filter.
     */
    private static final String ATTRIBUTE_ADDITION = "ATTRIBUTE_ADDITION";
    private static final String ATTRIBUTE_ADDITION_WITH_SERVICE_BINDING = "ATTRIBUTE_ADDITION_WITH_SERVICE_BINDING";
    /**
     * Attempt type of a consumer-application binding. initConsumerApplicationBinding creates
     * attempts of this type and completeConsumerApplicationBinding refuses an approved attempt of
     * any other type, so both sides must see the same value.
     */
    private static final String CONSUMER_APPLICATION_BINDING = "REGULATORY";
    /**
     * Attempt type whose attempts carry a sign transaction id from the native SDK;
     * editApprovalAttempt and the key helpers sign such attempts before a decision reaches IAM,
     * and the key lookups filter on this type.
     */
    private static final String ENCRYPTION = "ENCRYPTION";
    /**
     * The other attempt type that is handled like ENCRYPTION: it is created with a native sign
     * transaction id and signed before an approval decision is sent.
     */
    private static final String SIGN = "SIGN";
    /**
     * Leading input of every salted SHA-256 hash made here, for security answers and passwords
     * (getHash, changePasswordOnServer). The identity store compares these hashes, so changing the
     * salt stops every stored answer and password from matching.
     */
    private static final String iamSalt = "awdvhuklijngrdxa";

    /**
     * Set by setConfiguration to the newly built extension, or lazily by getInstance; every
     * setConfiguration replaces it.
     */
    private static IAMExtension instance;
    /**
     * CAM adapter for the pre-login, user, refresh, revoke and service tokens and for registering
     * and updating CAM users.
     */
    private CAMRestAdapter camRestAdapter;
    /**
     * Crypto settings kept for getSoftToken, which reports their numeric token timeout as the
     * lifetime of the code.
     */
    private CryptoConfig cryptoConfig;

    /**********************************************************
     *                SDK set-up and the plugin's actions
     *********************************************************/

    public static IAMExtension getInstance() {
        // An instance made here has no adapters or crypto config, because only setConfiguration
        // fills those fields; setConfiguration is therefore a precondition of every action.
        if (instance == null) instance = new IAMExtension();
        return instance;
    }

    /**
     * Fills InstanceStorage from the configs (every header value must be non-null), builds the
     * IAM, Identity Store and CAM adapters and launches the native SDK.
     */
    public static void setConfiguration(SDKConfig sdkConfig, IdsConfig idsConfig, CryptoConfig cryptoConfig, CAMConfig camConfig, WeDevice deviceInfo) {
        // The error table is initialised first, before any later step can report an ErrorCodes
        // code.
        ErrorCodes.initialiseErrors();
        // a new configuration starts a new session
        InstanceStorage.getInstance().clearData();
        // storage is the same singleton that was just cleared; it is filled here with the
        // configuration of the new session.
        InstanceStorage storage = InstanceStorage.getInstance();
        storage.setSdkConfig(sdkConfig);
        storage.setCamConfig(camConfig);
        // The device UDID serves as both the UDID and the device id of the session; the same value
        // is also the first argument of launcht.
        storage.setDeviceUDID(deviceInfo.getDeviceUDID());
        storage.setDeviceId(deviceInfo.getDeviceUDID());
        storage.setApplicationId(sdkConfig.getApplicationId());
        storage.setApiKeyHeader(idsConfig.getApiKeyHeader());
        storage.setX_api_key(idsConfig.getApiKey());
        storage.setPlatform(IAMConstants.PLATFORM);
        // Each configuration gets a new request reference number; it is stored here and also
        // handed to launcht as its last argument.
        storage.setRequestReferenceNumber(RandomTransactionIdGenerator.generateTransactionId());

        // The proxies are cached until closed, so a new configuration needs a fresh set.
        RetrofitApiBuilder.close();
        // The new instance is built fully and published only at the end, after launcht returns. If
        // a constructor or the native launch throws, getInstance keeps returning the previous
        // instance, although InstanceStorage has already been cleared and refilled and the cached
        // proxies have been closed.
        IAMExtension extension = new IAMExtension();
        // Each server has two pinning hashes. The IAM and identity store adapters share the
        // identity store host, key, pins, timeout and retry settings, while CAM has its own base
        // URL, key, pins and timings.
        String[] idsPins = {idsConfig.getPinningHash1(), idsConfig.getPinningHash2()};
        String[] camPins = {camConfig.getPinningHash1(), camConfig.getPinningHash2()};
        extension.iamRestAdapter = new IAMRestAdapter(idsConfig.getHostURL(), idsConfig.getApiKey(), idsPins,
                idsConfig.getTimeout(), idsConfig.getHttpRetry(), idsConfig.getRetryInterval());
        extension.identityStoreRestAdapter = new IdentityStoreRestAdapter(idsConfig.getHostURL(), idsConfig.getApiKey(), idsPins,
                idsConfig.getTimeout(), idsConfig.getHttpRetry(), idsConfig.getRetryInterval());
        extension.camRestAdapter = new CAMRestAdapter(camConfig.getCamBaseUrl(), camConfig.getApiKey(), camPins,
                camConfig.getTimeout(), camConfig.getHttpRetry(), camConfig.getRetryInterval());
        extension.cryptoConfig = cryptoConfig;

        // The native SDK receives the device UDID, the application directory path twice, the
        // crypto timeout three times, the crypto server as one host:port string, the package name,
        // the application id, the platform, the API key and the request reference number.
        jniClass.getInstance().launcht(deviceInfo.getDeviceUDID(), sdkConfig.getAppDirPath(), sdkConfig.getAppDirPath(), 0,
                cryptoConfig.getTimeout(), cryptoConfig.getTimeout(), cryptoConfig.getTimeout(),
                cryptoConfig.getCryptoServerIP() + ":" + cryptoConfig.getCryptoServerPort(), 0,
                sdkConfig.getPackageName(), sdkConfig.getApplicationId(), 0, 0, IAMConstants.PLATFORM,
                idsConfig.getApiKey(), storage.getRequestReferenceNumber());
        instance = extension;
    }

    public void getSDKVersion(IAMCallback iamCallback) {
        // Answers at once on the calling thread; no server call and no native call is made.
        iamCallback.onSuccess(SDKResponseUtil.getVersionSuccessResponse());
    }

    /**
     * Numeric soft token of the native SDK for the user.
     */
    public void getSoftToken(String userId, IAMCallback iamCallback) {
        try {
            // The native SDK makes the token for the user id. A null Token is passed because
            // generateNumToken reads only the account id argument.
            String numToken = generateNumToken(null, userId);
            // The lifetime reported with the code comes from cryptoConfig. A failed native call
            // arrives here as an IAMException with ERROR_CODE_IAMCI2_CALL_FAILED and the native
            // error's message.
            iamCallback.onSuccess(SDKResponseUtil.getNumTokenResponse(numToken, cryptoConfig.getNumTokenTimeOut()));
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    public void getSecurityQuestions(IAMCallback iamCallback) {
        // The response is cast to Questions and wrapped as the questions envelope; a failure
        // reaches the plugin through the error path of then.
        identityStoreRestAdapter.getQuestions(respond(iamCallback, response -> SDKResponseUtil.getQuestionsResponse((Questions) response)));
    }

    public void getPublicAttributes(IAMCallback iamCallback) {
        // Fetches the PUBLIC attributes with the boolean flag set to true and answers with the
        // public-attributes envelope.
        identityStoreRestAdapter.getAttributes(true, IAMConstants.PUBLIC,
                respond(iamCallback, response -> SDKResponseUtil.getPublicAttributes((PublicAttributes) response)));
    }

    /**
     * TOTP of the account for the privilege. The application's TOTP settings are fetched from the
     * identity store once and kept in the TOTP config file, so later codes need no connection.
     * The secret is the salted hash of the account name and the privilege.
     */
    public void getTOTPCode(String accountName, String privilege, IAMCallback iamCallback) {
        // The cached config decides the path. A hash algorithm that is already set means the TOTP
        // settings are stored, either from an earlier fetch here or from a scanned code that
        // getAccountDetailsForQrCode saved.
        IAMSdkData.QRData totpConfig = FileOPUtils.readTOTPConfigFromFile();
        if (totpConfig.getShaAlgo() != null) {
            sendTOTP(totpConfig, accountName, privilege, iamCallback);
            return;
        }
        // First use: the identity store's settings are copied into the same QRData object and
        // saved before the code is made, so the next call takes the offline branch above.
        identityStoreRestAdapter.getTOTPConfigs(new APICallback() {
            @Override
            public void onCompletion(ResponseModel response) {
                WeTOTPConfigs totpSettings = (WeTOTPConfigs) response;
                totpConfig.setShaAlgo(totpSettings.getTotpHashingAlgorithm());
                totpConfig.setNumOfDigits(totpSettings.getTotpNoOfDigits());
                totpConfig.setTOtpExp(totpSettings.getTotpExpiry());
                FileOPUtils.saveTotpConfigToFile(totpConfig);
                sendTOTP(totpConfig, accountName, privilege, iamCallback);
            }

            @Override
            public void onError(IAMWebException iamWebException) {
                // Any fetch failure becomes RESULT_TOTP_ONLINE_ATTEMPT, with the web exception
                // kept as the cause. Nothing is saved, so the next call fetches again.
                InstanceStorage.printLogs("TOTP settings", iamWebException);
                iamCallback.onError(SDKResponseUtil.getErrorResponseObject(new IAMException(iamWebException,
                        ErrorCodes.RESULT_TOTP_ONLINE_ATTEMPT, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_TOTP_ONLINE_ATTEMPT))));
            }
        });
    }

    /**
     * Configures the shared TOTP instance on every call, so the settings of the latest call are
     * the ones in force. Example: a 30 second expiry gives the TOTP class a period of 30000 ms,
     * while the response still reports the expiry as 30.
     */
    private static void sendTOTP(IAMSdkData.QRData totpConfig, String accountName, String privilege, IAMCallback iamCallback) {
        try {
            TOTP totp = TOTP.getInstance();
            // The TOTP class counts its period in milliseconds, the settings in seconds.
            totp.setUpTOTPConfigs(totpConfig.getShaAlgo(), totpConfig.getNumOfDigits(), totpConfig.getTOtpExp() * 1000L);
            // The secret is derived only from the account name and the privilege, so the same pair
            // gives the same code within one period.
            String code = totp.getTOTP(SHA256Impl.getSHA265HashValue(accountName, privilege));
            iamCallback.onSuccess(SDKResponseUtil.getNumTokenResponse(code, totpConfig.getTOtpExp()));
        } catch (Exception e) {
            // Every exception here, whether from hashing or from the TOTP computation, is reported
            // as RESULT_FAILED_TO_GET_TOTP with the original exception as the cause.
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(new IAMException(e,
                    ErrorCodes.RESULT_FAILED_TO_GET_TOTP, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_FAILED_TO_GET_TOTP))));
        }
    }

    /**
     * Ends the session on this device: the native SDK is disposed and the stored session data and
     * connections are dropped; setConfigurations starts a new one.
     */
    public void logoutUser(IAMCallback iamCallback) {
        // Only local state is dropped. No server is told, so tokens that were already issued stay
        // valid on the servers; revokeAndLogout revokes first.
        endSession();
        iamCallback.onSuccess(SDKResponseUtil.getOnlySuccessResponse());
    }

    private static void endSession() {
        // The native SDK is disposed first, then the cached REST proxies are closed, then the
        // session data is cleared. logoutUser uses this directly, and revokeAndLogout uses it only
        // after CAM has accepted the revoke.
        jniClass.getInstance().destroy();
        RetrofitApiBuilder.close();
        InstanceStorage.getInstance().clearData();
    }

    /**
     * Hands a REST result to the plugin as an SDKResponseUtil envelope: the given one on success,
     * the error envelope otherwise.
     */
    private APICallback respond(IAMCallback iamCallback, Function<ResponseModel, JSONObject> envelope) {
        // Built on then: the success branch maps the response through envelope and calls
        // onSuccess, and the error branch is the one from then. Example: respond(cb, r ->
        // keepToken((CAMToken) r)) stores the token before the plugin sees it.
        return then(iamCallback, response -> iamCallback.onSuccess(envelope.apply(response)));
    }

    /**
     * Hands a REST result on to the next step of an action, or the error envelope to the plugin.
     */
    private APICallback then(IAMCallback iamCallback, Consumer<ResponseModel> next) {
        // Every chained action uses this error branch. The web exception's error code and message
        // become an IAMException, so each chain reports only its first failing step and the later
        // steps never run.
        return new APICallback() {
            @Override
            public void onCompletion(ResponseModel response) {
                next.accept(response);
            }

            @Override
            public void onError(IAMWebException iamWebException) {
                iamCallback.onError(SDKResponseUtil.getErrorResponseObject(handleWebException(iamWebException)));
            }
        };
    }

    /**
     * For local checks that have no web error: the ErrorCodes message of the code is sent with no
     * cause attached.
     */
    private static void fail(IAMCallback iamCallback, int errorCode) {
        iamCallback.onError(SDKResponseUtil.getErrorResponseObject(new IAMException(errorCode, ErrorCodes.getErrorMessage(errorCode))));
    }

    /**
     * Client-credentials token of the CAM realm; until the user signs in, it authorises the
     * identity store calls.
     */
    public void getPreLoginToken(String preLoginData, IAMCallback iamCallback) {
        // The token passes through keepToken, so its access token becomes the session's identity
        // store token before the plugin receives the CAM envelope.
        camRestAdapter.getPreLoginToken(preLoginData, respond(iamCallback, response -> keepToken((CAMToken) response)));
    }

    /**
     * The latest CAM token is the session's token for the identity store.
     */
    private static JSONObject keepToken(CAMToken camToken) {
        // Every CAM token step overwrites this value (pre-login, CAM sign-in, refresh, and the
        // token step after sign-in), so the latest token always wins.
        InstanceStorage.getInstance().setIdsToken(camToken.getAccess_token());
        return SDKResponseUtil.camTokenResponse(camToken);
    }

    /**
     * Creates the account of the CAM id in the identity store, with the hashes of its security
     * answers, and its user on CAM. The password is set by the registration attempt's PIN
     * challenge (getAccountDetails, verifyChallenge).
     */
    public void register(String camId, List<QuestionAnswer> questionAnswers, IAMCallback iamCallback) {
        // The plugin gets a bare success envelope only after all three steps of createAccount have
        // passed.
        createAccount(camId, questionAnswers, iamCallback, account -> iamCallback.onSuccess(SDKResponseUtil.getOnlySuccessResponse()));
    }

    private void createAccount(String camId, List<QuestionAnswer> questionAnswers, IAMCallback iamCallback, Consumer<WeAccount> next) {
        // The new account is created with a single attribute: the user id, set to the CAM id.
        WeIdentityAttribute userId = new WeIdentityAttribute();
        userId.setAttributeName(IdentityStoreApi.USER_ID);
        userId.setAttributeValue(camId);
        WeAccount newAccount = new WeAccount();
        newAccount.setAttributes(Collections.singletonList(userId));
        // Three steps run in order: create the account, store the hashed answers, then register
        // the user on CAM. next runs only after the last step. If a later step fails, the account
        // stays in the identity store (and, after the second step, its answers stay stored), and
        // the error reaches the plugin.
        identityStoreRestAdapter.createAccount(newAccount, then(iamCallback, created -> {
            WeAccount weAccount = (WeAccount) created;
            // The new account becomes the session's account at once, so InstanceStorage holds its
            // id and first attribute while the later steps run.
            useAccount(weAccount);
            Account answers = new Account();
            answers.setId(weAccount.getId());
            answers.setQuestionAnswers(questionAnswers);
            // The answers are hashed in place inside the caller's QuestionAnswer objects, each
            // using the new account id as the middle input. A null list skips hashing, and the
            // edit is then sent with no answers.
            if (questionAnswers != null) {
                for (QuestionAnswer questionAnswer : questionAnswers) {
                    questionAnswer.setAnswer(getHash(questionAnswer.getAnswer(), weAccount.getId()));
                }
            }
            // The edit carries the identity store token held in InstanceStorage, which keepToken
            // sets from the pre-login token or a later CAM token.
            identityStoreRestAdapter.editAccount(IdentityDataConvertor.getWeAccount(answers), InstanceStorage.getInstance().getIdsToken(),
                    then(iamCallback, edited -> camRestAdapter.registerUser(Utils.getCAMRegistrationData(),
                            then(iamCallback, camUser -> next.accept(weAccount)))));
        }));
    }

    /**
     * Adds the profile to the account of the CAM id: registers the account first if there is none,
     * else maps the existing account to the profile.
     */
    public void registerWithProfile(String camId, List<QuestionAnswer> questionAnswers, String profile, IAMCallback iamCallback) {
        // The same identifier, carrying the CAM id and the profile name, serves both branches
        // below.
        WeIdentifier identifier = new WeIdentifier();
        identifier.setAttributeName(IdentityStoreApi.USER_ID);
        identifier.setAttributeValue(camId);
        identifier.setProfileName(profile);
        identityStoreRestAdapter.getAccountByAttributeValue(IdentityStoreApi.USER_ID, camId, new APICallback() {
            @Override
            public void onCompletion(ResponseModel account) {
                // An account already exists: it becomes the session's account and only the profile
                // is added. The answer is the existing-profile envelope, whatever createProfile
                // returns.
                useAccount((WeAccount) account);
                addProfile(identifier, iamCallback, withProfile -> SDKResponseUtil.getExistingProfileResponse());
            }

            @Override
            public void onError(IAMWebException iamWebException) {
                // Only a 404 means the CAM id has no account yet; any other failure status is
                // reported and nothing is created.
                if (iamWebException.getHttpStatus() != 404) {
                    iamCallback.onError(SDKResponseUtil.getErrorResponseObject(handleWebException(iamWebException)));
                    return;
                }
                // No account yet: the full registration of createAccount runs first, then the
                // profile is added, and the plugin gets the account's attributes through profiles.
                createAccount(camId, questionAnswers, iamCallback, account -> addProfile(identifier, iamCallback, IAMExtension::profiles));
            }
        });
    }

    private void addProfile(WeIdentifier identifier, IAMCallback iamCallback, Function<WeAccount, JSONObject> envelope) {
        // Uses the stored account id and identity store token, so useAccount must have run first;
        // both callers make sure of that.
        identityStoreRestAdapter.createProfile(identifier, InstanceStorage.getInstance().getAccountId(), InstanceStorage.getInstance().getIdsToken(),
                respond(iamCallback, account -> envelope.apply((WeAccount) account)));
    }

    private static JSONObject profiles(WeAccount weAccount) {
        // The account's attributes are wrapped into WeGetAttributes for the profile envelope.
        WeGetAttributes attributes = new WeGetAttributes();
        attributes.setAttributes(weAccount.getAttributes());
        return SDKResponseUtil.getProfileResponse(attributes);
    }

    /**
     * The account that has all the attributes, with the challenges of its sign-in attempt.
     */
    public void getAccountDetails(List<Attribute> attributes, IAMCallback iamCallback) {
        // The account must carry every attribute in the list; the lookup result then drives
        // startSignIn.
        identityStoreRestAdapter.getAccountByAttributeValue(attributes, then(iamCallback, account -> startSignIn((WeAccount) account, iamCallback)));
    }

    public void getAccountDetails(String identifierType, String identifierValue, IAMCallback iamCallback) {
        // Same flow as above, but the account is looked up by a single identifier type and value.
        identityStoreRestAdapter.getAccountByAttributeValue(identifierType, identifierValue,
                then(iamCallback, account -> startSignIn((WeAccount) account, iamCallback)));
    }

    /**
     * Makes the account the session's and opens its sign-in attempt: a registration while the
     * account has no password, a login once it is active.
     */
    private void startSignIn(WeAccount weAccount, IAMCallback iamCallback) {
        // useAccount must come first, because postAttempt reads the account id and attribute from
        // InstanceStorage. Example: state ACTIVE opens a LOGIN_ATTEMPT; any other state, including
        // null, opens a REGISTRATION_ATTEMPT.
        useAccount(weAccount);
        postAttempt(IAMConstants.ACTIVE.equals(weAccount.getState()) ? IAMConstants.LOGIN_ATTEMPT : IAMConstants.REGISTRATION_ATTEMPT,
                iamCallback, attempt -> SDKResponseUtil.getAccountDetails(weAccount, attempt));
    }

    private static void useAccount(WeAccount weAccount) {
        InstanceStorage storage = InstanceStorage.getInstance();
        // Only the first attribute is kept as the session's identifier. An account with an empty
        // attribute list makes get(0) throw IndexOutOfBoundsException.
        storage.setAccountId(weAccount.getId());
        storage.setAttributeName(weAccount.getAttributes().get(0).getAttributeName());
        storage.setAttributeValue(weAccount.getAttributes().get(0).getAttributeValue());
    }

    /**
     * Opens an attempt of the type for the session's account; it becomes the latest attempt, whose
     * challenges verifyChallenge answers.
     */
    private void postAttempt(String attemptType, IAMCallback iamCallback, Function<WeAttempt, JSONObject> envelope) {
        // The attempt is built from what InstanceStorage holds at call time, so it belongs to
        // whichever account useAccount stored last.
        InstanceStorage storage = InstanceStorage.getInstance();
        WeAttempt weAttempt = new WeAttempt();
        weAttempt.setAccountId(storage.getAccountId());
        weAttempt.setAttemptType(attemptType);
        weAttempt.setAttributeName(storage.getAttributeName());
        weAttempt.setAttributeValue(storage.getAttributeValue());
        identityStoreRestAdapter.postAttempts(weAttempt, respond(iamCallback, attempt -> {
            // The attempt is stored before the envelope is built, which makes it the latest
            // attempt that verifyChallenge will answer.
            storage.setAttempt((WeAttempt) attempt);
            return envelope.apply((WeAttempt) attempt);
        }));
    }

    public void changePassword(IAMCallback iamCallback) {
        // Password attempts are not in SIGN_IN_ATTEMPTS, so passing their challenges ends with the
        // challenge envelope and no token step.
        postAttempt(IAMConstants.CHANGE_PASSWORD_ATTEMPT, iamCallback, SDKResponseUtil::tokenLoginAttemptResponse);
    }

    public void forgotPassword(IAMCallback iamCallback) {
        // Same flow as changePassword, with the forgot-password attempt type.
        postAttempt(IAMConstants.FORGOT_PASSWORD_ATTEMPT, iamCallback, SDKResponseUtil::tokenLoginAttemptResponse);
    }

    /**
     * Answers a challenge of the latest attempt, in the order of their priorities, through the
     * ChallengeAuthenticator. When the last challenge of a sign-in attempt is passed, the account's
     * tokens are fetched (getSessionToken).
     */
    public void verifyChallenge(ChallengeInstance challengeInstance, IAMCallback iamCallback) {
        InstanceStorage storage = InstanceStorage.getInstance();
        // No attempt has been opened in this session, or logout cleared it, so there is nothing to
        // answer.
        if (storage.getAttemptStack().isEmpty()) {
            fail(iamCallback, ErrorCodes.RESULT_ACCOUNT_NOT_INITIALISED);
            return;
        }
        // A malformed challenge is turned away before any network call is made.
        if (!StateMachineUtils.isValidChallenge(challengeInstance)) {
            fail(iamCallback, ErrorCodes.RESULT_VERIFY_CHALLENGE_FAILED);
            return;
        }
        // Only the latest attempt is answered; its id and attempt token identify it to the
        // identity store.
        WeAttempt weAttempt = storage.getLatestAttempt();
        Attempt attempt = new Attempt();
        attempt.setAttemptId(weAttempt.getAttemptId());
        attempt.setAttemptToken(weAttempt.getAttemptToken());
        // the PIN is the account's password; the authenticator sends only its hash
        String pin = ChallengeType.PIN.getChallengeType().equals(challengeInstance.getType()) && challengeInstance.getData() != null
                && !challengeInstance.getData().isEmpty() ? challengeInstance.getData().get(0).getValue() : null;
        try {
            // The factory builds the authenticator with the account id, the attempt, the adapter
            // and the completion listener below; the listener runs once a challenge has been
            // accepted.
            ChallengeAuthenticator authenticator = (ChallengeAuthenticator) AuthenticatorFactory.getAuthenticator(ChallengeAuthenticator.class,
                    storage.getAccountId(), attempt, identityStoreRestAdapter, (challenge, accountId) -> {
                        // A PIN answer becomes the session's password only after the identity
                        // store has accepted it.
                        if (pin != null) storage.setPassword(pin);
                        JSONObject envelope = SDKResponseUtil.postChallengeInstanceResponse(challenge);
                        // allMatch reads the challenge instances of the stored attempt object.
                        // Example: a login with PIN and SEC_QA gets the challenge envelope after
                        // the PIN, and the token step after SEC_QA. An attempt with an empty list
                        // passes at once. In the token branch, the challenge envelope built above
                        // is not sent.
                        if (SIGN_IN_ATTEMPTS.contains(weAttempt.getAttemptType())
                                && weAttempt.getChallengeInstances().stream().allMatch(StateMachineUtils::isChallengeSucceeded)) {
                            getSessionToken(iamCallback);
                        } else {
                            iamCallback.onSuccess(envelope);
                        }
                    });
            // Set before handle runs, because handle and handleFailure report errors through it.
            authenticator.iamCallback = iamCallback;
            authenticator.handle(challengeInstance);
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures of the factory become ERROR_INSTANTIATING_CLASS, carrying the
            // exception's own message.
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(new IAMException(e, IAMConstants.ERROR_INSTANTIATING_CLASS, e.getMessage())));
        }
    }

    /**
     * Only these attempt types lead to the token step in verifyChallenge. Arrays.asList makes the
     * list fixed-size.
     */
    private static final List<String> SIGN_IN_ATTEMPTS = Arrays.asList(IAMConstants.LOGIN_ATTEMPT, IAMConstants.REGISTRATION_ATTEMPT);

    /**
     * The authenticator verifyChallenge runs through: it verifies one challenge of the latest
     * attempt and reports a refused answer to the plugin.
     */
    public static class ChallengeAuthenticator extends Authenticator {
        /**
         * The plugin callback of the current verifyChallenge call; it stays null until
         * verifyChallenge sets it.
         */
        private IAMCallback iamCallback;

        @Override
        public void handle(ChallengeInstance challengeInstance) {
            try {
                // Calls the inherited one-argument verifyChallenge of Authenticator, not the one
                // on IAMExtension. An IAMException it throws reaches the plugin as an error
                // envelope.
                verifyChallenge(challengeInstance);
            } catch (IAMException e) {
                iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
            }
        }

        @Override
        public void handleFailure(ChallengeInstance challengeInstance) {
            // A refused answer maps to an error code by challenge type: SEC_QA to
            // RESULT_INVALID_SECQA, PIN to RESULT_INCORRECT_PIN, and any other type to
            // RESULT_VERIFY_CHALLENGE_FAILED.
            if (ChallengeType.SEC_QA.getChallengeType().equals(challengeInstance.getType())) {
                fail(iamCallback, ErrorCodes.RESULT_INVALID_SECQA);
            } else if (ChallengeType.PIN.getChallengeType().equals(challengeInstance.getType())) {
                fail(iamCallback, ErrorCodes.RESULT_INCORRECT_PIN);
            } else {
                fail(iamCallback, ErrorCodes.RESULT_VERIFY_CHALLENGE_FAILED);
            }
        }
    }

    /**
     * Token step of a passed sign-in: the identity store hands out the account's CAM tokens and its
     * IAM session; Utils keeps the IAM token, the consumer id and the encryption key.
     */
    private void getSessionToken(IAMCallback iamCallback) {
        // Asks the identity store for an AUTH_USER token with the request that Utils builds; the
        // response carries the CAM part and the IAM session.
        identityStoreRestAdapter.getToken(Utils.getGetTokenRequest(TokenType.AUTH_USER.name()), then(iamCallback, response -> {
            GetTokenResponse getTokenResponse = (GetTokenResponse) response;
            try {
                // The CAM part is a Gson-mapped object, so it is written back to JSON text and
                // parsed into an org.json JSONObject for Utils. The resulting CAM token then goes
                // through keepToken, which produces the plugin's envelope.
                CAMToken camToken = Utils.processTokenResponse(new JSONObject(new Gson().toJson(getTokenResponse.getCamResponse())), getTokenResponse);
                iamCallback.onSuccess(keepToken(camToken));
            } catch (JSONException e) {
                // A CAM part that org.json cannot parse is reported as RESULT_BAD_RESPONSE.
                fail(iamCallback, ErrorCodes.RESULT_BAD_RESPONSE);
            }
        }));
    }

    /**
     * Signs the user of the CAM id in on CAM with the password.
     */
    public void authenticateUserOnCAM(String password, String camId, IAMCallback iamCallback) {
        // The account lookup runs first, so a CAM id without an account fails before CAM is
        // contacted.
        findAccount(camId, iamCallback, account -> {
            // The password is stored before the CAM call, which itself receives only the token
            // type. On success, keepToken stores the new access token.
            InstanceStorage.getInstance().setPassword(password);
            camRestAdapter.authenticateUser(TokenType.AUTH_USER.name(), respond(iamCallback, response -> keepToken((CAMToken) response)));
        });
    }

    /**
     * Makes the account of the CAM id the session's account.
     */
    private void findAccount(String camId, IAMCallback iamCallback, Consumer<WeAccount> next) {
        // Any lookup failure, including a 404, ends the action with the error envelope. next
        // receives the account only after useAccount has stored it.
        identityStoreRestAdapter.getAccountByAttributeValue(IdentityStoreApi.USER_ID, camId, then(iamCallback, account -> {
            useAccount((WeAccount) account);
            next.accept((WeAccount) account);
        }));
    }

    public void getCAMRefreshToken(String authToken, String accountName, IAMCallback iamCallback) {
        // Logs only the account name. The refresh uses the given token, and its result replaces
        // the session's identity store token.
        InstanceStorage.printLogs("Refreshing the CAM token of", accountName);
        camRestAdapter.getRefreshToken(authToken, TokenType.AUTH_USER.name(), respond(iamCallback, response -> keepToken((CAMToken) response)));
    }

    /**
     * Revokes the token on CAM, then ends the session on this device as logoutUser does.
     */
    public void revokeAndLogout(String userId, String refreshToken, IAMCallback iamCallback) {
        InstanceStorage.printLogs("Revoking the CAM token of", userId);
        // The local session ends only after CAM confirms the revoke. If revoking fails, the
        // session data and the native SDK stay as they were.
        camRestAdapter.invalidateToken(refreshToken, respond(iamCallback, response -> {
            endSession();
            return SDKResponseUtil.revokeAndLogoutResponse(response);
        }));
    }

    /**
     * Enables the CAM id's user on CAM, with a token of the service client.
     */
    public void activateUserOnCAM(String camId, IAMCallback iamCallback) {
        // Three steps: get a service-client token, look up the CAM user of the id, then send an
        // update that enables the user. The service token stays local and never replaces the
        // session's identity store token.
        camRestAdapter.getServiceAccessToken(then(iamCallback, token -> {
            String serviceToken = ((CAMToken) token).getAccess_token();
            camRestAdapter.getUser(camId, serviceToken, then(iamCallback, user -> {
                CAMRegister activation = new CAMRegister();
                activation.setUsername(camId);
                activation.setEnabled(true);
                // The update addresses the user by the CAM-side id from the lookup, not by the CAM
                // id.
                camRestAdapter.updateCamUser(serviceToken, ((CAMUserInfo) user).getId(), activation,
                        respond(iamCallback, updated -> SDKResponseUtil.getOnlySuccessResponse()));
            }));
        }));
    }

    /**
     * Replaces the password of the CAM id's account: the identity store checks the old one, then
     * takes the new one unless it was used before (PIN history, ErrorCodes 14).
     */
    public void setPassword(String camId, String newPassword, String oldPassword, IAMCallback iamCallback) {
        findAccount(camId, iamCallback, account -> {
            // The old password is hashed through getHash with the account id, the same inputs used
            // for the stored credential, so the identity store can compare the two.
            PasswordTO current = new PasswordTO();
            current.setAccountObjectId(account.getId());
            current.setPassword(getHash(oldPassword, account.getId()));
            identityStoreRestAdapter.validatePasswords(current, then(iamCallback, valid -> {
                WeAccount edit = new WeAccount();
                edit.setId(account.getId());
                // The new credential is hashed with the same salt and account id as the check
                // above; the edit carries nothing else.
                edit.setUserCredential(getHash(newPassword, account.getId()));
                identityStoreRestAdapter.editAccount(edit, InstanceStorage.getInstance().getIdsToken(), respond(iamCallback, edited -> {
                    // The session password changes only after the edit succeeds, so a refused new
                    // password leaves the old one in InstanceStorage.
                    InstanceStorage.getInstance().setPassword(newPassword);
                    return SDKResponseUtil.getOnlySuccessResponse();
                }));
            }));
        });
    }

    public void getAccountProfiles(IAMCallback iamCallback) {
        // The adapter call takes no account id; the attributes come back as the profile envelope.
        identityStoreRestAdapter.getAttributesByAccountId(respond(iamCallback, attributes -> SDKResponseUtil.getProfileResponse((WeGetAttributes) attributes)));
    }

    /**
     * Adds the profile that a scanned QR code names to the session's account; the host's onboarding
     * JSON gives the rest of the identifier (e.g. its signTransactionId).
     */
    public void createProfileWithQrCode(String qrCodeJson, String onboardProfileJson, String profile, IAMCallback iamCallback) {
        try {
            // The QR code's entry is looked up by the profile name; a missing entry raises
            // RESULT_INVALID_QR_CODE before any call is made.
            IAMSdkData.QRData qrData = readQRData(qrCodeJson, profile);
            // The onboarding JSON supplies the identifier's other fields. Its attribute name,
            // attribute value and profile name are overwritten just below.
            WeIdentifier identifier = new Gson().fromJson(onboardProfileJson, WeIdentifier.class);
            identifier.setAttributeName(qrData.getAttributeName());
            identifier.setAttributeValue(qrData.getAttributeValue());
            identifier.setProfileName(profile);
            addProfile(identifier, iamCallback, IAMExtension::profiles);
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    public void deleteProfile(String profileId, IAMCallback iamCallback) {
        WeIdentifier identifier = new WeIdentifier();
        // Only the profile name is set. The reply is the account, and the plugin receives its
        // remaining attributes.
        identifier.setProfileName(profileId);
        identityStoreRestAdapter.deleteProfile(identifier, respond(iamCallback, account -> profiles((WeAccount) account)));
    }

    /**
     * The attribute that a scanned QR code holds for the account.
     */
    public void getAccountInfoFromQR(String qrDataJson, String accountId, IAMCallback iamCallback) {
        try {
            // The QR entry is keyed by the account id; nothing is saved or sent.
            iamCallback.onSuccess(qrInfo(readQRData(qrDataJson, accountId)));
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    /**
     * The attribute that a scanned QR code holds for the account; the code's TOTP settings are kept
     * for getTOTPCode.
     */
    public void getAccountDetailsForQrCode(String qrDataJson, String accountName, IAMCallback iamCallback) {
        try {
            IAMSdkData.QRData qrData = readQRData(qrDataJson, accountName);
            // Saving here replaces any stored TOTP settings, so getTOTPCode then uses this code's
            // settings without fetching.
            FileOPUtils.saveTotpConfigToFile(qrData);
            iamCallback.onSuccess(qrInfo(qrData));
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    /**
     * The entry for the key in a scanned QR code, whose text is IAMSdkData JSON encrypted as
     * EncryptionUtils.decryptQRData reads it.
     */
    private static IAMSdkData.QRData readQRData(String qrCode, String key) throws IAMException {
        IAMSdkData sdkData = readQRCode(qrCode, IAMSdkData.class);
        // A code that cannot be read (readQRCode returns null) and a code with no entry for the
        // key both end as RESULT_INVALID_QR_CODE.
        IAMSdkData.QRData qrData = sdkData != null ? sdkData.getSdkData().get(key) : null;
        if (qrData == null) {
            throw new IAMException(ErrorCodes.RESULT_INVALID_QR_CODE, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_INVALID_QR_CODE));
        }
        return qrData;
    }

    /**
     * The JSON of a scanned QR code's text, or null if it is not one.
     */
    private static <T> T readQRCode(String qrCode, Class<T> type) {
        try {
            // Any failure, in decryption or in JSON parsing, is logged and turned into null, and
            // the caller chooses which error to report.
            return new Gson().fromJson(EncryptionUtils.decryptQRData(qrCode), type);
        } catch (Exception e) {
            InstanceStorage.printLogs("QR code", e.toString());
            return null;
        }
    }

    private static JSONObject qrInfo(IAMSdkData.QRData qrData) {
        // The response always holds exactly one attribute: the QR entry's name and value.
        AccountDetailsAttributes attribute = new AccountDetailsAttributes();
        attribute.setAttributeName(qrData.getAttributeName());
        attribute.setAttributeValue(qrData.getAttributeValue());
        return SDKResponseUtil.getQRInfo(Collections.singletonList(attribute));
    }

    /**
     * A relying party's sign-in QR code is scanned: its text is GenericQRAttemptRequest JSON (the
     * application and the sign-in's transaction id) encrypted as EncryptionUtils.decryptQRData reads
     * it; IAM opens the sign-in's approval attempt for the session's account (qr/scan).
     */
    public void authenticate(String qrCodeData, IAMCallback iamCallback) {
        // readQRLogin has already reported the error when it returns null, so nothing more is sent
        // here.
        GenericQRAttemptRequest qrLogin = readQRLogin(qrCodeData, iamCallback);
        if (qrLogin != null) {
            // The application and the transaction come from the scanned code; the single attempt
            // that IAM returns goes out through transaction.
            iamRestAdapter.getGenericQRMFA(qrLogin.getApplicationId(), qrLogin.getTransactionId(), respond(iamCallback, IAMExtension::transaction));
        }
    }

    /**
     * The approval attempt of this application's sign-in transaction for the session's account.
     */
    public void getLoginTransactionQRMFA(String transactionId, IAMCallback iamCallback) {
        // Same request as authenticate, but with the configured application id instead of one read
        // from a QR code.
        iamRestAdapter.getGenericQRMFA(InstanceStorage.getInstance().getApplicationId(), transactionId, respond(iamCallback, IAMExtension::transaction));
    }

    /**
     * The session consumer's QR attempts of the sign-in in a scanned QR code, page by page.
     */
    public void getTransactionsWithQRData(String qrDataJson, IAMCallback iamCallback) {
        GenericQRAttemptRequest qrLogin = readQRLogin(qrDataJson, iamCallback);
        if (qrLogin == null) {
            return;
        }
        // The loop below calls the blocking adapter overload, so this method holds the caller's
        // thread until every page has been read.
        InstanceStorage storage = InstanceStorage.getInstance();
        WeTransactionData transactions = new WeTransactionData();
        try {
            PaginatedTO<ApprovalAttemptWE> page;
            do {
                // The offset is the number of attempts gathered so far. Example with a page size
                // of 10: offsets 0 and 10 each return 10 attempts with hasMore true, offset 20
                // returns 3 with hasMore false, and the plugin gets all 23.
                page = iamRestAdapter.getApprovalAttemptsByApplicationIdAndAttemptType(qrLogin.getApplicationId(), qrLogin.getTransactionId(),
                        QR, storage.getConsumerId(), storage.getIamToken(), QR_PAGE_SIZE, transactions.getTransactions().size());
                transactions.getTransactions().addAll(page.getList());
            } while (page.getHasMore());
            iamCallback.onSuccess(SDKResponseUtil.getTransactionsResponse(transactions));
        } catch (IAMWebException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(handleWebException(e)));
        }
    }

    /**
     * Attempt type filter for the QR sign-in lookup.
     */
    private static final String QR = "QR";
    /**
     * Page size used by the QR attempt loop.
     */
    private static final int QR_PAGE_SIZE = 10;

    private static GenericQRAttemptRequest readQRLogin(String qrCode, IAMCallback iamCallback) {
        GenericQRAttemptRequest qrLogin = readQRCode(qrCode, GenericQRAttemptRequest.class);
        // A code without a transaction id counts as invalid. The error is sent here, so callers
        // only need to test for null.
        if (qrLogin == null || qrLogin.getTransactionId() == null) {
            fail(iamCallback, ErrorCodes.RESULT_INVALID_QR_CODE);
            return null;
        }
        return qrLogin;
    }

    private static JSONObject transaction(ResponseModel approvalAttempt) {
        // A single approval attempt is wrapped in the same transactions envelope as the paged
        // lists.
        WeTransactionData transactions = new WeTransactionData();
        transactions.getTransactions().add((ApprovalAttemptWE) approvalAttempt);
        return SDKResponseUtil.getTransactionsResponse(transactions);
    }

    /**
     * The session consumer's pending attempts for the account (urn) changed since the time, limit
     * of them from offset. The plugin passes the offset before the limit.
     */
    public void getPendingTransactions(long dateInMillis, int offset, int limit, String urn, IAMCallback iamCallback) {
        ApprovalAttemptFilterTO filterTO = new ApprovalAttemptFilterTO();
        // Selects only pending attempts changed since dateInMillis, returning limit of them
        // starting at offset.
        filterTO.setApprovalStatus(IAMConstants.TRANS_PENDING);
        filterTO.setLastSyncTime(dateInMillis);
        filterTO.setLimit(limit);
        filterTO.setOffset(offset);
        sendTransactions(filterTO, urn, iamCallback);
    }

    /**
     * The attempts for the account (urn) that are no longer pending, created since the start time:
     * page pageNumber (from 0) of pageCount attempts. The plugin passes the page number before the
     * page count.
     */
    public void getHistoryTransactions(long startTime, int pageNumber, int pageCount, String urn, IAMCallback iamCallback) {
        ApprovalAttemptFilterTO filterTO = new ApprovalAttemptFilterTO();
        // Example: pageNumber 2 with pageCount 20 asks for attempts 40 to 59 (offset 40, limit
        // 20). The product is computed in int arithmetic.
        filterTO.setApprovalStatus(IAMConstants.TRANS_NOT_PENDING);
        filterTO.setFromDate(startTime);
        filterTO.setLimit(pageCount);
        filterTO.setOffset(pageNumber * pageCount);
        sendTransactions(filterTO, urn, iamCallback);
    }

    private void sendTransactions(ApprovalAttemptFilterTO filterTO, String receiverAccountId, IAMCallback iamCallback) {
        try {
            // The urn acts as the account filter; the consumer and the tokens come from the
            // session.
            PaginatedTO<ApprovalAttemptWE> page = getApprovalAttempts(sessionToken(), filterTO, receiverAccountId);
            // Only the requested page is sent. hasMore is logged, not returned, so the plugin
            // pages through offset and limit itself.
            InstanceStorage.printLogs("Transactions, more to come:", page.getHasMore());
            WeTransactionData transactions = new WeTransactionData();
            transactions.setTransactions(page.getList());
            iamCallback.onSuccess(SDKResponseUtil.getTransactionsResponse(transactions));
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    public void approveTransaction(String urn, IAMCallback iamCallback) {
        actOnTransaction(urn, ApprovalStatus.APPROVED, iamCallback);
    }

    public void rejectTransaction(String urn, IAMCallback iamCallback) {
        actOnTransaction(urn, ApprovalStatus.REJECTED, iamCallback);
    }

    /**
     * Gives the session consumer's attempt of the transaction (urn) in this application the status
     * through editApprovalAttempt: the HMAC of the attempt under the encryption key, and the native
     * signature of SIGN and ENCRYPTION attempts. IAM refuses an attempt that is no longer pending.
     */
    private void actOnTransaction(String transactionId, ApprovalStatus approvalStatus, IAMCallback iamCallback) {
        try {
            Token token = sessionToken();
            // The attempt is looked up by transaction id within the configured application.
            ApprovalAttemptWE approvalAttemptWE = getApprovalAttemptByTransactionId(token, transactionId);
            if (approvalAttemptWE == null) {
                fail(iamCallback, ErrorCodes.RESULT_TRANSACTION_NOT_FOUND);
                return;
            }
            // The status is set on a converted copy, and editApprovalAttempt builds the signed
            // edit from it. SIGN and ENCRYPTION attempts are signed natively before the edit, and
            // a signing failure stops the edit.
            ApprovalAttemptTO approvalAttemptTO = ConsumerDataConvertor.getApprovalAttemptTO(approvalAttemptWE);
            approvalAttemptTO.setApprovalStatus(approvalStatus);
            editApprovalAttempt(token, approvalAttemptTO);
            iamCallback.onSuccess(SDKResponseUtil.getOnlySuccessResponse());
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    /**
     * Hands the device's push token to the session's consumer on IAM (editConsumer).
     */
    public void updateFCMToken(String fcmToken, IAMCallback iamCallback) {
        ConsumerTO consumerTO = new ConsumerTO();
        consumerTO.setGcmPushToken(fcmToken);
        try {
            // The consumer is found by the token's user id, and only its push token is changed.
            editConsumer(sessionToken(), consumerTO);
            iamCallback.onSuccess(SDKResponseUtil.getOnlySuccessResponse());
        } catch (IAMException e) {
            iamCallback.onError(SDKResponseUtil.getErrorResponseObject(e));
        }
    }

    /**
     * The signed-in session as the Token that the approval and consumer operations take. Its user
     * is the account: IAM looks consumers up by accountId.
     */
    private static Token sessionToken() {
        InstanceStorage storage = InstanceStorage.getInstance();
        // Built fresh from InstanceStorage on each call, so it reflects the tokens, consumer id
        // and key that the sign-in stored; before sign-in these values are null. The account id is
        // passed twice, in the two positions after the consumer id.
        return new Token(storage.getIamToken(), storage.getApplicationId(), storage.getEncryptionKey(), storage.getIdsToken(),
                storage.getConsumerId(), storage.getAccountId(), storage.getAccountId(), null, storage.getAttributeName(), storage.getAttributeValue());
    }


    /**********************************************************
     *                Self Sign Related Operations
     *********************************************************/


    private String verifySelfSignedTransaction(String signedMessage, String txnNote) throws IAMException {
        // Most native calls here follow one pattern. The response's status code is used as an
        // index into IAMCI2ErrorCode in declaration order: ERR_SUCCESS yields the response data,
        // and any other entry becomes an IAMException with ERROR_CODE_IAMCI2_CALL_FAILED and that
        // entry's message. A status code beyond the enum's range throws
        // ArrayIndexOutOfBoundsException instead.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().verifySelfSignedTransaction(signedMessage, txnNote);
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    /**
     * Builds only a consumer view: an ATTRIBUTE_VERIFICATION attempt from peer to enterprise,
     * marked authenticated and CREATED. It has a random transaction id of TRANSACTION_ID_LENGTH
     * characters and details built from the enterprise name and the attribute's name and title.
     */
    private ApprovalAttemptWE makeApprovalAttempt(String enterpriseId, String enterpriseAccountId, String enterpriseName, WeIdentityAttribute identityAttribute) {
        ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
        ApprovalAttemptWE.ApprovalAttemptConsumerData consumerData = new ApprovalAttemptWE.ApprovalAttemptConsumerData();
        consumerData.setApprovalAttemptType("ATTRIBUTE_VERIFICATION");
        consumerData.setAcknowledgementStatus(AcknowledgementStatus.CREATED);
        consumerData.setApprovalAttemptMode(ApprovalAttemptMode.PEER_TO_ENTERPRISE);
        consumerData.setAuthenticated(true);
        consumerData.setEnterpriseId(enterpriseId);
        consumerData.setEnterpriseAccountId(enterpriseAccountId);
        consumerData.setApprovalTimeout(IAMConstants.ATTRIBUTE_APPROVAL_ATTEMPT_TIMEOUT);//7 days
        consumerData.setTransactionDetails(TransDetailsGenerator.getTransactionDetails(enterpriseName, identityAttribute.getAttributeName(), identityAttribute.getAttributeTitle()));
        consumerData.setTransactionId(RandomString.nextString(IAMConstants.TRANSACTION_ID_LENGTH));
        consumerData.setTransactionSummary("Attribute Verification Request");
        consumerData.setServiceName(Service.APPROVAL.toString());

        approvalAttemptWE.setConsumerView(consumerData);
        return approvalAttemptWE;
    }

    private String requestSelfSignedTransaction(ApprovalAttemptWE approvalAttemptWE, String deviceId) throws IAMException {
        // The note to be self-signed is built from the attempt and the device id; the native SDK
        // returns the data of the signed transaction.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().requestSelfSignedTransaction(TransactionNote.getTransactionNoteForSign(approvalAttemptWE, deviceId));
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    /************************************
     *        Registration Flow
     **************************************/

    private boolean initConsumerApplicationBinding(Token token, BindingInfo bindingInfo) throws IAMException {
        try {
            // Checks run in this order: a consumer id is given, IAM knows the consumer, and the
            // consumer is not already bound to this application.
            if (bindingInfo.getConsumerId() != null) {
                ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(bindingInfo.getConsumerId(),token.getIamAuthToken());
                if (consumerWE.getId() != null) {
                    // An ACTIVE application with the token's id under this enterprise means the
                    // binding already exists. The IAMException thrown here is not an
                    // IAMWebException, so it passes the catch below unchanged.
                    List<EnterpriseTO> enterpriseTOS = consumerWE.getApplicationView().getSubscribedEnterprises();
                    if (enterpriseTOS != null && !enterpriseTOS.isEmpty()) {
                        for (EnterpriseTO enterpriseTO : enterpriseTOS) {
                            if (enterpriseTO.getEnterpriseId().equals(enterpriseId)) {
                                for (ApplicationTO applicationTO : enterpriseTO.getApplications())
                                    if (applicationTO.getApplicationId().equals(token.getApplicationId()) && applicationTO.getStatus().equals(Status.ACTIVE))
                                        throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_BINDING_ALREADY_PRESENT, IAMConstants.ERROR_MSG_CONSUMER_BINDING_ALREADY_PRESENT);
                            }
                        }
                    }

                    // The fields are joined with commas in this order, for example
                    // T1,Summary,Details,C1,A1,PENDING. The HMAC over that text, keyed with the
                    // session's encryption key, is sent as the application's signed data.
                    String[] transactionNote = {
                            bindingInfo.getTransactionId(),
                            ",",
                            bindingInfo.getTransactionSummary(),
                            ",",
                            bindingInfo.getTransactionDetails(),
                            ",",
                            bindingInfo.getConsumerId(),
                            ",",
                            token.getApplicationId(),
                            ",",
                            ApprovalStatus.PENDING.name()};
                    String applicationSignedData = StringUtil.getHex(HmacSha256.calculateHmacSHA256(StringUtil.build(transactionNote), token.getEncryptionKey().getBytes()));

                    EnterpriseWE enterpriseWE = iamRestAdapter.getEnterpriseByEnterpriseId(enterpriseId, token.getIamAuthToken());

                    ApplicationDataConverter applicationDataConverter = ApplicationDataConverter.getInstance();
                    // indexOf finds the entry only if ApplicationTO.equals matches an instance
                    // that carries just the application id. An application that is not listed
                    // gives -1, and get then throws IndexOutOfBoundsException.
                    ApplicationTO applicationTO = enterpriseWE.getApplicationView().getApplications().get(enterpriseWE.getApplicationView().getApplications().indexOf(new ApplicationTO(token.getApplicationId())));
                    List<ApplicationTO> applicationTOList = new ArrayList<>();
                    applicationTOList.add(applicationTO);
                    // retainAll trims the fetched enterprise's own list to that one application,
                    // so the enterprise converted into the attempt names only this application.
                    enterpriseWE.getApplicationView().getApplications().retainAll(applicationTOList);

                    ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
                    ApprovalAttemptWE.ApprovalAttemptApplicationData applicationData = new ApprovalAttemptWE.ApprovalAttemptApplicationData();
                    applicationData.setConsumer(applicationDataConverter.getConsumerTO(consumerWE));
                    applicationData.setEnterprise(applicationDataConverter.getEnterpriseTO(enterpriseWE));
                    applicationData.setTransactionId(bindingInfo.getTransactionId());
                    applicationData.setConsumerId(bindingInfo.getConsumerId());
                    applicationData.setTransactionDetails(bindingInfo.getTransactionDetails());
                    applicationData.setTransactionSummary(bindingInfo.getTransactionSummary());
                    applicationData.setApprovalTimeout(bindingInfo.getTimeOut());
                    applicationData.setAcknowledgementStatus(AcknowledgementStatus.CREATED);
                    applicationData.setApprovalStatus(ApprovalStatus.PENDING);
                    applicationData.setAuthenticated(true);
                    // completeConsumerApplicationBinding later checks this type value; status
                    // PENDING and acknowledgement CREATED mark a fresh request.
                    applicationData.setApprovalAttemptType(CONSUMER_APPLICATION_BINDING);
                    applicationData.setApplicationSignedData(applicationSignedData);
                    approvalAttemptWE.setApplicationView(applicationData);

                    //Call REST API

                    ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.createApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());

                    // A null reply from the create call is reported as CONSUMER_ID_INVALID.
                    if(approvalAttemptWE1!=null)
                        return true;
                    else
                        throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);

                } else
                    throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

            } else
                throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);

        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    /**
     * Finishes a binding once the consumer has approved the attempt. The attempt must exist, have
     * the binding type, belong to this consumer, be APPROVED and belong to the token's
     * application; each failed check raises its own error code. The consumer's subscribed
     * enterprises are then replaced by this enterprise narrowed to this application and sent with
     * partialEditConsumer.
     */
    private boolean completeConsumerApplicationBinding(Token token, BindingInfo bindingInfo) throws IAMException {
        try {
            if (bindingInfo.getConsumerId() != null) {
                ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(bindingInfo.getConsumerId(), token.getIamAuthToken());
                if (consumerWE.getId() != null) {
                    ApprovalAttemptWE approvalAttemptWE = iamRestAdapter.getApprovalAttempt(bindingInfo.getTransactionId(), token.getApplicationId(), token.getIamAuthToken());
                    if (approvalAttemptWE == null) {
                        throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);
                    } else {
                        if (approvalAttemptWE.getApplicationView().getApprovalAttemptType().equals(CONSUMER_APPLICATION_BINDING)) {
                            if (approvalAttemptWE.getApplicationView().getConsumerId().equals(bindingInfo.getConsumerId())) {
                                if (approvalAttemptWE.getApplicationView().getApprovalStatus().equals(ApprovalStatus.APPROVED)) {
                                    if (approvalAttemptWE.getApplicationView().getApplicationId().equals(token.getApplicationId())) {
                                        //Call REST API
                                        EnterpriseWE enterpriseWE = iamRestAdapter.getEnterpriseByEnterpriseId(enterpriseId, token.getIamAuthToken());

                                        ApplicationDataConverter applicationDataConverter = ApplicationDataConverter.getInstance();
                                        ApplicationTO applicationTO = enterpriseWE.getApplicationView().getApplications().get(enterpriseWE.getApplicationView().getApplications().indexOf(new ApplicationTO(token.getApplicationId())));
                                        List<ApplicationTO> applicationTOList = new ArrayList<>();
                                        applicationTOList.add(applicationTO);
                                        enterpriseWE.getApplicationView().getApplications().retainAll(applicationTOList);
                                        List<EnterpriseTO> enterpriseTOList = new ArrayList<>();

                                        enterpriseTOList.add(applicationDataConverter.getEnterpriseTO(enterpriseWE));

                                        // This replaces the whole list, so other subscriptions
                                        // held in this consumer object are not part of the edit
                                        // that follows.
                                        consumerWE.getApplicationView().setSubscribedEnterprises(enterpriseTOList);

                                        ConsumerWE consumerWE1 = iamRestAdapter.partialEditConsumer(consumerWE, token.getIamAuthToken());

                                        if (consumerWE1 != null)
                                            return true;
                                        else
                                            throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

                                    } else
                                        throw new IAMException(null, IAMConstants.APPLICATION_ID_INVALID_ERROR_CODE, IAMConstants.APPLICATION_ID_INVALID_ERROR_MSG);
                                } else
                                    throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_NOT_APPROVED_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_NOT_APPROVED_ERROR_MSG);
                            } else
                                throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);
                        } else
                            throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_TYPE_INVALID_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_TYPE_INVALID_ERROR_MSG);
                    }
                } else
                    throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

            } else
                throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    /**
     * Marks this application RETIRED under the consumer's subscription to the configured
     * enterprise, then sends the whole consumer with partialEditConsumer. Both lookups use indexOf
     * with equals; a subscription or application that is not found gives -1 and an
     * IndexOutOfBoundsException.
     */
    private boolean unbindConsumerApplication(Token token, String consumerId) throws IAMException {
        try {
            if (consumerId != null) {
                ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(consumerId, token.getIamAuthToken());
                if (consumerWE.getId() != null) {
                    //Call REST API
                    EnterpriseWE enterpriseWE = iamRestAdapter.getEnterpriseByEnterpriseId(enterpriseId, token.getIamAuthToken());

                    ApplicationDataConverter applicationDataConverter = ApplicationDataConverter.getInstance();
                    EnterpriseTO enterpriseTO = applicationDataConverter.getEnterpriseTO(enterpriseWE);
                    enterpriseTO = consumerWE.getApplicationView().getSubscribedEnterprises().get(consumerWE.getApplicationView().getSubscribedEnterprises().indexOf(enterpriseTO));
                    ApplicationTO applicationTO = enterpriseTO.getApplications().get(enterpriseTO.getApplications().indexOf(new ApplicationTO(token.getApplicationId())));
                    // The status is changed on the object held inside consumerWE, so the edit
                    // below carries it.
                    applicationTO.setStatus(Status.RETIRED);

                    ConsumerWE consumerWE1 = iamRestAdapter.partialEditConsumer(consumerWE, token.getIamAuthToken());

                    if (consumerWE1 != null)
                        return true;
                    else
                        throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);


                } else
                    throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

            } else
                throw new IAMException(null, IAMConstants.CONSUMER_ID_INVALID_ERROR_CODE, IAMConstants.CONSUMER_ID_INVALID_ERROR_MSG);


        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }


    /**
     * A consumer counts as active when IAM returns it with an id. A web failure is thrown, not
     * turned into false.
     */
    private boolean isConsumerActive(Token token, String consumerId) throws IAMException {
        try {
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(consumerId,token.getIamAuthToken());

            if (consumerWE.getId() != null) {
                return true;
            } else
                return false;
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    /**
     * True only when the consumer, looked up together with this application, has an ACTIVE entry
     * for the application under the configured enterprise. A consumer without an id, or without
     * such an entry, gives false.
     */
    private boolean isConsumerBindingActive(Token token, String consumerId) throws IAMException {
        try {
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerIdAndApplicationId(consumerId, token.getApplicationId(), token.getIamAuthToken());
            if (consumerWE.getId() != null) {
                List<EnterpriseTO> enterpriseTOS = consumerWE.getApplicationView().getSubscribedEnterprises();
                if (enterpriseTOS != null && !enterpriseTOS.isEmpty()) {
                    for (EnterpriseTO enterpriseTO : enterpriseTOS) {
                        if (enterpriseTO.getEnterpriseId().equals(enterpriseId)) {
                            for (ApplicationTO applicationTO : enterpriseTO.getApplications())
                                if (applicationTO.getApplicationId().equals(token.getApplicationId()) && applicationTO.getStatus().equals(Status.ACTIVE))
                                    return true;
                        }
                    }

                }
                return false;


            } else {
                return false;
            }

        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    /**********************************************************************************
     *                                                                                *
     *                    CONSUMER AND APPLICATION BINDING
     *                                                                                *
     **********************************************************************************/

    private ConsumerWE editConsumer(ConsumerWE consumerWE, String token) throws IAMException {
        try {
            // Thin wrapper that turns the adapter's web failure into an IAMException.
            return iamRestAdapter.editConsumer(consumerWE, token);
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }

    /**
     * Updates the GCM push token of the consumer belonging to the token's user.
     */
    private ConsumerTO editConsumer(Token token, ConsumerTO consumerTO) throws IAMException {
        try {
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(token.getUserId(), token.getIamAuthToken());
            // A null consumer is reported through the same conversion as web failures, with the
            // code and message given here.
            if (consumerWE == null) {
                throw handleWebException(new IAMWebException(new Throwable(), 901, 1001L, "Consumer not found"));
            }
            // A consumer without an id is returned, converted, without any edit.
            if (consumerWE.getId() != null) {
                consumerWE.getConsumerView().setGcmPushToken(consumerTO.getGcmPushToken());
                consumerWE = editConsumer(consumerWE, token.getIamAuthToken());
            }
            return ConsumerDataConvertor.getConsumerTO(consumerWE);
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }

    @Deprecated
    private ConsumerWE createConsumerByUserId(String userId, String accountId, String authToken) throws IAMException {
        if (accountId != null) {
            ConsumerWE consumerWE = new ConsumerWE();
            ConsumerWE.ConsumerData consumerData = new ConsumerWE.ConsumerData();
            consumerData.setAccountId(accountId);
            consumerWE.setConsumerView(consumerData);
        }
        return null;
    }

    @Deprecated
    private ConsumerTO createConsumerIfNotExist(Token token) throws IAMException {
        try {
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(token.getUserId(), token.getIamAuthToken());
            if (consumerWE != null) {
                if (consumerWE.getId() == null) {
                    consumerWE = createConsumerByUserId(token.getUserId(), token.getAccountId(), token.getIamAuthToken());
                }
                return ConsumerDataConvertor.getConsumerTO(consumerWE);
            }
            return null;
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }


    /**
     * Creates an encryption approval attempt for the consumer in the current application.
     */
    private boolean activateEncryptionForConsumer(Token token, String consumerId) throws IAMException {
        // The transaction id, summary and FED details are fixed first, because both the HMAC and
        // the native request below use them.
        try {
            String transactionId = RandomString.nextString(IAMConstants.TRANSACTION_ID_LENGTH);
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(consumerId, token.getIamAuthToken());
            if (consumerWE.getId() != null) {

                String transactionSummary = "IAM_FED_TRANSACTION_NOTE";
                String transactionDetails = TransactionNote.getTransactionNoteForFED(token.getApplicationId(), consumerId, transactionId);
                ApprovalStatus approvalStatus = ApprovalStatus.PENDING;
                // Same comma-joined order as the binding note, with PENDING as the status. Its
                // HMAC under the encryption key becomes the application's signed data.
                String[] message = {
                        transactionId,
                        ",",
                        transactionSummary,
                        ",",
                        transactionDetails,
                        ",",
                        consumerId,
                        ",",
                        token.getApplicationId(),
                        ",",
                        approvalStatus.name()};
                String hmacSha256 = StringUtil.getHex(HmacSha256.calculateHmacSHA256(StringUtil.build(message), token.getEncryptionKey().getBytes()));
                EnterpriseWE enterpriseWE = iamRestAdapter.getEnterpriseByEnterpriseId(enterpriseId, token.getIamAuthToken());
                ApplicationDataConverter applicationDataConverter = ApplicationDataConverter.getInstance();
                ApplicationTO applicationTO = enterpriseWE.getApplicationView().getApplications().get(enterpriseWE.getApplicationView().getApplications().indexOf(new ApplicationTO(token.getApplicationId())));
                List<ApplicationTO> applicationTOList = new ArrayList<>();
                applicationTOList.add(applicationTO);
                enterpriseWE.getApplicationView().getApplications().retainAll(applicationTOList);
                // The native request over the consumer id and the details returns the sign
                // transaction id that goes into the attempt. A native failure stops before any
                // attempt is created.
                Request request = jniClass.getInstance().getIAMCIHelper().requestSignedTransaction(consumerId, transactionDetails);
                String signTransactionId = null;
                if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                    String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                    throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
                } else {
                    signTransactionId = request.getResponse().getData();
                }
                ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
                ApprovalAttemptApplicationData applicationData = new ApprovalAttemptApplicationData();
                applicationData.setConsumer(applicationDataConverter.getConsumerTO(consumerWE));
                applicationData.setEnterprise(applicationDataConverter.getEnterpriseTO(enterpriseWE));
                applicationData.setConsumerId(consumerId);
                applicationData.setTransactionDetails(transactionDetails);
                applicationData.setTransactionSummary(transactionSummary);
                applicationData.setApprovalTimeout(604800L);
                applicationData.setAcknowledgementStatus(AcknowledgementStatus.CREATED);
                applicationData.setApprovalStatus(approvalStatus);
                applicationData.setAuthenticated(true);
                applicationData.setApprovalAttemptType(ENCRYPTION);
                applicationData.setApplicationSignedData(hmacSha256);
                applicationData.setTransactionId(transactionId);
                applicationData.setSignTransactionId(signTransactionId);
                approvalAttemptWE.setApplicationView(applicationData);
                ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.createApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
                // Unlike the binding helpers, a null reply from the create call returns false
                // instead of throwing.
                if (approvalAttemptWE1 != null)
                    return true;
                else return false;

            } else
                throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);
        } catch (
                IAMWebException e)

        {
            throw handleWebException(e);
        }
    }

    /***************************************************************************************************************
     *                                GET ENCRYPTION TRANSACTION
     ****************************************************************************************************************/

    private ApprovalAttemptTO getEncryptionTransaction(String userId, String applicationId, String approvalAttemptType, String orderType,
                                                       Integer limit, Integer offset, Long lastSyncTime, Token token) throws IAMException {
        try {
            // Fetches the matching attempt for the session's consumer by application, type, order,
            // page and sync time, then converts it.
            return ConsumerDataConvertor.getApprovalAttemptTO(iamRestAdapter.getApprovalAttempt(token.getConsumerId(),
                    applicationId, approvalAttemptType, orderType, token.getIamAuthToken(), limit, offset, lastSyncTime));
        } catch (IAMWebException e) {
            e.printStackTrace();
            throw handleWebException(e);
        }
    }

    /*******************************************
     *          PASSWORDS API
     *******************************************/

    private PasswordPoliciesTO getPasswordPolicies(Token token) throws IAMException {
        try {
            // The policies are read with the token's identity store token.
            return identityStoreRestAdapter.getPasswordPolicies(token.getIdsAuthToken());
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }

    /**
     * Stores the salted hash of the new password as the account's credential.
     */
    private void changePasswordOnServer(String password, Token token) throws IAMException {
        // Same salt scheme as getHash, with the token's user id as the middle input; the edit then
        // carries only the new credential.
        String hashedPassword = StringUtil.getHex(SHA256Impl.hashData(StringUtil.build(iamSalt, token.getUserId(), password).getBytes()));
        WeAccount weAccount = new WeAccount();
        weAccount.setUserCredential(hashedPassword);
        postEditAccount(token, weAccount);
    }

    private Account editAccount(Token token, Account account) throws IAMException {
        // Converts the account to its web form and sends it through postEditAccount.
        return postEditAccount(token, IdentityDataConvertor.getWeAccount(account));
    }

    private Account postEditAccount(Token token, WeAccount weAccount) throws IAMException {
        try {
            // The edit targets the token's account id and uses the token's identity store token;
            // the reply is converted back to Account.
            return IdentityDataConvertor.getAccount(identityStoreRestAdapter.postEditAccount(token.getIdsAuthToken(), token.getAccountId(), weAccount));
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }

    private Host addHost(String pbAddress, Host host, Token token) throws IAMException {
        try {
            // Adds the host under the given address, using the token's identity store token.
            return identityStoreRestAdapter.addHost(host, pbAddress, token.getIdsAuthToken());
        } catch (IAMWebException exception) {
            throw handleWebException(exception);
        }
    }

    private void getAttributesForAccount(Token token) throws IAMException {
        identityStoreRestAdapter.getAttributesByAccountId(new APICallback() {
            @Override
            public void onCompletion(ResponseModel responseModel) {
            }

            @Override
            public void onError(IAMWebException iamWebException) {
            }
        });
    }

    /**
     * Requests the attributes of the account, sorts them by their default flag and,
     * if the last one has no verifiers, looks up the enterprises for it.
     */
    private void addVerifiersToIdentityAttribute(String accountId, String attributeValue) throws IAMWebException {
        // The attributes arrive asynchronously; a failure to fetch them is dropped by the empty
        // onError.
        identityStoreRestAdapter.getAttributesByAccountId(new APICallback() {
            @Override
            public void onCompletion(ResponseModel responseModel) {
                // the attributes are those of the response, so the rest runs once it is here
                WeGetAttributes weGetAttributes = (WeGetAttributes) responseModel;
                Stack<WeIdentityAttribute> attributeStack = new Stack<>();
                List<WeIdentityAttribute> identityAttributes = weGetAttributes.getAttributes();
                // Sorting ascending by the default flag puts non-default attributes first and
                // default ones last, so the stack's pop returns a default attribute when there is
                // one. The response's own list is sorted in place. Example: [A default, B, C]
                // sorts to [B, C, A], and A is popped.
                identityAttributes.sort((attribute1, attribute2) -> Boolean.compare(attribute1.isDefault(), attribute2.isDefault()));
                attributeStack.addAll(identityAttributes);
                if (attributeStack.size() > 0) {
                    WeIdentityAttribute identityAttribute = attributeStack.pop();
                    // Only that one attribute is checked. When it has no verifiers, the enterprise
                    // ids for its name are requested, and a failure is only logged.
                    if (identityAttribute.getVerifiers() == null || identityAttribute.getVerifiers().size() <= 0) {
                        try {
                            identityStoreRestAdapter.getEnterpriseIds(accountId, null, identityAttribute.getAttributeName());
                        } catch (IAMWebException iamWebException) {
                            InstanceStorage.printLogs("addVerifiersToIdentityAttribute", iamWebException);
                        }
                    }
                }
            }

            @Override
            public void onError(IAMWebException iamWebException) {
            }
        });
    }

    @Deprecated
    private void handleNextChallenge(String authToken, String accountId, String attributeName) throws IAMException {
        if (getNextChallengeInstance() == null) {
            getTokenForAttempt(authToken, accountId, attributeName);
        }
    }

    private ChallengeInstance getNextChallengeInstance() {
        return null;
    }

    /**
     * Requests the list of public attributes.
     */
    private void getAllAttributes() throws IAMException {
        identityStoreRestAdapter.getAttributes(false, "PUBLIC", new APICallback() {
            @Override
            public void onCompletion(ResponseModel responseModel) {
            }

            @Override
            public void onError(IAMWebException iamWebException) {
            }
        });
    }

    /**
     * Returns a copy of the attribute; the value of a non-public attribute is replaced by its hash.
     */
    private static WeIdentityAttribute getAttributeValueToSend(WeIdentityAttribute identityAttribute, Token token) {
        Gson gson = new Gson();
        // A Gson round trip makes a separate copy, so the caller's attribute keeps its value.
        WeIdentityAttribute attributeToSend = gson.fromJson(gson.toJson(identityAttribute, WeIdentityAttribute.class),
                WeIdentityAttribute.class);
        // Any type other than PUBLIC, compared without regard to case, has its value replaced by
        // the hash of the account id and the value. If hashing throws, the copy keeps the original
        // value.
        if (!"PUBLIC".equalsIgnoreCase(identityAttribute.getAttributeType())) {
            String attributeValue = identityAttribute.getAttributeValue();
            try {
                attributeValue = SHA256Impl.getSHA265HashValue(token.getAccountId(), identityAttribute.getAttributeValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            attributeToSend.setAttributeValue(attributeValue);
        }
        return attributeToSend;
    }


    private void getIDSToken(Token token, String attributeName, String attributeValue,
                             String accountId, String deviceId, String challengeType, Map<String,
                    Class<? extends Authenticator>> requiredAuthenticators,
                             TokenListener tokenListener) throws IAMException {
        // Delegates to the longer overload with a null device type.
        getIDSToken(token, attributeName, attributeValue, accountId, deviceId, challengeType, null, requiredAuthenticators, tokenListener);
    }

    @Deprecated
    private void getIDSToken(Token token, String attributeName, String attributeValue,
                             String accountId, String deviceId, String challengeType, String deviceType,
                             Map<String, Class<? extends Authenticator>> requiredAuthenticators,
                             TokenListener tokenListener) throws IAMException {

        try {
            // The account lookup, the attempt post and the priority sort all run synchronously
            // here; a web failure is printed and converted.
            Account weAccount = createAccountIfNotExist(attributeName, attributeValue);
            WeAttempt weAttempt = new WeAttempt();
            weAttempt.setAccountId(weAccount.getId());
            weAttempt.setAttemptType(challengeType);
            weAttempt.setAttributeName(attributeName);
            weAttempt.setAttributeValue(attributeValue);


            List<ChallengeInstance> challengeInstances = identityStoreRestAdapter.postAttempts(weAttempt).getChallengeInstances();
            if (challengeInstances != null && !challengeInstances.isEmpty()) {

                Collections.sort(challengeInstances, new Comparator<ChallengeInstance>() {
                    @Override
                    public int compare(ChallengeInstance o1, ChallengeInstance o2) {
                        // Sorts by ascending priority, so the lowest priority number comes first.
                        return o1.getPriority() - o2.getPriority();
                    }
                });
                handleNextChallenge(token.getIdsAuthToken(), accountId, attributeName);
            }
        } catch (IAMWebException iamWebException) {
            iamWebException.printStackTrace();
            throw handleWebException(iamWebException);
        }
    }

    /**
     * Creates an attempt and reads its token.
     */
    @Deprecated
    private void getTokenForAttempt(String accountId, String attributeName, String challengeType) throws IAMException {

        try {
            final WeAttempt attempt = new WeAttempt();
            attempt.getToken();


        } catch (Exception iamWebException) {
            iamWebException.printStackTrace();
        }
    }


    private void onSuccess(ChallengeInstance challengeInstance, String challengeAnswer) throws IAMException {
    }

    /**
     * Salted hash of a challenge answer.
     */
    private static String getHash(String challengeAnswer, String challengeInstanceId) {
        // Hex of SHA-256 over the salt, the id and the answer, in that order. Callers here pass
        // the account id as the id, so setPassword's old and new hashes use the same inputs as the
        // answers stored by createAccount.
        return StringUtil.getHex(SHA256Impl.hashData(StringUtil.build(iamSalt, challengeInstanceId, challengeAnswer).getBytes()));
    }


    /**
     * Converts an enterprise into a verifier with its id, account id, name and logo.
     *
     * @param enterpriseTO entity to get details from.
     * @return the verifier, or null if enterpriseTO is null.
     */
    private static VerificationIdentityAttribute convertToVerifier(EnterpriseTO enterpriseTO) {
        // A null enterprise gives null; otherwise the verifier carries its id, account id, name
        // and logo.
        if (enterpriseTO != null) {
            final VerificationIdentityAttribute verificationIdentityAttribute = new VerificationIdentityAttribute();

            verificationIdentityAttribute.setEnterpriseId(enterpriseTO.getEnterpriseId());
            verificationIdentityAttribute.setVerifierAccountId(enterpriseTO.getEnterpriseAccountId());
            verificationIdentityAttribute.setEnterpriseName(enterpriseTO.getEnterpriseName());
            verificationIdentityAttribute.setLogo(enterpriseTO.getLogo());

            return verificationIdentityAttribute;
        }

        return null;
    }

    /**
     * Returns the text to be signed, not a MAC: transaction id, summary, details, consumer id,
     * application id and status joined by commas, for example T1,Summary,Details,C1,A1 followed by
     * the status as text. The field order matches the notes built at creation, with the new status
     * in place of PENDING.
     */
    private static String getHmac(ApprovalAttemptTO approvalAttempt) {
        return approvalAttempt.getTransactionId() + "," + approvalAttempt.getTransactionSummary() + "," + approvalAttempt.getTransactionDetails() + "," + approvalAttempt.getConsumerId() + "," + approvalAttempt.getApplicationId() + "," + approvalAttempt.getApprovalStatus();
    }

    private List<Device> getDeviceList(String accountId) throws IAMException {
        try {
            // Returns the account's devices, converted by IdentityDataConvertor.
            return IdentityDataConvertor.getDevices(identityStoreRestAdapter.getDevices(accountId));
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private List<Host> getHostList(String accountId) throws IAMException {
        try {
            // Returns the account's hosts as the adapter returns them.
            return identityStoreRestAdapter.getHosts(accountId);
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private String getRegisterDeviceStatus(String accountId, String deviceId) throws IAMException {
        try {
            // Returns only the status text of the SIM registration.
            return identityStoreRestAdapter.getSimRegistrationStatus(accountId, deviceId).getStatus();
        } catch (IAMWebException e) {
            e.printStackTrace();
            throw handleWebException(e);
        }
    }

    /**
     * Gets the account for the given attribute name and value.
     *
     * @param attributeName  identifier type, may be user id, account id, or mobile number.
     * @param attributeValue identifier.
     * @return {@link Account}.
     * @throws IAMException web exception {@code HTTP_CODE} with logical {@code IAMErrorCodes}.
     */
    private Account createAccountIfNotExist(String attributeName, String attributeValue) throws IAMException {

        try {
            // Only looks the account up. A reply with or without an id is converted the same way,
            // and no account is created.
            WeAccount weAccount = identityStoreRestAdapter.getAccountByAttributeValue(attributeName, attributeValue);
            if (weAccount != null && weAccount.getId() != null) {
                return IdentityDataConvertor.getAccount(weAccount);
            } else {
                return IdentityDataConvertor.getAccount(weAccount);
            }
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    private Account getAccountById(String attributeName, String attributeValue) throws IAMException {
        try {
            // Same lookup without the id check; the reply is converted directly.
            return IdentityDataConvertor.getAccount(identityStoreRestAdapter.getAccountByAttributeValue(attributeName, attributeValue));
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }


    private String getEncryptedSMS(String attributeValue, String algorithm) throws IAMException, JsonParseException, NoSuchAlgorithmException {
        // Hash computed from the value and the algorithm string, both passed as inputs to
        // getSHA265HashValue.
        return SHA256Impl.getSHA265HashValue(attributeValue, algorithm);
    }

    /**
     * Calls IAM CI-2 to check for the software update
     */
    private String checkForSoftwareUpdate(int updateType) throws IAMException {

        // Native check for the given update type; the response data is returned as it is.
        Request request = jniClass.getInstance().getIAMCIHelper().checkForSoftwareUpdate(updateType);
        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return request.getResponse().getData();
    }


    /**
     * Calls IAM CI-2 to register about the available software update
     */
    private boolean registerSoftwareUpdate(String newVersion) throws IAMException {

        // True only when the native SDK reports ERR_SUCCESS; any other status throws.
        Request request = jniClass.getInstance().getIAMCIHelper().registerSoftwareUpdate(newVersion);
        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return true;
    }


    /**************************************************************************************
     *                    QR Code Operation
     ***********************************************************************************/

    /**
     * Calls IAM CI-2 to get the QR Code.
     */

    private String generateQrCode(Token token) throws IAMException {
        // The QR code text comes from the native SDK; the token is not passed on.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().generateQrCode();
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    /**
     * Calls IAM CI-2 to verify QR Code
     */
    private boolean verifyQrCode(Token token, String qrCode) throws IAMException {
        // True on success and IAMException otherwise, so false is never returned.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().verifyQrCode(qrCode);
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return true;
    }


    /**************************************************************************************
     *                    Crypto sms merchant operations
     ***********************************************************************************/

    /**
     * Calls IAM CI-2 to generate numeric token
     */

    private String generateNumToken(Token token, String mAccountId) throws IAMException {
        // Native numeric token for the account id; getSoftToken calls this with a null token.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().generateNumToken(mAccountId);
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    /**
     * Calls IAM CI-2 to create a sms
     */
    private String createCryptoSMS(Token token, String numToken, String message) throws IAMException {

        // Wraps the message together with the numeric token into a crypto SMS through the native
        // SDK.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().createCryptoSMS(numToken, message);
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    /**************************************************************************************
     *                    Crypto sms client operations
     ***********************************************************************************/


    /**
     * Calls IAM CI-2 to decrypt the crypto SMS
     */
    private String decryptCryptoSMS(Token token, String cryptoSMS) throws IAMException {
        // Decrypts a crypto SMS natively; the clear text is the response data.
        Request iamci2Request = jniClass.getInstance().getIAMCIHelper().decryptCryptoSMS(cryptoSMS);
        if (!IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[iamci2Request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return iamci2Request.getResponse().getData();
    }

    private EncryptionTransaction getEncryptionTransaction(Token token, String consumerId) throws IAMException {

        try {
            // The latest ENCRYPTION attempt of the consumer supplies only its sign transaction id.
            // No attempt gives TRANSACTION_NOT_PRESENT, and an unknown consumer gives
            // CONSUMER_NOT_PRESENT_DATA.
            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(consumerId, token.getIamAuthToken());
            if (consumerWE.getId() != null) {
                //call get encryption transaction from approval operations
                ApprovalAttemptWE approvalAttemptWE = iamRestAdapter.getLatestEncryptionTransactionByConsumerId(consumerWE.getId(), token.getIamAuthToken());
                if(approvalAttemptWE!=null) {
                    EncryptionTransaction encryptionTransaction = new EncryptionTransaction();
                    encryptionTransaction.setSignTransactionId(approvalAttemptWE.getApplicationView().getSignTransactionId());
                    return encryptionTransaction;
                } else
                    throw new IAMException(null, IAMConstants.ERROR_CODE_TRANSACTION_NOT_PRESENT, IAMConstants.ERROR_MSG_TRANSACTION_NOT_PRESENT);

            } else
                throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

        } catch (IAMWebException iAMWebException) {
            throw handleWebException(iAMWebException);
        }
    }

    /**
     * Verifies the self signed transaction to get the decryption key, decrypts the data and
     * converts the resulting json to {@link WeEncryptedData}.
     */
    private WeEncryptedData getDecryptedData(Token token, OLDAttribute encryptedData) throws Exception {

        // The self-signed verification over ctID2 and the transaction note yields the key; the
        // decrypted text must be WeEncryptedData JSON.
        String decryptionKey = verifySelfSignedTransaction(encryptedData.getCtID2(), encryptedData.getTxnNote());
        String decryptedData = EncryptionUtils.decryptData(encryptedData.getEncryptedData(), decryptionKey);

        return new Gson().fromJson(decryptedData, WeEncryptedData.class);
    }

    private DecryptionData getDecryptionKey(Token token, String signTransactionId) throws IAMException {
        // Two paths. A CONSUMER role reads the key straight from the native verifyTransaction of
        // the given id. Any other role checks the attempt first and opens a fresh ENCRYPTION
        // attempt afterwards.
        if (IAMRole.CONSUMER.name().equals(getRoleFromToken(token.getIamAuthToken()))) {
            Request request = jniClass.getInstance().getIAMCIHelper().verifyTransaction(signTransactionId);
            if (request.getResponse().getStatusCode() != 0) {
                String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
            }
            String decryptionKey = request.getResponse().getData();
            DecryptionData decryptionData = new DecryptionData();
            decryptionData.setConsumerId(null);
            decryptionData.setDecryptionKey(decryptionKey);
            return decryptionData;
        }
        // Fetches the attempt by sign transaction id within the token's application; it must be a
        // SIGN or ENCRYPTION attempt.
        ApprovalAttemptWE approvalAttemptWE = getApprovalAttemptBySignTransactionId(token, signTransactionId);
        if (approvalAttemptWE == null) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_TRANSACTION_NOT_PRESENT, IAMConstants.ERROR_MSG_TRANSACTION_NOT_PRESENT);
        }
        if (!approvalAttemptWE.getApplicationView().getApprovalAttemptType().equals(SIGN)
                && !approvalAttemptWE.getApplicationView().getApprovalAttemptType().equals(ENCRYPTION)) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_INVALID_TRANSACTION_TYPE, IAMConstants.ERROR_MESSAGE_INVALID_TRANSACTION_TYPE);
        }
        String attemptSignTransactionId = approvalAttemptWE.getApplicationView().getSignTransactionId();
        Request request = jniClass.getInstance().getIAMCIHelper().verifyTransaction(attemptSignTransactionId);
        // A nonzero status is reported as a verification failure with its own code, unlike the
        // other native calls here, which report the enum message.
        if (request.getResponse().getStatusCode() != 0) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_VERIFICATION_FAILED, IAMConstants.ERROR_CODE_VERIFICATION_FAILED_MSG);
        }
        String decryptionKey = request.getResponse().getData();
        // After the key is read, a fresh ENCRYPTION attempt is opened for the attempt's consumer,
        // and that consumer id is returned together with the key.
        activateEncryptionForConsumer(token, approvalAttemptWE.getApplicationView().getConsumerId());
        DecryptionData decryptionData = new DecryptionData();
        decryptionData.setConsumerId(approvalAttemptWE.getApplicationView().getConsumerId());
        decryptionData.setDecryptionKey(decryptionKey);
        return decryptionData;
    }

    /**
     * Converts an approval attempt into an {@link OLDAttribute}.
     */
    private static OLDAttribute getAttributeFromApprovalAttempt(ApprovalAttemptTO approvalAttempt, String id) {

        // transactionId is set from the attempt's record id, which rejectAttribute later uses as
        // the attempt id; ctID2 holds the sign transaction id.
        final OLDAttribute encryptedData = new OLDAttribute();
        encryptedData.setEncryptedData(approvalAttempt.getEncryptedData());
        encryptedData.setCtID2(approvalAttempt.getSignTransactionId());
        encryptedData.setStatus(approvalAttempt.getApprovalStatus().toString());
        encryptedData.setEnterpriseName(approvalAttempt.getEnterpriseName());
        encryptedData.setEnterpriseId(approvalAttempt.getEnterpriseId());
        encryptedData.setEnterpriseAccountId(approvalAttempt.getEnterpriseAccountId());
        encryptedData.setTxnNote(TransactionNote.getTransactionNoteForSign(approvalAttempt, id));
        encryptedData.setTransactionId(approvalAttempt.getId());
        encryptedData.setVersion(approvalAttempt.getVersion());

        return encryptedData;
    }

    private List<OLDAttribute> getPendingAttributeAdditionRequests(Token token) throws IAMException {

        final ApprovalAttemptFilterTO filterTO = new ApprovalAttemptFilterTO();
        // Reads from the start (sync time 0, offset 0) up to 100 pending attempts of either
        // attribute-addition type; only that first page is returned.
        filterTO.setLastSyncTime(0L);
        filterTO.setLimit(100);
        filterTO.setApprovalStatus(ApprovalStatus.PENDING.toString());
        String approvalTypeFilter = ATTRIBUTE_ADDITION + "," + ATTRIBUTE_ADDITION_WITH_SERVICE_BINDING;
        filterTO.setApprovalType(approvalTypeFilter);
        filterTO.setOffset(0);

        final List<ApprovalAttemptWE> approvalAttemptWEList = getApprovalAttempts(token, filterTO, token.getAccountId()).getList();
        return getAttributesFromWeApprovalAttempt(approvalAttemptWEList, token.getAccountId());
    }

    private ApprovalAttemptTO rejectAttribute(final Token token, final OLDAttribute modifiedRejectedAttributes) throws IAMException {

        // Only id, version and REJECTED are filled in; editApprovalAttempt sends the decision.
        final ApprovalAttemptTO approvalAttemptTO = getApprovalAttemptTOFromAttribute(modifiedRejectedAttributes, ApprovalStatus.REJECTED);
        return editApprovalAttempt(token, approvalAttemptTO);
    }

    /**
     * @param attribute
     * @param approvalStatus
     * @return {@link ApprovalAttemptTO}.
     */
    private ApprovalAttemptTO getApprovalAttemptTOFromAttribute(OLDAttribute attribute, ApprovalStatus approvalStatus) {

        final ApprovalAttemptTO approvalAttemptTO = new ApprovalAttemptTO();
        // The attribute's transactionId holds the attempt's record id, so it goes into the TO's
        // id.
        approvalAttemptTO.setId(attribute.getTransactionId());
        approvalAttemptTO.setVersion(attribute.getVersion());
        approvalAttemptTO.setApprovalStatus(approvalStatus);

        return approvalAttemptTO;
    }

    private String syncAndVerifyAttribute(WeEncryptedData weEncryptedData) throws IAMException {
        // The evidence hash is computed from the decrypted data before the claim is synced and
        // verified natively.
        Request verifyRequest = jniClass.getInstance().getIAMCIHelper().syncAndVerifyClaim(weEncryptedData.getSignTransactionId(),
                weEncryptedData.getAttributeName(), weEncryptedData.getAttributeValue(), getEvidenceHash(weEncryptedData));
        if (!IAMCI2ErrorCode.values()[verifyRequest.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[verifyRequest.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return verifyRequest.getResponse().getData();
    }

    private boolean syncAndVerifyClaim(String signTransactionId, String attributeName, String attributeValue, String evidenceHash) throws IAMException {
        Request verifyRequest = jniClass.getInstance().getIAMCIHelper().syncAndVerifyClaim(signTransactionId, attributeName, attributeValue, evidenceHash);
        // A missing request or response is reported with the default IAM CI-2 failure message,
        // before any status lookup.
        if (verifyRequest == null || verifyRequest.getResponse() == null) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, IAMConstants.ERROR_MSG_IAMCI2_CALL_FAILED);
        } else {
            if (!IAMCI2ErrorCode.values()[verifyRequest.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                String errorMessage = IAMCI2ErrorCode.values()[verifyRequest.getResponse().getStatusCode()].getErrorMsg();
                throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
            }
        }
        return true;
    }

    /**
     * Hash over the hashes of all evidence images, or null if there is no evidence.
     */
    private static String getEvidenceHash(WeEncryptedData weEncryptedData) throws IAMException {
        // Each image is Base64-decoded and hashed, the hashes are appended in list order, and the
        // joined text is hashed again. Example: two images give hash(h1 + h2), so reordering the
        // images changes the result. A null object or empty evidence gives null.
        StringBuilder evidenceHashes = new StringBuilder();
        if (weEncryptedData != null) {
            try {
                if (weEncryptedData.getEvidence() != null && weEncryptedData.getEvidence().size() > 0) {
                    for (String evidence : weEncryptedData.getEvidence()) {
                        evidenceHashes.append(SHA256Impl.getSHA256EncodedImage(EncryptionUtils.convertBase64toByteArray(evidence)));
                    }
                    return SHA256Impl.getSHA256EncodedImage(evidenceHashes.toString().getBytes());
                }
            } catch (NoSuchAlgorithmException e) {
                throw new IAMException(e, IAMConstants.ERROR_SHA_ALGORITHM_NOT_FOUND, e.getMessage());
            }
        }
        return null;
    }

    private static WeEncryptedData getWeEncryptedDataFromWeIdentityAttribute(WeIdentityAttribute weIdentityAttribute)
            throws IAMException {
        WeEncryptedData weEncryptedData = new WeEncryptedData();
        weEncryptedData.setAttributeName(weIdentityAttribute.getAttributeName());
        weEncryptedData.setAttributeValue(weIdentityAttribute.getAttributeValue());
        weEncryptedData.setSignTransactionId(weIdentityAttribute.getSignTransactionId());
        // Evidence must be set before getEvidenceHash runs, because that method hashes this
        // object's evidence.
        weEncryptedData.setEvidence(handleImageEncryption(weIdentityAttribute.getImages()));
        weEncryptedData.setEvidenceHash(getEvidenceHash(weEncryptedData));
        weEncryptedData.setAttributeType(weIdentityAttribute.getAttributeType());
        return weEncryptedData;
    }

    /**
     * Converts images to base64 strings; returns null for a null or empty list.
     */
    private static List<String> handleImageEncryption(List<byte[]> images) {
        List<String> encodedImages;
        // A null or empty list gives null rather than an empty list, so getEvidenceHash then
        // returns null.
        if (images != null && images.size() > 0) {
            encodedImages = new ArrayList<>();
            for (byte[] image : images) {
                encodedImages.add(EncryptionUtils.convertImageToBase64(image));
            }
        } else {
            encodedImages = null;
        }
        return encodedImages;
    }

    /**
     * Builds a {@link WeIdentityAttribute} from the decrypted data, with the attribute's enterprise as approved verifier.
     *
     * @param attribute       attribute holding the enterprise details.
     * @param weEncryptedData data used to sync external claim.
     * @return {@link WeIdentityAttribute}
     */
    private static WeIdentityAttribute getWeIdentityAttributeFromAttribute(OLDAttribute attribute, WeEncryptedData weEncryptedData) {

        final WeIdentityAttribute weIdentityAttribute = new WeIdentityAttribute();
        weIdentityAttribute.setAttributeName(weEncryptedData.getAttributeName());
        weIdentityAttribute.setAttributeValue(weEncryptedData.getAttributeValue());
        weIdentityAttribute.setSignTransactionId(weEncryptedData.getSignTransactionId());

        final VerificationIdentityAttribute verificationIdentityAttribute = new VerificationIdentityAttribute();
        verificationIdentityAttribute.setEnterpriseName(attribute.getEnterpriseName());
        verificationIdentityAttribute.setEnterpriseId(attribute.getEnterpriseId());
        verificationIdentityAttribute.setVerifierAccountId(attribute.getEnterpriseAccountId());
        // The single verifier is the requesting enterprise, marked APPROVED.
        verificationIdentityAttribute.setVerificationStatus(ApprovalStatus.APPROVED.toString());

        final List<VerificationIdentityAttribute> verifiers = new ArrayList<>();
        verifiers.add(verificationIdentityAttribute);
        weIdentityAttribute.setVerifiers(verifiers);

        return weIdentityAttribute;
    }

    private List<OLDAttribute> getAttributesFromWeApprovalAttempt(final List<ApprovalAttemptWE> approvalAttempts, final String accountId) {
        OLDAttribute encryptedData;
        final List<OLDAttribute> encryptedDataList = new ArrayList<>();
        for (ApprovalAttemptWE approvalAttemptWE : approvalAttempts) {
            encryptedData = new OLDAttribute();
            // Same mapping as getAttributeFromApprovalAttempt, read from each attempt's consumer
            // view.
            encryptedData.setEncryptedData(approvalAttemptWE.getConsumerView().getEncryptedData());
            encryptedData.setCtID2(approvalAttemptWE.getConsumerView().getSignTransactionId());
            encryptedData.setStatus(approvalAttemptWE.getConsumerView().getApprovalStatus().toString());
            encryptedData.setEnterpriseName(approvalAttemptWE.getConsumerView().getEnterpriseName());
            encryptedData.setEnterpriseId(approvalAttemptWE.getConsumerView().getEnterpriseId());
            encryptedData.setEnterpriseAccountId(approvalAttemptWE.getConsumerView().getEnterpriseAccountId());
            encryptedData.setTxnNote(TransactionNote.getTransactionNoteForSign(approvalAttemptWE, accountId));
            encryptedData.setTransactionId(approvalAttemptWE.getId());
            encryptedData.setVersion(approvalAttemptWE.getVersion());
            encryptedDataList.add(encryptedData);
        }

        return encryptedDataList;
    }

    private String getConsumerIdUsingAdminId(String adminId, Token token) throws IAMException {
        try {
            AdminWE adminWE = iamRestAdapter.getAdminByAdminId(adminId, token.getIamAuthToken());
            // The admin's mobile number is what serves as the consumer id; an absent admin gives
            // null.
            if (adminWE != null) {
                return adminWE.getMobileNo();
            }
            return null;
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private List<EnterpriseTO> getEnterprises(Token token) throws IAMException {
        try {
            // All enterprises visible to the IAM token, converted to a list.
            return ApplicationDataConverter.getEnterpriseTOList(iamRestAdapter.getEnterprise(token.getIamAuthToken()));
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private IAMException handleWebException(IAMWebException e) {
        // Returned rather than thrown, so callers write throw handleWebException(e). The web
        // exception's code and message carry over, and the exception stays attached as the cause.
        return new IAMException(e, e.getErrorCode(), e.getMessage());
    }

    /**************************************************************************************
     *                 APPROVAL  Operations
     ************************************************************************************/


    private String getEncryptionKey(String authToken, ApprovalAttemptWE approvalAttemptWE) throws IAMException {
        String txnNote = null;
        String signTransactionId = approvalAttemptWE.getConsumerView().getSignTransactionId();

        // The note to sign depends on the attempt. Peer-to-peer attempts use the creator consumer
        // id, ENCRYPTION attempts sign their transaction details as they are, and other attempts
        // (relying party) use the application id.
        if (ApprovalAttemptMode.PEER_TO_PEER.equals(approvalAttemptWE.getConsumerView().getApprovalAttemptMode())) {
            txnNote = TransactionNote.getTransactionNoteForApprovalAttemptTO(approvalAttemptWE.getConsumerView().getCreatorConsumerId(), approvalAttemptWE);

        } else if(ENCRYPTION.equals(approvalAttemptWE.getConsumerView().getApprovalAttemptType())) {
            txnNote = approvalAttemptWE.getConsumerView().getTransactionDetails();
        } else
        {
            // Relying party flow
            txnNote = TransactionNote.getTransactionNoteForApprovalAttemptTO(approvalAttemptWE.getConsumerView().getApplicationId(), approvalAttemptWE);
        }

        // The native SDK signs the note under the attempt's sign transaction id, and the returned
        // data is the key.
        Request request = jniClass.getInstance().getIAMCIHelper().signTransaction(txnNote, signTransactionId);
        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        } else {
            return request.getResponse().getData();
        }
    }

    private String getEncryptionKey(String userId, String applicationId, Token token) throws IAMException {
        // Uses the newest ENCRYPTION attempt of the session's consumer in the application. If
        // there is no such attempt, or it has no application view, APPROVAL_ATTEMPT_NOT_FOUND is
        // thrown.
        ApprovalAttemptWE approvalAttemptWE = getApprovalAttemptByUserIdAndApplicationId(userId, applicationId, token);
        if (approvalAttemptWE != null) {
            ApprovalAttemptApplicationData applicationView = approvalAttemptWE.getApplicationView();
            if (applicationView != null) {
                // ENCRYPTION attempts sign their details as stored; other types sign a note built
                // from the application view.
                String txnNote = ENCRYPTION.equals(applicationView.getApprovalAttemptType())
                        ? applicationView.getTransactionDetails()
                        : TransactionNote.getTransactionNoteForApplicationData(applicationView);
                String signTransactionId = applicationView.getSignTransactionId();
                Request request = jniClass.getInstance().getIAMCIHelper().signTransaction(txnNote, signTransactionId);
                if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                    String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                    throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
                }
                return request.getResponse().getData();
            }
        }
        throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG);
    }

    private String getEncryptionKeyForRelyingParty(String transactionNote, String signTransactionId, String applicationId,
                                                   String consumerId) throws IAMException {
        // The second version of native signing also takes the application id and the consumer id.
        Request request = jniClass.getInstance().getIAMCIHelper().signTransactionV2(transactionNote, signTransactionId, applicationId, consumerId);
        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
        }
        return request.getResponse().getData();
    }

    private boolean signTransaction(Token token, String applicationId, String signTransactionId) throws IAMException {
        try {
            // Looks the attempt up by its sign transaction id, builds the note the same way
            // getEncryptionKey does, and signs it. Returns true on success; any other outcome
            // throws.
            ApprovalAttemptWE approvalAttemptWE = iamRestAdapter.getApprovalAttemptBySignTransactionId(signTransactionId,
                    applicationId, token.getIamAuthToken());
            if (approvalAttemptWE != null) {
                ApprovalAttemptApplicationData applicationView = approvalAttemptWE.getApplicationView();
                if (applicationView != null) {
                    String txnNote = ENCRYPTION.equals(applicationView.getApprovalAttemptType())
                            ? applicationView.getTransactionDetails()
                            : TransactionNote.getTransactionNoteForApplicationData(applicationView);
                    Request request = jniClass.getInstance().getIAMCIHelper().signTransaction(txnNote, signTransactionId);
                    if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                        String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                        throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
                    }
                    return true;
                }
            }
            throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG);
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private ApprovalAttemptTO generateApprovalAttempt(Token token, ApprovalAttempt approvalAttempt) throws IAMException {

        // The token's role picks the form: CONSUMER builds a consumer view, and any other role
        // builds an application view.
        if(IAMRole.CONSUMER.name().equals(getRoleFromToken(token.getIamAuthToken()))) {
            return generateApprovalAttemptForConsumer(token, approvalAttempt);
        }
        else
        {
            return generateApprovalAttemptForApplication(token, approvalAttempt);
        }
    }

    private String getRoleFromToken(String iamAuthToken) {
        return null;
    }

    private String getTokenTypeFromToken(String iamAuthToken) {
        return null;
    }

    private boolean handleRelyingPartyFlow(Token token, ApprovalAttemptTO approvalAttemptTO, WeIdentityAttribute identityAttribute) {
        return true;
    }

    /**
     * Creates an application-side approval attempt for a consumer that IAM knows. The HMAC of the
     * PENDING note becomes the signed data, SIGN and ENCRYPTION attempts also get a sign
     * transaction id from the native SDK, and the configured enterprise, narrowed to this
     * application, is attached.
     */
    private ApprovalAttemptTO generateApprovalAttemptForApplication(Token token, ApprovalAttempt approvalAttempt) throws IAMException {
        try {

            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(approvalAttempt.getConsumerId(),token.getIamAuthToken());
            if (consumerWE.getId() != null) {

                // The signed text follows the same comma order as the other notes, with PENDING as
                // the status, and its HMAC becomes the application's signed data.
                String[] transactionNote = {
                        approvalAttempt.getTransactionId(),
                        ",",
                        approvalAttempt.getTransactionSummary(),
                        ",",
                        approvalAttempt.getTransactionDetails(),
                        ",",
                        approvalAttempt.getConsumerId(),
                        ",",
                        token.getApplicationId(),
                        ",",
                        ApprovalStatus.PENDING.name()};

                String usignData = StringUtil.build(transactionNote);


                // A second text, used for the native request, with a different order and
                // separator: A1,C1,T1,Summary|Details.
                String appSignedData = StringUtil.build(token.getApplicationId(),
                        ",",approvalAttempt.getConsumerId(), ",",approvalAttempt.getTransactionId(), 
                        ",",approvalAttempt.getTransactionSummary(),"|",
                        approvalAttempt.getTransactionDetails());
                final String applicationSignedData = StringUtil.getHex(HmacSha256.calculateHmacSHA256(usignData, token.getEncryptionKey().getBytes()));
                String applicationId = token.getApplicationId();

                EnterpriseWE enterpriseWE = iamRestAdapter.getEnterpriseByEnterpriseId(enterpriseId, token.getIamAuthToken());

                ApplicationDataConverter applicationDataConverter = ApplicationDataConverter.getInstance();
                ApplicationTO applicationTO = enterpriseWE.getApplicationView().getApplications().get(enterpriseWE.getApplicationView().getApplications().indexOf(new ApplicationTO(applicationId)));
                List<ApplicationTO> applicationTOList = new ArrayList<>();
                applicationTOList.add(applicationTO);
                enterpriseWE.getApplicationView().getApplications().retainAll(applicationTOList);

                Request request = null;
                String signTransactionId = null;
                // Only SIGN and ENCRYPTION attempts are registered with the native SDK. A missing
                // response or a non-success status stops before IAM is called.
                if (approvalAttempt.getApprovalAttemptType() != null && (approvalAttempt.getApprovalAttemptType().equals(SIGN) || approvalAttempt.getApprovalAttemptType().equals(ENCRYPTION))) {
                    request = jniClass.getInstance().getIAMCIHelper().requestSignedTransaction(approvalAttempt.getConsumerId(), appSignedData);
                    if (request != null && request.getResponse() != null) {
                        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
                        }
                    }
                    else {
                        throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, IAMConstants.ERROR_MSG_IAMCI2_CALL_FAILED);
                    }
                }


                ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
                ApprovalAttemptApplicationData applicationData = new ApprovalAttemptApplicationData();
                applicationData.setConsumer(applicationDataConverter.getConsumerTO(consumerWE));
                applicationData.setEnterprise(applicationDataConverter.getEnterpriseTO(enterpriseWE));
                applicationData.setTransactionId(approvalAttempt.getTransactionId());
                applicationData.setConsumerId(approvalAttempt.getConsumerId());
                applicationData.setTransactionDetails(approvalAttempt.getTransactionDetails());
                applicationData.setTransactionSummary(approvalAttempt.getTransactionSummary());
                applicationData.setApprovalTimeout(approvalAttempt.getTimeOut());
                applicationData.setAcknowledgementStatus(AcknowledgementStatus.CREATED);
                applicationData.setApprovalStatus(ApprovalStatus.PENDING);
                applicationData.setAuthenticated(approvalAttempt.isAuthenticationRequired());
                applicationData.setApprovalAttemptType(approvalAttempt.getApprovalAttemptType());
                applicationData.setApplicationSignedData(applicationSignedData);
                applicationData.setLookupId1(approvalAttempt.getLookupId1());
                applicationData.setLookupId2(approvalAttempt.getLookupId2());
                // The sign transaction id from the native reply is attached only for those two
                // types.
                if (approvalAttempt.getApprovalAttemptType() != null && (approvalAttempt.getApprovalAttemptType().equals(SIGN) || approvalAttempt.getApprovalAttemptType().equals(ENCRYPTION)) && request != null) {
                    signTransactionId = request.getResponse().getData();
                    applicationData.setSignTransactionId(signTransactionId);
                }
                approvalAttemptWE.setApplicationView(applicationData);

                //Call REST API

                ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.createApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
                if (approvalAttemptWE1 != null) {
                    // A null reply from the create call gives null instead of an error.
                    return ApplicationDataConverter.getInstance().getApprovalAttemptTO(approvalAttemptWE1);
                } else
                    return null;
            } else
                throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

        } catch (
                IAMWebException e)

        {
            throw handleWebException(e);
        }
    }
    /**
     * Consumer-side counterpart of the method above. No enterprise is fetched; the consumer view
     * carries the consumer, the lookup ids and the note text; and SIGN and ENCRYPTION attempts get
     * a sign transaction id from a native request over a note based on the user.
     */
    private ApprovalAttemptTO generateApprovalAttemptForConsumer(Token token, ApprovalAttempt approvalAttempt) throws IAMException {
        try {

            ConsumerWE consumerWE = iamRestAdapter.getConsumerByConsumerId(approvalAttempt.getConsumerId(),token.getIamAuthToken());
            if (consumerWE.getId() != null) {

                // Same comma-joined note as the application form; here the text itself goes out as
                // the user's signed data.
                String[] transactionNote = {
                        approvalAttempt.getTransactionId(),
                        ",",
                        approvalAttempt.getTransactionSummary(),
                        ",",
                        approvalAttempt.getTransactionDetails(),
                        ",",
                        approvalAttempt.getConsumerId(),
                        ",",
                        token.getApplicationId(),
                        ",",
                        ApprovalStatus.PENDING.name()};

                String usignData = StringUtil.build(transactionNote);

                Request request = null;
                String signTransactionId = null;

                // The native request signs a note built from the token's user id and the attempt,
                // not the comma-joined text.
                String transactionNoteForApprovalAttemptTO = TransactionNote.getTransactionNoteForApprovalAttempt(token.getUserId(), approvalAttempt);
                if (approvalAttempt.getApprovalAttemptType() != null && (approvalAttempt.getApprovalAttemptType().equals(SIGN) || approvalAttempt.getApprovalAttemptType().equals(ENCRYPTION))) {
                    request = jniClass.getInstance().getIAMCIHelper().requestSignedTransaction(approvalAttempt.getConsumerId(), transactionNoteForApprovalAttemptTO);
                    if (request != null && request.getResponse() != null) {
                        if (!IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].equals(IAMCI2ErrorCode.ERR_SUCCESS)) {
                            String errorMessage = IAMCI2ErrorCode.values()[request.getResponse().getStatusCode()].getErrorMsg();
                            throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, errorMessage);
                        }
                    }
                    else {
                        throw new IAMException(null, IAMConstants.ERROR_CODE_IAMCI2_CALL_FAILED, IAMConstants.ERROR_MSG_IAMCI2_CALL_FAILED);
                    }
                }


                ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
                ApprovalAttemptConsumerData consumerData = new ApprovalAttemptConsumerData();
                consumerData.setConsumer(ConsumerDataConvertor.getConsumerTO(consumerWE));
                consumerData.setTransactionId(approvalAttempt.getTransactionId());
                consumerData.setConsumerId(approvalAttempt.getConsumerId());
                consumerData.setTransactionDetails(approvalAttempt.getTransactionDetails());
                consumerData.setTransactionSummary(approvalAttempt.getTransactionSummary());
                consumerData.setApprovalTimeout(approvalAttempt.getTimeOut());
                consumerData.setAcknowledgementStatus(AcknowledgementStatus.CREATED);
                consumerData.setApprovalStatus(ApprovalStatus.PENDING);
                consumerData.setAuthenticated(approvalAttempt.isAuthenticationRequired());
                consumerData.setApprovalAttemptType(approvalAttempt.getApprovalAttemptType());
                consumerData.setLookupId1(approvalAttempt.getLookupId1());
                consumerData.setLookupId2(approvalAttempt.getLookupId2());
                consumerData.setUserSignedData(usignData);
                if (approvalAttempt.getApprovalAttemptType() != null && (approvalAttempt.getApprovalAttemptType().equals(SIGN) || approvalAttempt.getApprovalAttemptType().equals(ENCRYPTION)) && request != null) {
                    signTransactionId = request.getResponse().getData();
                    consumerData.setSignTransactionId(signTransactionId);
                }

                approvalAttemptWE.setConsumerView(consumerData);

                //Call REST API

                ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.createApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
                if (approvalAttemptWE1 != null) {
                    return ConsumerDataConvertor.getApprovalAttemptTO(approvalAttemptWE1);
                } else
                    return null;
            } else
                throw new IAMException(null, IAMConstants.ERROR_CODE_CONSUMER_NOT_PRESENT_DATA, IAMConstants.ERROR_MSG_CONSUMER_NOT_PRESENT_DATA);

        } catch (
                IAMWebException e)

        {
            throw handleWebException(e);
        }
    }

    private ApprovalAttempt getApprovalAttempt(Token token, String transactionId) throws IAMException {
        // Rebuilds the attempt from its application view; a missing attempt gives
        // TRANSACTION_NOT_PRESENT.
        ApprovalAttemptWE approvalAttemptWE = getApprovalAttemptByTransactionId(token, transactionId);
        if (approvalAttemptWE == null) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_TRANSACTION_NOT_PRESENT, IAMConstants.ERROR_MSG_TRANSACTION_NOT_PRESENT);
        }
        ApprovalAttemptApplicationData applicationView = approvalAttemptWE.getApplicationView();
        ApprovalAttempt.Builder builder = new ApprovalAttempt.Builder();
        builder.consumerId(applicationView.getConsumer().getConsumerId());
        // A null or empty service name defaults to APPROVAL. Any other name must match a Service
        // constant, or valueOf throws IllegalArgumentException.
        if (applicationView.getServiceName() != null && !applicationView.getServiceName().isEmpty()) {
            builder.service(Service.valueOf(applicationView.getServiceName()));
        } else {
            builder.service(Service.APPROVAL);
        }
        builder.approvalAttemptType(applicationView.getApprovalAttemptType());
        // The cast narrows the timeout to int.
        builder.timeOut((int) applicationView.getApprovalTimeout());
        builder.transactionDetails(applicationView.getTransactionDetails());
        builder.transactionSummary(applicationView.getTransactionSummary());
        builder.transactionId(applicationView.getTransactionId());
        builder.approvalStatus(applicationView.getApprovalStatus());
        builder.acknowledgementStatus(applicationView.getAcknowledgementStatus());
        builder.isAuthenticationRequired(applicationView.getAuthenticated());
        return builder.build();
    }

    private ApprovalAttemptWE getApprovalAttemptBySignTransactionId(Token token, String signTransactionId) throws IAMException {
        try {
            // Looks the attempt up by sign transaction id within the token's application.
            return iamRestAdapter.getApprovalAttemptBySignTransactionId(signTransactionId, token.getApplicationId(),
                    token.getIamAuthToken());
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    @Deprecated
    private ApprovalAttemptWE getApprovalAttemptByTransactionId(Token token, String transactionId) throws IAMException {
        try {
            // Looks the attempt up by transaction id within the token's application;
            // actOnTransaction reaches it directly.
            return iamRestAdapter.getApprovalAttempt(transactionId, token.getApplicationId(), token.getIamAuthToken());
        } catch (IAMWebException e) {
            throw handleWebException(e);
        }
    }

    private ApprovalAttemptWE getApprovalAttemptByUserIdAndApplicationId(String userId, String applicationId, Token token)
            throws IAMException {
        try {
            // Newest first, one result, from offset 0 and sync time 0: the latest ENCRYPTION
            // attempt of the session's consumer in the application.
            return iamRestAdapter.getApprovalAttempt(token.getConsumerId(), applicationId, ENCRYPTION, "desc",
                    token.getIamAuthToken(), 1, 0, 0L);
        } catch (IAMWebException e) {
            e.printStackTrace();
            throw handleWebException(e);
        }
    }

    private ApprovalAttemptTO getApprovalAttemptTO(Token token, String transactionId) throws IAMException {
        // A missing attempt is an error here; otherwise the attempt is converted through the
        // application-side converter.
        ApprovalAttemptWE approvalAttemptWE = getApprovalAttemptByTransactionId(token, transactionId);
        if (approvalAttemptWE == null) {
            throw new IAMException(null, IAMConstants.ERROR_CODE_TRANSACTION_NOT_PRESENT, IAMConstants.ERROR_MSG_TRANSACTION_NOT_PRESENT);
        }
        return ApplicationDataConverter.getInstance().getApprovalAttemptTO(approvalAttemptWE);
    }

    private PaginatedTO<ApprovalAttemptTO> getApprovalAttempts(Token token, ApprovalAttemptFilterTO filterTO)
            throws IAMException {
        try {
            // The false flag and the token's account id distinguish this from
            // getApprovalAttemptsCreatedByMe. The page's hasMore, limit and offset are copied over
            // together with the converted list.
            PaginatedTO<ApprovalAttemptWE> approvalAttempts = iamRestAdapter.getApprovalAttempt(token.getConsumerId(),
                    token.getIamAuthToken(), false, filterTO.getLimit(), filterTO.getOffset(), filterTO.getLastSyncTime(),
                    filterTO.getApprovalStatus(), filterTO.getApprovalType(), filterTO.getFromDate(), filterTO.getToDate(),
                    filterTO.getOrderType(), filterTO.getEnterpriseId(), filterTO.getApplicationId(), token.getAccountId());
            PaginatedTO<ApprovalAttemptTO> paginatedTO = new PaginatedTO<>();
            paginatedTO.setHasMore(approvalAttempts.getHasMore());
            paginatedTO.setLimit(approvalAttempts.getLimit());
            paginatedTO.setOffset(approvalAttempts.getOffset());
            paginatedTO.setList(ConsumerDataConvertor.getApprovalAttemptTOs(approvalAttempts.getList()));
            return paginatedTO;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    private PaginatedTO<ApprovalAttemptTO> getApprovalAttemptsCreatedByMe(Token token, ApprovalAttemptFilterTO filterTO)
            throws IAMException {
        try {
            // Identical to getApprovalAttempts apart from the flag, which is true here.
            PaginatedTO<ApprovalAttemptWE> approvalAttempts = iamRestAdapter.getApprovalAttempt(token.getConsumerId(),
                    token.getIamAuthToken(), true, filterTO.getLimit(), filterTO.getOffset(), filterTO.getLastSyncTime(),
                    filterTO.getApprovalStatus(), filterTO.getApprovalType(), filterTO.getFromDate(), filterTO.getToDate(),
                    filterTO.getOrderType(), filterTO.getEnterpriseId(), filterTO.getApplicationId(), token.getAccountId());
            PaginatedTO<ApprovalAttemptTO> paginatedTO = new PaginatedTO<>();
            paginatedTO.setHasMore(approvalAttempts.getHasMore());
            paginatedTO.setLimit(approvalAttempts.getLimit());
            paginatedTO.setOffset(approvalAttempts.getOffset());
            paginatedTO.setList(ConsumerDataConvertor.getApprovalAttemptTOs(approvalAttempts.getList()));
            return paginatedTO;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    private PaginatedTO<ApprovalAttemptWE> getApprovalAttempts(Token token, ApprovalAttemptFilterTO filterTO, String filterAccountId) throws IAMException {
        try {

            // Returns the raw page, filtered by the given account id instead of the token's;
            // sendTransactions passes the urn here.
            return iamRestAdapter.getApprovalAttempt(token.getConsumerId(), token.getIamAuthToken(), false, filterTO.getLimit(), filterTO.getOffset(), filterTO.getLastSyncTime(), filterTO.getApprovalStatus(), filterTO.getApprovalType(), filterTO.getFromDate(), filterTO.getToDate(), filterTO.getOrderType(), filterTO.getEnterpriseId(), filterTO.getApplicationId(), filterAccountId);

        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    /**
     * Times out all approval attempts matching the lookup ids, page by page.
     */
    private boolean forceTimeoutApprovalAttemptsByLookupId(Token token, String lookupId1, String lookupId2) throws IAMException {
        // At least one lookup id must be non-blank. A null first id is allowed if the second is
        // non-blank, but a first id that is non-null and blank is refused even when the second is
        // given. Example: (null, "L2") passes, while (" ", "L2") throws LOOKUP_ID_COMPULSORY_CODE.
        if (lookupId1 == null) {
            if (lookupId2 == null || lookupId2.trim().isEmpty()) {
                throw new IAMException(null, IAMConstants.LOOKUP_ID_COMPULSORY_CODE, IAMConstants.LOOKUP_ID_COMPULSORY);
            }
        } else if (lookupId1.trim().isEmpty()) {
            throw new IAMException(null, IAMConstants.LOOKUP_ID_COMPULSORY_CODE, IAMConstants.LOOKUP_ID_COMPULSORY);
        }
        try {
            boolean hasMore;
            do {
                List<String> approvalAttemptIds = new ArrayList<>();
                // Every pass reads 10 attempts from offset 0 again and force-times them out; the
                // loop stops as soon as a page reports hasMore false.
                PaginatedTO<ApprovalAttemptWE> approvalAttempts = iamRestAdapter.getApprovalAttemptsByLookupId(lookupId1,
                        lookupId2, 10, 0, token.getIamAuthToken());
                hasMore = approvalAttempts.getHasMore();
                for (ApprovalAttemptWE approvalAttemptWE : approvalAttempts.getList()) {
                    approvalAttemptIds.add(approvalAttemptWE.getId());
                }
                ActionableApprovalAttemptTO actionableApprovalAttemptTO = new ActionableApprovalAttemptTO();
                actionableApprovalAttemptTO.setAction("FORCED_TIMEOUT");
                actionableApprovalAttemptTO.setApprovalAttemptIds(approvalAttemptIds);
                // A page with no attempts sends no timeout request.
                if (!approvalAttemptIds.isEmpty()) {
                    iamRestAdapter.forceTimeoutApprovalAttempts(actionableApprovalAttemptTO, token.getIamAuthToken());
                }
            } while (hasMore);
            return true;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }


    private ApprovalAttemptTO acknowledgeApprovalAttempt(Token token, ApprovalAttemptTO approvalAttemptTO) throws IAMException {
        try {
            // Only the id, the version and the acknowledgement status go into the edit.
            ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
            approvalAttemptWE.setId(approvalAttemptTO.getId());
            approvalAttemptWE.setVersion(approvalAttemptTO.getVersion());

            ApprovalAttemptConsumerData consumerData = new ApprovalAttemptConsumerData();
            consumerData.setAcknowledgementStatus(approvalAttemptTO.getAcknowledgementStatus());
            approvalAttemptWE.setConsumerView(consumerData);

            ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.editApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
            if (approvalAttemptWE1 != null) {
                return ConsumerDataConvertor.getApprovalAttemptTO(approvalAttemptWE1);
            } else
                return null;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    private ApprovalAttemptTO acknowledgeApprovalAttempt(Token token, AcknowledgementStatus acknowledgementStatus,
                                                         String applicationId, String transactionId) throws IAMException {
        try {
            // The full attempt is fetched, its acknowledgement is changed, and it is sent back. A
            // missing attempt and a null reply both end in APPROVAL_ATTEMPT_NOT_FOUND.
            ApprovalAttemptWE approvalAttemptWE = iamRestAdapter.getApprovalAttemptByTransactionId(transactionId,
                    applicationId, token.getIamAuthToken());
            if (approvalAttemptWE != null) {
                approvalAttemptWE.getApplicationView().setAcknowledgementStatus(acknowledgementStatus);
                ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.editApprovalAttempt(approvalAttemptWE,
                        token.getIamAuthToken());
                if (approvalAttemptWE1 != null) {
                    return ApplicationDataConverter.getInstance().getApprovalAttemptTO(approvalAttemptWE1);
                }
            }
            throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG);
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }


    private ApprovalAttemptTO editApprovalAttemptV2(Token token, ApprovalAttemptTO approvalAttemptTO, String encryptionKey) throws IAMException {
        try {
            ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
            approvalAttemptWE.setId(approvalAttemptTO.getId());
            approvalAttemptWE.setVersion(approvalAttemptTO.getVersion());

            ApprovalAttemptConsumerData consumerData = new ApprovalAttemptConsumerData();
            consumerData.setApprovalStatus(approvalAttemptTO.getApprovalStatus());
            consumerData.setApprovalAttemptType(approvalAttemptTO.getApprovalAttemptType());
            approvalAttemptTO.getWeEncryptedData();


            // The decision text from getHmac is signed with HMAC-SHA256 under the session's
            // encryption key. %064x writes the 32 bytes as exactly 64 hex digits, restoring the
            // leading zeros that BigInteger drops. Example: an HMAC that starts with bytes 00 0f
            // gives a string starting 000f.
            byte[] hmac = HmacSha256.calculateHmacSHA256(getHmac(approvalAttemptTO), token.getEncryptionKey().getBytes());
            String userSignedData = String.format("%064x", new BigInteger(1, hmac));
            consumerData.setUserSignedData(userSignedData);
            approvalAttemptWE.setConsumerView(consumerData);

            if(!SIGN.equals(approvalAttemptTO.getApprovalAttemptType()) && !ENCRYPTION.equals(approvalAttemptTO.getApprovalAttemptType())) {
                // relying party flow is not handled here
            }

            // Unlike editApprovalAttempt, no native signing runs before this edit.
            ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.editApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
            if (approvalAttemptWE1 != null) {
                return ConsumerDataConvertor.getApprovalAttemptTO(approvalAttemptWE1);
            } else
                return null;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    private ApprovalAttemptTO editApprovalAttempt(Token token, ApprovalAttemptTO approvalAttemptTO) throws IAMException {
        try {
            ApprovalAttemptWE approvalAttemptWE = new ApprovalAttemptWE();
            approvalAttemptWE.setId(approvalAttemptTO.getId());
            approvalAttemptWE.setVersion(approvalAttemptTO.getVersion());

            ApprovalAttemptConsumerData consumerData = new ApprovalAttemptConsumerData();
            consumerData.setApprovalStatus(approvalAttemptTO.getApprovalStatus());
            consumerData.setApprovalAttemptType(approvalAttemptTO.getApprovalAttemptType());
            approvalAttemptTO.getWeEncryptedData();

            // Same signed-data scheme as editApprovalAttemptV2.
            byte[] hmac = HmacSha256.calculateHmacSHA256(getHmac(approvalAttemptTO), token.getEncryptionKey().getBytes());
            String userSignedData = String.format("%064x", new BigInteger(1, hmac));
            consumerData.setUserSignedData(userSignedData);
            approvalAttemptWE.setConsumerView(consumerData);

            if(SIGN.equals(approvalAttemptTO.getApprovalAttemptType()) || ENCRYPTION.equals(approvalAttemptTO.getApprovalAttemptType())) {
                //Key Distribution: the attempt as IAM holds it (the edit above carries only the change)
                getEncryptionKey(InstanceStorage.getInstance().getIamToken(), iamRestAdapter.getApprovalAttemptByTransactionId(
                        approvalAttemptTO.getTransactionId(), approvalAttemptTO.getApplicationId(), token.getIamAuthToken()));
            }



            // For SIGN and ENCRYPTION attempts, the edit is sent only after the native signing
            // above has succeeded.
            ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.editApprovalAttempt(approvalAttemptWE, token.getIamAuthToken());
            if (approvalAttemptWE1 != null) {
                return ConsumerDataConvertor.getApprovalAttemptTO(approvalAttemptWE1);
            } else
                return null;
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

    /**
     * Sets the approval status as acted by the consumer; sign and encryption attempts are signed first.
     */
    private ApprovalAttemptTO editApprovalAttempt(Token token, ApprovalStatus approvalStatus, String applicationId,
                                                  String transactionId) throws IAMException {
        try {
            // The full attempt is fetched by transaction id and application. Its decision and
            // ACTED_BY_CONSUMER are set on the application view, and the whole attempt is sent
            // back.
            ApprovalAttemptWE approvalAttemptWE = iamRestAdapter.getApprovalAttemptByTransactionId(transactionId,
                    applicationId, token.getIamAuthToken());
            if (approvalAttemptWE != null) {
                ApprovalAttemptApplicationData applicationView = approvalAttemptWE.getApplicationView();
                applicationView.setApprovalStatus(approvalStatus);
                applicationView.setAcknowledgementStatus(AcknowledgementStatus.ACTED_BY_CONSUMER);
                // SIGN and ENCRYPTION attempts are signed natively first. signTransaction throws
                // on failure, so no decision for them reaches IAM unsigned.
                if (SIGN.equals(applicationView.getApprovalAttemptType())
                        || ENCRYPTION.equals(applicationView.getApprovalAttemptType())) {
                    signTransaction(token, applicationId, applicationView.getSignTransactionId());
                }
                ApprovalAttemptWE approvalAttemptWE1 = iamRestAdapter.editApprovalAttempt(approvalAttemptWE,
                        token.getIamAuthToken());
                if (approvalAttemptWE1 != null) {
                    return ApplicationDataConverter.getInstance().getApprovalAttemptTO(approvalAttemptWE1);
                }
            }
            // Reached when the attempt is missing or the edit replies null.
            throw new IAMException(null, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_CODE, IAMConstants.APPROVAL_ATTEMPT_NOT_FOUND_ERROR_MSG);
        } catch (IAMWebException iamWebException) {
            throw handleWebException(iamWebException);
        }
    }

}
