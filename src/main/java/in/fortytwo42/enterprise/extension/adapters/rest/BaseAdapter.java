/*
 * Turns failed HTTP calls into IAMWebException values that carry an error code and message from
 * ErrorCodes. errorResponseHandler covers a server that answered with an error status: it picks
 * the code from the status and, for most statuses, from fields of the JSON error body, whose field
 * names differ between CAM and non-CAM servers. handleRetroFailure covers calls that never got a
 * usable response and maps the Throwable's type to a fixed code. Subclasses call one or the other
 * from their Retrofit callbacks.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import com.google.gson.stream.MalformedJsonException;

import in.fortytwo42.enterprise.extension.core.IAMWebException;
import in.fortytwo42.enterprise.extension.utils.ErrorCodes;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdapter {
    /**
     * These are package-private instance fields, so subclasses in this package such as
     * CAMRestAdapter can pass NOT_FOUND straight into errorResponseHandler.
     */
    int NOT_FOUND = 404;
    int CONFLICT= 409;
    /**
     * The code and message start as RESULT_UNKNOWN and are overwritten by the branch taken.
     * Statuses 404 and 429 never parse the body, so they get their fixed code even when the body
     * is not JSON.
     */
    protected IAMWebException errorResponseHandler(int statusCode, String body, boolean isCamError) {

            int errorCode = ErrorCodes.RESULT_UNKNOWN;
            String errorMessage = ErrorCodes.getErrorMessage(ErrorCodes.RESULT_UNKNOWN);
            try {
                if (isCamError) {
                    InstanceStorage.printLogs("CAM ERROR ===>", body);
                    if ((statusCode == NOT_FOUND)) {
                        errorCode = ErrorCodes.RESULT_RESOURCE_NOT_FOUND;
                        errorMessage = ErrorCodes.getErrorMessage(ErrorCodes.RESULT_RESOURCE_NOT_FOUND);
                    } else if(statusCode == 429){
                        errorCode = ErrorCodes.RESULT_RATE_LIMIT_EXCEEED;
                        errorMessage = ErrorCodes.getErrorMessage(ErrorCodes.RESULT_RATE_LIMIT_EXCEEED);
                    }
                    else {
                        JSONObject errorResponseObject = new JSONObject(body);
                        errorCode = ErrorCodes.RESULT_CAM_ERROR;
                        // A CAM body supplies only the message, through error_description, and the
                        // code is always RESULT_CAM_ERROR.
                        errorMessage = errorResponseObject.has("error_description") ? errorResponseObject.getString("error_description") : ErrorCodes.getErrorMessage(errorCode);
                    }
                } else {
                    InstanceStorage.printLogs("NON-CAM ERROR ===>", body);

                    if ((statusCode == NOT_FOUND)) {
                        errorCode = ErrorCodes.RESULT_RESOURCE_NOT_FOUND;
                        errorMessage = ErrorCodes.getErrorMessage(errorCode);
                    } else if(statusCode == 429){
                        errorCode = ErrorCodes.RESULT_RATE_LIMIT_EXCEEED;
                        errorMessage = ErrorCodes.getErrorMessage(errorCode);
                    }
                    else{
                        JSONObject errorResponseObject = new JSONObject(body);
                        // A server-supplied errorCode passes through unchanged. If it is present
                        // but not an integer, getInt throws JSONException and the catch below
                        // applies.
                        errorCode = errorResponseObject.has("errorCode") ? errorResponseObject.getInt("errorCode") : ErrorCodes.RESULT_IDS_IAM_ERROR;

                        // Messages are preferred in this order: href on a 409, then
                        // humanizedMessage, then developerMessage, then the default text. For
                        // example, status 409 with {"errorCode":7,"href":"x"} gives code 7 and
                        // message x, while status 400 with the same body gives code 7 and the
                        // default message.
                        if (statusCode == CONFLICT && errorResponseObject.has("href")) {
                            errorMessage = errorResponseObject.getString("href");
                        } else if (errorResponseObject.has("humanizedMessage")) {
                            errorMessage = errorResponseObject.getString("humanizedMessage");
                        } else if (errorResponseObject.has("developerMessage")) {
                            errorMessage = errorResponseObject.getString("developerMessage");
                        } else {
                            errorMessage = ErrorCodes.getErrorMessage(ErrorCodes.RESULT_IDS_IAM_ERROR);
                        }
                    }
                }
            } catch (JSONException jsonExp) {
                // A parse failure replaces whatever was set so far. For example, status 500 with
                // an HTML body gives RESULT_BAD_RESPONSE, and the status 500 is still kept in the
                // exception.
                errorCode = ErrorCodes.RESULT_BAD_RESPONSE;
                errorMessage = ErrorCodes.getErrorMessage(errorCode);
                InstanceStorage.printLogs("JSON parsing in BaseAdapter", jsonExp);
            }

            // The first constructor argument is null here, whereas handleRetroFailure passes the
            // Throwable.
            return new IAMWebException(null, statusCode, errorCode, errorMessage);
    }

    /**
     * Types are tested with instanceof, so subclasses map too. None of the five listed types
     * extends another, so the branch order does not change the result. Any other Throwable is
     * reported under RESULT_UNKNOWN with its own message, which may be null.
     */
    protected IAMWebException handleRetroFailure(Throwable t) {
        if (t instanceof UnknownHostException) {
            return new IAMWebException(ErrorCodes.RESULT_UNKNOWN_HOST, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_UNKNOWN_HOST), t);
        } else if (t instanceof SocketTimeoutException) {
            return new IAMWebException(ErrorCodes.RESULT_HTTP_SOCKET_TIMEOUT, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_HTTP_SOCKET_TIMEOUT), t);
        } else if (t instanceof ConnectException) {
            return new IAMWebException(ErrorCodes.RESULT_CONNECT_EXCEPTION, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_CONNECT_EXCEPTION), t);
        } else if (t instanceof SSLException) {
            return new IAMWebException(ErrorCodes.RESULT_SSL_ERROR, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_SSL_ERROR), t);
        } else if (t instanceof MalformedJsonException) {
            return new IAMWebException(ErrorCodes.RESULT_BAD_RESPONSE, ErrorCodes.getErrorMessage(ErrorCodes.RESULT_BAD_RESPONSE), t);
        } else {
            return new IAMWebException(ErrorCodes.RESULT_UNKNOWN, t.getMessage(), t);
        }
    }

}
