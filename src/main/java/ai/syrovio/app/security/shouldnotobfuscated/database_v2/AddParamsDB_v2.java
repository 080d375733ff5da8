/*
 * Room database, version 1, for the rule extra-parameter table; AddParamsDAO_v2() hands out its
 * queries.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AddParamsEntity.class}, version = 1, exportSchema = false)
public abstract class AddParamsDB_v2 extends RoomDatabase {
    public abstract AddParamsDao AddParamsDAO_v2();
}
