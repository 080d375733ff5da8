/*
 * A Room entity: each instance is one row of AdaptiveEntity, with one String field per column, and
 * Room fills and reads the private fields through the getter and setter pairs below. The rule's
 * key is held as text in ruleId, and any of the five message columns may be null.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The adaptive-config messages of a rule (table AdaptiveEntity), keyed by the rule id; ScanDbHelper
 * stores every value encrypted. The key column (the only NOT NULL one) holds ruleId, the others
 * follow the order in which ScanDbHelper sets them.
 */
@Entity(tableName = "AdaptiveEntity")
public class RuleMessages {
    /**
     * As the primary key, ruleId must be set before a row is inserted; the NOT NULL column rejects
     * a row without it.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "E7F1F66C6B1E")
    private String ruleId;

    /**
     * Room maps fields to the names in these annotations, so a changed name no longer matches the
     * columns of a database that already exists.
     */
    @ColumnInfo(name = "F6EBF46D4B0EEF579C4FE8CDB9CA1DED")
    private String yesMessage;

    @ColumnInfo(name = "ECE1E9444709F559954B")
    private String conditionalTitle;

    @ColumnInfo(name = "FBEBD76C5109E75F97")
    private String noMessage;

    @ColumnInfo(name = "E1EDF76C721FF4519D4A")
    private String timePeriod;

    @ColumnInfo(name = "F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802")
    private String conditionalMessage;

    @NonNull
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(@NonNull String ruleId) {
        this.ruleId = ruleId;
    }

    public String getYesMessage() {
        return yesMessage;
    }

    public void setYesMessage(String yesMessage) {
        this.yesMessage = yesMessage;
    }

    public String getConditionalTitle() {
        return conditionalTitle;
    }

    public void setConditionalTitle(String conditionalTitle) {
        this.conditionalTitle = conditionalTitle;
    }

    public String getNoMessage() {
        return noMessage;
    }

    public void setNoMessage(String noMessage) {
        this.noMessage = noMessage;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getConditionalMessage() {
        return conditionalMessage;
    }

    public void setConditionalMessage(String conditionalMessage) {
        this.conditionalMessage = conditionalMessage;
    }
}
