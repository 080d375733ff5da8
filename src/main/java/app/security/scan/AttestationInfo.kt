package app.security.scan

/**
 * The device's attestation result, as the checks compare it with NativeInteractor.defaultAttestation().
 */
class AttestationInfo(val attestationResInfo: String)
