package in.fortytwo42.enterprise.extension.adapters.rest;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import in.fortytwo42.enterprise.extension.camentities.CAMRegister;
import in.fortytwo42.enterprise.extension.camentities.CAMToken;
import in.fortytwo42.enterprise.extension.camentities.CAMUserInfo;
import in.fortytwo42.enterprise.extension.core.CustomCallableForExecutorService;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Retrofit endpoint definitions for the CAM server. Paths with {realm} are resolved against the
 * adapter's base URL.
 */
public interface CAMApi {

    public static final String REALM = "fortytwo42";
    public static final String AUTH_REALM = "/realms/";

    /**
     * Empty header constant. It is not used by the endpoints here.
     */
    public static final String QUERY_HEADER = "";

    public static final String AUTHORIZATION = "Authorization";
    public static final String BEARER = "Bearer ";
    public static final String HEADER_DEVICE_ID = "device-id";
    public static final String HEADER_TOKEN_TYPE = "token-type";
    public static final String HEADER_SEARCH_ATTRIBUTE = "searchAttributeKey";
    public static final String HEADER_SEARCH_ATTRIBUTE_VALUE = "searchAttributeValue";
    public static final String CONTENT_HASH = "Content-Hash";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";
    public static final String GRANT_TYPE = "grant_type";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String SCOPE = "scope";
    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Admin user resource, with the realm fixed to REALM at compile time. It ignores the realm
     * name passed to the token endpoints.
     */
    public static final String RESOURCE_USER = "/auth/admin/realms/"+REALM+"/users";

    /**
     * pre-authenticate the user on cam
     * @param deviceId: unique id of the device
     * @param tokenType: type of token
     * @param realmName: realm name on cam
     * @param grantType: grant type key, for this it will be client credential
     * @param clientId: client id on cam
     * @param clientSecret: client secret on cam
     * @param scope: scope of the token
     * @return: token details
     */
    @FormUrlEncoded
    @POST("{realm}/protocol/openid-connect/token")
    CustomCallableForExecutorService<CAMToken> getPreLoginToken(
            @Header(HEADER_DEVICE_ID) String deviceId,
            @Header(HEADER_TOKEN_TYPE) String tokenType,
            @Path("realm") String realmName,
            @Field(GRANT_TYPE) String grantType,
            @Field(CLIENT_ID) String clientId,
            @Field(CLIENT_SECRET) String clientSecret,
            @Field(SCOPE) String scope);

    /**
     * authenticates the user on cam
     * @param deviceId: unique id of the device
     * @param searchAttributeKey: attribute used to search the user
     * @param searchAttributeValue: value of the search attribute
     * @param tokenType: type of token
     * @param realmName: realm name on cam
     * @param grantType: grant type key, for this it will be password
     * @param clientId: client id on cam
     * @param clientSecret: client secret on cam
     * @param scope: scope of the token
     * @param userName: user name on cam
     * @param password: password
     * @return: token details
     */
    @FormUrlEncoded
    @POST("{realm}/protocol/openid-connect/token")
    CustomCallableForExecutorService<CAMToken> getPostLoginToken(@Header(HEADER_DEVICE_ID) String deviceId,
                                        @Header(HEADER_SEARCH_ATTRIBUTE) String searchAttributeKey,
                                        @Header(HEADER_SEARCH_ATTRIBUTE_VALUE) String searchAttributeValue,
                                        @Header(HEADER_TOKEN_TYPE) String tokenType,
                                        @Path("realm") String realmName,
                                        @Field(GRANT_TYPE) String grantType,
                                        @Field(CLIENT_ID) String clientId,
                                        @Field(CLIENT_SECRET) String clientSecret,
                                        @Field(SCOPE) String scope,
                                        @Field(USER_NAME) String userName,
                                        @Field(PASSWORD) String password);

    /**
     *
     * get new access token using refresh token
     * @param grantType grant type to identify the type of authentication
     * @param deviceId: unique id of the device
     * @param tokenType: type of token
     * @param realmName: realm name on cam
     * @param clientId: client id on cam
     * @param clientSecret: client secret on cam
     * @param scope: scope of the token
     * @param refreshToken refresh token to get access token
     * @return: new access token
     */
    @FormUrlEncoded
    @POST("{realm}/protocol/openid-connect/token")
    CustomCallableForExecutorService<CAMToken> getRefreshToken(@Field(GRANT_TYPE) String grantType,
                                                               @Header(HEADER_DEVICE_ID) String deviceId,
                                                               @Header(HEADER_TOKEN_TYPE) String tokenType,
                                                               @Path("realm") String realmName,
                                                               @Field(CLIENT_ID) String clientId,
                                                               @Field(CLIENT_SECRET) String clientSecret,
                                                               @Field(SCOPE) String scope,
                                                               @Field(REFRESH_TOKEN) String refreshToken);

    @FormUrlEncoded
    @POST("{realm}/protocol/openid-connect/token")
    CustomCallableForExecutorService<CAMToken> getServiceAccessToken(@Path("realm") String realmName,
                                                                     @Field(GRANT_TYPE) String grantType,
                                                                     @Field(CLIENT_ID) String clientId,
                                                                     @Field(CLIENT_SECRET) String clientSecret,
                                                                     @Field(SCOPE) String scope);

    /**
     * fetches user details from cam
     * @param header: bearer token, to be taken from @{@link CAMToken#getAccess_token()}
     * @param queryParam username to search for
     * @return user details
     */
    @GET(RESOURCE_USER)
    CustomCallableForExecutorService<List<CAMUserInfo>> getUser(@Header(AUTHORIZATION) String header,
                                                                @Query(USER_NAME) String queryParam
    );

    /**
     * invalidates the given token on the cam
     * @param realmName: get it from config
     * @param clientId: get it from config
     * @param clientSecret: get it from config
     * @param token: token needed to invalidate
     * @return to be handled at success only
     */
    @FormUrlEncoded
    @POST("{realm}/protocol/openid-connect/revoke")
    CustomCallableForExecutorService<ResponseBody> invalidateToken(@Path("realm") String realmName,
                                                                   @Field(CLIENT_ID) String clientId,
                                                                   @Field(CLIENT_SECRET) String clientSecret,
                                                                   @Field("token") String token);

    /**
     * register user on cam
     * @param header: bearer token, to be taken from @{@link CAMToken#getAccess_token()}
     * @param camRegister: user details
     * @return to be handled at success only
     */
    @POST(RESOURCE_USER)
    CustomCallableForExecutorService<ResponseBody> registerUser(@Header(AUTHORIZATION) String header,
                                                                @Body CAMRegister camRegister);

    /**
     * update user on cam
     * @param header: bearer token, to be taken from @{@link CAMToken#getAccess_token()}
     * @param camUserId: id of the user on cam
     * @param camRegister: user details
     * @return to be handled at success only
     */
    @PUT(RESOURCE_USER+"/{camUserId}")
    CustomCallableForExecutorService<ResponseBody> updateUser(@Header(AUTHORIZATION) String header,
                                                              @Path("camUserId") String camUserId,
                                                              @Body CAMRegister camRegister);

}
