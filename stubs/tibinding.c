/* Stand-in for the binding library that Titanium's module build generates: each module's
 * nativeBootstrap binds the module by handing its class name to the stand-in runtime,
 * org.appcelerator.kroll.KrollRuntime.bind, which records it as bound. */
#include <jni.h>

static void bind(JNIEnv *env, const char *moduleClass)
{
	jclass runtime = (*env)->FindClass(env, "org/appcelerator/kroll/KrollRuntime");
	jmethodID bind = (*env)->GetStaticMethodID(env, runtime, "bind", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, runtime, bind, (*env)->NewStringUTF(env, moduleClass));
}

JNIEXPORT void JNICALL Java_com_dorterio_currentcity_CurrentcityBootstrap_nativeBootstrap(JNIEnv *env, jobject self)
{
	bind(env, "com.dorterio.currentcity.CurrentcityModule");
}

JNIEXPORT void JNICALL Java_com_zenlavex_immersive_ImmersivefullscreenBootstrap_nativeBootstrap(JNIEnv *env, jobject self)
{
	bind(env, "com.zenlavex.immersive.ImmersivefullscreenModule");
}
