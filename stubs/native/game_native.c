/*
 * Stand-in for the game's C++/Lua side (Cocos2d-x): the native half of
 * org.midevik.sdk.SDKNative.Call. It prints each handler and the JSON it
 * receives, one line each on standard error, and flushes, as the Lua handler would receive them.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_midevik_sdk_SDKNative_Call(JNIEnv *env, jclass cls, jstring handler, jstring json)
{
    const char *h = handler ? (*env)->GetStringUTFChars(env, handler, NULL) : NULL;
    const char *j = json ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
    fprintf(stderr, "SDKNative.Call %s %s\n", h ? h : "null", j ? j : "null");
    fflush(stderr);
    if (h) (*env)->ReleaseStringUTFChars(env, handler, h);
    if (j) (*env)->ReleaseStringUTFChars(env, json, j);
}
