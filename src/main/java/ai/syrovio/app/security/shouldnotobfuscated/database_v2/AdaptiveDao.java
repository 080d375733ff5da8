package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface AdaptiveDao {

    /**
     * A rule's messages are stored again each time its rules are saved, so the latest row wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAdaptiveConfig(RuleMessages ruleMessages);

    /**
     * Returns null when no row has the id; only the first matching row is read.
     */
    @Query("Select * from AdaptiveEntity WHERE E7F1F66C6B1E=:ruleId")
    RuleMessages getAdaptiveConfig(String ruleId);

}
