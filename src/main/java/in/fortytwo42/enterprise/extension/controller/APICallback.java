/*
 * Callback pair that receives either a ResponseModel result or an IAMWebException.
 */
package in.fortytwo42.enterprise.extension.controller;

import in.fortytwo42.enterprise.extension.core.IAMWebException;

public interface APICallback {
    void onCompletion(ResponseModel response);

    void onError(IAMWebException iamWebException);
}
