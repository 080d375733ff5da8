/*
 * Declares an empty abstract class that has no fields or methods.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

public abstract class RestAdapterBase {

}
