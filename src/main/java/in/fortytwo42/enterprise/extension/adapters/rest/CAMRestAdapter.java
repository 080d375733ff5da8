/*
 * Client for the CAM token and user endpoints, built on one CAMApi proxy. Each public method reads
 * the realm, client credentials, device id and account data from the InstanceStorage singleton at
 * call time, then enqueues the call. It reports to an APICallback: onCompletion gets the parsed
 * body or an empty ResponseModel, and onError gets an IAMWebException. Transport failures go
 * through handleRetroFailure, and error responses go through handleException, which always marks
 * them as CAM errors. registerUser chains two calls, fetching a service token before posting the
 * user.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.camentities.CAMRegister;
import in.fortytwo42.enterprise.extension.camentities.CAMToken;
import in.fortytwo42.enterprise.extension.camentities.CAMUserInfo;
import in.fortytwo42.enterprise.extension.controller.APICallback;
import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.enterprise.extension.utils.StringUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CAMRestAdapter extends BaseAdapter{

    /**
     * Grant types and scope are sent as form fields. client_credentials serves both the pre-login
     * token and the service token.
     */
    private final String GRANT_TYPE_CLIENT_CRED = "client_credentials";
    private final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    private final String GRANT_TYPE_PASSWORD = "password";
    private final String SCOPE = "openid";
    private final String BEARER = "Bearer ";
    /**
     * The proxy is built once in the constructor and shared by every call this adapter makes.
     */
    private final CAMApi camApi;

    public CAMRestAdapter(String baseUrl, String apiKey, String [] pinningHashes, int connectTimeout, int maxRetries, long retryIntervalMillis) {
        // RetrofitApiBuilder turns the URL, key, pinning hashes, timeout and retry settings into
        // the CAMApi proxy.
        camApi = RetrofitApiBuilder.getCAMApi(baseUrl, apiKey, pinningHashes, connectTimeout, maxRetries, retryIntervalMillis);
    }

    /**
     * The error body is preferred. When it is null, as for a 2xx that the caller still treats as
     * failed, the success body is read instead as a ResponseBody. Reading either body consumes it,
     * and an IOException while reading gives status 0 with ERROR_CODE_IO.
     */
    private IAMWebException handleException(Response response) {
        try {
            if (response.errorBody() != null) {
                return errorResponseHandler(response.code(), response.errorBody().string(), true);
            } else {
                return errorResponseHandler(response.code(), ((ResponseBody) response.body()).string(), true);
            }
        } catch (IOException e) {
            return new IAMWebException(e, 0, IAMConstants.ERROR_CODE_IO, e.getMessage());
        }
    }

    public void authenticateUser(String tokenType, APICallback completionHandler) {
        // This is a password grant in which the account id is sent twice: as the
        // searchAttributeValue header under the key accountId, and as the username field. The
        // stored password goes in the password field.
        camApi.getPostLoginToken(InstanceStorage.getInstance().getDeviceUDID(),
                "accountId",
                InstanceStorage.getInstance().getAccountId(),
                tokenType,
                InstanceStorage.getInstance().getCamConfig().getRealmName(),
                GRANT_TYPE_PASSWORD,
                InstanceStorage.getInstance().getCamConfig().getCamClientId(),
                InstanceStorage.getInstance().getCamConfig().getCamClientSecret(),
                SCOPE,
                InstanceStorage.getInstance().getAccountId(),
                InstanceStorage.getInstance().getPassword()
                ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Every response is logged, successful or not, before the branch.
                InstanceStorage.printLogs("Authenticate on cam", response);
                if (response.isSuccessful()) {
                        completionHandler.onCompletion((ResponseModel) response.body());
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void getPreLoginToken(String tokenType, APICallback completionHandler) {
        // Client-credentials grant using the CAM client id and secret, so no user credentials are
        // sent. The device id and token type go as headers.
        camApi.getPreLoginToken(InstanceStorage.getInstance().getDeviceUDID(),
                tokenType,
                InstanceStorage.getInstance().getCamConfig().getRealmName(),
                GRANT_TYPE_CLIENT_CRED,
                InstanceStorage.getInstance().getCamConfig().getCamClientId(),
                InstanceStorage.getInstance().getCamConfig().getCamClientSecret(),
                SCOPE).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    completionHandler.onCompletion((ResponseModel) response.body());
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void getRefreshToken(String refreshToken, String tokenType, APICallback completionHandler) {
        // Exchanges the caller's refresh token for a new token, using the same CAM client
        // credentials and headers as the login calls.
        camApi.getRefreshToken(GRANT_TYPE_REFRESH_TOKEN,
                InstanceStorage.getInstance().getDeviceUDID(),
                tokenType,
                InstanceStorage.getInstance().getCamConfig().getRealmName(),
                InstanceStorage.getInstance().getCamConfig().getCamClientId(),
                InstanceStorage.getInstance().getCamConfig().getCamClientSecret(),
                SCOPE,
                refreshToken).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    completionHandler.onCompletion((ResponseModel) response.body());
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void getServiceAccessToken(APICallback completionHandler) {
        // Also a client_credentials grant, but with the service client id and secret and without
        // the device-id and token-type headers. registerUser repeats this call inline.
        camApi.getServiceAccessToken(InstanceStorage.getInstance().getCamConfig().getRealmName(), GRANT_TYPE_CLIENT_CRED,
                InstanceStorage.getInstance().getCamConfig().getServiceClientId(),
                InstanceStorage.getInstance().getCamConfig().getServiceClientSecret(),
                SCOPE).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    completionHandler.onCompletion((ResponseModel) response.body());
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void getUser(String userName, String header, APICallback completionHandler) {
        // The caller passes the bare token, and BEARER is added here to build the Authorization
        // value.
        camApi.getUser(StringUtil.build(BEARER, header), userName).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // In the not-found case, errorResponseHandler takes its 404 branch and never
                // parses the body. String.valueOf of a null or empty list, which gives "null" or
                // "[]", is therefore only logged.
                if (response.isSuccessful() && response.body() != null && !((List<CAMUserInfo>) response.body()).isEmpty()) {
                    // Only the first user in the list is returned.
                    completionHandler.onCompletion((ResponseModel) ((List<CAMUserInfo>)response.body()).get(0));
                } else if (response.isSuccessful()) {
                    // No user has the name: reported as not found.
                    completionHandler.onError(errorResponseHandler(NOT_FOUND, String.valueOf(response.body()), true));
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void invalidateToken(String accessToken, APICallback completionHandler) {
        camApi.invalidateToken(
                InstanceStorage.getInstance().getCamConfig().getRealmName(),
                InstanceStorage.getInstance().getCamConfig().getCamClientId(),
                InstanceStorage.getInstance().getCamConfig().getCamClientSecret(),
                accessToken).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // Revocation counts as success only when the 2xx body is empty or absent (204).
                    // Any content makes it an error, and handleException then parses that body.
                    if (response.body() == null || ((ResponseBody)response.body()).contentLength() == 0) {
                        completionHandler.onCompletion(new ResponseModel() {}); //Token successfully revoked. No response content is returned
                    } else {
                        // This branch is also reached when contentLength() is -1, which OkHttp
                        // returns for an unknown length. errorBody is null on a 2xx, so
                        // handleException parses this success body as the error.
                        completionHandler.onError(handleException(response));
                    }
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }

    public void registerUser(CAMRegister camRegister, APICallback completionHandler) {
        // Step one fetches a service token through the client-credentials grant, using the same
        // fields as getServiceAccessToken.
        camApi.getServiceAccessToken(InstanceStorage.getInstance().getCamConfig().getRealmName(), GRANT_TYPE_CLIENT_CRED,
                InstanceStorage.getInstance().getCamConfig().getServiceClientId(),
                InstanceStorage.getInstance().getCamConfig().getServiceClientSecret(),
                SCOPE).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The token's access_token becomes the bearer for the registration, so the
                    // registration waits on this response.
                    camApi.registerUser(StringUtil.build(BEARER, ((CAMToken) response.body()).getAccess_token()), camRegister).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            completionHandler.onError(handleRetroFailure(t));
                        }

                        // This response parameter shadows the token response; here it is the
                        // registration reply.
                        @Override
                        public void onResponse(Call call, Response response) {
                            // Success needs both a 2xx status and a location header, which OkHttp
                            // looks up case-insensitively. A 2xx without that header goes to
                            // handleException, which then reads the success body.
                            if (response.isSuccessful() && response.headers().get("location") != null) {
                                completionHandler.onCompletion(new ResponseModel() {});
                            } else {
                                completionHandler.onError(handleException(response));
                            }
                        }
                    });
                } else if (!response.isSuccessful()) {
                    // A failed token request ends the flow without attempting the registration and
                    // reports the token error.
                    completionHandler.onError(handleException(response));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }
        });
    }

    /**
     * Unlike registerUser, the caller supplies the bearer token here. Any 2xx counts as success,
     * and the reply body is not read.
     */
    public void updateCamUser(String bearerToken, String userId, CAMRegister camRegister, APICallback completionHandler) {
        camApi.updateUser(StringUtil.build(BEARER, bearerToken), userId, camRegister).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                completionHandler.onError(handleRetroFailure(t));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    completionHandler.onCompletion(new ResponseModel() {});
                } else {
                    completionHandler.onError(handleException(response));
                }
            }
        });
    }
}
