/*
 * Describes the identity-store service's REST calls as a Retrofit interface, turned into a client
 * by RetrofitApiBuilder against a base URL ending in identity-store/v6/. Paths are composed at
 * compile time from the string constants, so each template is a constant expression that
 * annotations accept. Authorized calls take the Authorization value per call, and write calls also
 * take a Content-Hash. Gson converts each response into the named web entity.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import com.google.gson.JsonObject;

import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.CustomCallableForExecutorService;
import in.fortytwo42.enterprise.extension.core.GetToken;
import in.fortytwo42.enterprise.extension.core.GetTokenResponse;
import in.fortytwo42.enterprise.extension.core.Host;
import in.fortytwo42.enterprise.extension.tos.PasswordPoliciesTO;
import in.fortytwo42.enterprise.extension.tos.PasswordTO;
import in.fortytwo42.enterprise.extension.webentities.GetAccountRequestModel;
import in.fortytwo42.enterprise.extension.webentities.WeAccount;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeDevice;
import in.fortytwo42.enterprise.extension.webentities.WeGetAttributes;
import in.fortytwo42.enterprise.extension.webentities.WeIdentifier;
import in.fortytwo42.enterprise.extension.webentities.WeIdentityAttribute;
import in.fortytwo42.enterprise.extension.webentities.WePublicAttributes;
import in.fortytwo42.enterprise.extension.webentities.WeSimRegistrationStatus;
import in.fortytwo42.enterprise.extension.webentities.WeTOTPConfigs;
import in.fortytwo42.enterprise.extension.webentities.WeTOTPRequest;
import in.fortytwo42.enterprise.extension.webentities.WeToken;

import java.util.List;

public interface IdentityStoreApi {

	String VERSION_4 = "v4";

	String VERSION_3 = "v3";

	String QUERY_HEADER = "X-query";

	String BEARER = "Bearer ";

	String AUTHORIZATION = "Authorization";

	String IDENTITY_STORE_URL = "identity-store";

	String ATTRIBUTE_NAME = "attributeName";

	String IDENTITY_NAME = "identityName";

	String GET_ACCOUNT = "get-account";

	String QUESTIONS = "questions";

	String RESOURCE_ACCOUNTS = "accounts";

	String RESOURCE_PROFILE = "profiles";

	String RESOURCE_APPLICATION = "applications";

	String CREDENTIALS = "credentials";

	String TOTP_SETTINGS = "totp-settings";

	String RESOURCE_ATTRIBUTES = "attributes";

	String ACCOUNT_ID = "accountId";

	String RESOURCE_HOSTS = "hosts";

	String RESOURCE_TOKENS = "web-tokens";

	String ATTRIBUTE_MASTER = "attribute-master";

	String VERIFIERS = "verifiers";

	/**
	 * Ends with a slash so it can be joined straight to a resource name: "sync-data/" +
	 * "questions" gives "sync-data/questions".
	 */
	String SYNC_DATA = "sync-data/";

	String ATTEMPT_ID = "attemptId";

	String RESOURCE_ATTEMPTS = "attempts";

	String USER_ID = "USER_ID";

	String GET_TOKEN = "tokens";

	String IDENTITY_VALUE = "identityValue";

	String REGISTER_DEVICE = "register-device";

	String RESOURCE_CHALLENGE_INSTANCE = "challenge-instance";

	String RESOURCE_DEVICES = "devices";

	String DELETE = "delete";

	String RESOURCE_PASSWORD = "password";

	String PASSWORDS = "passwords";

	/**
	 * Holds the same value as PASSWORDS_POLICIES, so either constant yields the same path.
	 */
	String RESOURCE_PASSWORD_POLICIES = "password-policies";

	String PASSWORDS_POLICIES = "password-policies";

	String ENTERPRISE_ACCOUNT_ID = "enterpriseAccountId";

	String CONTENT_HASH = "Content-Hash";

	@GET(REGISTER_DEVICE)
	CustomCallableForExecutorService<WeSimRegistrationStatus> registerDevice(
		@Query("mobileNo") String mobileNo,
		@Query("identificationNumber") String identificationNumber);

	/**
	 * The body is declared as Object, so Gson picks the serializer from the runtime class of the
	 * argument.
	 */
	@PUT(RESOURCE_TOKENS)
	CustomCallableForExecutorService<WeToken> updateApplicationToken(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Body Object resonance);

	/**
	 * The first of two getAccount overloads. This one POSTs the request model to
	 * "accounts/get-account", while the other one GETs "accounts" with a filter in X-query.
	 * Neither overload sends an Authorization header.
	 */
	@POST(RESOURCE_ACCOUNTS + "/" + GET_ACCOUNT)
	CustomCallableForExecutorService<WeAccount> getAccount(
		@Body GetAccountRequestModel requestModel);

	@GET(RESOURCE_ACCOUNTS)
	CustomCallableForExecutorService<WeAccount> getAccount(
		@Header(QUERY_HEADER) String query);

	/**
	 * Expands to "accounts/{accountId}/profiles". A null accountId makes Retrofit throw before any
	 * request is sent.
	 */
	@POST(RESOURCE_ACCOUNTS + "/{" + ACCOUNT_ID + "}" + "/" + RESOURCE_PROFILE)
	CustomCallableForExecutorService<WeAccount> createProfile(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body WeIdentifier weIdentifier);

	/**
	 * Removal goes through a POST to ".../profiles/delete" with the identifier in the body, not
	 * through an HTTP DELETE.
	 */
	@POST(RESOURCE_ACCOUNTS + "/{" + ACCOUNT_ID + "}" + "/" + RESOURCE_PROFILE
			+ "/" + DELETE)
	CustomCallableForExecutorService<WeAccount> deleteProfile(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body WeIdentifier weIdentifier);

	/**
	 * Builds "attribute-master/{attributeName}/verifiers". The enterpriseId argument travels in a
	 * header literally named enterpriseAccountId.
	 */
	@GET(ATTRIBUTE_MASTER + "/" + "{" + ATTRIBUTE_NAME + "}" + "/"
			+ VERIFIERS)
	CustomCallableForExecutorService<List<String>> getEnterpriseIds(
		@Header(AUTHORIZATION) String authorization,
		@Header(ENTERPRISE_ACCOUNT_ID) String enterpriseId,
		@Path(ATTRIBUTE_NAME) String attributeName);

	/**
	 * Although the name reads as a lookup, it is a POST that carries the TOTP request model as the
	 * body.
	 */
	@POST(RESOURCE_APPLICATION + "/" + TOTP_SETTINGS)
	CustomCallableForExecutorService<WeTOTPConfigs> getTOTPSettings(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Body WeTOTPRequest requestModel);

	@GET(RESOURCE_ACCOUNTS + "/" + RESOURCE_ATTRIBUTES)
	CustomCallableForExecutorService<WeGetAttributes> getAccountAttributes(
		@Header(AUTHORIZATION) String authorization,
		@Header(QUERY_HEADER) String query);

	/**
	 * Resolves to "tokens/{accountId}", with the GetToken payload in the body.
	 */
	@POST(GET_TOKEN + "/{" + ACCOUNT_ID + "}")
	CustomCallableForExecutorService<GetTokenResponse> getToken(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body GetToken getToken);

	/**
	 * Sends only the X-query header and no Authorization header.
	 */
	@GET(ATTRIBUTE_MASTER)
	CustomCallableForExecutorService<List<WePublicAttributes>> getPublicAttributes(
		@Header(QUERY_HEADER) String query);

	@GET(PASSWORDS_POLICIES)
	CustomCallableForExecutorService<PasswordPoliciesTO> getPasswordPolicies(
		@Header(AUTHORIZATION) String authorization);

	/**
	 * Returns the raw JsonObject, so callers pick the fields out themselves instead of getting a
	 * typed entity.
	 */
	@GET(SYNC_DATA + QUESTIONS)
	CustomCallableForExecutorService<JsonObject> getQuestions(
		@Header(AUTHORIZATION) String authorization);

	/**
	 * POSTs the password object and expects the same type back.
	 */
	@POST(PASSWORDS)
	CustomCallableForExecutorService<PasswordTO> validatePasswords(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization, @Body PasswordTO password);

	/**
	 * The template ends in a slash, so the request goes to "accounts/{accountId}/" with the
	 * trailing slash kept.
	 */
	@POST(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/")
	CustomCallableForExecutorService<WeAccount> postEditAccount(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body WeAccount account);

	/**
	 * Creates an account with only a Content-Hash header and no Authorization header.
	 */
	@POST(RESOURCE_ACCOUNTS)
	CustomCallableForExecutorService<WeAccount> postAccount(
		@Header(CONTENT_HASH) String contentHash, @Body WeAccount weProfile);

	@POST(RESOURCE_ATTEMPTS + "/" + "{" + ATTEMPT_ID + "}" + "/" + RESOURCE_CHALLENGE_INSTANCE)
	CustomCallableForExecutorService<ChallengeInstance> postAttemptChallenges(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ATTEMPT_ID) String attemptId,
		@Body ChallengeInstance challengeInstance);

	/**
	 * Like postAccount, this carries only the Content-Hash header.
	 */
	@POST(RESOURCE_ATTEMPTS)
	CustomCallableForExecutorService<WeAttempt> postOnAttempts(
		@Header(CONTENT_HASH) String contentHash, @Body WeAttempt attempts);

	/**
	 * The char '/' joined to a String constant yields "attempts/", and the whole expression is
	 * still a compile-time constant, so the annotation accepts it.
	 */
	@POST(RESOURCE_ATTEMPTS + '/' + "{" + ATTEMPT_ID + "}")
	CustomCallableForExecutorService<WeAttempt> editAttempts(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ATTEMPT_ID) String attemptId, @Body WeAttempt attempts);

	@POST(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/"
			+ RESOURCE_ATTRIBUTES)
	CustomCallableForExecutorService<WeIdentityAttribute> addAttribute(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId,
		@Body WeIdentityAttribute identityAttribute);

	/**
	 * Uses the same path as addAttribute and differs by using PUT instead of POST.
	 */
	@PUT(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/"
			+ RESOURCE_ATTRIBUTES)
	CustomCallableForExecutorService<WeIdentityAttribute> editAttribute(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId,
		@Body WeIdentityAttribute identityAttribute);

	/**
	 * Deprecated, so callers get a compiler warning. The path is "accounts/{accountId}/hosts".
	 */
	@POST(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/" + RESOURCE_HOSTS)
	@Deprecated
	CustomCallableForExecutorService<Host> addHost(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body Host host);

	@POST(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/"
			+ RESOURCE_DEVICES)
	CustomCallableForExecutorService<WeDevice> addDevice(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization,
		@Path(ACCOUNT_ID) String accountId, @Body WeDevice weDevice);

	/**
	 * Sends only the path id, with no Authorization or Content-Hash header.
	 */
	@GET(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/"
			+ RESOURCE_HOSTS)
	@Deprecated
	CustomCallableForExecutorService<List<Host>> getHostList(
		@Path(ACCOUNT_ID) String accountId);

	@GET(RESOURCE_ACCOUNTS + "/" + "{" + ACCOUNT_ID + "}" + "/"
			+ RESOURCE_DEVICES)
	@Deprecated
	CustomCallableForExecutorService<List<WeDevice>> getDeviceList(
		@Path(ACCOUNT_ID) String accountId);

	/**
	 * POSTs to "web-tokens", the same path that updateApplicationToken PUTs to.
	 */
	@POST(RESOURCE_TOKENS)
	CustomCallableForExecutorService<WeToken> getIAMToken(
		@Header(CONTENT_HASH) String contentHash,
		@Header(AUTHORIZATION) String authorization, @Body WeToken weToken);

	@GET(RESOURCE_ATTEMPTS + "/" + "{" + ATTEMPT_ID + "}")
	CustomCallableForExecutorService<WeAttempt> getAttempts(
		@Path(ATTEMPT_ID) String attemptId,
		@Header(AUTHORIZATION) String authorization);
}
