/*
 * Orders challenge instances by ascending priority number, so the one with the lower getPriority
 * value sorts first.
 */
package in.fortytwo42.enterprise.extension.utils;

import in.fortytwo42.enterprise.extension.core.ChallengeInstance;

import java.util.Comparator;

public class PriorityComparator implements Comparator<ChallengeInstance> {
    @Override
    public int compare(ChallengeInstance challenge1, ChallengeInstance challenge2) {
        return (challenge1.getPriority() - challenge2.getPriority());
    }
}
