/*
 * Creates an Authenticator subclass reflectively and injects the adapter, listener, attempt and
 * account id that verifyChallenge relies on.
 */
package in.fortytwo42.enterprise.extension.controller;

import in.fortytwo42.enterprise.extension.adapters.rest.IdentityStoreRestAdapter;
import in.fortytwo42.enterprise.extension.tos.Attempt;

public class AuthenticatorFactory {
    public static Authenticator getAuthenticator(Class<? extends Authenticator> authenticator,String accountId, Attempt attempt, IdentityStoreRestAdapter identityStoreRestAdapter,AuthenticatorListener listener) throws InstantiationException, IllegalAccessException {
        // Class.newInstance needs an accessible no-argument constructor; without one,
        // InstantiationException or IllegalAccessException reaches the caller.
        Authenticator auth =  authenticator.newInstance();
        auth.setIdentityRestAdapter(identityStoreRestAdapter);
        auth.setAuthenticationListener(listener);
        auth.setAttempt(attempt);
        auth.setAccountId(accountId);
        return auth;
    }
}
