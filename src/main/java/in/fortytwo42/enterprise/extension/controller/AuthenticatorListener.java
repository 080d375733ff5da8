/*
 * Receives the returned ChallengeInstance and the account id when Authenticator.verifyChallenge
 * sees result "SUCCESS".
 */
package in.fortytwo42.enterprise.extension.controller;

import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.IAMException;

public interface AuthenticatorListener {
    public void onSuccess(ChallengeInstance challengeInstance, String accountId) throws IAMException;
}
