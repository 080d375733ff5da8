/*
 * Stand-in for libiamtcs-apisdk, the native IAM SDK that jniClass loads (the real library is not
 * available). Only the natives the plugin's actions call are here:
 *   launchtcs        opens a session for the crypto DID (uniqueName), or finds the one open for it,
 *                    and returns its handle;
 *   GenerateNumToken gives an 8-digit soft token derived from the session's DID, the account id
 *                    and the current 30-second window;
 *   dispose          closes the session;
 *   SignTransaction  signs a transaction note for its sign-transaction id: the signature is a
 *                    16-digit hex hash of the session's DID, the note and the id.
 * Results are tcsResult objects whose code is an IAMCI2ErrorCode ordinal.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define ERR_SUCCESS 0
#define ERR_DATA_INVALID_INPUTS 11
#define ERR_ESC_HANDLE_INVALID 25
#define MAX_SESSIONS 64
#define TOKEN_WINDOW_SECONDS 30

/* crypto DID of each open session; the handle is the index + 1, an empty DID a closed slot */
static char sessions[MAX_SESSIONS][256];

static jobject result(JNIEnv *env, int code, const char *data) {
    jclass cls = (*env)->FindClass(env, "in/fortytwo42/iamtcs_refimpl/tcsResult");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, code, data ? (*env)->NewStringUTF(env, data) : NULL);
}

static const char *session_did(jlong handle) {
    if (handle < 1 || handle > MAX_SESSIONS || sessions[handle - 1][0] == '\0') return NULL;
    return sessions[handle - 1];
}

static uint64_t fnv1a(uint64_t hash, const char *text) {
    for (; *text; text++) hash = (hash ^ (unsigned char) *text) * 1099511628211ULL;
    return hash;
}

/* the 18-argument launchtcs that jniClass.launcht calls */
JNIEXPORT jlong JNICALL
Java_in_fortytwo42_iamtcs_1refimpl_jniClass_launchtcs__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2IIIIILjava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2IILjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring uniqueName, jstring policyName, jstring entityServerUrl,
        jint logLevel, jint networkTimeout, jint cryptoActivationTimeout, jint attributeClaimTimeout,
        jint requestRetries, jstring apisdkConfLocPath, jint interactingDevice, jstring cryptoDeviceName,
        jstring cryptoDeviceName2, jint keySize, jint pinSize, jstring applicationProtocol,
        jstring context, jstring transportProtocol, jstring requestID) {
    if (uniqueName == NULL) return 0;
    const char *did = (*env)->GetStringUTFChars(env, uniqueName, NULL);
    jlong handle = 0;
    for (int i = 0; i < MAX_SESSIONS && handle == 0 && did[0] != '\0'; i++) {
        if (strcmp(sessions[i], did) == 0) handle = i + 1;
    }
    for (int i = 0; i < MAX_SESSIONS && handle == 0 && did[0] != '\0'; i++) {
        if (sessions[i][0] == '\0') {
            snprintf(sessions[i], sizeof sessions[i], "%s", did);
            handle = i + 1;
        }
    }
    (*env)->ReleaseStringUTFChars(env, uniqueName, did);
    return handle;
}

JNIEXPORT void JNICALL
Java_in_fortytwo42_iamtcs_1refimpl_jniClass_dispose(JNIEnv *env, jobject self, jstring requestID, jlong refID) {
    if (session_did(refID) != NULL) sessions[refID - 1][0] = '\0';
}

JNIEXPORT jobject JNICALL
Java_in_fortytwo42_iamtcs_1refimpl_jniClass_GenerateNumToken(JNIEnv *env, jobject self, jstring accountId,
                                                             jstring requestID, jlong refID) {
    const char *did = session_did(refID);
    if (did == NULL) return result(env, ERR_ESC_HANDLE_INVALID, NULL);
    if (accountId == NULL) return result(env, ERR_DATA_INVALID_INPUTS, NULL);
    const char *account = (*env)->GetStringUTFChars(env, accountId, NULL);
    char window[32];
    snprintf(window, sizeof window, "%lld", (long long) (time(NULL) / TOKEN_WINDOW_SECONDS));
    uint64_t hash = fnv1a(fnv1a(fnv1a(fnv1a(fnv1a(14695981039346656037ULL, did), "|"), account), "|"), window);
    (*env)->ReleaseStringUTFChars(env, accountId, account);
    char token[16];
    snprintf(token, sizeof token, "%08llu", (unsigned long long) (hash % 100000000ULL));
    return result(env, ERR_SUCCESS, token);
}

JNIEXPORT jobject JNICALL
Java_in_fortytwo42_iamtcs_1refimpl_jniClass_SignTransaction(JNIEnv *env, jobject self, jstring transactionNote,
                                                            jstring signTransactionId, jstring requestID, jlong refID) {
    const char *did = session_did(refID);
    if (did == NULL) return result(env, ERR_ESC_HANDLE_INVALID, NULL);
    if (transactionNote == NULL || signTransactionId == NULL) return result(env, ERR_DATA_INVALID_INPUTS, NULL);
    const char *note = (*env)->GetStringUTFChars(env, transactionNote, NULL);
    const char *id = (*env)->GetStringUTFChars(env, signTransactionId, NULL);
    uint64_t hash = fnv1a(fnv1a(fnv1a(fnv1a(fnv1a(14695981039346656037ULL, did), "|"), note), "|"), id);
    (*env)->ReleaseStringUTFChars(env, transactionNote, note);
    (*env)->ReleaseStringUTFChars(env, signTransactionId, id);
    char signature[32];
    snprintf(signature, sizeof signature, "%016llx", (unsigned long long) hash);
    return result(env, ERR_SUCCESS, signature);
}
