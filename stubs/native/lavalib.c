/*
 * Stand-in for the maker's native library "lavalib", which cannot be had here.
 * It holds the only natives the code declares: ViewfinderView.getNeomDarkPNG() and
 * getNeomLightPNG(), each returning a plain placeholder logo as PNG bytes.
 */
#include <jni.h>
#include "logos.h"

static jbyteArray bytes(JNIEnv *env, const unsigned char *data, jsize length) {
	jbyteArray array = (*env)->NewByteArray(env, length);
	if (array != NULL)
		(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
	return array;
}

JNIEXPORT jbyteArray JNICALL Java_de_norsalin_neoreadersdk_ViewfinderView_getNeomDarkPNG(JNIEnv *env, jobject self) {
	return bytes(env, DARK_PNG, sizeof(DARK_PNG));
}

JNIEXPORT jbyteArray JNICALL Java_de_norsalin_neoreadersdk_ViewfinderView_getNeomLightPNG(JNIEnv *env, jobject self) {
	return bytes(env, LIGHT_PNG, sizeof(LIGHT_PNG));
}
