package in.fortytwo42.enterprise.extension.enums;

/**
 * Names the deployment environment a setup runs in.
 */
public enum Environment {
    UAT,
    PRODUCTION,
    DEVELOPMENT
}
