/*
 * Wraps the IAM REST endpoints exposed by iamApi so callers can create, edit and look up approval
 * attempts, consumers, admins, enterprises and application options. Methods come in two styles.
 * Blocking methods call executeAsynchronous() on a CustomCallableForExecutorService, throw an
 * IAMWebException when the response is not successful, and otherwise cast the body. Callback
 * methods enqueue a Retrofit Call and report through APICallback.onCompletion or onError. Request
 * bodies for create and edit calls are hashed with SHA256Impl and sent with a "Bearer " token.
 * List lookups build their filters with QueryGenerator, and paginated lookups read the X-has-more,
 * X-limit and X-offset response headers.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import com.google.gson.JsonParseException;

import in.fortytwo42.enterprise.extension.controller.APICallback;
import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.CustomCallableForExecutorService;
import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.core.WeTransactionData;
import in.fortytwo42.enterprise.extension.tos.ActionableApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.AdminWE;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.tos.ConsumerWE;
import in.fortytwo42.enterprise.extension.tos.EnterpriseWE;
import in.fortytwo42.enterprise.extension.tos.GenericQRAttemptRequest;
import in.fortytwo42.enterprise.extension.tos.PaginatedTO;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.QueryGenerator;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;
import in.fortytwo42.enterprise.extension.utils.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on the inherited errorResponseHandler and handleRetroFailure to turn HTTP errors and
 * transport failures into IAMWebException. All methods share the single iamApi built in the
 * constructor.
 */
public class IAMRestAdapter extends BaseAdapter {
  /**
   * Response header names read by the paginated lookups. X-limit and X-offset are parsed only when
   * X-has-more parses as true.
   */
  private static final String HTTP_HEADER_OFFSET = "X-offset";
  private static final String HTTP_HEADER_LIMIT = "X-limit";
  private static final String HTTP_HEADER_HAS_MORE = "X-has-more";
  /**
   * Passed as an argument to the edit endpoints and partialEditConsumer. It is not set on the
   * request by this class itself.
   */
  private static final String HTTP_METHOD_PATCH = "PATCH";
  /**
   * The trailing space makes StringUtil.build(BEARER, token) produce "Bearer " followed by the
   * token.
   */
  private static final String BEARER = "Bearer ";

  /**
   * Query parameter names handed to QueryGenerator.queryParam. The keys sent must match these
   * strings exactly.
   */
  private static final String CONSUMER_ID = "consumerId";
  private static final String ADMIN_ID = "adminId";
  private static final String ENTERPRISE_ID = "enterpriseId";
  private static final String APPLICATION_ID = "applicationId";
  private static final String LIMIT = "limit";
  private static final String OFFSET = "offset";
  private static final String APPROVAL_ATTEMPT_TYPE = "approvalAttemptType";
  private static final String ORDER_TYPE = "orderType";
  /**
   * Fixed filter values. They are held as strings because queryParam is given strings throughout
   * this class.
   */
  private static final String APPROVED = "APPROVED";
  private static final String PENDING = "PENDING";
  private static final String APPROVAL_ATTEMPT_STATUS = "approvalAttemptStatus";
  private static final String FROM_DATE = "fromDate";
  private static final String TO_DATE = "toDate";
  private static final String DESC = "desc";
  /**
   * Numeric query values kept as strings. getLatestEncryptionTransactionByConsumerId uses them for
   * limit, offset and lastSyncTime.
   */
  private static final String ONE = "1";
  private static final String ZERO = "0";
  private static final String LAST_SYNC_TIME = "lastSyncTime";
  private static final String ENCRYPTION = "ENCRYPTION";
  private static final String ACCOUNT_ID = "accountId";
  private static final String CREATOR_CONSUMER_ID = "creatorConsumerId";
  private static final String ID = "id";
  private static final String LOOKUP_ID_1 = "lookupId1";
  private static final String LOOKUP_ID_2 = "lookupId2";
  private static final String RECEIVER_ACCOUNT_ID = "receiverAccountId";
  private static final String TRANSACTION_ID = "transactionId";
  private static final String SIGN_TRANSACTION_ID = "signTransactionId";

    /**
     * Assigned once in the constructor and never reassigned. Every request in this class goes
     * through it.
     */
    private IAMApi iamApi;

    public IAMRestAdapter(String baseUrl, String apiKey, String pinningHashes[], int connectTimeout,
                          int maxRetries, long retryIntervalMillis){
        // The base URL, API key, pinning hashes, connect timeout and retry settings are all fixed
        // here for the lifetime of the adapter.
        iamApi = RetrofitApiBuilder.getIAMApi(baseUrl, apiKey, pinningHashes,
            connectTimeout, maxRetries, retryIntervalMillis);
    }

    /**
     * Turns a response for which response.isSuccessful() is false into an IAMWebException, built from
     * response.code() and the text from response.errorBody().string(). If reading that text throws IOException,
     * the exception is wrapped instead with code 0 and 64L. The result is returned, not thrown, so
     * callers can either throw it or hand it to a callback.
     */
    private IAMWebException handleException(Response response)  {
        try {
            // The error body is read as a string here, so it can only be read once per response.
            return errorResponseHandler(response.code(), response.errorBody().string(), false);
        } catch (IOException e) {
            return new IAMWebException(e, 0, IAMConstants.ERROR_CODE_IO, e.getMessage());
        }
    }

    /**
     * Posts a new approval attempt and returns the server's copy. The SHA-256 hex hash of the
     * attempt is sent along with it. Serialization problems surface as IllegalArgumentException,
     * so IAMWebException only ever signals a failed server call.
     */
    public ApprovalAttemptWE createApprovalAttempt(ApprovalAttemptWE approvalAttemptWE, String iamToken) throws IAMWebException {
        String hexHash;
        try {
            // The hash is taken over the same object that is sent as the body. Changing
            // approvalAttemptWE after this line would make the hash and the body disagree.
            hexHash = SHA256Impl.getHexHash(approvalAttemptWE);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }

        CustomCallableForExecutorService call =  iamApi.createApprovalAttempt(hexHash,
            StringUtil.build(BEARER, iamToken), approvalAttemptWE);
       // The completed Response is handed back to this thread, so the success check below works on
       // a finished call.
       Response response =  call.executeAsynchronous();
       if( !response.isSuccessful()){
           throw handleException(response);
       }
       // The body is cast without a check. The converter configured for this endpoint must yield
       // an ApprovalAttemptWE.
       return (ApprovalAttemptWE) response.body();
    }

    /**
     * Callback version of consumer creation. A hashing failure throws IllegalArgumentException on
     * the caller's thread before anything is enqueued, so apiCallback is not invoked in that case.
     */
    public void createConsumer(final ConsumerWE consumerWE, String iamToken, final APICallback apiCallback) {
    String hexHash;
    try {
      hexHash = SHA256Impl.getHexHash(consumerWE);
    } catch (JsonParseException | UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }

    Call call = iamApi.createConsumer(hexHash, StringUtil.build(BEARER, iamToken), consumerWE);
    // onResponse handles any HTTP reply, including error statuses. onFailure handles calls that
    // never produced a reply, such as transport errors.
    call.enqueue(new Callback() {
      @Override
      public void onResponse(Call call,
          Response response) {
        if(response.isSuccessful()){
          // The body must be a ResponseModel for the callback. Any other type throws
          // ClassCastException inside this callback.
          apiCallback.onCompletion((ResponseModel) response.body());
        } else {
          apiCallback.onError(handleException(response));
        }
      }

      @Override
      public void onFailure(Call call, Throwable t) {
        // The instance is qualified because this code runs inside the anonymous Callback.
        apiCallback.onError(
            IAMRestAdapter.this.handleRetroFailure(t));
      }
    });

  }

    /**
     * Full edit of an approval attempt. The id path value comes from approvalAttemptWE.getId(),
     * and the hash covers the whole object, id included.
     */
    public ApprovalAttemptWE editApprovalAttempt(ApprovalAttemptWE approvalAttemptWE, String iamToken) throws IAMWebException {
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(approvalAttemptWE);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }

        CustomCallableForExecutorService call =  iamApi.editApprovalAttempt(hexHash,
            StringUtil.build(BEARER, iamToken), HTTP_METHOD_PATCH,
            approvalAttemptWE.getId(), approvalAttemptWE);
        Response response =  call.executeAsynchronous();
        if( !response.isSuccessful()){
            throw handleException(response);
        }
        return  (ApprovalAttemptWE) response.body();
    }

    /**
     * Unlike partialEditConsumer, this edit passes no HTTP method argument; only the hash, token,
     * id and body are sent.
     */
    public ConsumerWE editConsumer(ConsumerWE consumerWE, String iamToken) throws IAMWebException {
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(consumerWE);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        CustomCallableForExecutorService call =  iamApi.editConsumer(hexHash,
            StringUtil.build(BEARER, iamToken), consumerWE.getId(), consumerWE);
        Response response =  call.executeAsynchronous();

        if( !response.isSuccessful()){
            throw handleException(response);
        }
        return  (ConsumerWE) response.body();

    }

    /**
     * Sends the actionable attempts to the force-timeout endpoint, hashed like the other writes,
     * and returns the server's reply object.
     */
    public ActionableApprovalAttemptTO forceTimeoutApprovalAttempts( ActionableApprovalAttemptTO actionableApprovalAttemptTO, String token) throws IAMWebException {
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(actionableApprovalAttemptTO);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }

        CustomCallableForExecutorService call = iamApi.forceTimeoutApprovalAttempts(hexHash, StringUtil.build
                (BEARER, token),actionableApprovalAttemptTO );
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw  handleException(response);
        }
        return (ActionableApprovalAttemptTO) response.body();
    }

    public AdminWE getAdminByAdminId(String adminId, String iamToken) throws IAMWebException {
        // Queries the admin list filtered by adminId and keeps at most the first match.
        String query = new QueryGenerator().queryParam(ADMIN_ID, adminId).build();
        CustomCallableForExecutorService adminCall = iamApi.getAdminList(StringUtil.build(BEARER, iamToken),
            query);
        Response response = adminCall.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }
        // response.body() is read twice. Both reads must yield the same list for the emptiness check
        // to match the element returned.
        return ((List) response.body()).isEmpty() ? null : (AdminWE) ((List) response.body()).get(0);
    }

    /**
     * Fetches one application option by id. The id is passed straight to the endpoint rather than
     * as a query string.
     */
    public void getApplicationOption(String applicationOptionId, String iamToken, final APICallback apiCallback) {
        Call call = iamApi.getApplicationOption(StringUtil.build(BEARER, iamToken), applicationOptionId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * Looks up attempts by transactionId and applicationId. An empty result list gives null; for a
     * list [a, b], only a is returned.
     */
    public ApprovalAttemptWE getApprovalAttempt(String transactionId, String applicationId,
        String iamToken) throws IAMWebException {
        String query = new QueryGenerator()
                .queryParam(TRANSACTION_ID, transactionId)
                .queryParam(APPLICATION_ID, applicationId)
                .build();

        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if(!response.isSuccessful()){
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);
    }

    /**
     * Uses the token stored in InstanceStorage rather than a caller-supplied one. The whole result
     * list is wrapped in WeTransactionData instead of taking the first element.
     */
    public void getApprovalAttemptById(String transactionId, final APICallback apiCallback) {
        String query = new QueryGenerator().queryParam(TRANSACTION_ID, transactionId).build();
        Call call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, InstanceStorage.getInstance().getIamToken
                ()), query);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    WeTransactionData weTransactionData = new WeTransactionData();
                    weTransactionData.setTransactions((List) response.body());
                    apiCallback.onCompletion(weTransactionData);
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * Same first-or-null lookup, but filtered by signTransactionId together with applicationId.
     */
    public ApprovalAttemptWE getApprovalAttemptBySignTransactionId(String signTransactionId,
        String applicationId, String iamToken) throws IAMWebException {
        String query = new QueryGenerator().queryParam(SIGN_TRANSACTION_ID, signTransactionId)
                .queryParam(APPLICATION_ID, applicationId).build();
        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);
    }

    /**
     * Returns the same result as getApprovalAttempt(transactionId, applicationId, iamToken)
     * because it builds an identical query.
     */
    public ApprovalAttemptWE getApprovalAttemptByTransactionId(String transactionId,
        String applicationId, String iamToken) throws IAMWebException {
        String query = new QueryGenerator().queryParam(TRANSACTION_ID, transactionId)
                .queryParam(APPLICATION_ID, applicationId).build();
        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);
    }

    /**
     * Filters by consumer instead of application. A transaction with no attempt for that consumer
     * yields null.
     */
    public ApprovalAttemptWE getApprovalAttemptForConsumer(String transactionId,
        String consumerId, String iamToken) throws IAMWebException {
        String query = new QueryGenerator().queryParam(TRANSACTION_ID, transactionId)
                .queryParam(CONSUMER_ID, consumerId).build();
        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);
    }

    /**
     * limit, offset and lastSyncTime are unboxed by Integer.toString and Long.toString, so a null
     * in any of them throws NullPointerException before a request is made.
     */
    public void getApprovalAttempts(String receiverAccountId,
                                    String approvalAttemptStatus,
                                    String approvalAttemptType,
                                    String orderType, String iamToken,
                                    Integer limit,
                                    Integer offset,
                                    Long lastSyncTime, final APICallback apiCallback) {
        String query = new QueryGenerator()
            .queryParam(RECEIVER_ACCOUNT_ID, receiverAccountId)
            .queryParam(APPROVAL_ATTEMPT_TYPE, approvalAttemptType)
            .queryParam(ORDER_TYPE, orderType)
            .queryParam(LIMIT, Integer.toString(limit))
            .queryParam(OFFSET, Integer.toString(offset))
            .queryParam(APPROVAL_ATTEMPT_STATUS, approvalAttemptStatus)
            .queryParam(LAST_SYNC_TIME, Long.toString(lastSyncTime))
            .build();
        Call call =
            iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    WeTransactionData weTransactionData = new WeTransactionData();
                    // The raw list goes to the callback unchanged; no pagination headers are read
                    // in this variant.
                    weTransactionData.setTransactions((List) response.body());
                    apiCallback.onCompletion(weTransactionData);
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * Paginated search by application, attempt type and consumer. The X-has-more, X-limit and
     * X-offset headers are copied into the returned PaginatedTO.
     */
    public PaginatedTO<ApprovalAttemptWE> getApprovalAttemptsByApplicationIdAndAttemptType(String applicationId, String transactionId,
                                                                                           String attemptType, String consumerId, String iamToken,
                                                                                           Integer limit, Integer offset) throws IAMWebException {
        QueryGenerator queryGenerator = new QueryGenerator()
            .queryParam(CONSUMER_ID, consumerId)
            .queryParam(APPROVAL_ATTEMPT_TYPE, attemptType)
            .queryParam(APPLICATION_ID, applicationId)
            .queryParam(LIMIT, Integer.toString(limit))
            .queryParam(OFFSET, Integer.toString(offset));

        // transactionId narrows the search only when it is non-empty; null and "" both leave it
        // out.
        if (transactionId != null && !transactionId.isEmpty()) {
            queryGenerator.queryParam(TRANSACTION_ID, transactionId);
        }

        String query = queryGenerator.build();
        // Created before the call, so a failed response throws and this object is simply dropped.
        PaginatedTO<ApprovalAttemptWE> to = new PaginatedTO<>();

        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken),
                query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }

        to.setList((List) response.body());
        // Boolean.parseBoolean gives false for a missing header or any value other than "true"
        // (case ignored). In that case limit and offset stay unset on the result.
        boolean hasMore = Boolean.parseBoolean(response.headers().get(HTTP_HEADER_HAS_MORE));
        if (hasMore) {
            // Example: X-has-more "true", X-limit "10" and X-offset "20" give hasMore true, limit
            // 10 and offset 20. A missing limit or offset header while hasMore is true makes
            // Integer.parseInt throw NumberFormatException.
            to.setLimit(Integer.parseInt(response.headers().get(HTTP_HEADER_LIMIT)));
            to.setOffset(Integer.parseInt(response.headers().get(HTTP_HEADER_OFFSET)));
        }
        to.setHasMore(hasMore);

        return to;
    }

    /**
     * Searches only PENDING attempts by one or both lookup ids. limit and offset must be non-null
     * because they are unboxed.
     */
    public PaginatedTO<ApprovalAttemptWE> getApprovalAttemptsByLookupId(String lookupId1, String lookupId2,
                                                                        Integer limit, Integer offset,
                                                                        String iamToken) throws IAMWebException {
        QueryGenerator queryGenerator = new QueryGenerator();
        queryGenerator
            .queryParam(APPROVAL_ATTEMPT_STATUS, PENDING)
            .queryParam(LIMIT, Integer.toString(limit))
            .queryParam(OFFSET, Integer.toString(offset))
            .build();
        // Only null is skipped here, so an empty lookup id is still added to the query.
        if (lookupId1 != null) {
            queryGenerator.queryParam(LOOKUP_ID_1, lookupId1);
        }
        if (lookupId2 != null) {
            queryGenerator.queryParam(LOOKUP_ID_2, lookupId2);
        }
        // The query string sent is the one built here, after both lookup ids have been added.
        String query = queryGenerator.build();
        PaginatedTO<ApprovalAttemptWE> to = new PaginatedTO<>();

        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken),
            query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }

        to.setList((List) response.body());
        boolean hasMore = Boolean.parseBoolean(response.headers().get(HTTP_HEADER_HAS_MORE));
        if (hasMore) {
            to.setLimit(Integer.parseInt(response.headers().get(HTTP_HEADER_LIMIT)));
            to.setOffset(Integer.parseInt(response.headers().get(HTTP_HEADER_OFFSET)));
        }
        to.setHasMore(hasMore);

        return to;
    }

    /**
     * Fetches changed data for one transaction using the token held in InstanceStorage.
     */
    public void getChangedApprovalAttempt(String transactionId, final APICallback apiCallback) {
        Call call = iamApi.getChangedApprovalAttempt(StringUtil.build(BEARER, InstanceStorage.getInstance().getIamToken
                ()), transactionId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {

                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * The id is sent under the accountId key, not consumerId. The body is cast straight to
     * ConsumerWE rather than taken from a list.
     */
    public ConsumerWE getConsumerByConsumerId(String consumerId, String iamToken) throws IAMWebException {
        String query = new QueryGenerator().queryParam(ACCOUNT_ID, consumerId).build();
        CustomCallableForExecutorService consumerCall = iamApi.getConsumer(StringUtil.build(BEARER, iamToken), query);
        Response consumerWEResponse = consumerCall.executeAsynchronous();
        if(!consumerWEResponse.isSuccessful()){
            throw handleException(consumerWEResponse);
        }
        return (ConsumerWE) consumerWEResponse.body();
    }

    /**
     * Sends consumerId and applicationId as query keys to the same consumer endpoint, and returns
     * the body as a single ConsumerWE.
     */
    public ConsumerWE getConsumerByConsumerIdAndApplicationId(String consumerId, String applicationId,
        String iamToken) throws IAMWebException {
        String query = new QueryGenerator()
                .queryParam(CONSUMER_ID, consumerId)
                .queryParam(APPLICATION_ID, applicationId)
                .build();
        CustomCallableForExecutorService consumerCall = iamApi.getConsumer(StringUtil.build(BEARER, iamToken), query);
        Response consumerWEResponse = consumerCall.executeAsynchronous();
        if(!consumerWEResponse.isSuccessful()){
            throw handleException(consumerWEResponse);
        }
        return (ConsumerWE) consumerWEResponse.body();
    }

    /**
     * Callback counterpart of getConsumerByConsumerId, with the same accountId query key.
     */
    public void getConsumerById(String consumerId, String iamToken, final APICallback apiCallback) {
        String query = new QueryGenerator().queryParam(ACCOUNT_ID, consumerId).build();
        Call call = iamApi.getConsumer(StringUtil.build(BEARER, iamToken), query);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    public List<EnterpriseWE> getEnterprise(String iamToken) throws IAMWebException {
       // A null query is passed, so the enterprise list is requested with no filter.
       CustomCallableForExecutorService call = iamApi.getEnterprises(StringUtil.build(BEARER, iamToken), null);
        Response response = call.executeAsynchronous();
       if(!response.isSuccessful()){
           throw handleException(response);
       }
       // An empty list is turned into null, so callers must check for null rather than for
       // emptiness.
       return !((List) response.body()).isEmpty() ? (List) response.body() : null;
    }

    /**
     * Filters enterprises by enterpriseId and returns the first entry, or null when none match.
     */
    public EnterpriseWE getEnterpriseByEnterpriseId(String enterpriseId,
        String iamToken) throws IAMWebException {
        String query = new QueryGenerator().queryParam(ENTERPRISE_ID, enterpriseId).build();
        CustomCallableForExecutorService call =
            iamApi.getEnterprises(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if (!response.isSuccessful()) {
            throw handleException(response);
        }
        return ((List) response.body()).isEmpty() ? null
                : (EnterpriseWE) ((List) response.body()).get(0);
    }

    /**
     * Builds a generic QR attempt request for the stored account and sends it with the stored
     * token, hashed like the other writes.
     */
    public void getGenericQRMFA(String applicationId, String transactionId, final APICallback apiCallback) {
        GenericQRAttemptRequest genericQRAttemptRequest = new GenericQRAttemptRequest();
        genericQRAttemptRequest.setApplicationId(applicationId);
        genericQRAttemptRequest.setTransactionId(transactionId);
        // All three fields are set before hashing, so the hash matches the body that is sent.
        genericQRAttemptRequest.setUserAccountId(InstanceStorage.getInstance().getAccountId());
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(genericQRAttemptRequest);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        Call call = iamApi.getGenericQRMFA(hexHash,
                StringUtil.build(BEARER,InstanceStorage.getInstance().getIamToken()), genericQRAttemptRequest);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * Returns the newest approved ENCRYPTION attempt for a consumer. It asks for descending order
     * with limit 1 and offset 0, so at most one element is expected and the first is returned.
     */
    public ApprovalAttemptWE getLatestEncryptionTransactionByConsumerId(String consumerId,String iamToken) throws IAMWebException {
        String query = new QueryGenerator()
                .queryParam(CONSUMER_ID, consumerId)
                .queryParam(LAST_SYNC_TIME, ZERO)
                .queryParam(ORDER_TYPE, DESC)
                .queryParam(LIMIT, ONE)
                .queryParam(OFFSET, ZERO)
                .queryParam(APPROVAL_ATTEMPT_TYPE, ENCRYPTION)
                .queryParam(APPROVAL_ATTEMPT_STATUS, APPROVED)
                .build();
        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if(!response.isSuccessful()){
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);

    }

    public void getTransactionById(String transactionId, final APICallback apiCallback) {
        // The attempt type is fixed to "QR". The transaction id travels as a separate argument to
        // the singular getApprovalAttempt endpoint.
        String query = new QueryGenerator().queryParam(APPROVAL_ATTEMPT_TYPE, "QR").build();
        Call call = iamApi.getApprovalAttempt(StringUtil.build(BEARER, InstanceStorage.getInstance().getIamToken()),
                query, transactionId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    apiCallback.onCompletion((ResponseModel) response.body());
                } else {
                    apiCallback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                apiCallback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * Like editConsumer, but also passes HTTP_METHOD_PATCH, matching the approval-attempt edits.
     */
    public ConsumerWE partialEditConsumer(ConsumerWE consumerWE, String iamToken) throws IAMWebException {
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(consumerWE);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        CustomCallableForExecutorService call =  iamApi.partialEditConsumer(hexHash,
            StringUtil.build(BEARER, iamToken), HTTP_METHOD_PATCH, consumerWE.getId(), consumerWE);
        Response response =  call.executeAsynchronous();
        if( !response.isSuccessful()){
            throw handleException(response);
        }
        return  (ConsumerWE) response.body();
    }

     /**
      * Older overload with required limit, offset and lastSyncTime, all unboxed without null
      * checks. Only the first attempt of the page is returned.
      */
     @Deprecated
    public ApprovalAttemptWE getApprovalAttempt(String consumerId, String applicationId,
        String approvalAttemptType, String orderType, String iamToken,
        Integer limit, Integer offset, Long lastSyncTime) throws IAMWebException {
        String query = new QueryGenerator()
                .queryParam(CONSUMER_ID, consumerId)
                .queryParam(APPLICATION_ID, applicationId)
                .queryParam(APPROVAL_ATTEMPT_TYPE, approvalAttemptType)
                .queryParam(ORDER_TYPE, orderType)
                .queryParam(LIMIT, Integer.toString(limit))
                .queryParam(OFFSET, Integer.toString(offset))
                .queryParam(LAST_SYNC_TIME, Long.toString(lastSyncTime))
                .build();

        CustomCallableForExecutorService call =
            iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response = call.executeAsynchronous();
        if(!response.isSuccessful()){
            throw handleException(response);
        }
        List approvalAttemptWEList = (List) response.body();
        return approvalAttemptWEList.isEmpty() ? null : (ApprovalAttemptWE) approvalAttemptWEList.get(0);
    }

    /**
     * Callback variant of editApprovalAttempt. The token comes from InstanceStorage, and a hashing
     * failure throws on the caller's thread instead of reaching the callback.
     */
    public void editApprovalAttempt(ApprovalAttemptWE approvalAttemptWE, final APICallback callback) {
        String hexHash;
        try {
            hexHash = SHA256Impl.getHexHash(approvalAttemptWE);
        } catch (JsonParseException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        Call call = iamApi.editApprovalAttempt(hexHash,
            StringUtil.build(BEARER, InstanceStorage.getInstance().getIamToken()),
            HTTP_METHOD_PATCH,
            approvalAttemptWE.getId(), approvalAttemptWE);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call,
                                   Response response) {
                if (response.isSuccessful()) {
                    callback.onCompletion((ResponseModel) response.body());
                } else {
                    callback.onError(IAMRestAdapter.this.handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onError(
                    IAMRestAdapter.this.handleRetroFailure(t));
            }
        });
    }

    /**
     * The most flexible attempt search: each optional filter is added only when given.
     * attemptType, enterpriseId and appliationId are also skipped when empty. attemptStatus and
     * orderType are checked only for null, so an empty string is still sent.
     */
    public PaginatedTO<ApprovalAttemptWE> getApprovalAttempt(String id, String iamToken, boolean
            usingCreatorId, Integer limit, Integer offset, Long lastSyncTime, String
            attemptStatus, String attemptType,
            Long fromDate, Long toDate, String orderType, String enterpriseId, String appliationId,
            String receiver)
            throws IAMWebException {

        // Chooses which key carries id. For example, usingCreatorId true with id "c1" adds
        // creatorConsumerId=c1; false adds consumerId=c1.
        String idType = usingCreatorId ? CREATOR_CONSUMER_ID : CONSUMER_ID;
        QueryGenerator queryGenerator = new QueryGenerator();
        if(limit != null){
            queryGenerator.queryParam(LIMIT, Integer.toString(limit));
        }
        if(offset != null){
            queryGenerator.queryParam(OFFSET,Integer.toString(offset));
        }
        if(lastSyncTime != null){
            queryGenerator.queryParam(LAST_SYNC_TIME, Long.toString(lastSyncTime));
        }
        if( fromDate != null){
            queryGenerator.queryParam(FROM_DATE, Long.toString(fromDate));
        }
        if( toDate != null ){
            queryGenerator.queryParam(TO_DATE, Long.toString(toDate));
        }
        if(attemptStatus != null){
            queryGenerator.queryParam(APPROVAL_ATTEMPT_STATUS,attemptStatus);
        }
        if( orderType != null){
            queryGenerator.queryParam(ORDER_TYPE, orderType);
        }
        if( attemptType != null && !attemptType.isEmpty()){
            queryGenerator.queryParam(APPROVAL_ATTEMPT_TYPE, attemptType);
        }
        if( enterpriseId != null && !enterpriseId.isEmpty() ){
            queryGenerator.queryParam(ENTERPRISE_ID, enterpriseId);
        }
        if( appliationId != null && !appliationId.isEmpty() ){
            queryGenerator.queryParam(APPLICATION_ID, appliationId);
        }
        // Added without a null check, unlike the optional filters above.
        queryGenerator.queryParam(RECEIVER_ACCOUNT_ID, receiver);
        String query = queryGenerator.
                queryParam(idType, id).
                build();

        CustomCallableForExecutorService call = iamApi.getApprovalAttempts(StringUtil.build(BEARER, iamToken), query);
        Response response =  call.executeAsynchronous();
        // Success is handled first here; a failed response reaches the else branch and throws, so
        // no PaginatedTO is built.
        if(response.isSuccessful()){
            PaginatedTO<ApprovalAttemptWE> to = new PaginatedTO<>();
            to.setList((List) response.body());
            // As in the other paginated lookups, limit and offset are parsed only when X-has-more
            // is "true"; otherwise the result carries only the list.
            to.setHasMore(Boolean.parseBoolean(response.headers().get(HTTP_HEADER_HAS_MORE)));
            if( to.getHasMore()){
                to.setLimit(Integer.parseInt(response.headers().get(HTTP_HEADER_LIMIT)));
                to.setOffset(Integer.parseInt(response.headers().get(HTTP_HEADER_OFFSET)));
            }
            return to;
        } else {
            throw handleException(response);
        }
    }
}
