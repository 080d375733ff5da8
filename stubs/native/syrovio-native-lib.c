/*
 * Stand-in for syrovio-native-lib, the maker's native library behind NativeInteractor, which no
 * registry serves. Plain JNI, the natives the scan calls. The probes compute their values from this
 * process and device: its maps, threads and status under /proc, its mounts, /dev/zero, the system
 * properties, the network interfaces, a timed loop. Where a native only hands back a key, a name or
 * a hidden value, it hands back a value of its own that the Kotlin side looks up with.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <dirent.h>
#include <time.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/stat.h>
#include <sys/sysmacros.h>

/* The digest (SHA-256, hex) of the certificate this stand-in trusts: the features resource's trust
 * value and the expected installer signature. */
#define TRUSTED_CERTIFICATE "1c5256f6fb43d18da261187d74c22447a92722f6b1ce879df80430ef774f1326"

/* The safe result of the tamper check, as the Kotlin side compares it. */
#define SAFE "U0FGRQ=="

/* The session the debugger check last ran for (record). */
static char recorded_session[128];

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

/* Reads the next line of /proc/self/maps; path is empty for anonymous memory. */
static int map_line(FILE *maps, unsigned long *start, unsigned long *end, char *perms,
                    unsigned long *offset, char *path)
{
    char line[4300];
    if (!fgets(line, sizeof line, maps))
        return 0;
    path[0] = 0;
    sscanf(line, "%lx-%lx %4s %lx %*s %*s %4095[^\n]", start, end, perms, offset, path);
    return 1;
}

static unsigned long crc32_of(const unsigned char *p, size_t n)
{
    unsigned long crc = 0xFFFFFFFFUL;
    while (n--) {
        crc ^= *p++;
        for (int k = 0; k < 8; k++)
            crc = (crc >> 1) ^ (0xEDB88320UL & (0UL - (crc & 1)));
    }
    return crc ^ 0xFFFFFFFFUL;
}

/* The pid of the process that traces this one (TracerPid in /proc/self/status), 0 when none. */
static int tracer_pid(void)
{
    char line[256];
    int pid = 0;
    FILE *f = fopen("/proc/self/status", "r");
    while (f && fgets(line, sizeof line, f))
        if (sscanf(line, "TracerPid: %d", &pid) == 1)
            break;
    if (f)
        fclose(f);
    return pid;
}

/* Whether a thread of this process runs a script engine's loop (named gum-js-loop). */
static int script_thread_found(void)
{
    char path[300], name[64];
    struct dirent *e;
    int found = 0;
    DIR *d = opendir("/proc/self/task");
    while (d && !found && (e = readdir(d))) {
        snprintf(path, sizeof path, "/proc/self/task/%s/comm", e->d_name);
        FILE *f = fopen(path, "r");
        if (!f)
            continue;
        found = fgets(name, sizeof name, f) && strncmp(name, "gum-js-loop", 11) == 0;
        fclose(f);
    }
    if (d)
        closedir(d);
    return found;
}

/* 1 when the system property (android.os.SystemProperties) is "1". */
static jint property_is_one(JNIEnv *env, const char *name)
{
    jclass c = (*env)->FindClass(env, "android/os/SystemProperties");
    if (!c)
        return 0;
    jmethodID get = (*env)->GetStaticMethodID(env, c, "get", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, c, get, (*env)->NewStringUTF(env, name));
    if (!value)
        return 0;
    const char *s = (*env)->GetStringUTFChars(env, value, NULL);
    jint one = strcmp(s, "1") == 0;
    (*env)->ReleaseStringUTFChars(env, value, s);
    return one;
}

/* "matched" while this library's code in memory has the CRC of the same bytes in its file. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_crcResult(JNIEnv *env, jobject self)
{
    unsigned long start, end, offset;
    char perms[5], path[4096], result[64] = "code not found";
    FILE *maps = fopen("/proc/self/maps", "r");
    while (maps && map_line(maps, &start, &end, perms, &offset, path)) {
        if (strcmp(perms, "r-xp") != 0 || !strstr(path, "libsyrovio-native-lib.so"))
            continue;
        unsigned char *disk = malloc(end - start);
        FILE *lib = fopen(path, "rb");
        size_t n = lib && fseek(lib, offset, SEEK_SET) == 0 ? fread(disk, 1, end - start, lib) : 0;
        unsigned long on_disk = crc32_of(disk, n), in_memory = crc32_of((const unsigned char *) start, n);
        if (on_disk == in_memory)
            strcpy(result, "matched");
        else
            snprintf(result, sizeof result, "%08lx in memory, %08lx on disk", in_memory, on_disk);
        if (lib)
            fclose(lib);
        free(disk);
        break;
    }
    if (maps)
        fclose(maps);
    return (*env)->NewStringUTF(env, result);
}

/* "G" while no thread runs a script engine's loop; else that thread's name. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_scriptResult(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, script_thread_found() ? "gum-js-loop" : "G");
}

/* "G" while no shared object is mapped from a file deleted since (as injected ones often are);
 * else that file. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_soLoadResult(JNIEnv *env, jobject self)
{
    unsigned long start, end, offset;
    char perms[5], path[4096], result[4096] = "G";
    FILE *maps = fopen("/proc/self/maps", "r");
    while (maps && map_line(maps, &start, &end, perms, &offset, path))
        if (strstr(path, ".so") && strstr(path, "(deleted)")) {
            strcpy(result, path);
            break;
        }
    if (maps)
        fclose(maps);
    return (*env)->NewStringUTF(env, result);
}

/* The anonymous memory regions that are writable and executable at once, as code generated at run
 * time (a JIT's, a hooking tool's trampolines) is. */
JNIEXPORT jint JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_jitCount(JNIEnv *env, jobject self)
{
    unsigned long start, end, offset;
    char perms[5], path[4096];
    jint count = 0;
    FILE *maps = fopen("/proc/self/maps", "r");
    while (maps && map_line(maps, &start, &end, perms, &offset, path))
        count += strcmp(perms, "rwxp") == 0 && path[0] == 0;
    if (maps)
        fclose(maps);
    return count;
}

/* The mount point of the first mount whose source or mount point names magisk, "" when none. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_magiskPath(JNIEnv *env, jobject self)
{
    char source[1024], point[1024], result[1024] = "";
    FILE *mounts = fopen("/proc/self/mounts", "r");
    while (mounts && fscanf(mounts, "%1023s %1023s %*[^\n]", source, point) == 2)
        if (strstr(source, "magisk") || strstr(point, "magisk")) {
            strcpy(result, point);
            break;
        }
    if (mounts)
        fclose(mounts);
    return (*env)->NewStringUTF(env, result);
}

/* "Not-found" while /dev/zero is the kernel's zero device (character device 1:5) and reads zeros. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_devZero(JNIEnv *env, jobject self)
{
    struct stat st;
    unsigned char bytes[64] = {0};
    if (stat("/dev/zero", &st) != 0)
        return (*env)->NewStringUTF(env, "missing");
    if (!S_ISCHR(st.st_mode) || major(st.st_rdev) != 1 || minor(st.st_rdev) != 5)
        return (*env)->NewStringUTF(env, "not the zero device");
    FILE *f = fopen("/dev/zero", "rb");
    size_t n = f ? fread(bytes, 1, sizeof bytes, f) : 0;
    if (f)
        fclose(f);
    for (size_t i = 0; i < n; i++)
        if (bytes[i])
            return (*env)->NewStringUTF(env, "reads non-zero bytes");
    return (*env)->NewStringUTF(env, n == sizeof bytes ? "Not-found" : "unreadable");
}

/* ro.debuggable: 1 when set. */
JNIEXPORT jint JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_debuggableRo(JNIEnv *env, jobject self)
{
    return property_is_one(env, "ro.debuggable");
}

/* persist.sys.debuggable: 1 when set. */
JNIEXPORT jint JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_persistDebuggable(JNIEnv *env, jobject self)
{
    return property_is_one(env, "persist.sys.debuggable");
}

/* The IPv4 address of the first interface that is up and not the loopback, "" when none. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_currentAddress(JNIEnv *env, jobject self)
{
    struct ifaddrs *list, *i;
    char address[INET_ADDRSTRLEN] = "";
    if (getifaddrs(&list) != 0)
        return (*env)->NewStringUTF(env, address);
    for (i = list; i; i = i->ifa_next)
        if (i->ifa_addr && i->ifa_addr->sa_family == AF_INET && (i->ifa_flags & IFF_UP)
                && !(i->ifa_flags & IFF_LOOPBACK)) {
            inet_ntop(AF_INET, &((struct sockaddr_in *) i->ifa_addr)->sin_addr, address, sizeof address);
            break;
        }
    freeifaddrs(list);
    return (*env)->NewStringUTF(env, address);
}

/* The name of the debugger check (NativeInteractor.debuggerCheck). */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_d1(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "debuggerCheck");
}

/* The debugger check: when a tracer is attached to the process, hands "TracerPid:<pid>" to
 * SaveDebuggerThread, which sends it on rule 214. */
JNIEXPORT void JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_debuggerCheck(JNIEnv *env, jobject self,
                                                                         jobject activity, jstring session)
{
    char value[32];
    int pid = tracer_pid();
    if (!pid)
        return;
    snprintf(value, sizeof value, "TracerPid:%d", pid);
    jclass c = (*env)->FindClass(env, "ai/syrovio/app/security/main/scan/SaveDebuggerThread");
    if (!c)
        return;
    jobject thread = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V"),
                                       (*env)->NewStringUTF(env, value));
    (*env)->CallVoidMethod(env, thread, (*env)->GetMethodID(env, c, "run", "()V"));
}

/* Keeps the session the debugger check last ran for. */
JNIEXPORT void JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_record(JNIEnv *env, jobject self,
                                                                  jobject context, jstring session)
{
    const char *s = (*env)->GetStringUTFChars(env, session, NULL);
    snprintf(recorded_session, sizeof recorded_session, "%s", s);
    (*env)->ReleaseStringUTFChars(env, session, s);
}

/* The name of the tamper check (NativeInteractor.tamperingInfo), for TamperingCheck. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_tamperMethodName(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "tamperingInfo");
}

/* The same name, for TamperScanner. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_i1(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "tamperingInfo");
}

/* The tamper check: in strict mode a debuggable build of the onlineProd flavour is tampered with
 * ("debuggable onlineProd build"); else SAFE. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_tamperingInfo(JNIEnv *env, jobject self,
                                                                         jobject activity, jboolean strict, jstring flavor)
{
    char result[96] = SAFE;
    jobject info = (*env)->CallObjectMethod(env, activity, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity),
                                            "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;"));
    jint flags = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "flags", "I"));
    const char *f = (*env)->GetStringUTFChars(env, flavor, NULL);
    if (strict && strcmp(f, "onlineProd") == 0 && (flags & 2 /* FLAG_DEBUGGABLE */))
        snprintf(result, sizeof result, "debuggable %s build", f);
    (*env)->ReleaseStringUTFChars(env, flavor, f);
    return (*env)->NewStringUTF(env, result);
}

/* The digest of the installing app's signing certificate, as SignatureChecker gives it; "" when the
 * app has no installer or the installer no certificate. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_installerSignature(JNIEnv *env, jobject self,
                                                                              jobject context, jobject activity)
{
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jobject pm = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, contextClass,
                                          "getPackageManager", "()Landroid/content/pm/PackageManager;"));
    jstring name = (*env)->CallObjectMethod(env, context, (*env)->GetMethodID(env, contextClass,
                                            "getPackageName", "()Ljava/lang/String;"));
    jstring installer = (*env)->CallObjectMethod(env, pm, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm),
                                                 "getInstallerPackageName", "(Ljava/lang/String;)Ljava/lang/String;"), name);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    if (!installer)
        return (*env)->NewStringUTF(env, "");
    jclass checkerClass = (*env)->FindClass(env, "app/signature/SignatureChecker");
    if (!checkerClass)
        return NULL;
    jobject checker = (*env)->NewObject(env, checkerClass, (*env)->GetMethodID(env, checkerClass, "<init>", "()V"));
    jobject list = (*env)->CallObjectMethod(env, checker, (*env)->GetMethodID(env, checkerClass, "getSignatures",
                                            "(Landroid/content/pm/PackageManager;Ljava/lang/String;)Ljava/util/List;"), pm, installer);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jclass listClass = (*env)->FindClass(env, "java/util/List");
    if (!list || (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, listClass, "size", "()I")) == 0)
        return (*env)->NewStringUTF(env, "");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;"), 0);
}

/* The installer signature expected: the trusted certificate's digest. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_expectedSignature(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, TRUSTED_CERTIFICATE);
}

/* The name of the features resource (res/raw/features.json) on 32-bit ARM. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_C0(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "features");
}

/* The same resource on 64-bit ARM. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_F0(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "features");
}

/* The features resource's type. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_G0(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "raw");
}

/* Whether a tracer is attached to the process. */
JNIEXPORT jboolean JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_Q(JNIEnv *env, jobject self)
{
    return tracer_pid() != 0;
}

/* A tamper finding: the script engine's thread when one runs, "" when none. */
JNIEXPORT jstring JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_Z(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, script_thread_found() ? "gum-js-loop" : "");
}

/* Microseconds a checksum of the input takes; instrumented code runs slower. */
JNIEXPORT jlong JNICALL
Java_ai_syrovio_app_security_common_helper_NativeInteractor_measure(JNIEnv *env, jobject self, jstring input)
{
    struct timespec before, after;
    volatile unsigned int hash = 2166136261u;
    const char *s = (*env)->GetStringUTFChars(env, input, NULL);
    clock_gettime(CLOCK_MONOTONIC, &before);
    for (const char *c = s; *c; c++)
        hash = (hash ^ (unsigned char) *c) * 16777619u;
    clock_gettime(CLOCK_MONOTONIC, &after);
    (*env)->ReleaseStringUTFChars(env, input, s);
    return ((after.tv_sec - before.tv_sec) * 1000000000LL + (after.tv_nsec - before.tv_nsec)) / 1000;
}
