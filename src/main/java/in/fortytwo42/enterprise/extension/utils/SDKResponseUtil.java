/*
 * Turns service results such as accounts, attempts, attributes, transactions and exceptions into
 * one JSON envelope: a BaseResponse with a response code, a data object and an error object.
 * Success builders pass their model to getSuccessResponseObject, which sets code 0 and a null
 * error. Error and challenge builders fill the envelope themselves with an ErrorResponse and a
 * code from ErrorCodes. All paths except getQRInfo on empty input end in makeJSONObjectFromObject.
 * getAccountDetails reorders the caller's challenge list, and postChallengeInstanceResponse writes
 * into the latest attempt held by InstanceStorage.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.fortytwo42.enterprise.extension.camentities.CAMToken;
import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.IAMException;
import in.fortytwo42.enterprise.extension.core.PublicAttributes;
import in.fortytwo42.enterprise.extension.core.WeTransactionData;
import in.fortytwo42.enterprise.extension.sdkresponse.AccountAttributes;
import in.fortytwo42.enterprise.extension.sdkresponse.AccountDetails;
import in.fortytwo42.enterprise.extension.sdkresponse.AccountDetailsAttributes;
import in.fortytwo42.enterprise.extension.sdkresponse.AccountProfile;
import in.fortytwo42.enterprise.extension.sdkresponse.AttributesList;
import in.fortytwo42.enterprise.extension.sdkresponse.BaseResponse;
import in.fortytwo42.enterprise.extension.sdkresponse.Challenges;
import in.fortytwo42.enterprise.extension.sdkresponse.ErrorResponse;
import in.fortytwo42.enterprise.extension.sdkresponse.NumTokenObject;
import in.fortytwo42.enterprise.extension.sdkresponse.ProfileMapping;
import in.fortytwo42.enterprise.extension.sdkresponse.Questions;
import in.fortytwo42.enterprise.extension.sdkresponse.SuccessObject;
import in.fortytwo42.enterprise.extension.sdkresponse.Transactions;
import in.fortytwo42.enterprise.extension.sdkresponse.Version;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeGetAttributes;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;
import in.fortytwo42.enterprise.extension.webentities.WePublicAttributes;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON responses returned by the SDK.
 */
public class SDKResponseUtil {

    /**
     * serializeNulls writes null fields as JSON null instead of dropping them, so success
     * responses carry "error": null and error responses carry "data": null. Gson instances are
     * thread-safe, so this one is shared by all static methods.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();


    /**
     * CAMToken is itself a ResponseModel, so it becomes the data object unchanged under code 0.
     */
    public static JSONObject camTokenResponse(CAMToken camToken) {
        return getSuccessResponseObject(camToken, 0L);
    }

    /**
     * Copies the state, the identity score and each attribute's name and value into a new
     * AccountDetails. It then attaches the attempt's challenge instances ordered by
     * PriorityComparator, and the result is a code 0 success.
     */
    public static JSONObject getAccountDetails(WeAccount weAccount, WeAttempt weAttempt) {

        AccountDetails accountDetails = new AccountDetails();
        accountDetails.setState(weAccount.getState());
        accountDetails.setIdentityScore(weAccount.getIdentityScore());

        // A null or empty attribute list leaves the response's attribute list as AccountDetails
        // creates it.
        if (weAccount.getAttributes() != null && !weAccount.getAttributes().isEmpty()) {

            for (WeIdentityAttribute weIdentityAttribute : weAccount.getAttributes()) {
                AccountDetailsAttributes accountDetailsAttributes = new AccountDetailsAttributes();
                accountDetailsAttributes.setAttributeName(weIdentityAttribute.getAttributeName());
                accountDetailsAttributes.setAttributeValue(weIdentityAttribute.getAttributeValue());
                accountDetails.getAttributes().add(accountDetailsAttributes);
            }
        }
        if (weAttempt.getChallengeInstances() != null && !weAttempt.getChallengeInstances().isEmpty()) {

            // List.sort works in place, so the caller's WeAttempt is reordered too, and the list
            // is sorted before it is attached.
            weAttempt.getChallengeInstances().sort(new PriorityComparator());
            accountDetails.setChallengeInstances(weAttempt.getChallengeInstances());
        }
        return getSuccessResponseObject(accountDetails, 0L);
    }

    public static JSONObject getAttributeResponse(WeGetAttributes weGetAttributes) {

        AccountAttributes attributes = new AccountAttributes();

        // Null or empty input gives a success response with no attribute entries added.
        if (weGetAttributes.getAttributes() != null && !weGetAttributes.getAttributes().isEmpty()) {

            for (WeIdentityAttribute weIdentityAttribute : weGetAttributes.getAttributes()) {

                AccountAttributes.AccountAttributesData attributesData = new AccountAttributes.AccountAttributesData();
                attributesData.setAttributeName(weIdentityAttribute.getAttributeName());
                attributesData.setAttributeValue(weIdentityAttribute.getAttributeValue());
                attributes.getAccountAttributesDataList().add(attributesData);
            }
        }
        return getSuccessResponseObject(attributes, 0L);
    }

    /**
     * The exception's error code fills both the envelope's response code and the nested error
     * code, and the exception message becomes the error message.
     */
    public static JSONObject getErrorResponseObject(IAMException e) {

        BaseResponse errorResponse = new BaseResponse();
        errorResponse.setResponseCode(e.getErrorCode());
        ErrorResponse baseErrorResponse = new ErrorResponse();
        baseErrorResponse.setErrorCode(e.getErrorCode());
        baseErrorResponse.setMessage(e.getMessage());
        errorResponse.setError(baseErrorResponse);
        // Because of serializeNulls, data is still written to the JSON, as null.
        errorResponse.setData(null);
        return makeJSONObjectFromObject(errorResponse);
    }

    /**
     * Although its message comes from ErrorCodes, this is a success envelope with code 0 and a
     * null error.
     */
    public static JSONObject getExistingProfileResponse() {

        ProfileMapping profileMapping = new ProfileMapping();
        profileMapping.setMessage(ErrorCodes.getErrorMessage(ErrorCodes.RESULT_PROFILE_MAPPING_WITH_EXISTING));
        return getSuccessResponseObject(profileMapping, 0l);
    }

    /**
     * Builds the envelope by hand with code 0; the timeout is copied as given, with no conversion.
     */
    public static JSONObject getNumTokenResponse(String numToken, long timeout) {

        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setResponseCode(0L);
        NumTokenObject numTokenObject = new NumTokenObject();
        numTokenObject.setNumToken(numToken);
        numTokenObject.setTimeout(timeout);
        baseResponse.setData(numTokenObject);
        baseResponse.setError(null);
        return makeJSONObjectFromObject(baseResponse);

    }

    /**
     * Carries only a status of "Success" as data under code 0.
     */
    public static JSONObject getOnlySuccessResponse() {

        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setResponseCode(0L);
        SuccessObject successObject = new SuccessObject();
        successObject.setStatus("Success");
        baseResponse.setData(successObject);
        baseResponse.setError(null);
        return makeJSONObjectFromObject(baseResponse);
    }

    /**
     * Pairs the attempt's challenge list with an error. The envelope code is
     * RESULT_VERIFY_CHALLENGE_FAILED, while the nested error code is RESULT_PASSWORD_EXPIRY_ERROR,
     * so the two codes differ within the same response.
     */
    public static JSONObject getPassExpiryFailedResponse(WeAttempt verifyAttempt) {

        Challenges challenges = new Challenges();
        // A null or empty challenge list leaves Challenges as constructed.
        if (verifyAttempt.getChallengeInstances() != null && !verifyAttempt.getChallengeInstances().isEmpty()) {
            challenges.setChallengeInstances(verifyAttempt.getChallengeInstances());
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setData(challenges);
        baseResponse.setResponseCode(ErrorCodes.RESULT_VERIFY_CHALLENGE_FAILED);

        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorCode(ErrorCodes.RESULT_PASSWORD_EXPIRY_ERROR);
        errorResponse.setMessage(ErrorCodes.getErrorMessage(ErrorCodes.RESULT_PASSWORD_EXPIRY_ERROR));
        baseResponse.setError(errorResponse);
        return makeJSONObjectFromObject(baseResponse);
    }

    public static JSONObject getProfileResponse(WeGetAttributes weGetAttributes) {

        AccountProfile accountProfile = new AccountProfile();


        if (weGetAttributes.getAttributes() != null && !weGetAttributes.getAttributes().isEmpty()) {

            for (WeIdentityAttribute weIdentityAttribute : weGetAttributes.getAttributes()) {

                // Only attributes with a non-null, non-empty profile name are kept; for example,
                // three attributes where one has profile name "" produce two entries.
                if (weIdentityAttribute.getProfileName() != null && !weIdentityAttribute.getProfileName().isEmpty()) {
                    AccountProfile.AccountProfileData profileData = new AccountProfile.AccountProfileData();

                    profileData.setProfileName(weIdentityAttribute.getProfileName());
                    profileData.setAttributeName(weIdentityAttribute.getAttributeName());
                    profileData.setAttributeValue(weIdentityAttribute.getAttributeValue());
                    accountProfile.getAccountProfiles().add(profileData);
                }
            }
        }

        return getSuccessResponseObject(accountProfile, 0L);
    }

    public static JSONObject getPublicAttributes(PublicAttributes publicAttributes) {

        AttributesList attributesList = new AttributesList();

        // A null PublicAttributes or a null or empty list gives a success response with no
        // entries.
        if (publicAttributes != null && publicAttributes.getWePublicAttributes() != null && !publicAttributes.getWePublicAttributes().isEmpty()) {
            for (WePublicAttributes attribute : publicAttributes.getWePublicAttributes()) {
                AttributesList.AttributeDetails attributeDetails = new AttributesList.AttributeDetails();
                attributeDetails.setAttributeName(attribute.getAttributeName());
                attributeDetails.setAttributeSettings(attribute.getAttributeSettings());
                attributesList.getPublicAttributes().add(attributeDetails);
            }
        }

        return getSuccessResponseObject(attributesList, 0L);
    }

    /**
     * Only the first element is serialized, so for a list of two the second is dropped. A null or
     * empty list returns a bare empty JSONObject with no response code, error or data, instead of
     * an envelope.
     */
    public static JSONObject getQRInfo(List<AccountDetailsAttributes> qrInfo ) {
        JSONObject res = new JSONObject();
        if(qrInfo!=null && !qrInfo.isEmpty()){
            return getSuccessResponseObject(qrInfo.get(0),0L);
        }
        return res;
    }

    public static JSONObject getQuestionsResponse(Questions questions) {
        return getSuccessResponseObject(questions, 0l);
    }

    /**
     * Same shape as getPassExpiryFailedResponse, with the envelope code
     * RESULT_VERIFY_CHALLENGE_FAILED but the nested error code and message for
     * RESULT_INVALID_DEVICE_DETAILS_ERROR.
     */
    public static JSONObject getRegisterDeviceResponse(WeAttempt deviceRegistrationAttempt) {

        Challenges challenges = new Challenges();

        if (deviceRegistrationAttempt.getChallengeInstances() != null && !deviceRegistrationAttempt.getChallengeInstances().isEmpty()) {

            challenges.setChallengeInstances(deviceRegistrationAttempt.getChallengeInstances());
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setData(challenges);
        baseResponse.setResponseCode(ErrorCodes.RESULT_VERIFY_CHALLENGE_FAILED);

        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorCode(ErrorCodes.RESULT_INVALID_DEVICE_DETAILS_ERROR);
        errorResponse.setMessage(ErrorCodes.getErrorMessage(ErrorCodes.RESULT_INVALID_DEVICE_DETAILS_ERROR));
        baseResponse.setError(errorResponse);
        return makeJSONObjectFromObject(baseResponse);
    }

    /**
     * Shared success path: the model becomes data, the given code becomes the response code and
     * error is null. Every caller in this class passes 0.
     */
    private static JSONObject getSuccessResponseObject(ResponseModel responseModel, Long responseCode) {

        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setData(responseModel);
        baseResponse.setResponseCode(responseCode);
        baseResponse.setError(null);
        return makeJSONObjectFromObject(baseResponse);
    }

    public static JSONObject getTransactionsResponse(WeTransactionData data) {
        Transactions transactions = new Transactions();
        // A null WeTransactionData gives an empty transaction list. Each approval attempt's
        // consumer view is copied field by field, with its approval attempt type used as the
        // transaction type.
        if (data != null && !data.getTransactions().isEmpty()) {
            for (ApprovalAttemptWE approvalAttempt : data.getTransactions()) {
                Transactions.TransactionData transactionData = new Transactions.TransactionData();
                transactionData.setTransactionId(approvalAttempt.getConsumerView().getTransactionId());
                transactionData.setTransactionDetails(approvalAttempt.getConsumerView().getTransactionDetails());
                transactionData.setTransactionSummery(approvalAttempt.getConsumerView().getTransactionSummary());
                transactionData.setApprovalStatus(approvalAttempt.getConsumerView().getApprovalStatus());
                transactionData.setDateTimeCreated(approvalAttempt.getConsumerView().getDateTimeCreated());
                transactionData.setValidTill(approvalAttempt.getConsumerView().getValidtill());
                transactionData.setTransactionType(approvalAttempt.getConsumerView().getApprovalAttemptType());
                transactions.getTransactions().add(transactionData);
            }
        }
        return getSuccessResponseObject(transactions, 0L);
    }

    /**
     * The version is IAMConstants.VERSION.
     */
    public static JSONObject getVersionSuccessResponse() {
        Version version = new Version();
        version.setVersion(IAMConstants.VERSION);


        // Built by hand rather than through getSuccessResponseObject, with the same result: code
        // 0, a null error and the version as data.
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setError(null);
        baseResponse.setData(version);
        baseResponse.setResponseCode(0L);

        return makeJSONObjectFromObject(baseResponse);
    }


    /**
     * Round-trips through text: Gson writes the BaseResponse as a JSON string and org.json parses
     * it back. If parsing throws JSONException, the stack trace is printed and an empty JSONObject
     * is returned, so callers never see an exception.
     */
    private static JSONObject makeJSONObjectFromObject(BaseResponse responseModel) {
        String responseStr = gson.toJson(responseModel);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies the posted challenge's data and result into every challenge instance of the same type
     * in InstanceStorage's latest attempt, so later reads of that attempt, such as
     * isValidChallenge, see the update. The posted instance itself is returned as data under code
     * 0. When the latest attempt has a null or empty challenge list, nothing is updated.
     */
    public static JSONObject postChallengeInstanceResponse(ChallengeInstance challengeInstance) {

        if (InstanceStorage.getInstance().getLatestAttempt().getChallengeInstances() != null && !InstanceStorage.getInstance().getLatestAttempt().getChallengeInstances().isEmpty()) {

            for (ChallengeInstance weChallengeInstance : InstanceStorage.getInstance().getLatestAttempt().getChallengeInstances()) {
                if (weChallengeInstance.getType().equals(challengeInstance.getType())) {
                    weChallengeInstance.setData(challengeInstance.getData());
                    weChallengeInstance.setResult(challengeInstance.getResult());
                }
            }
        }
        return getSuccessResponseObject(challengeInstance, 0l);
    }

    /**
     * Passes any ResponseModel through as data under code 0.
     */
    public static JSONObject revokeAndLogoutResponse(ResponseModel responseModel) {

        return getSuccessResponseObject(responseModel, 0l);
    }

    /**
     * Sends the challenge list plus an error, with RESULT_TOKEN_LOGIN_ATTEMPT as both the envelope
     * code and the nested error code. The message is the constant MSG_TOKEN_LOGIN_ATTEMPT rather
     * than a getErrorMessage lookup.
     */
    public static JSONObject tokenLoginAttemptResponse(WeAttempt weAttempt) {

        Challenges challenges = new Challenges();
        if (weAttempt.getChallengeInstances() != null && !weAttempt.getChallengeInstances().isEmpty()) {
            challenges.setChallengeInstances(weAttempt.getChallengeInstances());
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setData(challenges);
        baseResponse.setResponseCode(ErrorCodes.RESULT_TOKEN_LOGIN_ATTEMPT);

        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorCode(ErrorCodes.RESULT_TOKEN_LOGIN_ATTEMPT);
        errorResponse.setMessage(ErrorCodes.MSG_TOKEN_LOGIN_ATTEMPT);
        baseResponse.setError(errorResponse);
        return makeJSONObjectFromObject(baseResponse);
    }

}
