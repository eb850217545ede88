/* Stand-in for the game's native library "ndksetup" (its engine, sprites, fonts and store are not
 * rebuilt here). Each call writes one line, its name and arguments (a string or an array as its
 * length), to stderr and, once setFilePath has named a folder, to ndksetup.log in that folder. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static char logPath[4096];

static void say(const char *format, ...) {
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	fprintf(stderr, "%s\n", line);
	FILE *log = logPath[0] ? fopen(logPath, "a") : NULL;
	if (log) { fprintf(log, "%s\n", line); fclose(log); }
}

#define M(type, name, ...) JNIEXPORT type JNICALL Java_com_calreza_Socks_android_MainView_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define LENGTH(s) (*env)->GetStringLength(env, s)

M(void, basicLoadData) { say("basicLoadData"); }
M(void, configureInstance) { say("configureInstance"); }
M(void, setupView) { say("setupView"); }
M(void, firstLoad) { say("firstLoad"); }
M(void, setViewSize, jfloat w, jfloat h, jfloat factor, jfloat l, jfloat b) { say("setViewSize %g %g %g %g %g", w, h, factor, l, b); }
M(void, frameUpdate, jfloat seconds) { say("frameUpdate %g", seconds); }
M(void, frameRender) { say("frameRender"); }
M(void, nativeReturnFromBackground) { say("nativeReturnFromBackground"); }
M(void, touchedAt, jfloat x, jfloat y) { say("touchedAt %g %g", x, y); }
M(void, touchEndedAt, jfloat x, jfloat y) { say("touchEndedAt %g %g", x, y); }
M(void, touchMovedTo, jfloat x, jfloat y) { say("touchMovedTo %g %g", x, y); }
M(void, touchAborted, jfloat x, jfloat y) { say("touchAborted %g %g", x, y); }
M(jboolean, backPressed) { say("backPressed"); return JNI_FALSE; }
M(void, saveData) { say("saveData"); }

M(void, setFilePath, jstring s) {
	const char *path = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(logPath, sizeof logPath, "%s/ndksetup.log", path);
	(*env)->ReleaseStringUTFChars(env, s, path);
	say("setFilePath %d", LENGTH(s));
}

M(void, addSpritesXML, jstring s) { say("addSpritesXML %d", LENGTH(s)); }
M(void, bitmapFontFromString, jstring s, jint i) { say("bitmapFontFromString %d %d", LENGTH(s), i); }
M(void, buildSpriteLookup, jint x) { say("buildSpriteLookup %d", x); }
M(void, makeGameFont, jfloatArray a) { say("makeGameFont %d", (*env)->GetArrayLength(env, a)); }
M(void, setTextures, jint m, jint s, jfloat scale) { say("setTextures %d %d %g", m, s, scale); }
M(void, nativeUpdateProduct, jboolean s1, jboolean s2, jboolean s3, jboolean s4, jboolean s5, jboolean s6, jboolean s7, jboolean s8, jboolean s9) {
	say("nativeUpdateProduct %d %d %d %d %d %d %d %d %d", s1, s2, s3, s4, s5, s6, s7, s8, s9);
}
M(void, getFrameOptions, jintArray a) { say("getFrameOptions %d", (*env)->GetArrayLength(env, a)); }
M(void, storeViewAvailable) { say("storeViewAvailable"); }
M(jboolean, needStoreTexture) { say("needStoreTexture"); return JNI_TRUE; }
M(void, accelerometer, jfloat x, jfloat y, jfloat z) { say("accelerometer %g %g %g", x, y, z); }
M(void, setIAPPriceString, jint number, jstring identifier) { say("setIAPPriceString %d %d", number, LENGTH(identifier)); }
M(void, startIAPProcess, jint number) { say("startIAPProcess %d", number); }
M(void, endIAPProcess, jint number) { say("endIAPProcess %d", number); }
