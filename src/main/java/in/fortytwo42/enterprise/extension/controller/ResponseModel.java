package in.fortytwo42.enterprise.extension.controller;

/**
 * Marker interface implemented by the response model classes of this library.
 */
public interface ResponseModel {
}
