/*
 * Describes the IAM service's REST calls as a Retrofit interface. RetrofitApiBuilder binds it to a
 * base URL ending in iam/v6/, so each relative path here resolves under that prefix: "admins"
 * becomes base + "iam/v6/admins". Every method returns a CustomCallableForExecutorService, which
 * Retrofit can only produce through the call adapter factory the builder registers. Callers pass
 * the Authorization value on each call, a Content-Hash on every POST or PUT, and filters through
 * the X-query header. Gson turns each response body into the listed transfer object.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import in.fortytwo42.enterprise.extension.core.CustomCallableForExecutorService;
import in.fortytwo42.enterprise.extension.tos.ActionableApprovalAttemptTO;
import in.fortytwo42.enterprise.extension.tos.AdminWE;
import in.fortytwo42.enterprise.extension.tos.ApplicationOptionTO;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;
import in.fortytwo42.enterprise.extension.tos.ConsumerWE;
import in.fortytwo42.enterprise.extension.tos.EnterpriseWE;
import in.fortytwo42.enterprise.extension.tos.GenericQRAttemptRequest;

import java.util.List;

public interface IAMApi {

	String HTTP_HEADER_HAS_MORE = "X-has-more";

	String HTTP_HEADER_LIMIT = "X-limit";

	String HTTP_HEADER_OFFSET = "X-offset";

	/**
	 * Ends with a space so a raw token can be appended directly: "Bearer " + "abc" gives "Bearer
	 * abc".
	 */
	String BEARER = "Bearer ";

	String CONTENT_HASH = "Content-Hash";

	String AUTHORIZATION = "Authorization";

	String VERSION_4 = "v4";

	String IAM_URL = "iam";

	String ENTERPRISE_ID = "enterpriseId";

	String CONSUMER_ID = "consumerId";

	String APPROVAL_ATTEMPT_ID = "approvalAttemptId";

	String APPLICATION_ID = "applicationId";

	String APPROVAL_ATTEMPT_STATUS = "approvalAttemptStatus";

	String LOOKUP_ID_1 = "lookupId1";

	String LOOKUP_ID_2 = "lookupId2";

	String TRANSACTION_ID = "transactionId";

	String ORDER_TYPE = "orderType";

	String LIMIT = "limit";

	String OFFSET = "offset";

	String QUERY_HEADER = "X-query";

	String ADMIN_ID = "adminId";

	String RESOURCE_ENTERPRISES = "enterprises";

	String RESOURCE_CONSUMERS = "consumers";

	String RESOURCE_APPROVAL_ATTEMPTS = "approval-attempts";

	String SIGN_TRANSACTION_ID = "signTransactionId";

	String RESOURCE_ADMINS = "admins";

	String RESOURCE_APPLICATION_OPTION = "application-options";

	String SCAN_GENERIC_QR = "qr/scan";

	String ATTEMPT_ID = "attemptId";

	String LAST_SYNC_TIME = "lastSyncTime";

	String PENDING = "PENDING";

	String HTTP_METHOD_HEADER = "_HttpMethod";

	String HTTP_METHOD_PATCH = "PATCH";

	@GET(RESOURCE_ADMINS)
	CustomCallableForExecutorService<List<AdminWE>> getAdminList(
		@Header(AUTHORIZATION) String token, @Header(QUERY_HEADER) String query);

	@GET(RESOURCE_ENTERPRISES)
	CustomCallableForExecutorService<List<EnterpriseWE>> getEnterprises(
		@Header(AUTHORIZATION) String token, @Header(QUERY_HEADER) String query);

	@GET(RESOURCE_CONSUMERS)
	CustomCallableForExecutorService<ConsumerWE> getConsumer(
		@Header(AUTHORIZATION) String token, @Header(QUERY_HEADER) String query);

	@GET
	CustomCallableForExecutorService<ConsumerWE> getChangedConsumer(
		@Header(AUTHORIZATION) String token, @Url String path);

	@POST(RESOURCE_CONSUMERS)
	CustomCallableForExecutorService<ConsumerWE> createConsumer(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token, @Body ConsumerWE consumer);

	@POST(RESOURCE_CONSUMERS + "/{" + CONSUMER_ID + "}")
	CustomCallableForExecutorService<ConsumerWE> partialEditConsumer(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token,
		@Header(HTTP_METHOD_HEADER) String httpMethod,
		@Path(CONSUMER_ID) String consumerId, @Body ConsumerWE consumerWe);

	@POST(RESOURCE_CONSUMERS + "/{" + CONSUMER_ID + "}")
	CustomCallableForExecutorService<ConsumerWE> editConsumer(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token,
		@Path(CONSUMER_ID) String consumerId, @Body ConsumerWE consumerWe);

	/**
	 * Expands to "application-options/consumers/{consumerId}". A null consumerId makes Retrofit
	 * throw instead of building the URL.
	 */
	@GET(RESOURCE_APPLICATION_OPTION + "/" + RESOURCE_CONSUMERS + "/{" + CONSUMER_ID + "}")
	CustomCallableForExecutorService<ApplicationOptionTO> getApplicationOption(
		@Header(AUTHORIZATION) String token, @Path(CONSUMER_ID) String consumerId);

	@GET(RESOURCE_APPROVAL_ATTEMPTS)
	CustomCallableForExecutorService<List<ApprovalAttemptWE>> getApprovalAttempts(
		@Header(AUTHORIZATION) String token, @Header(QUERY_HEADER) String query);

	/**
	 * Shares the "approval-attempts/{...}" template with getApprovalAttemptDetail, but fills it
	 * from the lookupId argument and also sends X-query.
	 */
	@GET(RESOURCE_APPROVAL_ATTEMPTS + "/{" + APPROVAL_ATTEMPT_ID + "}")
	CustomCallableForExecutorService<ApprovalAttemptWE> getApprovalAttempt(
		@Header(AUTHORIZATION) String token, @Header(QUERY_HEADER) String query,
		@Path(APPROVAL_ATTEMPT_ID) String lookupId);

	@GET
	CustomCallableForExecutorService<ApprovalAttemptWE> getChangedApprovalAttempt(
		@Header(AUTHORIZATION) String token, @Url String path);

	@POST(RESOURCE_APPROVAL_ATTEMPTS)
	CustomCallableForExecutorService<ApprovalAttemptWE> createApprovalAttempt(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token, @Body ApprovalAttemptWE attemptWe);

	@POST(RESOURCE_APPROVAL_ATTEMPTS + "/{" + ATTEMPT_ID + "}")
	CustomCallableForExecutorService<ApprovalAttemptWE> editApprovalAttempt(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token,
		@Header(HTTP_METHOD_HEADER) String httpMethod,
		@Path(ATTEMPT_ID) String attemptId, @Body ApprovalAttemptWE attemptWe);

	/**
	 * Deprecated, so call sites compile with a warning. It PUTs to the bare "approval-attempts"
	 * collection path with no id in the URL.
	 */
	@PUT(RESOURCE_APPROVAL_ATTEMPTS)
	@Deprecated
	CustomCallableForExecutorService<ActionableApprovalAttemptTO> forceTimeoutApprovalAttempts(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token,
		@Body ActionableApprovalAttemptTO actionableApprovalAttemptTO);

	/**
	 * Resolves to base + "qr/scan", and the slash inside the constant stays a path separator.
	 */
	@POST(SCAN_GENERIC_QR)
	CustomCallableForExecutorService<ApprovalAttemptWE> getGenericQRMFA(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String token,
		@Body GenericQRAttemptRequest genericQRAttemptRequest);

	@GET(RESOURCE_APPROVAL_ATTEMPTS + "/{" + ATTEMPT_ID + "}")
	CustomCallableForExecutorService<ApprovalAttemptWE> getApprovalAttemptDetail(
			@Header(AUTHORIZATION) String token, @Path(ATTEMPT_ID) String attemptId);

}
