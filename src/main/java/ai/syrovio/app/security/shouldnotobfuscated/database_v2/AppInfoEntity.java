/*
 * Room row for one installed app. Its package is the key. Its name, its version and three digest
 * strings are optional text.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One installed app of the app inventory (table AppListEntity_v2), keyed by its package;
 * columns as AppListDaoImpl binds them.
 */
@Entity(tableName = "AppListEntity_v2")
public class AppInfoEntity {
    /**
     * Nullable, like every field here except the package.
     */
    @ColumnInfo(name = "D4F4EA474317E3")
    private String appName;

    /**
     * Non-null primary key, so each package has at most one row; a second row for the same package
     * conflicts with the first.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "C5E5F962431DE3769343E1")
    private String appPackage;

    /**
     * Kept as text, so SQL compares and sorts versions as strings, not as numbers.
     */
    @ColumnInfo(name = "C3E1E87A4B15E87B9D4AE1")
    private String appVersion;

    /**
     * Each of the three digest fields is stored as given, in its own nullable text column; nothing
     * in this class computes or checks them.
     */
    @ColumnInfo(name = "D8C0AF")
    private String appHashMD5;

    @ColumnInfo(name = "C6CCDB38")
    private String appHashSHA1;

    @ColumnInfo(name = "C6CCDB3B174C")
    private String appHashSHA256;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @NonNull
    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(@NonNull String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppHashMD5() {
        return appHashMD5;
    }

    public void setAppHashMD5(String appHashMD5) {
        this.appHashMD5 = appHashMD5;
    }

    public String getAppHashSHA1() {
        return appHashSHA1;
    }

    public void setAppHashSHA1(String appHashSHA1) {
        this.appHashSHA1 = appHashSHA1;
    }

    public String getAppHashSHA256() {
        return appHashSHA256;
    }

    public void setAppHashSHA256(String appHashSHA256) {
        this.appHashSHA256 = appHashSHA256;
    }
}
