package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The scan's rules, one row per stored rule id.
 */
@Database(entities = {VulnerabilityRecord.class}, version = 1, exportSchema = false)
public abstract class RuleConfigDB_v2 extends RoomDatabase {
    // Abstract: Room's generated subclass supplies this accessor, so the database must be built
    // through Room's builder.
    public abstract RuleConfigDao RuleConfigDAO_v2();
}
