/*
 * Prepares a challenge response, posts it through IdentityStoreRestAdapter and routes the server's
 * verdict. Before posting, PIN and SEC_QA values are replaced in place with the output of
 * SHA256Impl.getSHA265HashValue, which takes the account id and the plain value. Other challenge
 * types go out unchanged. A returned result of exactly "SUCCESS" goes to the
 * AuthenticatorListener; anything else goes to the subclass's handleFailure. AuthenticatorFactory
 * sets all four fields through the package-private setters, and they must be set before
 * verifyChallenge runs.
 */
package in.fortytwo42.enterprise.extension.controller;

import com.google.gson.JsonParseException;

import in.fortytwo42.enterprise.extension.adapters.rest.IdentityStoreRestAdapter;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.core.Data;
import in.fortytwo42.enterprise.extension.core.IAMException;
import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.enums.ChallengeType;
import in.fortytwo42.enterprise.extension.tos.Attempt;
import in.fortytwo42.enterprise.extension.utils.IAMConstants;
import in.fortytwo42.enterprise.extension.utils.SHA256Impl;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public abstract class Authenticator {
    private String accountId;
    private Attempt attempt;
    private AuthenticatorListener listener;
    private IdentityStoreRestAdapter identityStoreRestAdapter;

    /**
     * Keeps the web error's code and message, so callers see one IAMException type for transport
     * failures.
     */
    private IAMException handleWebException(IAMWebException e){
        return new IAMException(e,e.getErrorCode(),e.getMessage());
    }

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setAttempt(Attempt attempt) {
        this.attempt = attempt;
    }

    void setAuthenticationListener(AuthenticatorListener listener) {
        this.listener = listener;
    }

    void setIdentityRestAdapter(IdentityStoreRestAdapter identityStoreRestAdapter) {
        this.identityStoreRestAdapter = identityStoreRestAdapter;
    }

    /**
     * Mutates the caller's Data objects, so after this call they hold the transformed values, not
     * the plain input. Checked failures from hashing, JSON parsing and the REST call are rethrown
     * as IAMException. An IAMException thrown by listener.onSuccess passes through unchanged.
     */
    public void verifyChallenge(ChallengeInstance challengeInstance) throws IAMException{
        try {
            if(challengeInstance.getType().equals(ChallengeType.PIN.getChallengeType())){
                List<Data> dataList = challengeInstance.getData();
                if (dataList != null && !dataList.isEmpty()){
                    Data data = dataList.get(0);
                    // Only the first entry is transformed, and only when its key is exactly
                    // "pass"; any further entries are sent as given.
                    if(data.getKey().equals("pass")){
                        String plainPin = data.getValue();
                        String shaPin = SHA256Impl.getSHA265HashValue(this.accountId,plainPin);
                        data.setValue(shaPin);
                    }
                }
            }else if(challengeInstance.getType().equals(ChallengeType.SEC_QA.getChallengeType())){
                List<Data> dataList = challengeInstance.getData();
                if (dataList != null && !dataList.isEmpty()){
                    // Every answer is transformed regardless of its key, each with the same
                    // account id as input.
                    for (Data data: dataList) {
                        String plainAnswer = data.getValue();
                        String shaAnswer = SHA256Impl.getSHA265HashValue(this.accountId,plainAnswer);
                        data.setValue(shaAnswer);
                    }
                }
            }

            // The attempt id and token tie this post to the Attempt the factory supplied.
            ChallengeInstance challenge = this.identityStoreRestAdapter.postChallengeInstance(challengeInstance, attempt.getAttemptId(), attempt.getAttemptToken());
            // Exact, case-sensitive match, so "success" or any other value is handled as a
            // failure.
            if(challenge.getResult().equals("SUCCESS"))
                listener.onSuccess(challenge, accountId);
            else{
                handleFailure(challenge);
            }

        } catch (NoSuchAlgorithmException e) {
            throw new IAMException(e,IAMConstants.ERROR_SHA_ALGORITHM_NOT_FOUND,e.getMessage());
        } catch (JsonParseException e){
            throw new IAMException(e,IAMConstants.ERROR_JSON_PROCESSING,e.getMessage());
        }catch (IAMWebException e){
            throw handleWebException(e);
        }
    }

    /**
     * Same flow as the one-argument verifyChallenge except in the PIN case, which the flag
     * controls; SEC_QA answers are transformed whatever the flag says.
     */
    public void verifyChallenge(ChallengeInstance challengeInstance, boolean encryptChallengeInstanceValues) throws IAMException{
        try {
            if(challengeInstance.getType().equals(ChallengeType.PIN.getChallengeType())){
                List<Data> dataList = challengeInstance.getData();
                if (dataList != null && !dataList.isEmpty()){
                    Data data = dataList.get(0);
                    if(data.getKey().equals("pass")){
                        String plainPin = data.getValue();
                        String shaPin = SHA256Impl.getSHA265HashValue(this.accountId,plainPin);
                        // When true the PIN is sent plain and the computed value is discarded. The
                        // value is still computed first, so NoSuchAlgorithmException can occur
                        // either way.
                        if (encryptChallengeInstanceValues){
                            data.setValue(plainPin);
                        }else{
                            data.setValue(shaPin);
                        }
                    }
                }
            }else if(challengeInstance.getType().equals(ChallengeType.SEC_QA.getChallengeType())){
                List<Data> dataList = challengeInstance.getData();
                if (dataList != null && !dataList.isEmpty()){
                    for (Data data: dataList) {
                        String plainAnswer = data.getValue();
                        String shaAnswer = SHA256Impl.getSHA265HashValue(this.accountId,plainAnswer);
                        data.setValue(shaAnswer);
                    }
                }
            }

            ChallengeInstance challenge = this.identityStoreRestAdapter.postChallengeInstance(challengeInstance, attempt.getAttemptId(), attempt.getAttemptToken());
            if(challenge.getResult().equals("SUCCESS"))
                listener.onSuccess(challenge, accountId);
            else{
                handleFailure(challenge);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IAMException(e,IAMConstants.ERROR_SHA_ALGORITHM_NOT_FOUND,e.getMessage());
        } catch (JsonParseException e){
            throw new IAMException(e,IAMConstants.ERROR_JSON_PROCESSING,e.getMessage());
        }catch (IAMWebException e){
            throw handleWebException(e);
        }
    }

    public abstract void handle(ChallengeInstance challengeInstance);

    /**
     * Called with the ChallengeInstance returned by the adapter whenever its result is not exactly
     * "SUCCESS".
     */
    public abstract void handleFailure(ChallengeInstance challengeInstance);

}
