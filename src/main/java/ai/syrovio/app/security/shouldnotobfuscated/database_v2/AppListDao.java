/*
 * Declares the reads and writes for AppListEntity_v2 rows, where the package column is the match
 * key for getRowById and for updates.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AppListDao {

    /**
     * IGNORE keeps the stored row when a conflict occurs, so saving a package again leaves the old
     * values in place.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void saveParamsInDB(AppInfoEntity appInfoEntity);
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void saveAndUpdateParamsInDB(AppInfoEntity appInfoEntity);

    @Query("Select * from AppListEntity_v2")
    List<AppInfoEntity> getAllAppList();

    // to get only Package name to check
    @Query("SELECT C5E5F962431DE3769343E1 FROM AppListEntity_v2 ")
    List<String> getListofAppFromDB();

    @Query("SELECT * FROM AppListEntity_v2 WHERE  C5E5F962431DE3769343E1 = :id")
    AppInfoEntity getRowById(String id);

}
