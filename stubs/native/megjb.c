/*
 * Stand-in for the social SDK's native library megjb, which com.quanenix.momo.SdkApplication
 * loads at start. No Java code calls into it, so it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
