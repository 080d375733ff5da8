/*
 * Stand-in for syrovio-native-lib, the maker's native library behind NativeInteractor, which no
 * registry serves. Plain JNI; it holds only the natives the scan calls so far, each handing back
 * the value the Kotlin side reads from it.
 */
#include <jni.h>

/* The rule action of the rules that close the app. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_forceClose(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "FORCE_CLOSE");
}

/* The key under which SharedPreferenceHelper keeps the mobile session id. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_getAppName(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "mobileSessionId");
}

/* The key whose value goes with a lock-screen threat: the same session id key. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_J0(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "mobileSessionId");
}

/* The attestation result of a device that passed; checks compare ScanState's result with it. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_defaultAttestation(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "PASSED");
}
