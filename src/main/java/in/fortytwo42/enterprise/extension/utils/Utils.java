/*
 * Static helpers that build request and result objects for an identity and token service from
 * values kept in the shared InstanceStorage instance. getCAMRegistrationData and
 * getGetTokenRequest read stored credentials to shape outgoing payloads. The stored attribute
 * value, password, account id, device id and client config must therefore be set before either is
 * called. processTokenResponse turns a parsed token JSON into a CAMToken and writes the IAM token,
 * consumer id and a derived encryption key back into that same storage, so later callers see that
 * state. getHmac only joins approval fields into one comma-separated string.
 */
package in.fortytwo42.enterprise.extension.utils;

import in.fortytwo42.enterprise.extension.camentities.CAMRegister;
import in.fortytwo42.enterprise.extension.camentities.CAMToken;
import in.fortytwo42.enterprise.extension.core.GetToken;
import in.fortytwo42.enterprise.extension.core.GetTokenResponse;
import in.fortytwo42.enterprise.extension.tos.ApprovalAttemptWE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Builds an enabled registration whose username and mobile attribute are both the stored
	 * attribute value, with a password credential taken from storage and marked non-temporary.
	 */
	public static CAMRegister getCAMRegistrationData() {
		CAMRegister cAMRegister = new CAMRegister();
		cAMRegister.setUsername(InstanceStorage.getInstance().getAttributeValue());
		CAMRegister.Attributes attributes = new CAMRegister.Attributes();
		attributes.setMobile(InstanceStorage.getInstance().getAttributeValue());
		cAMRegister.setAttributes(attributes);
		// The credentials list always holds exactly one entry here.
		List<CAMRegister.Credential> createCamEntitycredentialsList = new ArrayList<>();
		CAMRegister.Credential createCamEntityCredential = new CAMRegister.Credential();
		createCamEntityCredential.setType("password");
		createCamEntityCredential.setValue(InstanceStorage.getInstance().getPassword());
		createCamEntityCredential.setTemporary(false);
		createCamEntitycredentialsList.add(createCamEntityCredential);
		cAMRegister.setCredentials(createCamEntitycredentialsList);
		cAMRegister.setEnabled(true);
		return cAMRegister;
	}

	/**
	 * Fills a password-grant token request with scope openid, using the stored client id and
	 * secret and the stored password. The account id serves both as the username and as the search
	 * attribute value under the key accountId. tokenType is passed through unchanged.
	 */
	public static GetToken getGetTokenRequest(String tokenType) {
		GetToken getToken = new GetToken();
		getToken.setClientSecret(InstanceStorage.getInstance().getCamConfig().getCamClientSecret());
		getToken.setClientId(InstanceStorage.getInstance().getCamConfig().getCamClientId());
		getToken.setGrantType("password");
		getToken.setScope("openid");
		getToken.setUsername(InstanceStorage.getInstance().getAccountId());
		getToken.setPassword(InstanceStorage.getInstance().getPassword());
		getToken.setTokenType(tokenType);
		getToken.setDeviceId(InstanceStorage.getInstance().getDeviceUDID());
		getToken.setSearchAttributeKey("accountId");
		getToken.setSearchAttributeValue(InstanceStorage.getInstance().getAccountId());
		return getToken;
	}

	/**
	 * Joins six consumer-view fields in fixed order with commas and no escaping. For example,
	 * transaction id T1, summary Pay, details 10, consumer C1, application A1 and status APPROVED
	 * give T1,Pay,10,C1,A1,APPROVED. A null field appears as the text null, a comma inside a field
	 * is kept as is, and changing the order or separator changes the output string.
	 */
	public static String getHmac(ApprovalAttemptWE weAttempt) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(weAttempt.getConsumerView().getTransactionId());
		stringBuilder.append(",");
		stringBuilder.append(weAttempt.getConsumerView().getTransactionSummary());
		stringBuilder.append(",");
		stringBuilder.append(weAttempt.getConsumerView().getTransactionDetails());
		stringBuilder.append(",");
		stringBuilder.append(weAttempt.getConsumerView().getConsumerId());
		stringBuilder.append(",");
		stringBuilder.append(weAttempt.getConsumerView().getApplicationId());
		stringBuilder.append(",");
		stringBuilder.append(weAttempt.getConsumerView().getApprovalStatus());
		return stringBuilder.toString();
	}

	public static CAMToken processTokenResponse(JSONObject jsonObject, GetTokenResponse getTokenResponse)
			throws JSONException {
		// All nine fields are read before anything is written. A missing key, or a non-numeric
		// expires_in or not-before-policy, therefore throws JSONException and leaves the stored
		// state untouched.
		String access_token = jsonObject.getString("access_token");
		int expires_in = jsonObject.getInt("expires_in");
		String refresh_token = jsonObject.getString("refresh_token");
		String token_type = jsonObject.getString("token_type");
		String idToken = jsonObject.getString("id_token");
		int not_before_policy = jsonObject.getInt("not-before-policy");
		String session_state = jsonObject.getString("session_state");
		String scope = jsonObject.getString("scope");
		// Read as a string, unlike expires_in, and stored without conversion.
		String refresh_expires_in = jsonObject.getString("refresh_expires_in");

		CAMToken token = new CAMToken();
		token.setAccess_token(access_token);
		// Numeric values are stored as their decimal text, so an expires_in of 300 becomes the
		// string 300.
		token.setExpires_in(String.valueOf(expires_in));
		token.setRefresh_token(refresh_token);
		token.setToken_type(token_type);
		token.setIdToken(idToken);
		token.setNot_before_policy(String.valueOf(not_before_policy));
		token.setSession_state(session_state);
		token.setScope(scope);
		token.setRefresh_expires_in(refresh_expires_in);

		// The method then sets the iamToken from the getTokenResponse in an
		// instance storage object and extracts the consumerId from the
		// getTokenResponse and sets it as well.
		InstanceStorage.getInstance().setIamToken(getTokenResponse.getIamResponse().getToken());
		InstanceStorage.getInstance().setConsumerId(getTokenResponse.getIamResponse().getConsumerId());

		// Finally, it generates an encryption key using a password-based key
		// derivation function and sets it in the instance storage object. The
		// method then returns the camToken.

		byte[] encKey = PBKDF2Impl.hashpassword(InstanceStorage.getInstance().getPassword(),
				InstanceStorage.getInstance().getAccountId());
		// The derived bytes become a String through the platform default charset, so the stored
		// text depends on that charset; the stored password and account id must already be set
		// before this call.
		InstanceStorage.getInstance().setEncryptionKey(new String(encKey));
		return token;
	}

}
