/*
 * Pins the server's identity by public key. checkServerTrusted hashes the first certificate's
 * public key with SHA-256 and formats the result as sha256/ followed by Base64. It accepts the
 * connection only when that string matches one of the expected fingerprints, ignoring case.
 */
package in.fortytwo42.enterprise.extension.adapters.rest;

import in.fortytwo42.enterprise.extension.utils.InstanceStorage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    private static final String SHA256 = "SHA-256";
    private final String [] expectedCertificateFingerprint;

    public CustomTrustManager(String [] expectedCertificateFingerprint) {
        this.expectedCertificateFingerprint = expectedCertificateFingerprint;
    }

    /**
     * The encoded public key is hashed rather than the whole certificate, so a reissued
     * certificate that keeps the same key still matches.
     */
    public String  calculateCertificateSHA256Fingerprint(X509Certificate  certificate) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(SHA256);
        messageDigest.update(certificate.getPublicKey().getEncoded());
        byte[] digest = messageDigest.digest();
        return "sha256/" + Base64.getEncoder().encodeToString(digest) ;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        if (x509Certificates.length <= 0)
            throw new CertificateException("Server certificate is not trusted");

        // Only the certificate at index 0 is checked; the rest of the chain is not examined.
        X509Certificate serverCertificate = x509Certificates[0];

        try {
            String   certificateFingerprint = calculateCertificateSHA256Fingerprint(serverCertificate);
            InstanceStorage.printLogs("CAM certificateFingerprint", certificateFingerprint);

            // An empty expected array matches nothing, so every server is rejected by the bare
            // CertificateException below.
            for (String key : expectedCertificateFingerprint) {
                if(certificateFingerprint.equalsIgnoreCase(key)) {
                    return;
                }
            }

            throw new CertificateException();
        } catch (NoSuchAlgorithmException e) {
            // A failure to find SHA-256 is rethrown as an unchecked exception rather than as a
            // CertificateException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }


}
