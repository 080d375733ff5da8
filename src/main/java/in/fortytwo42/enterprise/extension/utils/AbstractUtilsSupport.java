/*
 * Empty abstract class with no members; subclasses inherit just this type.
 */
package in.fortytwo42.enterprise.extension.utils;

public abstract class AbstractUtilsSupport {

}
