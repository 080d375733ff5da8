package app.signature

import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The signing certificates of an installed package, each as the hex SHA-256 digest of the
 * certificate.
 */
class SignatureChecker {

    fun getSignatures(packageManager: PackageManager, packageName: String): List<String>? {
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        return info.signingInfo?.apkContentsSigners?.map { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}
