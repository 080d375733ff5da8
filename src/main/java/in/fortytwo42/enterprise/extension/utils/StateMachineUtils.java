/*
 * Decides whether a challenge instance may be acted on now by comparing it with the challenge list
 * of the latest attempt held in InstanceStorage, and checks whether a challenge's result is a
 * success.
 */
package in.fortytwo42.enterprise.extension.utils;

import in.fortytwo42.enterprise.extension.core.ChallengeInstance;
import in.fortytwo42.enterprise.extension.webentities.DeviceMetadata;
import in.fortytwo42.enterprise.extension.webentities.WeAttempt;
import in.fortytwo42.enterprise.extension.webentities.WeDeviceDetail;

import java.util.List;

/**
 * Helpers for checking the state of challenge instances.
 */
public class StateMachineUtils {

    /**
     * Compares with exact, case-sensitive "SUCCESS", whereas isValidChallenge compares results
     * ignoring case.
     */
    public static boolean isChallengeSucceeded(ChallengeInstance challengeInstance) {

        return challengeInstance.getResult().equals("SUCCESS");
    }

    /**
     * Scans the latest attempt's challenges for entries of the same type. One with a lower
     * priority that is not SUCCESS rejects the challenge. One with an equal priority decides the
     * outcome: it rejects if the entry just before it in the list, of any type, is PENDING, and
     * otherwise accepts only if it is PENDING itself. For [A p1 PENDING, B p2 PENDING] and B at
     * p2, index 1 sees A PENDING and returns false; with A at SUCCESS it returns true. With no
     * equal-priority match the result is false.
     */
    public static boolean isValidChallenge(ChallengeInstance challengeInstance) {

        int currentPriority = challengeInstance.getPriority();
        WeAttempt currentAttempt = InstanceStorage.getInstance().getLatestAttempt();
        if (currentAttempt.getChallengeInstances() != null && currentAttempt.getChallengeInstances().size() > 0) {

            for (int i = 0; i < currentAttempt.getChallengeInstances().size(); i++) {

                if (challengeInstance.getType().equals(currentAttempt.getChallengeInstances().get(i).getType())) {

                    if (currentAttempt.getChallengeInstances().get(i).getPriority() < currentPriority) {
                        if (!currentAttempt.getChallengeInstances().get(i).getResult().equalsIgnoreCase("SUCCESS")) {
                            return false;
                        }
                    } else if (currentAttempt.getChallengeInstances().get(i).getPriority() == currentPriority) {
                        if (i > 0 && currentAttempt.getChallengeInstances().get(i - 1).getResult().equalsIgnoreCase("PENDING")) {
                            return false;
                        }
                        if (currentAttempt.getChallengeInstances().get(i).getResult().equalsIgnoreCase("PENDING")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static void setOs(String osValue, List<WeDeviceDetail> weDeviceDetailArray) {
        WeDeviceDetail weDeviceDetail = new WeDeviceDetail();
        weDeviceDetail.setKey(DeviceMetadata.OS_VERSION);
        weDeviceDetail.setValue(osValue);
        weDeviceDetailArray.add(weDeviceDetail);
    }

    private static void setPlatform(String platformValue, List<WeDeviceDetail> weDeviceDetailArray) {
        WeDeviceDetail weDeviceDetail = new WeDeviceDetail();
        weDeviceDetail.setKey(DeviceMetadata.PLATFORM);
        weDeviceDetail.setValue(platformValue);
        weDeviceDetailArray.add(weDeviceDetail);
    }


}
