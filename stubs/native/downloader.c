/*
 * Plain stand-in for the player SDK's downloader library, libdrataza_downloader.so (loaded by
 * com.drataza.downloader.NativeLoader): the JNI functions of HTTPStreamingGateway that the app reaches. It
 * downloads an HLS stream's chosen quality (segments and a local playlist) below the download root, one folder a
 * URL, tells its progress through HTTPStreamingGateway.postEventFromNative, and serves the root through the SDK's
 * own NanoHTTPD on 127.0.0.1. Audio and subtitle tracks are the #EXT-X-MEDIA renditions of the playlist.
 */
#include <dirent.h>
#include <sys/stat.h>
#include <unistd.h>
#include "standin.h"

#define MAX_GATEWAYS 16
#define MAX_TRACKS 8
#define INFO 100
#define ERROR 200
#define INFO_DOWNLOAD_PROGRESS 103
#define INFO_DOWNLOAD_COMPLETED 104
#define ERROR_NETWORK_BROKEN 201
#define ERROR_LIVE_UNSUPPORTED 204
#define ERROR_BAD_URL 205

typedef struct {
    char *name, *language;
    int is_default, is_subtitle, selected;
} Track;

typedef struct {
    jobject ref;                 /* global reference to the gateway's WeakReference */
    char *uri, *root, *server_url;
    Variants variants;
    int quality, duration, downloaded, prepared, running, worker, released;
    Track tracks[MAX_TRACKS];
    int track_count;
    jobject server;              /* the NanoHTTPD serving root */
} Gateway;

static Gateway *gateways[MAX_GATEWAYS];
static jclass gateway_class, httpd_class, audio_class, subtitle_class;
static jfieldID context_field;
static jmethodID post_method;

static Gateway *get(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    Gateway *g = id > 0 && id <= MAX_GATEWAYS ? gateways[id - 1] : NULL;
    if (g == NULL) throw_new(env, "java/lang/IllegalStateException", "no gateway");
    return g;
}

static void post(JNIEnv *env, Gateway *g, int what, int arg1, int arg2) {
    (*env)->CallStaticVoidMethod(env, gateway_class, post_method, g->ref, what, arg1, arg2, NULL);
    (*env)->ExceptionClear(env);
}

static void set_string(char **field, char *value) {
    free(*field);
    *field = value;
}

/* The folder of uri below root: one a URL, named by its hash. */
static char *folder(const char *root, const char *uri) {
    unsigned long hash = 5381;
    for (const char *c = uri; *c; c++) hash = hash * 33 + (unsigned char)*c;
    char *path = malloc(strlen(root) + 24);
    sprintf(path, "%s/%016lx", root, hash);
    return path;
}

static int write_file(const char *dir, const char *name, const char *data, long length) {
    char path[4096];
    snprintf(path, sizeof(path), "%s/%s", dir, name);
    FILE *file = fopen(path, "wb");
    if (file == NULL) return -1;
    fwrite(data, 1, length, file);
    fclose(file);
    return 0;
}

static const char *base_name(char *uri) {
    uri[strcspn(uri, "?#")] = '\0';
    const char *slash = strrchr(uri, '/');
    return slash == NULL ? uri : slash + 1;
}

static char *quoted(const char *line, const char *name) {
    const char *at = strstr(line, name);
    if (at == NULL) return strdup("");
    at += strlen(name);
    return strndup(at, strcspn(at, "\""));
}

/* The renditions (#EXT-X-MEDIA) of the master playlist. */
static void load_tracks(JNIEnv *env, Gateway *g) {
    int error = 0;
    char *text = fetch(env, g->uri, &error), *cursor = text, *line;
    while (text != NULL && (line = next_line(&cursor)) != NULL && g->track_count < MAX_TRACKS) {
        if (strncmp(line, "#EXT-X-MEDIA:", 13) != 0 || strstr(line, "TYPE=VIDEO") != NULL) continue;
        Track *t = &g->tracks[g->track_count++];
        t->name = quoted(line, "NAME=\"");
        t->language = quoted(line, "LANGUAGE=\"");
        t->is_default = t->selected = strstr(line, "DEFAULT=YES") != NULL;
        t->is_subtitle = strstr(line, "TYPE=SUBTITLES") != NULL;
    }
    free(text);
}

/* Prepares (reads the playlists) or downloads the chosen quality, whichever the gateway waits for. */
static void *run(void *arg) {
    Gateway *g = arg;
    JNIEnv *env = attach();
    pthread_mutex_lock(&lock);
    int prepare = !g->prepared;
    char *uri = strdup(g->uri), *root = g->root == NULL ? NULL : strdup(g->root);
    char *media_uri = prepare ? NULL : strdup(g->variants.uri[g->quality]);
    pthread_mutex_unlock(&lock);
    Media media = {0};
    if (prepare) {
        Variants variants;
        int error = load_variants(env, uri, &variants);
        if (error == 0) error = load_media(env, variants.uri[0], &media);
        pthread_mutex_lock(&lock);
        if (error == 0 && !media.live) {
            g->variants = variants;
            g->duration = media.duration;
            g->prepared = 1;
        }
        else
            free_variants(&variants);
        pthread_mutex_unlock(&lock);
        if (error == 0 && !media.live) load_tracks(env, g);
        post(env, g, error != 0 ? ERROR : media.live ? ERROR : 0,
                error != 0 ? ERROR_BAD_URL : media.live ? ERROR_LIVE_UNSUPPORTED : 0, error);
    } else if (root != NULL && load_media(env, media_uri, &media) == 0) {
        char *dir = folder(root, uri), *cursor = media.text, *line;
        mkdir(root, 0755);
        mkdir(dir, 0755);
        write_file(dir, "url", uri, strlen(uri));
        long playlist_size = strlen(media.text) + 1;
        char *playlist = calloc(1, playlist_size);
        double seconds = 0, segment = 0;
        int failed = 0;
        while ((line = next_line(&cursor)) != NULL) {
            if (strncmp(line, "#EXTINF:", 8) == 0) segment = atof(line + 8);
            if (line[0] == '#' || line[0] == '\0') {
                strcat(strcat(playlist, line), "\n");
                continue;
            }
            pthread_mutex_lock(&lock);
            int running = g->running && !g->released;
            pthread_mutex_unlock(&lock);
            if (!running) break;
            char *segment_uri = resolve(env, media_uri, line);
            const char *name = base_name(line);
            char path[4096];
            snprintf(path, sizeof(path), "%s/%s", dir, name);
            if (access(path, F_OK) != 0) {
                long length = 0;
                int error = 0;
                char *data = fetch_bytes(env, segment_uri, &error, &length);
                failed = data == NULL || write_file(dir, name, data, length) != 0;
                free(data);
            }
            free(segment_uri);
            if (failed) break;
            strcat(strcat(playlist, name), "\n");
            seconds += segment;
            pthread_mutex_lock(&lock);
            g->downloaded = (int)(seconds * 1000 + 0.5);
            int percent = g->duration > 0 ? (int)((int64_t)g->downloaded * 100 / g->duration) : 100;
            pthread_mutex_unlock(&lock);
            post(env, g, INFO, INFO_DOWNLOAD_PROGRESS, percent);
        }
        if (failed) {
            post(env, g, ERROR, ERROR_NETWORK_BROKEN, 0);
        } else if (line == NULL) {
            write_file(dir, "index.m3u8", playlist, strlen(playlist));
            post(env, g, INFO, INFO_DOWNLOAD_COMPLETED, 0);
        }
        free(playlist);
        free(dir);
    }
    free(media.text);
    free(uri);
    free(root);
    free(media_uri);
    pthread_mutex_lock(&lock);
    g->worker = g->running = 0;
    if (g->released) {
        (*env)->DeleteGlobalRef(env, g->ref);
        free(g);
    }
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void start_worker(JNIEnv *env, Gateway *g) {
    pthread_mutex_lock(&lock);
    if (g->uri == NULL) {
        pthread_mutex_unlock(&lock);
        throw_new(env, "java/lang/IllegalStateException", "no uri");
        return;
    }
    if (!g->worker) {
        pthread_t thread;
        g->worker = 1;
        pthread_create(&thread, NULL, run, g);
        pthread_detach(thread);
    }
    pthread_mutex_unlock(&lock);
}

/* Starts the SDK's NanoHTTPD on the root, at the port of the local server URL (any port when none is set). */
static void serve(JNIEnv *env, Gateway *g) {
    if (g->server != NULL || g->root == NULL) return;
    int port = 0;
    if (g->server_url != NULL && strrchr(g->server_url, ':') != NULL) port = atoi(strrchr(g->server_url, ':') + 1);
    jclass file_class = (*env)->FindClass(env, "java/io/File");
    mkdir(g->root, 0755);
    jobject root = (*env)->NewObject(env, file_class, (*env)->GetMethodID(env, file_class, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, g->root));
    jobject server = (*env)->NewObject(env, httpd_class, (*env)->GetMethodID(env, httpd_class, "<init>", "(ILjava/io/File;)V"), port, root);
    if ((*env)->ExceptionCheck(env)) return;
    g->server = (*env)->NewGlobalRef(env, server);
    jobject socket = (*env)->GetObjectField(env, server, (*env)->GetFieldID(env, httpd_class, "d", "Ljava/net/ServerSocket;"));
    port = (*env)->CallIntMethod(env, socket, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, socket), "getLocalPort", "()I"));
    char url[64];
    snprintf(url, sizeof(url), "http://127.0.0.1:%d/", port);
    set_string(&g->server_url, strdup(url));
}

static void remove_dir(const char *dir) {
    DIR *d = opendir(dir);
    struct dirent *entry;
    char path[4096];
    while (d != NULL && (entry = readdir(d)) != NULL) {
        if (entry->d_name[0] == '.') continue;
        snprintf(path, sizeof(path), "%s/%s", dir, entry->d_name);
        remove(path);
    }
    if (d != NULL) closedir(d);
    rmdir(dir);
}

static void clear_tracks(Gateway *g) {
    for (int i = 0; i < g->track_count; i++) {
        free(g->tracks[i].name);
        free(g->tracks[i].language);
    }
    g->track_count = 0;
}

#define GATEWAY(name) Java_com_drataza_downloader_HTTPStreamingGateway_##name

JNIEXPORT void JNICALL GATEWAY(Ninit)(JNIEnv *env, jclass clazz) {
    (*env)->GetJavaVM(env, &vm);
    gateway_class = (*env)->NewGlobalRef(env, clazz);
    httpd_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/drataza/downloader/NanoHTTPD"));
    audio_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/drataza/downloader/HTTPStreamingGateway$AudioTrackInfo"));
    subtitle_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/drataza/downloader/HTTPStreamingGateway$SubtitleTrackInfo"));
    context_field = (*env)->GetFieldID(env, clazz, "mNativeContext", "I");
    post_method = (*env)->GetStaticMethodID(env, clazz, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

JNIEXPORT void JNICALL GATEWAY(Nsetup)(JNIEnv *env, jobject thiz, jobject weak_this) {
    pthread_mutex_lock(&lock);
    int id = 0;
    while (id < MAX_GATEWAYS && gateways[id] != NULL) id++;
    if (id < MAX_GATEWAYS) {
        gateways[id] = calloc(1, sizeof(Gateway));
        gateways[id]->ref = (*env)->NewGlobalRef(env, weak_this);
    }
    pthread_mutex_unlock(&lock);
    if (id == MAX_GATEWAYS) {
        throw_new(env, "java/lang/IllegalStateException", "too many gateways");
        return;
    }
    (*env)->SetIntField(env, thiz, context_field, id + 1);
}

JNIEXPORT void JNICALL GATEWAY(NsetUri)(JNIEnv *env, jobject thiz, jstring uri) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return;
    pthread_mutex_lock(&lock);
    set_string(&g->uri, copy_string(env, uri));
    g->prepared = g->duration = g->downloaded = 0;
    free_variants(&g->variants);
    clear_tracks(g);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GATEWAY(NsetDownloadRootPath)(JNIEnv *env, jobject thiz, jstring path) {
    Gateway *g = get(env, thiz);
    if (g != NULL) set_string(&g->root, copy_string(env, path));
}

JNIEXPORT void JNICALL GATEWAY(NasyncPrepare)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g != NULL) start_worker(env, g);
}

JNIEXPORT void JNICALL GATEWAY(Nstart)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return;
    if (!g->prepared || g->root == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "not prepared");
        return;
    }
    serve(env, g);
    g->running = 1;
    start_worker(env, g);
}

JNIEXPORT void JNICALL GATEWAY(Nstop)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return;
    pthread_mutex_lock(&lock);
    g->running = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GATEWAY(Nreset)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return;
    pthread_mutex_lock(&lock);
    g->running = g->prepared = g->duration = g->downloaded = g->quality = 0;
    set_string(&g->uri, NULL);
    free_variants(&g->variants);
    clear_tracks(g);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL GATEWAY(Ncleanup)(JNIEnv *env, jobject thiz) {
    int id = (*env)->GetIntField(env, thiz, context_field);
    if (id <= 0 || id > MAX_GATEWAYS || gateways[id - 1] == NULL) return;
    Gateway *g = gateways[id - 1];
    if (g->server != NULL) {
        (*env)->CallVoidMethod(env, g->server, (*env)->GetMethodID(env, httpd_class, "stop", "()V"));
        (*env)->DeleteGlobalRef(env, g->server);
    }
    pthread_mutex_lock(&lock);
    gateways[id - 1] = NULL;
    set_string(&g->uri, NULL);
    set_string(&g->root, NULL);
    set_string(&g->server_url, NULL);
    free_variants(&g->variants);
    clear_tracks(g);
    g->released = 1;
    if (!g->worker) {
        (*env)->DeleteGlobalRef(env, g->ref);
        free(g);
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, thiz, context_field, 0);
}

JNIEXPORT jint JNICALL GATEWAY(NgetNbQualities)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    return g == NULL ? 0 : g->variants.count;
}

JNIEXPORT jint JNICALL GATEWAY(NgetBitrateByIndex)(JNIEnv *env, jobject thiz, jint index) {
    Gateway *g = get(env, thiz);
    return g == NULL || index >= g->variants.count ? -1 : g->variants.bandwidth[index];
}

JNIEXPORT void JNICALL GATEWAY(NselectQualityByIndex)(JNIEnv *env, jobject thiz, jint index) {
    Gateway *g = get(env, thiz);
    if (g != NULL && index < g->variants.count) g->quality = index;
}

/* The quality of the highest bitrate up to the one given, else the lowest. */
JNIEXPORT void JNICALL GATEWAY(NselectQuality)(JNIEnv *env, jobject thiz, jint bitrate) {
    Gateway *g = get(env, thiz);
    if (g == NULL || g->variants.count == 0) return;
    int best = -1, lowest = 0;
    for (int i = 0; i < g->variants.count; i++) {
        int bw = g->variants.bandwidth[i];
        if (bw < g->variants.bandwidth[lowest]) lowest = i;
        if (bw <= bitrate && (best < 0 || bw > g->variants.bandwidth[best])) best = i;
    }
    g->quality = best < 0 ? lowest : best;
}

JNIEXPORT jint JNICALL GATEWAY(NgetCurrentBitrate)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    return g == NULL || g->variants.count == 0 ? 0 : g->variants.bandwidth[g->quality];
}

JNIEXPORT jint JNICALL GATEWAY(NgetDuration)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    return g == NULL ? 0 : g->duration;
}

JNIEXPORT jint JNICALL GATEWAY(NgetDownloadedDuration)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    return g == NULL ? 0 : g->downloaded;
}

static jobjectArray tracks(JNIEnv *env, jobject thiz, int subtitles) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return NULL;
    jclass clazz = subtitles ? subtitle_class : audio_class;
    int count = 0;
    for (int i = 0; i < g->track_count; i++) count += g->tracks[i].is_subtitle == subtitles;
    jobjectArray array = (*env)->NewObjectArray(env, count, clazz, NULL);
    for (int i = 0, n = 0; i < g->track_count; i++) {
        if (g->tracks[i].is_subtitle != subtitles) continue;
        jobject info = (*env)->AllocObject(env, clazz);
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, clazz, "name", "Ljava/lang/String;"), (*env)->NewStringUTF(env, g->tracks[i].name));
        (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, clazz, "language", "Ljava/lang/String;"), (*env)->NewStringUTF(env, g->tracks[i].language));
        (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, clazz, "isDefault", "Z"), g->tracks[i].is_default);
        (*env)->SetObjectArrayElement(env, array, n++, info);
    }
    return array;
}

static void select_tracks(JNIEnv *env, jobject thiz, jobjectArray names, int subtitles) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return;
    for (int i = 0; i < g->track_count; i++) {
        if (g->tracks[i].is_subtitle != subtitles) continue;
        g->tracks[i].selected = 0;
        for (int j = 0; j < (*env)->GetArrayLength(env, names); j++) {
            char *name = copy_string(env, (*env)->GetObjectArrayElement(env, names, j));
            g->tracks[i].selected |= name != NULL && strcmp(name, g->tracks[i].name) == 0;
            free(name);
        }
    }
}

JNIEXPORT jobjectArray JNICALL GATEWAY(NgetAudioTracks)(JNIEnv *env, jobject thiz) {
    return tracks(env, thiz, 0);
}

JNIEXPORT jobjectArray JNICALL GATEWAY(NgetSubtitleTracks)(JNIEnv *env, jobject thiz) {
    return tracks(env, thiz, 1);
}

JNIEXPORT void JNICALL GATEWAY(NsetAudioTracks)(JNIEnv *env, jobject thiz, jobjectArray names) {
    select_tracks(env, thiz, names, 0);
}

JNIEXPORT void JNICALL GATEWAY(NsetSubtitleTracks)(JNIEnv *env, jobject thiz, jobjectArray names) {
    select_tracks(env, thiz, names, 1);
}

/* The renditions are in the stream's own segments: a chosen track has what is downloaded, another none. */
JNIEXPORT jint JNICALL GATEWAY(NgetDownloadedAudioTrackDuration)(JNIEnv *env, jobject thiz, jstring name) {
    Gateway *g = get(env, thiz);
    char *track = copy_string(env, name);
    int duration = 0;
    for (int i = 0; g != NULL && i < g->track_count; i++)
        if (strcmp(track, g->tracks[i].name) == 0 && g->tracks[i].selected) duration = g->downloaded;
    free(track);
    return duration;
}

/* The URLs whose download below rootPath is complete. */
JNIEXPORT jobjectArray JNICALL GATEWAY(NgetDownloadedURLs)(JNIEnv *env, jclass clazz, jstring root_path) {
    char *root = copy_string(env, root_path), *urls[256];
    int count = 0;
    DIR *d = opendir(root);
    struct dirent *entry;
    while (d != NULL && (entry = readdir(d)) != NULL && count < 256) {
        char path[4096];
        snprintf(path, sizeof(path), "%s/%s/index.m3u8", root, entry->d_name);
        if (entry->d_name[0] == '.' || access(path, F_OK) != 0) continue;
        snprintf(path, sizeof(path), "%s/%s/url", root, entry->d_name);
        int error = 0;
        char *url = fetch(env, path, &error);
        if (url != NULL) urls[count++] = url;
    }
    if (d != NULL) closedir(d);
    free(root);
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, urls[i]));
        free(urls[i]);
    }
    return array;
}

JNIEXPORT void JNICALL GATEWAY(NdeleteData)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g == NULL || g->root == NULL || g->uri == NULL) return;
    char *dir = folder(g->root, g->uri);
    remove_dir(dir);
    free(dir);
    g->downloaded = 0;
}

JNIEXPORT jstring JNICALL GATEWAY(NGetLocalServerUrl)(JNIEnv *env, jobject thiz) {
    Gateway *g = get(env, thiz);
    if (g == NULL) return NULL;
    serve(env, g);
    return g->server_url == NULL ? NULL : (*env)->NewStringUTF(env, g->server_url);
}

JNIEXPORT void JNICALL GATEWAY(NSetLocalServerUrl)(JNIEnv *env, jobject thiz, jstring url) {
    Gateway *g = get(env, thiz);
    if (g != NULL && g->server == NULL) set_string(&g->server_url, copy_string(env, url));
}

/* Settings a stand-in without protected content or its own connections has no use for. */
JNIEXPORT void JNICALL GATEWAY(Ninit2)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL GATEWAY(NsetUniqueIdentifier)(JNIEnv *env, jobject thiz, jstring id) {}
JNIEXPORT void JNICALL GATEWAY(NsetApplicationPath)(JNIEnv *env, jobject thiz, jstring path) {}
JNIEXPORT void JNICALL GATEWAY(NsetOnPreparedListener)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL GATEWAY(NsetOnErrorListener)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL GATEWAY(NsetOnInfoListener)(JNIEnv *env, jobject thiz) {}
