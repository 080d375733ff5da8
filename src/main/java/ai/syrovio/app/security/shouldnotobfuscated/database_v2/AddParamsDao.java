/*
 * Reads and writes rule extra parameters in AddParamsEntity_v2: it saves one row at a time, lists
 * them all, or lists those of one rule.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AddParamsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveParamsInDB(AddParamsEntity addParamsEntity);

    @Query("Select * from AddParamsEntity_v2")
    List<AddParamsEntity> getAllParams();

    /**
     * Returns a list, because several parameter rows can share one rule id.
     */
    @Query("Select * from AddParamsEntity_v2 WHERE C7F1F66C4B1E=:ruleid")
    List<AddParamsEntity> getParamsConfig(String ruleid);

}
