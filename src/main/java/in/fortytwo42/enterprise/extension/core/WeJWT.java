/*
 * Gson target for JWT payload claims; field names match the JSON keys.
 */
package in.fortytwo42.enterprise.extension.core;

class WeJWT {
    String ACCOUNT_DETAILS;
    String APPLICATION_NAME;
    String CONSUMER_ID;
    long exp;
    long iat;
    long lastLoginTime;
    String Role;
}
