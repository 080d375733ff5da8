/*
 * Room database, version 1, for the installed-app table; AppListDAO_v2() hands out its access
 * object.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AppInfoEntity.class}, version = 1, exportSchema = false)
public abstract class AppListDB_v2 extends RoomDatabase {
    public abstract AppListDao AppListDAO_v2();
}
