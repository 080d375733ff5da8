/*
 * Room row for one extra parameter of a rule: paramid is the key, ruleid ties the row to a rule,
 * and three optional text slots hold its values.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One extra parameter of a rule (table AddParamsEntity_v2). ScanDbHelper stores every value encrypted,
 * so the hex column names are matched to the fields through AddParamsDaoImpl's binding code only.
 */
@Entity(tableName = "AddParamsEntity_v2")
public class AddParamsEntity {
    /**
     * Must not be null, yet it is not unique: several parameters of one rule share it, and
     * getParamsConfig selects rows by it.
     */
    @NonNull
    @ColumnInfo(name = "C7F1F66C4B1E")
    private String ruleid;

    /**
     * The primary key; under the DAO's REPLACE strategy, saving a row with a paramid that is
     * already stored replaces that row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "C5E5E8684F13E2")
    private String paramid;

    /**
     * The three value slots may each be null, so a row can fill fewer than three.
     */
    @ColumnInfo(name = "D4E0FE794308B7")
    private String addpar1;

    @ColumnInfo(name = "D4E0FE794308B4")
    private String addpar2;

    @ColumnInfo(name = "D4E0FE794308B5")
    private String addpar3;

    @NonNull
    public String getRuleid() {
        return ruleid;
    }

    public void setRuleid(@NonNull String ruleid) {
        this.ruleid = ruleid;
    }

    @NonNull
    public String getParamid() {
        return paramid;
    }

    public void setParamid(@NonNull String paramid) {
        this.paramid = paramid;
    }

    public String getAddpar1() {
        return addpar1;
    }

    public void setAddpar1(String addpar1) {
        this.addpar1 = addpar1;
    }

    public String getAddpar2() {
        return addpar2;
    }

    public void setAddpar2(String addpar2) {
        this.addpar2 = addpar2;
    }

    public String getAddpar3() {
        return addpar3;
    }

    public void setAddpar3(String addpar3) {
        this.addpar3 = addpar3;
    }
}
