/* Stand-in for the game engine libcocos2dcpp.so (native, not in this repository): takes
   JniAgent's calls and reports each through android.util.Log, tag "cocos2dcpp". */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_alveren_scx_agent_JniAgent_awardCrystal(JNIEnv *env, jobject agent,
		jint day, jboolean isWeekend) {
	char text[64];
	snprintf(text, sizeof text, "awardCrystal %d %s", day, isWeekend ? "true" : "false");
	report(env, text);
}

JNIEXPORT void JNICALL Java_com_alveren_scx_agent_JniAgent_addCrystal(JNIEnv *env, jobject agent,
		jint payIndex) {
	char text[64];
	snprintf(text, sizeof text, "addCrystal %d", payIndex);
	report(env, text);
}
