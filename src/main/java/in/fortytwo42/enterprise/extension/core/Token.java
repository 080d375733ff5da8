/*
 * Deprecated, immutable bundle of authentication tokens, identifiers and keys, all supplied at
 * construction. getExpiryTime derives an expiry Date from iamAuthToken. It Base64url-decodes the
 * second dot-separated segment, parses it with Gson into WeJWT, and converts the exp value from
 * seconds to milliseconds.
 */
package in.fortytwo42.enterprise.extension.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Base64;
import java.util.Date;

@Deprecated
public class Token {

    private final String iamAuthToken;
    private final String applicationId;
    private final String encryptionKey;
    private final String idsAuthToken;
    private final String consumerId;
    private final String userId;
    private final String accountId;
    private final String cryptoKey;
    private final String attributeName;
    private final String attributeValue;

    public Token(String iamAuthToken, String applicationId, String encryptionKey, String idsAuthToken, String consumerId, String userId, String accountId, String cryptoKey, String attributeName, String attributeValue) {
        this.iamAuthToken = iamAuthToken;
        this.applicationId = applicationId;
        this.encryptionKey = encryptionKey;
        this.idsAuthToken = idsAuthToken;
        this.consumerId = consumerId;
        this.userId = userId;
        this.accountId = accountId;
        this.cryptoKey = cryptoKey;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Package-private, unlike the other getters, so only code in this package can read the
     * application id.
     */
    String getApplicationId() {
        return applicationId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getConsumerId() {
        return consumerId;
    }

    /**
     * Returns cryptoKey; the getter name is spelled getCryptonKey.
     */
    public String getCryptonKey() {
        return this.cryptoKey;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public Date getExpiryTime() {
        // Multiplies seconds by 1000 for the Date constructor; for example, exp 3600 gives 3600000
        // ms. When decoding fails the helper returns 0, so the result is Date(0), the Unix epoch.
        return new Date(getExpiryTime(iamAuthToken) * 1000);
    }

    public String getIamAuthToken() {
        return iamAuthToken;
    }

    public String getIdsAuthToken() {
        return idsAuthToken;
    }

    public String getUserId() {
        return userId;
    }

    // Reads the "exp" claim (seconds) from the JWT payload; 0 if it cannot be decoded
    private static long getExpiryTime(final String token) {
        long expiryTime = 0;
        try {
            // The dot is escaped because split takes a regex. A token with no dot yields one
            // element, so the length check skips decoding and 0 is returned.
            final String[] split = token.split("\\.");
            if (split.length > 1) {
                Base64.Decoder decoder = Base64.getUrlDecoder();
                // The URL-safe decoder matches the base64url alphabet of JWT segments, and trim
                // drops surrounding whitespace. Malformed input throws IllegalArgumentException,
                // which is caught below.
                final byte[] payloadBytes = decoder.decode(split[1].trim());
                final String payload = new String(payloadBytes, "UTF-8");
                WeJWT weJWT = new Gson().fromJson(payload, WeJWT.class);
                // A payload without an exp key leaves the primitive field at 0.
                expiryTime = weJWT.exp;
            }
        } catch (IOException | IllegalArgumentException | JsonParseException exp) {
        }
        return expiryTime;
    }
}
