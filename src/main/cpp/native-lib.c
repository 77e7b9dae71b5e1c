/*
 * native-lib: the keys Main_Activity reads through JNI.
 * getKey1/getKey2 give the PBKDF2 password and salt that AesDecryptor uses for a key slot:
 * slot 0 (primary, ECU types 194/195) and slot 5 (secondary: the default AMS asset and type 193).
 * Other slots have no key. getSCIKey gives an empty string: no licence key is made.
 */
#include <jni.h>
#include <string.h>

static const char *password(jint slot) {
    switch (slot) {
    case 0: return "dradeTo.smartlite.primary";
    case 5: return "dradeTo.smartlite.secondary";
    default: return NULL;
    }
}

static const char *salt(jint slot) {
    switch (slot) {
    case 0: return "smartlite-salt-0";
    case 5: return "smartlite-salt-5";
    default: return NULL;
    }
}

JNIEXPORT jstring JNICALL Java_com_dradeto_smartlite_Main_1Activity_getSCIKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_dradeto_smartlite_Main_1Activity_getKey1(JNIEnv *env, jobject thiz, jint slot) {
    const char *pw = password(slot);
    return pw ? (*env)->NewStringUTF(env, pw) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_dradeto_smartlite_Main_1Activity_getKey2(JNIEnv *env, jobject thiz, jint slot) {
    const char *s = salt(slot);
    if (!s) return NULL;
    jsize n = (jsize) strlen(s);
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) s);
    return out;
}
