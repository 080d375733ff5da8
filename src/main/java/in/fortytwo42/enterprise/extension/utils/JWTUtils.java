/*
 * Reads the expiry claim from a JWT by base64url-decoding its second dot-separated segment as
 * JSON, without checking the signature. A token counts as active while that expiry lies in the
 * future.
 */
package in.fortytwo42.enterprise.extension.utils;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class JWTUtils {

    private static long getExpiryTimeFromToken(String token) {
        WeJWT weJWT = getJWTFromToken(token);
        return weJWT != null ? weJWT.exp : 0;
    }

    private static WeJWT getJWTFromToken(String token) {
        if (token != null) {
            String[] split = token.split("\\.");
            if (split.length > 1) {
                byte[] decode = Base64.getUrlDecoder().decode(split[1].trim());
                String jwtString = new String(decode, StandardCharsets.UTF_8);
                Gson gson = new Gson();
                return gson.fromJson(jwtString, WeJWT.class);
            }
        }
        return null;
    }

    public static boolean isTokenActive(String token) {
        // exp is in seconds, so the clock is divided by 1000; a null token, or one with no dot,
        // yields 0 and so counts as inactive.
        return getExpiryTimeFromToken(token) > (System.currentTimeMillis() / 1000L);
    }

    public static class WeJWT {
        long exp;
        long iat;
        long lastLoginTime;
        String Role, ACCOUNT_DETAILS, TOKEN, AccountType;

        public long getExp() {
            return exp;
        }
    }

}
