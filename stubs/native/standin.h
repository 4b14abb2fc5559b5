/*
 * Shared part of the player SDK's stand-in native libraries (lvmediaplayer.c, downloader.c,
 * lvmediametadataretriever.c): HTTP through the JVM's own java.net.URL (so the run's hosts file and
 * trust store apply), a reader of HLS playlists (variants, segment lengths, live or not) and a clock.
 * No video is decoded.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_VARIANTS 8
#define ERROR_NETWORK 4000
#define ERROR_NETWORK_DOWN 4001
#define ERROR_NETWORK_NO_FILE 4002

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct {
    int count;                 /* variants of a master playlist; 1 for a media playlist */
    int bandwidth[MAX_VARIANTS];
    int width[MAX_VARIANTS];
    int height[MAX_VARIANTS];
    char *uri[MAX_VARIANTS];   /* absolute */
} Variants;

typedef struct {
    char *text;                /* the media playlist */
    int duration;              /* ms, the sum of #EXTINF; 0 when live */
    int live;                  /* no #EXT-X-ENDLIST */
} Media;

static inline int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static inline JNIEnv *attach(void) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
    return env;
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void throw_new(JNIEnv *env, const char *class_name, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, class_name), message);
}

/* rel resolved against base (java.net.URL(URL, String)); a new string. */
static char *resolve(JNIEnv *env, const char *base, const char *rel) {
    jclass url_class = (*env)->FindClass(env, "java/net/URL");
    jobject base_url = (*env)->NewObject(env, url_class, (*env)->GetMethodID(env, url_class, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, base));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return strdup(rel);
    }
    jobject url = (*env)->NewObject(env, url_class, (*env)->GetMethodID(env, url_class, "<init>", "(Ljava/net/URL;Ljava/lang/String;)V"),
            base_url, (*env)->NewStringUTF(env, rel));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return strdup(rel);
    }
    jstring s = (*env)->CallObjectMethod(env, url, (*env)->GetMethodID(env, url_class, "toString", "()Ljava/lang/String;"));
    return copy_string(env, s);
}

/* The body of url (NUL-terminated, its length in *length unless NULL), or NULL with *error set:
 * ERROR_NETWORK_NO_FILE when the server has no such file, ERROR_NETWORK_DOWN when it cannot be reached.
 * Plain paths are read as files. */
static char *fetch_bytes(JNIEnv *env, const char *url, int *error, long *length) {
    char *body = NULL;
    if (strstr(url, "://") == NULL) {
        FILE *file = fopen(url, "rb");
        if (file == NULL) {
            *error = ERROR_NETWORK_NO_FILE;
            return NULL;
        }
        fseek(file, 0, SEEK_END);
        long size = ftell(file);
        fseek(file, 0, SEEK_SET);
        body = calloc(1, size + 1);
        size = (long)fread(body, 1, size, file);
        fclose(file);
        if (length != NULL) *length = size;
        return body;
    }
    (*env)->PushLocalFrame(env, 16);
    jclass url_class = (*env)->FindClass(env, "java/net/URL");
    jobject u = (*env)->NewObject(env, url_class, (*env)->GetMethodID(env, url_class, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, url));
    jobject in = NULL;
    jbyteArray bytes = NULL;
    if (!(*env)->ExceptionCheck(env))
        in = (*env)->CallObjectMethod(env, u, (*env)->GetMethodID(env, url_class, "openStream", "()Ljava/io/InputStream;"));
    if (!(*env)->ExceptionCheck(env)) {
        jclass in_class = (*env)->FindClass(env, "java/io/InputStream");
        bytes = (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, in_class, "readAllBytes", "()[B"));
        (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, in_class, "close", "()V"));
    }
    jthrowable failure = (*env)->ExceptionOccurred(env);
    if (failure != NULL) {
        (*env)->ExceptionClear(env);
        *error = (*env)->IsInstanceOf(env, failure, (*env)->FindClass(env, "java/io/FileNotFoundException"))
                ? ERROR_NETWORK_NO_FILE : ERROR_NETWORK_DOWN;
    } else {
        jsize size = (*env)->GetArrayLength(env, bytes);
        body = calloc(1, size + 1);
        (*env)->GetByteArrayRegion(env, bytes, 0, size, (jbyte *)body);
        if (length != NULL) *length = size;
    }
    (*env)->PopLocalFrame(env, NULL);
    return body;
}

static char *fetch(JNIEnv *env, const char *url, int *error) {
    return fetch_bytes(env, url, error, NULL);
}

static int attribute(const char *line, const char *name) {
    const char *at = strstr(line, name);
    return at == NULL ? 0 : atoi(at + strlen(name));
}

/* The next line of *cursor, NUL-terminated in place, or NULL at the end. */
static char *next_line(char **cursor) {
    char *line = *cursor;
    if (line == NULL || *line == '\0') return NULL;
    char *end = strpbrk(line, "\r\n");
    if (end == NULL) {
        *cursor = line + strlen(line);
    } else {
        *end = '\0';
        *cursor = end + 1;
        if (**cursor == '\n') (*cursor)++;
    }
    return line;
}

/* Reads the playlist at url: its variants (a media playlist is its own single variant). */
static int load_variants(JNIEnv *env, const char *url, Variants *variants) {
    int error = 0;
    char *text = fetch(env, url, &error);
    memset(variants, 0, sizeof(*variants));
    if (text == NULL) return error;
    if (strstr(text, "#EXTM3U") == NULL) {
        free(text);
        return ERROR_NETWORK_NO_FILE;
    }
    char *cursor = text, *line;
    int pending = 0;
    while ((line = next_line(&cursor)) != NULL && variants->count < MAX_VARIANTS) {
        if (strncmp(line, "#EXT-X-STREAM-INF:", 18) == 0) {
            int n = variants->count;
            variants->bandwidth[n] = attribute(line, "BANDWIDTH=");
            variants->width[n] = attribute(line, "RESOLUTION=");
            const char *x = strstr(line, "RESOLUTION=");
            variants->height[n] = x != NULL && strchr(x, 'x') != NULL ? atoi(strchr(x, 'x') + 1) : 0;
            pending = 1;
        } else if (pending && line[0] != '#' && line[0] != '\0') {
            variants->uri[variants->count++] = resolve(env, url, line);
            pending = 0;
        }
    }
    if (variants->count == 0) {
        variants->count = 1;
        variants->uri[0] = strdup(url);
    }
    free(text);
    return 0;
}

/* Reads a media playlist: its text, duration and whether it is live. */
static int load_media(JNIEnv *env, const char *url, Media *media) {
    int error = 0;
    memset(media, 0, sizeof(*media));
    media->text = fetch(env, url, &error);
    if (media->text == NULL) return error;
    media->live = strstr(media->text, "#EXT-X-ENDLIST") == NULL;
    double seconds = 0;
    for (const char *at = strstr(media->text, "#EXTINF:"); at != NULL; at = strstr(at + 8, "#EXTINF:"))
        seconds += atof(at + 8);
    media->duration = media->live ? 0 : (int)(seconds * 1000 + 0.5);
    return 0;
}

static void free_variants(Variants *variants) {
    for (int i = 0; i < variants->count; i++) free(variants->uri[i]);
    memset(variants, 0, sizeof(*variants));
}
