package in.fortytwo42.enterprise.extension.tos;

import in.fortytwo42.enterprise.extension.controller.ResponseModel;

/**
 * The application options of a consumer, passed on as the server sends them.
 */
public class ApplicationOptionTO implements ResponseModel {
}
