/*
 * Declares an empty generic class with no fields or methods.
 */
package in.fortytwo42.enterprise.extension.utils;

public class GsonProvider<T> {
}
