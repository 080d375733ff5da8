/*
 * Declares an empty abstract class that gives subclasses no state or behaviour.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

public abstract class RestAdapterSupport {

}
