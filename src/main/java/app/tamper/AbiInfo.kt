/*
 * Tells whether the device's first-listed ABI is 32- or 64-bit ARM.
 */
package app.tamper

import android.os.Build

/**
 * The device's primary ABI.
 */
object AbiInfo {

    fun isArm32(): Boolean = Build.SUPPORTED_ABIS.firstOrNull() == "armeabi-v7a"

    fun isArm64(): Boolean = Build.SUPPORTED_ABIS.firstOrNull() == "arm64-v8a"
}
