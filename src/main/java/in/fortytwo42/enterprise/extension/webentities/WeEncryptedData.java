/*
 * Holds one attribute's name, value and type, the id of a sign transaction, and a list of evidence
 * strings with their hash. Every field has a setter, and every field except attributeType has a
 * getter, so the type can be set but not read back through this class.
 */
package in.fortytwo42.enterprise.extension.webentities;

import java.util.List;

/**
 * The plain content of an encrypted identity attribute, with its evidence and evidence hash.
 */
public class WeEncryptedData {
    private String attributeName;
    private String attributeValue;
    private String attributeType;
    private String signTransactionId;
    /**
     * The evidence list is stored and returned as the same reference, so a change made through
     * either side shows on the other.
     */
    private List<String> evidence;
    private String evidenceHash;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getSignTransactionId() {
        return signTransactionId;
    }

    public void setSignTransactionId(String signTransactionId) {
        this.signTransactionId = signTransactionId;
    }

    public List<String> getEvidence() {
        return evidence;
    }

    public void setEvidence(List<String> evidence) {
        this.evidence = evidence;
    }

    public String getEvidenceHash() {
        return evidenceHash;
    }

    public void setEvidenceHash(String evidenceHash) {
        this.evidenceHash = evidenceHash;
    }
}
