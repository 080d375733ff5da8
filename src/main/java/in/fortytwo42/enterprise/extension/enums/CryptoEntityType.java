/*
 * Each entity type has an explicit integer code.
 */
package in.fortytwo42.enterprise.extension.enums;

/**
 *  API to determine the CryptoEntityType
 */
public enum CryptoEntityType {

    ENTITY_UNKNOWN(0),
    ENTITY_USER(1),
    ENTITY_APPLICATION(2),
    ENTITY_ENTERPRISE(3),
    ENTITY_NODE(4),
    ENTITY_THING(5);

    private int entityType;

    CryptoEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * Codes run 0 to 5 in declaration order, so for every constant this currently equals
     * ordinal().
     */
    public int getEntityType() {
        return entityType;
    }

}
