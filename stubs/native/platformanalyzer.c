/*
 * Plain stand-in for the player SDK's platform analyzer library, libdrataza_platformanalyzer.so (loaded by
 * com.drataza.LVPlatformAnalyzer): tells whether the CPU it was built for has NEON, as the host does.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_drataza_LVPlatformAnalyzer_isNeonCpu(JNIEnv *env, jclass clazz) {
#if defined(__ARM_NEON) || defined(__aarch64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}
