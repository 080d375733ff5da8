/*
 * Distinguishes the two kinds of administrator.
 */
package in.fortytwo42.enterprise.extension.enums;

public enum AdminType {
    IAM_ADMIN,
    ENTERPRISE_ADMIN
}
