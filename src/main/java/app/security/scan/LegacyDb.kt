package app.security.scan

/**
 * The store that threats went to before the _v2 databases; ScanDbHelper.getLegacyDb hands out none.
 */
class LegacyDb
