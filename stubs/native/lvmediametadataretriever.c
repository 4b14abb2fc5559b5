/*
 * Plain stand-in for the player SDK's metadata library, libdrataza_lvmediametadataretriever.so (loaded by
 * com.drataza.LibraryLoader): the JNI functions of LVMediaMetadataRetriever. open reads the file or URL and fails
 * with "open failed" when it cannot; an HLS playlist gives its duration, picture size and bitrate. Files are not
 * protected, and the thumbnail is a plain grey picture: nothing is decoded.
 */
#include "standin.h"

#define MAX_RETRIEVERS 16

typedef struct {
    int open, duration, width, height, bitrate;
} Retriever;

static Retriever *retrievers[MAX_RETRIEVERS];
static jfieldID context_field;

static Retriever *get(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    Retriever *r = id > 0 && id <= MAX_RETRIEVERS ? retrievers[id - 1] : NULL;
    if (r == NULL) throw_new(env, "java/lang/IllegalStateException", "no retriever");
    return r;
}

static Retriever *get_open(JNIEnv *env, jobject thiz) {
    Retriever *r = get(env, thiz);
    if (r != NULL && !r->open) {
        throw_new(env, "java/lang/IllegalStateException", "not open");
        return NULL;
    }
    return r;
}

#define RETRIEVER(name) Java_com_drataza_lvmediaplayer_LVMediaMetadataRetriever_##name

JNIEXPORT void JNICALL RETRIEVER(native_1init)(JNIEnv *env, jclass clazz) {
    (*env)->GetJavaVM(env, &vm);
    context_field = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
}

JNIEXPORT void JNICALL RETRIEVER(native_1setup)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    int id = 0;
    while (id < MAX_RETRIEVERS && retrievers[id] != NULL) id++;
    if (id < MAX_RETRIEVERS) retrievers[id] = calloc(1, sizeof(Retriever));
    pthread_mutex_unlock(&lock);
    if (id == MAX_RETRIEVERS) {
        throw_new(env, "java/lang/IllegalStateException", "too many retrievers");
        return;
    }
    (*env)->SetIntField(env, thiz, context_field, id + 1);
}

JNIEXPORT void JNICALL RETRIEVER(native_1cleanup)(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    if (id <= 0 || id > MAX_RETRIEVERS) return;
    pthread_mutex_lock(&lock);
    free(retrievers[id - 1]);
    retrievers[id - 1] = NULL;
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, thiz, context_field, 0);
}

JNIEXPORT void JNICALL RETRIEVER(native_1open)(JNIEnv *env, jobject thiz, jstring path) {
    Retriever *r = get(env, thiz);
    if (r == NULL) return;
    char *url = copy_string(env, path);
    int error = 0;
    char *text = url == NULL ? NULL : fetch(env, url, &error);
    memset(r, 0, sizeof(*r));
    if (text != NULL && strstr(text, "#EXTM3U") != NULL) {
        Variants variants;
        Media media = {0};
        if (load_variants(env, url, &variants) == 0 && load_media(env, variants.uri[0], &media) == 0) {
            r->duration = media.duration;
            r->width = variants.width[0];
            r->height = variants.height[0];
            r->bitrate = variants.bandwidth[0];
        }
        free(media.text);
        free_variants(&variants);
    }
    r->open = text != NULL;
    free(text);
    free(url);
    if (!r->open) throw_new(env, "java/lang/IllegalStateException", "open failed");
}

JNIEXPORT void JNICALL RETRIEVER(native_1close)(JNIEnv *env, jobject thiz) {
    Retriever *r = get(env, thiz);
    if (r != NULL) r->open = 0;
}

JNIEXPORT jint JNICALL RETRIEVER(native_1getDuration)(JNIEnv *env, jobject thiz) {
    Retriever *r = get_open(env, thiz);
    return r == NULL ? 0 : r->duration;
}

JNIEXPORT void JNICALL RETRIEVER(native_1getVideoThumbnail)(JNIEnv *env, jobject thiz, jobject buffer, jint width, jint height) {
    uint16_t *pixels = (*env)->GetDirectBufferAddress(env, buffer);
    if (get_open(env, thiz) == NULL || pixels == NULL) return;
    for (int i = 0; i < width * height; i++) pixels[i] = 0x8410; /* RGB 565 grey */
}

JNIEXPORT jboolean JNICALL RETRIEVER(native_1getMediaInfos)(JNIEnv *env, jobject thiz, jobject infos) {
    Retriever *r = get_open(env, thiz);
    if (r == NULL) return JNI_FALSE;
    jclass clazz = (*env)->GetObjectClass(env, infos);
    (*env)->SetIntField(env, infos, (*env)->GetFieldID(env, clazz, "videoWidth", "I"), r->width);
    (*env)->SetIntField(env, infos, (*env)->GetFieldID(env, clazz, "videoHeight", "I"), r->height);
    (*env)->SetIntField(env, infos, (*env)->GetFieldID(env, clazz, "videoBitrate", "I"), r->bitrate);
    return JNI_TRUE;
}

/* Files here carry no protection: the defaults the Java side gives stand. */
JNIEXPORT jboolean JNICALL RETRIEVER(native_1getDRMInfos)(JNIEnv *env, jobject thiz, jobject infos) {
    return get_open(env, thiz) != NULL;
}
