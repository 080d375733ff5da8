/*
 * Declares save, update, read, delete and count operations on VulnerabilityRecord rows. The
 * interface has no query annotations, so any implementation supplies its own storage logic.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import java.util.List;

public interface RuleConfigDao {
    void saveRuleConfigInDB(VulnerabilityRecord vulnerabilityRecord);
    void saveDataInVulnerabilityDB(VulnerabilityRecord vulnerabilityRecord);
    void saveAndUpdateDataInRuleConfigDB(VulnerabilityRecord vulnerabilityRecord);
    List<VulnerabilityRecord> getAllRuleConfig();
    List<VulnerabilityRecord> getSingleRuleConfig(String key);
    List<VulnerabilityRecord> getDefaultRules(String ruleID);

    void deleteAllDataFromDatabase(String ruleID, String ruleValue);

    int getRowCount();

}
