/*
 * Plain stand-in for the player SDK's native player engine, libdrataza_lvmediaplayer.so (loaded by
 * com.drataza.LVLibraryLoader): the JNI functions of LVMediaPlayer and LVMemoryManager that the app
 * reaches. It decodes no video: a player reads its HLS playlist (duration from the segment lengths,
 * 0 for live; size and bitrate from the variant), its position advances with time while it plays,
 * and its events go back through LVMediaPlayer.postEventFromNative.
 */
#include <unistd.h>
#include "standin.h"

#define MAX_PLAYERS 64
#define MEDIA_PREPARED 1
#define MEDIA_PLAYBACK_COMPLETE 2
#define MEDIA_BUFFERING_UPDATE 3
#define MEDIA_SEEK_COMPLETE 4
#define MEDIA_SET_VIDEO_SIZE 5
#define MEDIA_ERROR 100

typedef struct {
    jobject ref;               /* global reference to the player's WeakReference */
    char *url;
    Variants variants;
    int variant;               /* the one played */
    int duration, live, prepared, playing, looping;
    int64_t position, since;   /* position (ms) at the time since */
    int max_bitrate;
    int want_prepare, generation, released, worker;
} Player;

static Player *players[MAX_PLAYERS];
static jclass player_class;
static jfieldID context_field;
static jmethodID post_method;
static int allocated;          /* bytes held by the engine's players, for LVMemoryManager */
static char *memory_log;       /* LVMemoryManager's identifier while it logs */

static Player *get(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    Player *p = id > 0 && id <= MAX_PLAYERS ? players[id - 1] : NULL;
    if (p == NULL) throw_new(env, "java/lang/IllegalStateException", "no player");
    return p;
}

static int position(Player *p) {
    int64_t pos = p->position + (p->playing ? now_ms() - p->since : 0);
    return (int)(!p->live && pos > p->duration ? p->duration : pos);
}

static void post(JNIEnv *env, Player *p, int what, int arg1, int arg2) {
    (*env)->CallStaticVoidMethod(env, player_class, post_method, p->ref, what, arg1, arg2, NULL);
    (*env)->ExceptionClear(env);
}

/* The variant with the highest bitrate within the maximum, else the lowest. Under lock. */
static void choose_variant(Player *p) {
    int best = -1, lowest = 0;
    for (int i = 0; i < p->variants.count; i++) {
        int bw = p->variants.bandwidth[i];
        if (bw < p->variants.bandwidth[lowest]) lowest = i;
        if ((p->max_bitrate <= 0 || bw <= p->max_bitrate) && (best < 0 || bw > p->variants.bandwidth[best])) best = i;
    }
    p->variant = best < 0 ? lowest : best;
}

static void free_player(JNIEnv *env, Player *p) {
    (*env)->DeleteGlobalRef(env, p->ref);
    free_variants(&p->variants);
    free(p->url);
    free(p);
    allocated -= sizeof(Player);
}

/* Reads the playlists of url; posts the prepared events or the error. */
static void prepare(JNIEnv *env, Player *p, char *url, int generation) {
    Variants variants;
    Media media = {0};
    int error = load_variants(env, url, &variants);
    pthread_mutex_lock(&lock);
    if (error == 0) {
        free_variants(&p->variants);
        p->variants = variants;
        choose_variant(p);
    }
    char *media_url = error == 0 ? strdup(p->variants.uri[p->variant]) : NULL;
    pthread_mutex_unlock(&lock);
    if (error == 0) error = load_media(env, media_url, &media);
    free(media_url);
    free(media.text);
    pthread_mutex_lock(&lock);
    int current = generation == p->generation && !p->released;
    if (current && error == 0) {
        p->duration = media.duration;
        p->live = media.live;
        p->prepared = 1;
        p->position = 0;
    }
    int width = p->variants.width[p->variant], height = p->variants.height[p->variant];
    pthread_mutex_unlock(&lock);
    if (!current) return;
    if (error != 0) {
        post(env, p, MEDIA_ERROR, ERROR_NETWORK, error);
        return;
    }
    post(env, p, MEDIA_SET_VIDEO_SIZE, width, height);
    post(env, p, MEDIA_PREPARED, 0, 0);
    post(env, p, MEDIA_BUFFERING_UPDATE, 100, 0);
}

/* One thread a player: prepares on request and ends the playback at the end of the stream. */
static void *run(void *arg) {
    Player *p = arg;
    JNIEnv *env = attach();
    for (;;) {
        pthread_mutex_lock(&lock);
        if (p->released) break;
        char *url = p->want_prepare ? strdup(p->url) : NULL;
        int generation = p->generation, complete = 0;
        p->want_prepare = 0;
        if (url == NULL && p->playing && !p->live && position(p) >= p->duration) {
            p->position = p->looping ? 0 : p->duration;
            p->since = now_ms();
            p->playing = p->looping;
            complete = !p->looping;
        }
        pthread_mutex_unlock(&lock);
        if (url != NULL) prepare(env, p, url, generation);
        free(url);
        if (complete) post(env, p, MEDIA_PLAYBACK_COMPLETE, 0, 0);
        usleep(20000);
    }
    p->worker = 0;
    free_player(env, p);
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start_worker(Player *p) {
    if (!p->worker) {
        pthread_t thread;
        p->worker = 1;
        pthread_create(&thread, NULL, run, p);
        pthread_detach(thread);
    }
}

#define PLAYER(name) Java_com_drataza_lvmediaplayer_LVMediaPlayer_##name

JNIEXPORT void JNICALL PLAYER(native_1init)(JNIEnv *env, jclass clazz) {
    (*env)->GetJavaVM(env, &vm);
    player_class = (*env)->NewGlobalRef(env, clazz);
    context_field = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
    post_method = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

JNIEXPORT void JNICALL PLAYER(native_1setup)(JNIEnv *env, jobject thiz, jobject weak_this, jstring app_path) {
    pthread_mutex_lock(&lock);
    int id = 0;
    while (id < MAX_PLAYERS && players[id] != NULL) id++;
    if (id == MAX_PLAYERS) {
        pthread_mutex_unlock(&lock);
        throw_new(env, "java/lang/IllegalStateException", "too many players");
        return;
    }
    Player *p = calloc(1, sizeof(Player));
    allocated += sizeof(Player);
    p->ref = (*env)->NewGlobalRef(env, weak_this);
    p->max_bitrate = -1;
    players[id] = p;
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, thiz, context_field, id + 1);
}

static void release(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    if (id <= 0 || id > MAX_PLAYERS) return;
    pthread_mutex_lock(&lock);
    Player *p = players[id - 1];
    players[id - 1] = NULL;
    if (p != NULL) {
        p->released = 1;
        if (!p->worker) free_player(env, p);
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, thiz, context_field, 0);
}

JNIEXPORT void JNICALL PLAYER(_1release)(JNIEnv *env, jobject thiz) {
    release(env, thiz);
}

JNIEXPORT void JNICALL PLAYER(native_1finalize)(JNIEnv *env, jobject thiz) {
    release(env, thiz);
}

JNIEXPORT void JNICALL PLAYER(_1setDataSource)(JNIEnv *env, jobject thiz, jstring path) {
    Player *p = get(env, thiz);
    if (p == NULL) return;
    if (path == NULL) {
        throw_new(env, "java/lang/IllegalArgumentException", "path == null");
        return;
    }
    pthread_mutex_lock(&lock);
    free(p->url);
    p->url = copy_string(env, path);
    pthread_mutex_unlock(&lock);
}

static Player *preparable(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (p != NULL && p->url == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "no data source");
        return NULL;
    }
    return p;
}

JNIEXPORT void JNICALL PLAYER(_1prepareAsync)(JNIEnv *env, jobject thiz) {
    Player *p = preparable(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    p->want_prepare = 1;
    start_worker(p);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL PLAYER(_1prepare)(JNIEnv *env, jobject thiz) {
    Player *p = preparable(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    char *url = strdup(p->url);
    int generation = p->generation;
    start_worker(p);
    pthread_mutex_unlock(&lock);
    prepare(env, p, url, generation);
    free(url);
    if (!p->prepared) throw_new(env, "java/io/IOException", "prepare failed");
}

static void set_playing(JNIEnv *env, jobject thiz, int playing) {
    Player *p = get(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    int prepared = p->prepared;
    if (prepared) {
        p->position = position(p);
        if (playing && !p->live && p->position >= p->duration) p->position = 0;
        p->since = now_ms();
        p->playing = playing;
    }
    pthread_mutex_unlock(&lock);
    if (!prepared) throw_new(env, "java/lang/IllegalStateException", "not prepared");
}

JNIEXPORT void JNICALL PLAYER(_1start)(JNIEnv *env, jobject thiz) {
    set_playing(env, thiz, 1);
}

JNIEXPORT void JNICALL PLAYER(_1pause)(JNIEnv *env, jobject thiz) {
    set_playing(env, thiz, 0);
}

JNIEXPORT void JNICALL PLAYER(_1stop)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    p->playing = p->prepared = 0;
    p->position = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL PLAYER(_1reset)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    p->playing = p->prepared = p->want_prepare = p->duration = p->live = 0;
    p->position = 0;
    p->generation++;
    free(p->url);
    p->url = NULL;
    free_variants(&p->variants);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL PLAYER(_1seekTo)(JNIEnv *env, jobject thiz, jint msec) {
    Player *p = get(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&lock);
    p->position = msec < 0 ? 0 : !p->live && msec > p->duration ? p->duration : msec;
    p->since = now_ms();
    pthread_mutex_unlock(&lock);
    post(env, p, MEDIA_SEEK_COMPLETE, 0, 0);
}

JNIEXPORT jint JNICALL PLAYER(getCurrentPosition)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (p == NULL) return 0;
    pthread_mutex_lock(&lock);
    int pos = p->prepared ? position(p) : 0;
    pthread_mutex_unlock(&lock);
    return pos;
}

JNIEXPORT jint JNICALL PLAYER(getDuration)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p == NULL ? 0 : p->duration;
}

JNIEXPORT jboolean JNICALL PLAYER(isPlaying)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p != NULL && p->playing;
}

JNIEXPORT void JNICALL PLAYER(_1setLooping)(JNIEnv *env, jobject thiz, jboolean looping) {
    Player *p = get(env, thiz);
    if (p != NULL) p->looping = looping;
}

JNIEXPORT jboolean JNICALL PLAYER(isLooping)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p != NULL && p->looping;
}

JNIEXPORT void JNICALL PLAYER(_1setHttpStreamingMaximumBitrate)(JNIEnv *env, jobject thiz, jint bitrate) {
    Player *p = get(env, thiz);
    if (p != NULL) p->max_bitrate = bitrate;
}

static jint bitrate(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p == NULL || p->variants.count == 0 ? 0 : p->variants.bandwidth[p->variant];
}

JNIEXPORT jint JNICALL PLAYER(_1getHttpStreamingCurrentBitrate)(JNIEnv *env, jobject thiz) {
    return bitrate(env, thiz);
}

JNIEXPORT jint JNICALL PLAYER(_1getHttpStreamingAlternateBitrate)(JNIEnv *env, jobject thiz) {
    return bitrate(env, thiz);
}

JNIEXPORT jint JNICALL PLAYER(native_1getVideoWidth)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p == NULL || p->variants.count == 0 ? 0 : p->variants.width[p->variant];
}

JNIEXPORT jint JNICALL PLAYER(native_1getVideoHeight)(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    return p == NULL || p->variants.count == 0 ? 0 : p->variants.height[p->variant];
}

JNIEXPORT jfloat JNICALL PLAYER(native_1getVideoPixelAspectRatio)(JNIEnv *env, jobject thiz) {
    return 1.0f;
}

/* Square pixels and no codec of its own: the view does the display mode's layout. */
JNIEXPORT jint JNICALL PLAYER(getCodecsType)(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jboolean JNICALL PLAYER(_1getFlagEnabled)(JNIEnv *env, jclass clazz, jint flag) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL PLAYER(_1getSdkVersion)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "QuickPlayer-1.0.0_standin");
}

/* Nothing to measure: the stand-in decodes nothing. */
JNIEXPORT jboolean JNICALL PLAYER(_1runPlatformBenchmark)(JNIEnv *env, jclass clazz, jstring lib, jstring path, jint w, jint h) {
    return JNI_TRUE;
}

/* Settings the engine takes and a stand-in that plays nothing has no use for. */
JNIEXPORT void JNICALL PLAYER(_1changeDisplayMode)(JNIEnv *env, jobject thiz, jint mode) {}
JNIEXPORT void JNICALL PLAYER(_1setVideoSurface)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL PLAYER(setAudioStreamType)(JNIEnv *env, jobject thiz, jint type) {}
JNIEXPORT void JNICALL PLAYER(_1setApplicationPath)(JNIEnv *env, jobject thiz, jstring path) {}
JNIEXPORT void JNICALL PLAYER(_1setDeviceUniqueIdentifier)(JNIEnv *env, jobject thiz, jstring id) {}
JNIEXPORT void JNICALL PLAYER(_1setHwCodecsLibraryName)(JNIEnv *env, jobject thiz, jstring name) {}
JNIEXPORT void JNICALL PLAYER(_1setDeviceAdaptationParameters)(JNIEnv *env, jobject thiz, jint soft, jint hard, jint height) {}
JNIEXPORT void JNICALL PLAYER(_1setHttpStreamingMinimumBitrate)(JNIEnv *env, jobject thiz, jint bitrate) {}
JNIEXPORT void JNICALL PLAYER(_1setHttpStreamingTypicalBitrate)(JNIEnv *env, jobject thiz, jint bitrate) {}
JNIEXPORT void JNICALL PLAYER(_1forceMultithreadDecoding)(JNIEnv *env, jobject thiz, jboolean force) {}
JNIEXPORT void JNICALL PLAYER(_1setServiceStatus)(JNIEnv *env, jobject thiz, jint status) {}
JNIEXPORT void JNICALL PLAYER(_1setVerimatrixBootAddress)(JNIEnv *env, jobject thiz, jstring address) {}
JNIEXPORT void JNICALL PLAYER(_1setVerimatrixCompanyName)(JNIEnv *env, jobject thiz, jstring name) {}

#define MEMORY(name) Java_com_drataza_lvmediaplayer_LVMemoryManager_##name

JNIEXPORT void JNICALL MEMORY(native_1start)(JNIEnv *env, jclass clazz, jstring id) {
    pthread_mutex_lock(&lock);
    free(memory_log);
    memory_log = copy_string(env, id);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL MEMORY(native_1getCurrentAlloc)(JNIEnv *env, jclass clazz) {
    return allocated;
}

JNIEXPORT void JNICALL MEMORY(native_1dump)(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    if (memory_log != NULL) fprintf(stderr, "LVMemoryManager %s: %d bytes\n", memory_log, allocated);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL MEMORY(native_1cleanup)(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    free(memory_log);
    memory_log = NULL;
    pthread_mutex_unlock(&lock);
}
