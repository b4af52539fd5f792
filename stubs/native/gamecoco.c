/*
 * Stand-in for the game's native library gamecoco, the cocos2d-x C++ half of the game.
 * It defines every native of com.torbenix.coco.JniProxy and runs no game: each call is
 * recorded as one line "name(args)" on stderr and, when the environment variable
 * GAMECOCO_LOG names a file, appended to that file, so that runs and tests can read what
 * reached the game. nativeKeyDown answers that the game did not take the key.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS 4
#define SLOT_SIZE 4096

static __thread char slots[SLOTS][SLOT_SIZE];
static __thread int next_slot;

static void record(const char *fmt, ...)
{
    char line[4 * SLOT_SIZE + 256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    fprintf(stderr, "gamecoco: %s\n", line);
    const char *path = getenv("GAMECOCO_LOG");
    if (path && *path) {
        FILE *f = fopen(path, "a");
        if (f) {
            fprintf(f, "%s\n", line);
            fclose(f);
        }
    }
}

static char *slot(void)
{
    char *s = slots[next_slot];
    next_slot = (next_slot + 1) % SLOTS;
    s[0] = 0;
    return s;
}

/* a Java string as UTF-8, or null */
static const char *str(JNIEnv *env, jstring js)
{
    if (!js)
        return "null";
    char *s = slot();
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    snprintf(s, SLOT_SIZE, "%s", c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return s;
}

/* a byte array as hex bytes in brackets */
static const char *bytes(JNIEnv *env, jbyteArray ja)
{
    if (!ja)
        return "null";
    char *s = slot();
    jsize n = (*env)->GetArrayLength(env, ja);
    jbyte *b = (*env)->GetByteArrayElements(env, ja, NULL);
    size_t used = snprintf(s, SLOT_SIZE, "[");
    for (jsize i = 0; i < n && used + 4 < SLOT_SIZE; i++)
        used += snprintf(s + used, SLOT_SIZE - used, i ? " %02x" : "%02x", (unsigned char) b[i]);
    snprintf(s + used, SLOT_SIZE - used, "]");
    (*env)->ReleaseByteArrayElements(env, ja, b, JNI_ABORT);
    return s;
}

/* touches as [id:x,y ...] */
static const char *touches(JNIEnv *env, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    char *s = slot();
    jsize n = (*env)->GetArrayLength(env, ids);
    jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
    jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
    size_t used = snprintf(s, SLOT_SIZE, "[");
    for (jsize i = 0; i < n && used + 64 < SLOT_SIZE; i++)
        used += snprintf(s + used, SLOT_SIZE - used, i ? " %d:%g,%g" : "%d:%g,%g", id[i], x[i], y[i]);
    snprintf(s + used, SLOT_SIZE - used, "]");
    (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
    return s;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_torbenix_coco_JniProxy_##name

NATIVE(void, nativeInit)(JNIEnv *env, jclass c, jstring apk, jstring path, jstring lang)
{ record("nativeInit(%s, %s, %s)", str(env, apk), str(env, path), str(env, lang)); }

NATIVE(void, nativeInitOpenSL)(JNIEnv *env, jclass c, jobject am)
{ record("nativeInitOpenSL(%s)", am ? "assets" : "null"); }

NATIVE(void, nativeResize)(JNIEnv *env, jclass c, jint w, jint h)
{ record("nativeResize(%d, %d)", w, h); }

NATIVE(void, nativeRender)(JNIEnv *env, jclass c, jfloat dt)
{ record("nativeRender(%g)", dt); }

NATIVE(void, nativeOnResume)(JNIEnv *env, jclass c)
{ record("nativeOnResume()"); }

NATIVE(void, nativeOnPause)(JNIEnv *env, jclass c)
{ record("nativeOnPause()"); }

NATIVE(void, nativeOnBackPress)(JNIEnv *env, jclass c)
{ record("nativeOnBackPress()"); }

NATIVE(void, nativeHandleOpenUrl)(JNIEnv *env, jclass c, jstring url)
{ record("nativeHandleOpenUrl(%s)", str(env, url)); }

NATIVE(void, nativeHandleError)(JNIEnv *env, jclass c, jint code, jstring err)
{ record("nativeHandleError(%d, %s)", code, str(env, err)); }

NATIVE(void, nativeExit)(JNIEnv *env, jclass c)
{ record("nativeExit()"); }

NATIVE(jboolean, nativeKeyDown)(JNIEnv *env, jclass c, jint key)
{ record("nativeKeyDown(%d)", key); return JNI_FALSE; }

NATIVE(void, nativeTouchesMove)(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{ record("nativeTouchesMove(%s)", touches(env, ids, xs, ys)); }

NATIVE(void, nativeTouchesCancel)(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{ record("nativeTouchesCancel(%s)", touches(env, ids, xs, ys)); }

NATIVE(void, nativeTouchesBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ record("nativeTouchesBegin(%d, %g, %g)", id, x, y); }

NATIVE(void, nativeTouchesEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ record("nativeTouchesEnd(%d, %g, %g)", id, x, y); }

NATIVE(void, nativeMessage)(JNIEnv *env, jclass c, jint eid, jbyteArray data)
{ record("nativeMessage(%d, %s)", eid, bytes(env, data)); }

NATIVE(void, nativeMessageNull)(JNIEnv *env, jclass c, jint eid)
{ record("nativeMessageNull(%d)", eid); }

NATIVE(void, nativeOnCallbackSuccess)(JNIEnv *env, jclass c, jint cbid, jstring data)
{ record("nativeOnCallbackSuccess(%d, %s)", cbid, str(env, data)); }

NATIVE(void, nativeOnCallbackFail)(JNIEnv *env, jclass c, jint cbid, jstring msg)
{ record("nativeOnCallbackFail(%d, %s)", cbid, str(env, msg)); }

NATIVE(void, nativeOnHttpProgress)(JNIEnv *env, jclass c, jint cbid, jfloat progress)
{ record("nativeOnHttpProgress(%d, %g)", cbid, progress); }

NATIVE(void, nativeOnLocation)(JNIEnv *env, jclass c, jdouble lat, jdouble lon, jstring address)
{ record("nativeOnLocation(%g, %g, %s)", lat, lon, str(env, address)); }

NATIVE(void, nativeOnBuySuccess)(JNIEnv *env, jclass c, jstring uid, jstring order)
{ record("nativeOnBuySuccess(%s, %s)", str(env, uid), str(env, order)); }

NATIVE(void, nativeOnBuyFail)(JNIEnv *env, jclass c, jstring order)
{ record("nativeOnBuyFail(%s)", str(env, order)); }

NATIVE(void, nativeOnLoginSuccess)(JNIEnv *env, jclass c, jstring uid, jstring token, jstring nick)
{ record("nativeOnLoginSuccess(%s, %s, %s)", str(env, uid), str(env, token), str(env, nick)); }

NATIVE(void, nativeOnLoginFail)(JNIEnv *env, jclass c, jint code, jint what, jstring msg)
{ record("nativeOnLoginFail(%d, %d, %s)", code, what, str(env, msg)); }

NATIVE(void, nativeOnSdkLogout)(JNIEnv *env, jclass c)
{ record("nativeOnSdkLogout()"); }

NATIVE(void, nativeOnUploadImageSuccess)(JNIEnv *env, jclass c, jstring data)
{ record("nativeOnUploadImageSuccess(%s)", str(env, data)); }

NATIVE(void, nativeOnReceiveBandBandkey)(JNIEnv *env, jclass c, jstring data)
{ record("nativeOnReceiveBandBandkey(%s)", str(env, data)); }

NATIVE(void, nativeOnReceiveBandUserkey)(JNIEnv *env, jclass c, jstring data)
{ record("nativeOnReceiveBandUserkey(%s)", str(env, data)); }

NATIVE(void, nativeOnReceiveBandUserinfo)(JNIEnv *env, jclass c, jstring uid, jstring nickname, jstring avatar)
{ record("nativeOnReceiveBandUserinfo(%s, %s, %s)", str(env, uid), str(env, nickname), str(env, avatar)); }

NATIVE(void, nativeOnRankListSuccess)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnRankListSuccess(%d)", type); }

NATIVE(void, nativeOnRankListFail)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnRankListFail(%d)", type); }

NATIVE(void, nativeOnBandsListSuccess)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnBandsListSuccess(%d)", type); }

NATIVE(void, nativeOnBandsListFail)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnBandsListFail(%d)", type); }

NATIVE(void, nativeOnFriendsListSuccess)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnFriendsListSuccess(%d)", type); }

NATIVE(void, nativeOnFriendsListFail)(JNIEnv *env, jclass c, jint type)
{ record("nativeOnFriendsListFail(%d)", type); }

NATIVE(void, nativeOnRegisterDevice)(JNIEnv *env, jclass c, jstring device, jstring token)
{ record("nativeOnRegisterDevice(%s, %s)", str(env, device), str(env, token)); }
