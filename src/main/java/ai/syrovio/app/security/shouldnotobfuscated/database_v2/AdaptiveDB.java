/*
 * Room database for the rule messages table; AdaptiveDAO() hands out its reads and writes.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {RuleMessages.class}, version = 1, exportSchema = false)
public abstract class AdaptiveDB extends RoomDatabase {
    public abstract AdaptiveDao AdaptiveDAO();
}
