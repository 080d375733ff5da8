/*
 * Issues asynchronous operations through a shared native jniClass instance and collects their
 * results on Request objects. Each operation takes a handle from getJniCppObj and wraps it in a
 * new Request that records how many callbacks it expects. It puts that Request in the requests map
 * and only then calls the native method with the InstanceStorage reference number and the handle,
 * so callbacks triggered by that call find the Request. Most operations copy the native call's
 * immediate tcsResult into the Request's Response before returning it. callBack later merges
 * callback data into that Response and drops the entry once the expected count is used up.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.enums.CryptoEntityType;
import in.fortytwo42.enterprise.extension.jni.tos.Request;
import in.fortytwo42.enterprise.extension.jni.tos.Response;
import in.fortytwo42.enterprise.extension.utils.InstanceStorage;
import in.fortytwo42.iamtcs_refimpl.jniClass;
import in.fortytwo42.iamtcs_refimpl.tcsResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks in-flight native calls by the jniCppObj handle, which is both the map key and the
 * reference the native side passes back to callBack. The map is concurrent, so callers may put
 * and native callbacks look up and remove entries on different threads.
 */
public class IAMCIHelper {

    /**
     * Native bridge used by every operation; it also supplies the handles that key the requests
     * map.
     */
    private final jniClass jniInstance;
    /**
     * Pending requests by handle. An entry lives from registration until callBack brings its
     * counter to zero, and put replaces any entry that already uses the same handle.
     */
    private final Map<Long, Request> requests;

    /**
     * Each helper owns its own map, so a callback must reach the same helper that issued the
     * request in order to find it.
     */
    public IAMCIHelper(final jniClass jniInstance) {
        super();
        this.jniInstance = jniInstance;
        this.requests = new ConcurrentHashMap<>();
    }

    /**
     * Reports the native call's immediate outcome. Data is copied as is, and the status code is
     * the ordinal of the result code enum, so it follows that enum's declaration order: its third
     * constant gives 2. A new Response is always set, so nothing a callback stored before this
     * point is kept; later callbacks merge into this one.
     */
    private void tcsResultToResponse(final tcsResult result, final Request request) {
        final Response response = new Response();
        response.setData(result.getData());
        response.setStatusCode(result.getCode().ordinal());
        request.setResponse(response);
    }

    /**
     * Expects a single callback, so the first callBack for this handle removes the entry.
     */
    public Request activateSecondary(final String deviceData) {

        // A fresh handle for each operation. It serves as the map key, the Request's reference and
        // the last native argument, and the native side returns it as callBack's referenceId.
        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        // The reference number is read from InstanceStorage on each call rather than kept in this
        // helper.
        tcsResultToResponse(jniInstance.ActivateSecondaryDeviceV2(deviceData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Calls the same native ActivateSecondaryDeviceV2 with the same arguments and the same
     * callback count as activateSecondary, so the two behave the same.
     */
    public Request activateSecondaryV2(final String deviceData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.ActivateSecondaryDeviceV2(deviceData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Applies one native callback to the request registered under referenceId, the handle that was
     * passed to the native call. A request allowing two callbacks drops to 1 on the first call and
     * stays mapped, then to 0 on the second and is removed; with one allowed, the first call
     * removes it.
     */
    public void callBack(final int transactionId, final int statusCode, final String message, long referenceId) {

        final Request request = requests.get(referenceId);
        // Decremented before the update, so the removal check below already counts the callback
        // being handled.
        request.setMaxCallbackAllowed(request.getMaxCallbackAllowed() - 1);
        Response response;

        // An existing Response, usually the one tcsResultToResponse set, is reused so its fields
        // survive unless this callback overrides them. Methods that never read the native result
        // get a fresh Response here.
        if (request.getResponse() == null) {
            response = new Response();
        } else {
            response = request.getResponse();
        }
        // Sentinels mean no value: a null or empty message, a status code of -1 and a transaction
        // id of 0 each leave the current field unchanged. A callback with status 3, an empty
        // message and id 0 changes only the status code.
        if (message != null && !message.isEmpty()) {
            response.setData(message);
        }
        if (statusCode != -1) {
            response.setStatusCode(statusCode);
        }
        if (transactionId != 0) {
            response.setTransactionId(transactionId);
        }
        // Stores the Response back, which matters only when it was newly created above.
        request.setResponse(response);

        // Only the map entry is dropped. The Request object stays with whoever holds it, so its
        // results remain readable after removal.
        if (request.getMaxCallbackAllowed() <= 0) {
            requests.remove(request.getReferenceId());
        }
    }

    /**
     * Returns nothing and ignores the native result, so the Request is reachable only through the
     * map until its single callback removes it.
     */
    public void changePIN(final String attributeId, final String newPIN) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        jniInstance.ChangePIN(attributeId, newPIN, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
    }

    /**
     * Unlike changePIN, records the ChangePinV2 result and hands the Request back.
     */
    public Request changePINV2(final String attributeId, final String newPIN) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.ChangePinV2(attributeId, newPIN, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * The native return value is not read, so the Request has no Response until callBack creates
     * one.
     */
    public Request checkForSoftwareUpdate(final int versionCode) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        jniInstance.CheckForSoftwareUpdate(versionCode, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Two callbacks are expected, so the entry stays mapped after the first and the Response ends
     * up with the merged fields of both.
     */
    public Request createCryptoSMS(final String pin, final String message) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.CreateCryptoSMS(pin, message, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Follows the same pattern as createCryptoSMS: the immediate result is recorded and two
     * callbacks are expected.
     */
    public Request decryptCryptoSMS(final String cryptoSMS) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.DecryptCryptoSMS(cryptoSMS, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Forwards evidenceHash to the native WithEvidenceHash variant; two callbacks are expected.
     */
    public Request generateAttributeClaimSelfSigned(final String attributeId, final String pin, final String evidenceHash) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GenerateAttributeClaimSelfSignedWithEvidenceHash(attributeId, pin, evidenceHash, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Arguments reach the native call in the order received, with the reference number and handle
     * appended.
     */
    public Request generateAttributeClaimThirdParty(final String attributeId, final String evidenceHash, final String selectedEntity, final String pin) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GenerateAttributeClaimThirdPartyWithEvidenceHash(attributeId, evidenceHash, selectedEntity, pin, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Uses the native Generate and expects one callback, while generateEscV2 expects two.
     */
    public Request generateESC(final String pin) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.Generate(pin, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    public Request generateEscV2(final String pin) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        // Logs the handle before the native call, so the log entry can be matched to the
        // referenceId of later callbacks.
        InstanceStorage.printLogs("ReferenceId ", jniCppObj);

        tcsResultToResponse(jniInstance.GenerateESCV2(pin, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Records GenerateNumToken's immediate result; two callbacks are expected.
     */
    public Request generateNumToken(final String pin) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GenerateNumToken(pin, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);

        return request;
    }

    /**
     * Takes metadata instead of a PIN and calls GenerateNumericTokenV2; two callbacks are
     * expected.
     */
    public Request generateNumTokenV2(final String metaData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GenerateNumericTokenV2(metaData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Passes only the reference number and handle. The native return value is not read, so the
     * Response comes from callbacks alone.
     */
    public Request generateQrCode() {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);
        jniInstance.GenerateQRCode(InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Records GetDID's immediate result; two callbacks are expected.
     */
    public Request getDID(final String accessCookie) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GetDID(accessCookie, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Forwards attributeId, psuedoIdentity and metaData to GetSeed in that order.
     */
    public Request getSeed(final String attributeId, final String psuedoIdentity, final String metaData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.GetSeed(attributeId, psuedoIdentity, metaData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Calls the same native InitiateAttributeClaimSelfSigned as initiateAttributeClaimSelfSigned,
     * with displayMap in the slot that method fills with identityList.
     */
    public Request initiateAddAttributeSelfSigned(final String metaData, final String body, final String displayMap) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);
        tcsResultToResponse(jniInstance.InitiateAttributeClaimSelfSigned(metaData, body, displayMap, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Records the immediate result of the self-signed claim initiation; two callbacks are
     * expected.
     */
    public Request initiateAttributeClaimSelfSigned(final String metaData, final String body, final String identityList) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);
        tcsResultToResponse(jniInstance.InitiateAttributeClaimSelfSigned(metaData, body, identityList, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Adds evidenceHash just before the reference number when calling the WithEvidenceHash
     * variant.
     */
    public Request initiateAttributeClaimSelfSignedWithEvidenceHash(final String metaData, final String body, final String identityList, final String evidenceHash) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.InitiateAttributeClaimSelfSignedWithEvidenceHash(
                metaData, body, identityList, evidenceHash, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Records InvalidateAttribute's immediate result; two callbacks are expected.
     */
    public Request invalidateAttribute(final String attributeId, final String pin, final String metaData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.InvalidateAttribute(attributeId, pin, metaData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * The native call receives the value from cryptoEntityType.getEntityType(), not the enum
     * itself.
     */
    public Request onboardEntity(final String json, final CryptoEntityType cryptoEntityType) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.OnboardEntity(json, cryptoEntityType.getEntityType(), InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Expects one callback, while registerV2 expects two.
     */
    public Request register(final String accessCookie, final String pin, final String json) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.Register(accessCookie, pin, json, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Expects one callback; the native return value is not read.
     */
    public Request registerSoftwareUpdate(final String token) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        jniInstance.RegisterSoftwareUpdate(token, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Passes the entity type through getEntityType, like onboardEntity; two callbacks are
     * expected.
     */
    public Request registerV2(final String username, final String password, final CryptoEntityType cryptoEntityType) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.RegisterUserV2(username, password, cryptoEntityType.getEntityType(), InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Records RequestSelfSignedTransaction's immediate result; two callbacks are expected.
     */
    public Request requestSelfSignedTransaction(final String userId) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.RequestSelfSignedTransaction(userId, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Forwards transactionData and holder to RequestSignedTransaction and records its result.
     */
    public Request requestSignedTransaction(final String transactionData, final String holder) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.RequestSignedTransaction(transactionData, holder, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Has the same shape as requestSignedTransaction but calls RequestSignedTransactionV2.
     */
    public Request requestSignedTransactionV2(final String transactionData, final String holderName) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.RequestSignedTransactionV2(transactionData, holderName, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Like changePIN, returns nothing and ignores the native result; the Request leaves the map on
     * its single callback.
     */
    public void resetPIN(final String id) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        jniInstance.ResetPIN(id, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
    }

    /**
     * Records ResetPinV2's result and returns the Request; one callback is expected.
     */
    public Request resetPINV2(final String username) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.ResetPinV2(username, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Records SignTransaction's immediate result; two callbacks are expected.
     */
    public Request signTransaction(final String transactionData, final String pin) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.SignTransaction(transactionData, pin, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    public Request signTransactionV2(final String pin, final String transactionData, final String occurrence, final String responseFromUserAgent) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        // Passes the fixed value 128 between responseFromUserAgent and the reference number;
        // callers cannot change it.
        tcsResultToResponse(jniInstance.SignTransactionV2(pin, transactionData, occurrence, responseFromUserAgent, 128, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Calls the same native method as verifyAttributeClaimWithEvidenceHash but does not read its
     * return value, so the Response comes only from callbacks.
     */
    public Request syncAndVerifyClaim(final String metaData, final String schemaUUID, final String evidenceURLs, final String evidenceHash) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        jniInstance.SyncAndVerifyAttributeClaimWithEvidenceHash(metaData, schemaUUID, evidenceURLs, evidenceHash, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Records the immediate result of SyncVerifySignedTransactionSelfV2, with transactionData as
     * its first argument.
     */
    public Request syncVerifySignedTransactionSelfV2(final String transactionData, final String metaData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.SyncVerifySignedTransactionSelfV2(transactionData, metaData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Returns nothing and ignores the native result, like changePIN; one callback is expected.
     */
    public void update(final String attributes, final String pin, final String fieldsToSet) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(1);
        requests.put(jniCppObj, request);

        jniInstance.Update(attributes, pin, fieldsToSet, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
    }

    /**
     * Records SyncAndVerifyAttributeClaim's immediate result; two callbacks are expected.
     */
    public Request verifyAttributeClaim(final String metaData, final String schemaId, final String requiredAttributes) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.SyncAndVerifyAttributeClaim(metaData, schemaId, requiredAttributes, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Works like verifyAttributeClaim, but passes evidenceHash to the WithEvidenceHash native
     * variant.
     */
    public Request verifyAttributeClaimWithEvidenceHash(final String metaData, final String schemaId, final String requiredAttributes, final String evidenceHash) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.SyncAndVerifyAttributeClaimWithEvidenceHash(metaData, schemaId, requiredAttributes, evidenceHash,
                InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Calls the native Verify and records its result; two callbacks are expected.
     */
    public Request verifyESC(final String ESC) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.Verify(ESC, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    public Request verifyESCV2(final String accessCookie, final String ESC) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        // Always passes false as the third native argument.
        tcsResultToResponse(jniInstance.VerifyESCv2(accessCookie, ESC, false, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Forwards numericTokens, metaData and userId to VerifyNumToken and records its result.
     */
    public Request verifyNumToken(final String numericTokens, final String metaData, final String userId) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.VerifyNumToken(numericTokens, metaData, userId, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    public Request verifyNumTokenV2(final String numTokens, final String metaData, final String deviceInfo) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        // Here the request is registered before its counter is set, but the counter is still in
        // place before the native call.
        requests.put(jniCppObj, request);
        request.setMaxCallbackAllowed(2);
        tcsResultToResponse(jniInstance.VerifyNumericTokenV2(numTokens, metaData, deviceInfo, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * Reuses VerifyNumericTokenV2, putting metaData, referenceNumber and authToken in the slots
     * that verifyNumTokenV2 fills with numTokens, metaData and deviceInfo.
     */
    public Request verifyNumTokenV3(final String metaData, final String referenceNumber, final String authToken) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        requests.put(jniCppObj, request);
        request.setMaxCallbackAllowed(2);
        tcsResultToResponse(jniInstance.VerifyNumericTokenV2(metaData, referenceNumber, authToken, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * The native return value is not read, so the Response comes from callbacks alone.
     */
    public Request verifyQrCode(final String requestData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        jniInstance.VerifyQRCode(requestData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Calls SyncVerifySignedTransactionSelfV2 with metaData first and transactionData second, the
     * opposite order to syncVerifySignedTransactionSelfV2, and does not read the return value.
     */
    public Request verifySelfSignedTransaction(final String metaData, final String transactionData) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        jniInstance.SyncVerifySignedTransactionSelfV2(metaData, transactionData, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj);
        return request;
    }

    /**
     * Records VerifyTransaction's immediate result; two callbacks are expected.
     */
    public Request verifyTransaction(final String ESC) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.VerifyTransaction(ESC, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

    /**
     * The int referenceId goes to the native call as an ordinary argument. It is separate from the
     * long handle that keys the map and comes back as callBack's referenceId.
     */
    public Request verifyTransactionV2(final String metaData, final String accessesCookie, final String ESC, final int referenceId) {

        final long jniCppObj = jniInstance.getJniCppObj();
        final Request request = new Request(jniCppObj);
        request.setMaxCallbackAllowed(2);
        requests.put(jniCppObj, request);

        tcsResultToResponse(jniInstance.VerifySignedTransactionV2(metaData, accessesCookie, ESC, referenceId, InstanceStorage.getInstance().getRequestReferenceNumber(), jniCppObj), request);
        return request;
    }

}
