/*
 * Holds challenge instances as a ResponseModel. The list starts empty, and setChallengeInstances
 * swaps in the caller's own list object, so later changes to that list show here.
 */
package in.fortytwo42.enterprise.extension.sdkresponse;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;
import in.fortytwo42.enterprise.extension.core.ChallengeInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenges an attempt asks the user to complete.
 */
public class Challenges implements ResponseModel {
    private List<ChallengeInstance> challengeInstances = new ArrayList<>();

    public void setChallengeInstances(List<ChallengeInstance> challengeInstances) {
        this.challengeInstances = challengeInstances;
    }
}
