/*
 * Wraps the identity store's HTTP endpoints in two styles: blocking methods that return the
 * decoded body or throw IAMWebException, and callback methods that pass the body to an
 * APICallback's onCompletion or an IAMWebException to its onError. Most calls that send a body
 * first hash it with SHA256Impl.getHexHash and send the hex digest as a separate argument beside
 * it, usually with a "Bearer "-prefixed token. Some calls use the identityStoreApi built in the
 * constructor and others the no-argument RetrofitApiBuilder.getIdentityStoreApi(). Several methods
 * read the ids token, account id or application id from the InstanceStorage singleton, so those
 * must be stored first. Non-2xx responses go through handleException and transport failures
 * through BaseAdapter's handleRetroFailure.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import in.fortytwo42.enterprise.extension.controller.APICallback;
import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.Attribute;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.GetToken;
import in.fortytwo42.enterprise.extension.core.Host;
import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.core.PublicAttributes;
import in.fortytwo42.enterprise.extension.sdkresponse.Questions;
import in.fortytwo42.enterprise.extension.tos.ApplicationOptionTO;
import in.fortytwo42.enterprise.extension.tos.ErrorTO;
import in.fortytwo42.enterprise.extension.tos.PasswordPoliciesTO;
import in.fortytwo42.enterprise.extension.tos.PasswordTO;
import in.fortytwo42.enterprise.extension.utils.ErrorCodes;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.QueryGenerator;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;
import in.fortytwo42.enterprise.extension.utils.StringUtil;
import in.fortytwo42.enterprise.extension.webentities.GetAccountRequestModel;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;
import in.fortytwo42.enterprise.extension.webentities.WeIdentifier;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;
import in.fortytwo42.enterprise.extension.webentities.WeSimRegistrationStatus;
import in.fortytwo42.enterprise.extension.webentities.WeTOTPRequest;
import in.fortytwo42.enterprise.extension.webentities.WeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IdentityStoreRestAdapter class holds methods to send requests to the identity store service
 * for accounts, profiles, attributes, devices, hosts and tokens.
 */
public class IdentityStoreRestAdapter extends BaseAdapter {

    /**
     * API built once in the constructor. Only the methods that name this field send through it;
     * the rest call the static RetrofitApiBuilder.getIdentityStoreApi() each time.
     */
    private IdentityStoreApi identityStoreApi;

    /**
     * Prefix that StringUtil.build puts before each token argument, so a token abc is sent as
     * "Bearer abc". addHost writes the same text as a literal instead of using this constant.
     */
    private static final String BEARER = "Bearer ";
    /**
     * Query key for the account id read from InstanceStorage in getAttributesByAccountId.
     */
    private static final String ACCOUNT_ID = "accountId";
    /**
     * Query keys for lookups by a single attribute. getAccountByAttributeValue("mobile", "123")
     * sends attributeName=mobile and attributeValue=123.
     */
    private static final String ATTRIBUTE_NAME = "attributeName";
    private static final String ATTRIBUTE_VALUE = "attributeValue";
    /**
     * Query keys for the identity lookup in getAccountByUserId.
     */
    private static final String IDENTITY_NAME = "identityName";
    private static final String IDENTITY_VALUE = "identityValue";
    /**
     * Query key for the type filter in getAttributes. It is added only when a filter is applied.
     */
    private static final String ATTRIBUTE_TYPE = "attributeType";
    /**
     * Unlike the keys above, this is a value. getAccountByUserId sends it as the identity name.
     */
    private static final String USER_ID = "USER_ID";

    /**
     * The connection settings are passed straight to the builder, so this adapter keeps no
     * configuration of its own beyond the resulting API.
     */
    public IdentityStoreRestAdapter(String baseUrl, String apiKey,
                                    String[] pinningHashes, int connectTimeout,
                                    int maxRetries,
                                    long retryIntervalMillis) {
        // Every argument goes on to RetrofitApiBuilder unchanged, so timeout, retry and pinning
        // behaviour for calls through identityStoreApi is whatever that builder makes of these
        // values.
        identityStoreApi = RetrofitApiBuilder
                .getIdentityStoreApi(baseUrl, apiKey, pinningHashes,
                        connectTimeout, maxRetries, retryIntervalMillis);
    }

    /**
     * Builds the exception reported for a non-success response. The status code and the whole
     * error body text go to BaseAdapter's errorResponseHandler, with its flag set to false.
     */
    private IAMWebException handleException(Response<?> response) {
        try {
            return errorResponseHandler(response.code(), response.errorBody().string(), false);
        } catch (IOException e) {
            return new IAMWebException(e, 0, IAMConstants.ERROR_CODE_IO, e.getMessage());
        }
    }

    /**
     * Variant of handleException that parses the error body into an ErrorTO with Gson, so the
     * service's humanized message can be passed on.
     */
    private IAMWebException handleExceptionForAddAttribute(Response<?> response) throws IAMWebException {
        try {
            Gson gson = new Gson();
            // Gson reads the body's character stream straight into an ErrorTO. Its humanized
            // message becomes the exception message in the two special cases below.
            ErrorTO webException = gson.fromJson(response.errorBody().charStream(), ErrorTO.class);
            // A CONFLICT status and a 400 status both map to ERROR_CODE_ATTRIBUTE_CONFLICT with
            // the humanized message. Any other status falls through to the shared
            // errorResponseHandler.
            if (response.code() == CONFLICT) {
                return new IAMWebException(null, response.code(),
                        IAMConstants.ERROR_CODE_ATTRIBUTE_CONFLICT, webException.getHumanizedMessage());
            }
            if (response.code() == 400){
                return  new IAMWebException(null, response.code(),
                        IAMConstants.ERROR_CODE_ATTRIBUTE_CONFLICT, webException.getHumanizedMessage());
            }
            return errorResponseHandler(response.code(), response.errorBody().string(), false);
        } catch (IOException e) {
            return new IAMWebException(e, 0, IAMConstants.ERROR_CODE_IO, e.getMessage());
        }
    }

    /**
     * Blocking form: hashes the challenge instance and sends it, with the Bearer token, under
     * challengeId. It then returns the decoded body or throws the exception built by
     * handleException.
     */
    @Deprecated
    public ChallengeInstance postChallengeInstance(ChallengeInstance challangeInstance,
                                                   String challengeId, String accessToken)
            throws IAMWebException {
        String contentHash;
        try {
            // The hex SHA-256 of the body travels as its own argument beside the body. A hashing
            // failure surfaces as an unchecked IllegalArgumentException rather than
            // IAMWebException, so a caller catching only IAMWebException does not handle it.
            contentHash = SHA256Impl.getHexHash(challangeInstance);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        // Sends through the static builder's API, not identityStoreApi. isSuccessful on the
        // returned Response decides between returning the body and throwing.
        Response<ChallengeInstance> response = RetrofitApiBuilder.getIdentityStoreApi()
                .postAttemptChallenges(contentHash, StringUtil.build(BEARER, accessToken),
                challengeId, challangeInstance).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * Callback form of the call above. The hash is computed before enqueueing, so a hashing
     * failure throws IllegalArgumentException out of this method and the callback is never called.
     */
    public void postChallengeInstance(ChallengeInstance challangeInstance, String challengeId,
                                      String accessToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(challangeInstance);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        RetrofitApiBuilder.getIdentityStoreApi()
                .postAttemptChallenges(contentHash, StringUtil.build(BEARER, accessToken),
                challengeId, challangeInstance).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A 2xx status hands the body to onCompletion cast to ResponseModel, so the cast
                // holds only if the decoded type is a ResponseModel. Any other status goes through
                // handleException to onError.
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Failures that produce no HTTP response, such as I/O errors, are converted by
                // BaseAdapter's handleRetroFailure.
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Blocking attempt post. Unlike the challenge call it sends no token, only the content hash
     * and the body.
     */
    @Deprecated
    public WeAttempt postAttempts(WeAttempt weAttempt) throws IAMWebException {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weAttempt);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        Response<WeAttempt> response = RetrofitApiBuilder.getIdentityStoreApi()
                .postOnAttempts(contentHash, weAttempt).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * A hashing failure is reported through onError, with its cause, and nothing is sent.
     */
    public void postAttempts(WeAttempt weAttempt, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weAttempt);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            // The exception carries the fixed values 10 and 1000L and the hashing exception's
            // message, not the codes handleException produces. Callers that branch on codes must
            // allow for these values.
            apiCallback.onError(new IAMWebException(e, 10, 1000L, e.getMessage()));
            return;
        }
        // Same endpoint and hash as the blocking form, through the static builder's API. Status
        // handling matches postChallengeInstance's callback form.
        RetrofitApiBuilder.getIdentityStoreApi().postOnAttempts(contentHash, weAttempt).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Blocking lookup by external user id. The query pairs identityName=USER_ID with
     * identityValue=externalId, so externalId u7 gives identityName=USER_ID and identityValue=u7.
     */
    public WeAccount getAccountByUserId(String externalId) throws IAMWebException {
        QueryGenerator queryGenerator = new QueryGenerator().queryParam(IDENTITY_NAME, USER_ID)
                .queryParam(IDENTITY_VALUE,externalId);
        Response<WeAccount> response = RetrofitApiBuilder.getIdentityStoreApi()
                .getAccount(queryGenerator.build()).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    @Deprecated
    public WeAccount getAccountByAttributeValue(String name, String value) throws IAMWebException {
        // Deprecated blocking lookup by one attribute. It sends the same query keys as the
        // callback overload below but returns the account or throws.
        QueryGenerator queryGenerator = new QueryGenerator().queryParam(ATTRIBUTE_NAME, name)
                .queryParam(ATTRIBUTE_VALUE, value);
        Response<WeAccount> response = RetrofitApiBuilder.getIdentityStoreApi()
                .getAccount(queryGenerator.build()).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * Passes the three identifiers through as given, with no Bearer prefix and no hash, and
     * returns the service's list of enterprise ids as decoded.
     */
    public List<String> getEnterpriseIds(String identityName, String identityValue, String directoryId) throws IAMWebException {
        Response<List<String>> response = RetrofitApiBuilder.getIdentityStoreApi()
                .getEnterpriseIds(identityName, identityValue, directoryId).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * The identity token is sent exactly as given, without the Bearer prefix most calls add. The
     * request goes through identityStoreApi.
     */
    public List<Host> getHosts(String identityToken) throws IAMWebException {
        Response<List<Host>> response = identityStoreApi
                .getHostList(identityToken).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * Registers a host under accountId. The host body is hashed and sent with the Bearer token,
     * and the host from the response body is returned.
     */
    public Host addHost(Host host, String accountId, String accessToken) throws IAMWebException {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(host);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        Response<Host> response = identityStoreApi
                .addHost(contentHash, StringUtil.build("Bearer ", accessToken), accountId, host)
                .executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }
    /**
     * Same pattern as getHosts but for devices: the token is sent unprefixed through
     * identityStoreApi.
     */
    public List<WeDevice> getDevices(String identityToken) throws IAMWebException {
        Response<List<WeDevice>> response = identityStoreApi
                .getDeviceList(identityToken).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * Calls the registerDevice endpoint with the auth token and public key as given, and returns
     * the decoded registration status.
     */
    public WeSimRegistrationStatus getSimRegistrationStatus(String authToken, String publicKey) throws IAMWebException{
        Response<WeSimRegistrationStatus> response = identityStoreApi
                .registerDevice(authToken, publicKey).executeAsynchronous();
        if(response.isSuccessful()){
            return response.body();
        }
        else {
            throw  handleException(response);
        }
    }

    /**
     * Deprecated blocking account edit. The hashed account body goes to the orgId target with the
     * access token as Bearer credential.
     */
    @Deprecated
    public WeAccount postEditAccount(String accessToken, String orgId, WeAccount weAccount) throws IAMWebException {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weAccount);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        Response<WeAccount> response = identityStoreApi.postEditAccount(contentHash,
                StringUtil.build(BEARER, accessToken), orgId, weAccount).executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * Reads password policies with the application token as Bearer credential. No body is sent, so
     * nothing is hashed.
     */
    public PasswordPoliciesTO getPasswordPolicies(String applicationToken) throws IAMWebException {
        Response<PasswordPoliciesTO> response = identityStoreApi
                .getPasswordPolicies(StringUtil.build(BEARER, applicationToken))
                .executeAsynchronous();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            throw handleException(response);
        }
    }

    /**
     * An error status reaches the callback through onError, as a transport failure does.
     */
    public void addAttribute(String idsToken, String accountId, WeIdentityAttribute weIdentityAttribute, APICallback callback) throws IAMWebException{
        // The hash is taken before enqueueing, so a hashing failure throws
        // IllegalArgumentException to the caller. The method body itself never raises the declared
        // IAMWebException.
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weIdentityAttribute);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        // The attribute and its hash go to accountId with the ids token as Bearer credential,
        // through the static builder's API.
        RetrofitApiBuilder.getIdentityStoreApi().addAttribute(contentHash, StringUtil.build(BEARER, idsToken), accountId, weIdentityAttribute).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    callback.onCompletion((ResponseModel) response.body());
                } else {
                    // Every error status, conflicts included, goes through the general
                    // handleException.
                    callback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onError(handleRetroFailure(t));

            }
        });

    }

    /**
     * Same callback behaviour as addAttribute.
     */
    public void editAttribute(String idsToken, String accountId, WeIdentityAttribute weIdentityAttribute, APICallback callback) {
        // Mirrors addAttribute but targets the editAttribute endpoint. The only exception that can
        // leave this method is the IllegalArgumentException from hashing.
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weIdentityAttribute);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        RetrofitApiBuilder.getIdentityStoreApi().editAttribute(contentHash, StringUtil.build(BEARER, idsToken), accountId, weIdentityAttribute).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    callback.onCompletion((ResponseModel) response.body());
                } else {
                    callback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onError(handleRetroFailure(t));

            }
        });

    }

    /**
     * Checks a PasswordTO against the service. Its hash is computed like the other posts.
     */
    public void validatePasswords(PasswordTO passwordTO, APICallback callback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(passwordTO);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        // The ids token is read from InstanceStorage at call time, so it must be stored before
        // this method runs. It is not passed in as an argument.
        identityStoreApi.validatePasswords(contentHash, StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken()),
                passwordTO)
                .enqueue(new retrofit2.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            callback.onCompletion((ResponseModel) response.body());
                        } else {
                            callback.onError(handleException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        callback.onError(handleRetroFailure(t));

                    }
                });
    }
    /**
     * Fetches public attributes, optionally filtered by type. With applyFilter true and filter
     * mobile, the query is attributeType=mobile; with applyFilter false, null is passed and filter
     * is ignored.
     */
    public void getAttributes(boolean applyFilter, String filter, APICallback callback) {

        // Left null when no filter is applied. The ternary below calls build only when applyFilter
        // is true, so the null generator is never dereferenced.
        QueryGenerator queryGenerator = null;
        if (applyFilter) {
            queryGenerator = new QueryGenerator().queryParam(ATTRIBUTE_TYPE, filter);
        }
        // No token or hash is sent with this request.
        identityStoreApi.getPublicAttributes(applyFilter ? queryGenerator.build() : null).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The decoded body is a raw list, so it is wrapped in a PublicAttributes to
                    // reach onCompletion as a single result object.
                    PublicAttributes publicAttributes = new PublicAttributes();
                    publicAttributes.setWePublicAttributes((List) response.body());
                    callback.onCompletion(publicAttributes);
                } else
                    callback.onError(handleException(response));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Loads recovery questions with the stored ids token. The body arrives as an untyped
     * JsonElement and is converted inside onResponse.
     */
    public void getQuestions(APICallback apiCallback) {

        identityStoreApi.getQuestions(StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken())).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Questions questions = new Questions();
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic map type that erasure would drop. A
                    // body {"set1":["q1","q2"]} becomes a map from set1 to a two-element list. If
                    // the body has another shape, Gson throws inside onResponse and neither
                    // callback method is reached.
                    HashMap<String, List<String>> recoveryQuestions =
                            gson.fromJson(
                                    response.body(),
                                    new TypeToken<HashMap<String, List<String>>>() {
                                    }.getType());
                    // The map is wrapped in Questions so it can be delivered through onCompletion.
                    questions.setQuestions(recoveryQuestions);
                    apiCallback.onCompletion(questions);
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));

            }
        });
    }

    /**
     * Lookup by several attributes. The list is wrapped in a GetAccountRequestModel and sent as
     * the request body, with no hash and no token.
     */
    public void getAccountByAttributeValue(List<Attribute> attributes, APICallback apiCallback) {
        GetAccountRequestModel getAccountRequestModel = new GetAccountRequestModel();
        getAccountRequestModel.setAttributes(attributes);
        RetrofitApiBuilder.getIdentityStoreApi()
                .getAccount(getAccountRequestModel).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Callback form of the single-attribute lookup. The name and value become the attributeName
     * and attributeValue query parameters.
     */
    public void getAccountByAttributeValue(String attributeName, String attributeValue, APICallback apiCallback) {
        QueryGenerator queryGenerator = new QueryGenerator().queryParam(ATTRIBUTE_NAME,
                attributeName)
                .queryParam(ATTRIBUTE_VALUE, attributeValue);
        RetrofitApiBuilder.getIdentityStoreApi()
                .getAccount(queryGenerator.build()).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Both the account id for the query and the Bearer ids token come from InstanceStorage, so
     * both must be stored first. No argument selects the account.
     */
    public void getAttributesByAccountId(APICallback apiCallback) {
        QueryGenerator queryGenerator = new QueryGenerator().queryParam(ACCOUNT_ID, InstanceStorage.getInstance().getAccountId());
        RetrofitApiBuilder.getIdentityStoreApi().getAccountAttributes(StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken()), queryGenerator.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else
                    apiCallback.onError(handleException(response));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Edits the account named by its own id, account.getId(). That id fills the argument the
     * deprecated postEditAccount takes as orgId.
     */
    public void editAccount(WeAccount account, String accessToken, APICallback apiCallback) {
        String contentHash;
        try {
            // Hashing happens before the request is enqueued, so a failure throws
            // IllegalArgumentException to the caller instead of reaching the callback.
            contentHash = SHA256Impl.getHexHash(account);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.postEditAccount(contentHash, StringUtil.build(BEARER, accessToken),
                account.getId(), account)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            apiCallback.onCompletion((ResponseModel) response.body());
                        } else if (response.code() == 412) {
                            apiCallback.onError(new IAMWebException(ErrorCodes.RESULT_PIN_HISTORY_ERROR, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_PIN_HISTORY_ERROR)));
                        } else
                            apiCallback.onError(handleException(response));
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        apiCallback.onError(handleRetroFailure(t));
                    }
                });

    }

    /**
     * Creates an account by sending only the body and its hash, without a token, through the
     * static builder's API.
     */
    public void createAccount(WeAccount account, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(account);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        RetrofitApiBuilder.getIdentityStoreApi().postAccount(contentHash, account).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else
                    apiCallback.onError(handleException(response));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Adds a profile under accountId, with the application token as Bearer credential and the
     * identifier hashed as the body.
     */
    public void createProfile(WeIdentifier weIdentifier, String accountId, String applicationToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weIdentifier);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.createProfile(contentHash, StringUtil.build(BEARER, applicationToken), accountId, weIdentifier).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Reads attempts with no request body, so unlike the posts nothing is hashed before the call.
     */
    public void getAttempt(String accessToken, String orgId, APICallback apiCallback) {
        RetrofitApiBuilder.getIdentityStoreApi().getAttempts(accessToken, StringUtil.build(BEARER, orgId)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else
                    apiCallback.onError(handleException(response));

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });

    }


    /**
     * Deletes a profile for the account stored in InstanceStorage, using the stored ids token. The
     * identifier to remove travels as a hashed body.
     */
    public void deleteProfile(WeIdentifier weIdentifier, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weIdentifier);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.deleteProfile(contentHash, StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken()),
                InstanceStorage.getInstance().getAccountId(), weIdentifier).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Registers a device under accountId with the application token as Bearer credential, after
     * hashing the device body.
     */
    public void addDevice(WeDevice weDevice, String accountId, String applicationToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weDevice);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.addDevice(contentHash, StringUtil.build(BEARER, applicationToken), accountId, weDevice).enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else
                    apiCallback.onError(handleException(response));

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Posts the token request to the getIAMToken endpoint with the application token as Bearer
     * credential. The response body reaches the callback as a ResponseModel.
     */
    public void postApplicationToken(String applicationToken, WeToken weToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(weToken);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.getIAMToken(contentHash, StringUtil.build(BEARER, applicationToken), weToken).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else
                    apiCallback.onError(handleException(response));

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Sends the changed application options, hashed, with the application token as Bearer
     * credential.
     */
    public void updateApplicationToken(ApplicationOptionTO applicationOption, String applicationToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(applicationOption);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.updateApplicationToken(contentHash, StringUtil.build(BEARER, applicationToken), applicationOption).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Builds the TOTP request from the application id held in InstanceStorage, so that id and the
     * ids token must be stored before this call.
     */
    public void getTOTPConfigs(APICallback apiCallback) {
        WeTOTPRequest weTOTPRequest = new WeTOTPRequest();
        weTOTPRequest.setApplicationId(InstanceStorage.getInstance().getApplicationId());
        String contentHash;
        try {
            // The hash is taken after setApplicationId, so it covers the filled-in request that is
            // actually sent.
            contentHash = SHA256Impl.getHexHash(weTOTPRequest);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.getTOTPSettings(contentHash, StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken()), weTOTPRequest).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Requests a token for the account stored in InstanceStorage with the stored ids token. The
     * GetToken body is hashed like the other posts.
     */
    public void getToken(GetToken getToken, APICallback apiCallback) {
        String contentHash;
        try {
            contentHash = SHA256Impl.getHexHash(getToken);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            throw new IllegalArgumentException(e);
        }
        identityStoreApi.getToken(contentHash, StringUtil.build(BEARER, InstanceStorage.getInstance().getIdsToken()),
                InstanceStorage.getInstance().getAccountId(), getToken).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // As in the other callback methods, a 2xx body is cast to ResponseModel and any
                // other status goes through handleException.
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel)response.body());
                } else
                    apiCallback.onError(handleException(response));

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(handleRetroFailure(t));
            }
        });
    }
}
