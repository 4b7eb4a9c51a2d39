/*
 * Stand-in for the native player engine (decoder and renderer), which is not part of this
 * project. It serves the `native` methods of DiceLoadLibrary, MediaPlayer, SoftwarePlayer,
 * MediaMetadataRetriever, VobSubtitle and MatroskaSubtitleExtractor so that their Java code runs
 * unchanged. It decodes nothing: it plays a clock over the file.
 *
 * What it reports comes from the file by one plain rule:
 *  - duration: one millisecond per byte of the file (a 60000-byte file lasts one minute);
 *  - picture: 640x360 at 16:9, except for audio files (.mp3 .ogg .wav .flac .m4a .aac .wma),
 *    which have none; codec by extension: .avi MPEG4 (13), .mpg .mpeg .vob MPEG2 (2),
 *    any other video H264 (28), audio 0 (FFmpeg's codec numbering);
 *  - tracks: video (video files only) and two audio tracks (eng, kor); Matroska files (.mkv)
 *    also carry one text subtitle track (eng), which is on from the start, and each second of
 *    playback it sends the playback time "hh:mm:ss" as a cue (SUBTITLE_UPDATE);
 *  - the hardware path (MediaPlayer after setUseModifyExtractor) decodes H264 and MPEG4 only:
 *    other codecs end in ERROR (1, ERROR_UNSUPPORTED), and an empty file in ERROR
 *    (1, ERROR_TOOLONGWAIT); elsewhere an empty file is ERROR (1, 0);
 *  - a file that cannot be read fails setDataSource (IOException for the players,
 *    IllegalArgumentException for the retriever);
 *  - a thumbnail is a solid frame whose colour follows the file length;
 *  - VobSub: the tracks are the "id: xx, index: n" lines of the .idx beside the video, and each
 *    "timestamp: hh:mm:ss:mmm" line below a track is a 3-second frame, a solid box in the colour
 *    given by setTextColor.
 * Events are queued and handed to the Java side from waitEvent0, on the Java event thread.
 * Every native is in this library; the other library names the Java side loads are empty.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PREPARED 1
#define PLAYBACK_COMPLETE 2
#define SEEK_COMPLETE 4
#define SET_VIDEO_SIZE 5
#define ERROR 100
#define SUBTITLE_UPDATE 110919
#define ASPECT 111111
#define ERROR_UNSUPPORTED 110729
#define ERROR_TOOLONGWAIT (-110802)
#define MAX_HANDLES 4096
#define QUEUE 64

/* ---------------------------------------------------------------- the rule */

typedef struct {
    long long size;
    int duration, width, height, codec, audio_only, text_track;
} media_t;

static const char *ext_of(const char *path) {
    const char *dot = strrchr(path, '.');
    const char *slash = strrchr(path, '/');
    return (dot && (!slash || dot > slash)) ? dot + 1 : "";
}

static int ext_in(const char *ext, const char *const *list) {
    for (; *list; list++)
        if (strcasecmp(ext, *list) == 0) return 1;
    return 0;
}

static void apply_rule(media_t *m, const char *ext, long long size) {
    static const char *const audio[] = {"mp3", "ogg", "wav", "flac", "m4a", "aac", "wma", NULL};
    static const char *const mpeg2[] = {"mpg", "mpeg", "vob", NULL};
    m->size = size;
    m->duration = size > 0x7fffffff ? 0x7fffffff : (int) size;
    m->audio_only = ext_in(ext, audio);
    m->text_track = strcasecmp(ext, "mkv") == 0;
    m->width = m->audio_only ? 0 : 640;
    m->height = m->audio_only ? 0 : 360;
    if (m->audio_only) m->codec = 0;
    else if (strcasecmp(ext, "avi") == 0) m->codec = 13;
    else if (ext_in(ext, mpeg2)) m->codec = 2;
    else m->codec = 28;
}

/* Fills m from a readable regular file; returns 0 when it cannot be read. */
static int read_media(media_t *m, const char *path) {
    struct stat st;
    FILE *f = fopen(path, "rb");
    if (f == NULL) return 0;
    fclose(f);
    if (stat(path, &st) != 0 || !S_ISREG(st.st_mode)) return 0;
    apply_rule(m, ext_of(path), (long long) st.st_size);
    return 1;
}

static const char *codec_name(int codec) {
    return codec == 13 ? "mpeg4" : codec == 2 ? "mpeg2video" : "h264";
}

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* ------------------------------------------------------------- handles */

static void *handles[MAX_HANDLES];
static pthread_mutex_t handles_lock = PTHREAD_MUTEX_INITIALIZER;

static jint new_handle(void *p) {
    pthread_mutex_lock(&handles_lock);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            handles[i] = p;
            pthread_mutex_unlock(&handles_lock);
            return i + 1;
        }
    }
    pthread_mutex_unlock(&handles_lock);
    return 0;
}

static jint get_field(JNIEnv *env, jobject thiz) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I");
    return (*env)->GetIntField(env, thiz, f);
}

static void set_field(JNIEnv *env, jobject thiz, jint value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I");
    (*env)->SetIntField(env, thiz, f, value);
}

static void *lookup(JNIEnv *env, jobject thiz) {
    jint h = get_field(env, thiz);
    return (h > 0 && h <= MAX_HANDLES) ? handles[h - 1] : NULL;
}

/* Frees the object behind thiz's handle, if any. */
static void drop_handle(JNIEnv *env, jobject thiz) {
    jint h = get_field(env, thiz);
    if (h > 0 && h <= MAX_HANDLES) {
        pthread_mutex_lock(&handles_lock);
        free(handles[h - 1]);
        handles[h - 1] = NULL;
        pthread_mutex_unlock(&handles_lock);
    }
}

/* -------------------------------------------------------------- players */

typedef struct {
    int what, arg1, arg2;
    char *obj;
    int len;
} event_t;

typedef struct {
    pthread_mutex_t lock;
    pthread_cond_t cond;
    jobject weak_ref;
    jclass clazz;
    jmethodID post;
    int software, released;
    int has_source, modify_extractor, prepared, playing;
    char ext[16];
    media_t media;
    double base_pos;
    long long base_time;
    int speed, audio_track, subtitle_index, last_cue;
    event_t queue[QUEUE];
    int head, count;
} player_t;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Callers hold p->lock. */
static int position(player_t *p) {
    double pos = p->base_pos;
    if (p->playing) pos += (now_ms() - p->base_time) * p->speed / 100.0;
    if (pos > p->media.duration) pos = p->media.duration;
    return (int) pos;
}

static void push(player_t *p, int what, int arg1, int arg2, const char *obj) {
    if (p->count == QUEUE) return;
    event_t *e = &p->queue[(p->head + p->count++) % QUEUE];
    e->what = what;
    e->arg1 = arg1;
    e->arg2 = arg2;
    e->obj = obj ? strdup(obj) : NULL;
    e->len = obj ? (int) strlen(obj) : 0;
    pthread_cond_signal(&p->cond);
}

static void clear_queue(player_t *p) {
    while (p->count > 0) {
        free(p->queue[p->head].obj);
        p->head = (p->head + 1) % QUEUE;
        p->count--;
    }
}

static player_t *player(JNIEnv *env, jobject thiz) {
    player_t *p = lookup(env, thiz);
    if (p == NULL) throw_new(env, "java/lang/IllegalStateException", "released");
    return p;
}

static void setup(JNIEnv *env, jobject thiz, jobject weak_ref, int software) {
    player_t *p = calloc(1, sizeof(player_t));
    pthread_mutex_init(&p->lock, NULL);
    pthread_cond_init(&p->cond, NULL);
    p->weak_ref = (*env)->NewGlobalRef(env, weak_ref);
    p->clazz = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    p->post = (*env)->GetStaticMethodID(env, p->clazz, "postEventFromNative",
                                        "(Ljava/lang/Object;IIILjava/lang/Object;)V");
    p->software = software;
    p->speed = 100;
    p->last_cue = -1;
    set_field(env, thiz, new_handle(p));
}

static void p_setup_hardware(JNIEnv *env, jobject thiz, jobject weak_ref) {
    setup(env, thiz, weak_ref, 0);
}

static void p_setup_software(JNIEnv *env, jobject thiz, jobject weak_ref) {
    setup(env, thiz, weak_ref, 1);
}

static void p_native_finalize(JNIEnv *env, jobject thiz) {
    player_t *p = lookup(env, thiz);
    if (p != NULL) {
        clear_queue(p);
        (*env)->DeleteGlobalRef(env, p->weak_ref);
        (*env)->DeleteGlobalRef(env, p->clazz);
        drop_handle(env, thiz);
    }
}

/*
 * Blocks until an event is queued and posts it. The clock's own events (completion and the
 * once-a-second subtitle cue) are queued here while playing. After release, MediaPlayer's
 * version throws and SoftwarePlayer's returns false; either ends the Java event thread.
 */
static jboolean p_waitEvent0(JNIEnv *env, jobject thiz) {
    player_t *p = lookup(env, thiz);
    if (p == NULL || p->released) goto released;
    pthread_mutex_lock(&p->lock);
    while (!p->released && p->count == 0) {
        if (p->playing) {
            int pos = position(p);
            if (pos >= p->media.duration) {
                p->base_pos = p->media.duration;
                p->playing = 0;
                push(p, PLAYBACK_COMPLETE, 0, 0, NULL);
                break;
            }
            if (p->media.text_track && p->subtitle_index == 0 && pos / 1000 != p->last_cue) {
                char cue[32];
                p->last_cue = pos / 1000;
                snprintf(cue, sizeof cue, "%02d:%02d:%02d", p->last_cue / 3600, p->last_cue / 60 % 60,
                         p->last_cue % 60);
                push(p, SUBTITLE_UPDATE, 0, 0, cue);
                break;
            }
            struct timespec ts;
            clock_gettime(CLOCK_REALTIME, &ts);
            ts.tv_nsec += 50 * 1000000L;
            if (ts.tv_nsec >= 1000000000L) {
                ts.tv_sec++;
                ts.tv_nsec -= 1000000000L;
            }
            pthread_cond_timedwait(&p->cond, &p->lock, &ts);
        } else {
            pthread_cond_wait(&p->cond, &p->lock);
        }
    }
    if (p->released) {
        pthread_mutex_unlock(&p->lock);
        goto released;
    }
    event_t e = p->queue[p->head];
    p->head = (p->head + 1) % QUEUE;
    p->count--;
    jobject weak_ref = (*env)->NewLocalRef(env, p->weak_ref);
    jclass clazz = (*env)->NewLocalRef(env, p->clazz);
    jmethodID post = p->post;
    pthread_mutex_unlock(&p->lock);
    jbyteArray obj = NULL;
    if (e.obj != NULL) {
        obj = (*env)->NewByteArray(env, e.len);
        (*env)->SetByteArrayRegion(env, obj, 0, e.len, (const jbyte *) e.obj);
        free(e.obj);
    }
    (*env)->CallStaticVoidMethod(env, clazz, post, weak_ref, e.what, e.arg1, e.arg2, obj);
    return JNI_TRUE;
released:
    if (p == NULL || !p->software)
        throw_new(env, "java/lang/IllegalStateException", "released");
    return JNI_FALSE;
}

static void open_source(player_t *p, const char *path, media_t *m) {
    pthread_mutex_lock(&p->lock);
    p->media = *m;
    snprintf(p->ext, sizeof p->ext, "%s", ext_of(path));
    p->has_source = 1;
    pthread_mutex_unlock(&p->lock);
}

static void p_setDataSource(JNIEnv *env, jobject thiz, jstring jpath) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    media_t m;
    if (read_media(&m, path)) open_source(p, path, &m);
    else throw_new(env, "java/io/IOException", "cannot open the media file");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

static void p_setDataSourceHeaders(JNIEnv *env, jobject thiz, jstring jpath, jobject headers) {
    p_setDataSource(env, thiz, jpath);
}

static void p_setDataSourceFd(JNIEnv *env, jobject thiz, jobject fd, jlong offset, jlong length) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    jclass c = (*env)->GetObjectClass(env, fd);
    jfieldID f = (*env)->GetFieldID(env, c, "descriptor", "I");
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        f = (*env)->GetFieldID(env, c, "fd", "I");
        (*env)->ExceptionClear(env);
    }
    struct stat st;
    if (f == NULL || fstat((*env)->GetIntField(env, fd, f), &st) != 0) {
        throw_new(env, "java/io/IOException", "cannot read the descriptor");
        return;
    }
    long long size = (long long) st.st_size - offset;
    if (length < size) size = length;
    media_t m;
    apply_rule(&m, "", size < 0 ? 0 : size);
    open_source(p, "", &m);
}

static void p_setVideoSurface(JNIEnv *env, jobject thiz, jobject surface) {
}

static void p_setAudioStreamType(JNIEnv *env, jobject thiz, jint type) {
}

static void p_setUseModifyExtractor(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p != NULL) p->modify_extractor = 1;
}

static void p_prepareAsync(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    if (!p->has_source) {
        pthread_mutex_unlock(&p->lock);
        throw_new(env, "java/lang/IllegalStateException", "no data source");
        return;
    }
    media_t *m = &p->media;
    if (m->size == 0) {
        push(p, ERROR, 1, p->modify_extractor ? ERROR_TOOLONGWAIT : 0, NULL);
    } else if (p->modify_extractor && m->codec != 28 && m->codec != 13) {
        push(p, ERROR, 1, ERROR_UNSUPPORTED, NULL);
    } else {
        char tracks[160];
        snprintf(tracks, sizeof tracks, "%s1,Audio,eng#@#2,Audio,kor%s",
                 m->audio_only ? "" : "0,Video,und#@#", m->text_track ? "#@#3,Subtitle,eng,TEXT" : "");
        p->prepared = 1;
        p->base_pos = 0;
        if (!m->audio_only) {
            push(p, SET_VIDEO_SIZE, m->width, m->height, NULL);
            push(p, ASPECT, 16, 9, NULL);
        }
        push(p, PREPARED, 0, 0, tracks);
    }
    pthread_mutex_unlock(&p->lock);
}

static void p_start(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    if (p->prepared && !p->playing) {
        if (p->base_pos >= p->media.duration) p->base_pos = 0;
        p->base_time = now_ms();
        p->playing = 1;
        pthread_cond_signal(&p->cond);
    }
    pthread_mutex_unlock(&p->lock);
}

static void p_pause(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->base_pos = position(p);
    p->playing = 0;
    pthread_mutex_unlock(&p->lock);
}

static jboolean p_isPlaying(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return JNI_FALSE;
    pthread_mutex_lock(&p->lock);
    jboolean playing = p->playing && position(p) < p->media.duration;
    pthread_mutex_unlock(&p->lock);
    return playing;
}

static jint p_getVideoWidth(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    return p != NULL && p->prepared ? p->media.width : 0;
}

static jint p_getVideoHeight(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    return p != NULL && p->prepared ? p->media.height : 0;
}

static jint p_getCurrentPosition(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return 0;
    pthread_mutex_lock(&p->lock);
    int pos = position(p);
    pthread_mutex_unlock(&p->lock);
    return pos;
}

static jint p_getDuration(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    return p != NULL && p->has_source ? p->media.duration : 0;
}

static void p_seekTo(JNIEnv *env, jobject thiz, jint msec) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->base_pos = msec < 0 ? 0 : msec > p->media.duration ? p->media.duration : msec;
    p->base_time = now_ms();
    p->last_cue = -1;
    push(p, SEEK_COMPLETE, 0, 0, NULL);
    pthread_mutex_unlock(&p->lock);
}

static void p_setSpeed(JNIEnv *env, jobject thiz, jint percent) {
    player_t *p = player(env, thiz);
    if (p == NULL || percent <= 0) return;
    pthread_mutex_lock(&p->lock);
    p->base_pos = position(p);
    p->base_time = now_ms();
    p->speed = percent;
    pthread_mutex_unlock(&p->lock);
}

static void p_setAudioTrack(JNIEnv *env, jobject thiz, jint track) {
    player_t *p = player(env, thiz);
    if (p != NULL) p->audio_track = track;
}

static void p_setSubtitleIndex(JNIEnv *env, jobject thiz, jint index) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->subtitle_index = index;
    p->last_cue = -1;
    pthread_mutex_unlock(&p->lock);
}

static void p_reset(JNIEnv *env, jobject thiz) {
    player_t *p = player(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    clear_queue(p);
    p->has_source = p->prepared = p->playing = 0;
    p->base_pos = 0;
    p->speed = 100;
    p->subtitle_index = 0;
    p->last_cue = -1;
    pthread_mutex_unlock(&p->lock);
}

static void p_release(JNIEnv *env, jobject thiz) {
    player_t *p = lookup(env, thiz);
    if (p == NULL) return;
    pthread_mutex_lock(&p->lock);
    p->released = 1;
    p->playing = 0;
    pthread_cond_broadcast(&p->cond);
    pthread_mutex_unlock(&p->lock);
}

static jboolean p_updateCache(JNIEnv *env, jclass clazz, jobject context, jboolean refresh) {
    return JNI_TRUE;
}

#define PLAYER_NATIVES \
    {"native_finalize", "()V", (void *) p_native_finalize}, \
    {"waitEvent0", "()Z", (void *) p_waitEvent0}, \
    {"setDataSource", "(Ljava/lang/String;)V", (void *) p_setDataSource}, \
    {"setDataSource", "(Ljava/lang/String;Ljava/util/Map;)V", (void *) p_setDataSourceHeaders}, \
    {"setDataSource", "(Ljava/io/FileDescriptor;JJ)V", (void *) p_setDataSourceFd}, \
    {"_setVideoSurface", "(Landroid/view/Surface;)V", (void *) p_setVideoSurface}, \
    {"setAudioStreamType", "(I)V", (void *) p_setAudioStreamType}, \
    {"prepareAsync", "()V", (void *) p_prepareAsync}, \
    {"_start", "()V", (void *) p_start}, \
    {"_pause", "()V", (void *) p_pause}, \
    {"_stop", "()V", (void *) p_pause}, \
    {"isPlaying", "()Z", (void *) p_isPlaying}, \
    {"getVideoWidth", "()I", (void *) p_getVideoWidth}, \
    {"getVideoHeight", "()I", (void *) p_getVideoHeight}, \
    {"getCurrentPosition", "()I", (void *) p_getCurrentPosition}, \
    {"getDuration", "()I", (void *) p_getDuration}, \
    {"seekTo", "(I)V", (void *) p_seekTo}, \
    {"setSpeed", "(I)V", (void *) p_setSpeed}, \
    {"_setAudioTrack", "(I)V", (void *) p_setAudioTrack}, \
    {"_setSubtitleIndex", "(I)V", (void *) p_setSubtitleIndex}, \
    {"_reset", "()V", (void *) p_reset}, \
    {"_release", "()V", (void *) p_release}

static const JNINativeMethod media_player_natives[] = {
    PLAYER_NATIVES,
    {"native_setup", "(Ljava/lang/Object;)V", (void *) p_setup_hardware},
    {"setUseModifyExtractor", "()V", (void *) p_setUseModifyExtractor},
    {"updateCache", "(Landroid/content/Context;Z)Z", (void *) p_updateCache},
};

static const JNINativeMethod software_player_natives[] = {
    PLAYER_NATIVES,
    {"native_setup", "(Ljava/lang/Object;)V", (void *) p_setup_software},
};

#define REGISTER(env, clazz, table) \
    (*env)->RegisterNatives(env, clazz, table, sizeof(table) / sizeof(table[0]))

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaPlayer_native_1init(JNIEnv *env, jclass clazz) {
    REGISTER(env, clazz, media_player_natives);
}

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_SoftwarePlayer_native_1init(JNIEnv *env, jclass clazz) {
    REGISTER(env, clazz, software_player_natives);
}

/* ------------------------------------------------------------ retriever */

typedef struct {
    int has_source;
    media_t media;
} retriever_t;

static retriever_t *retriever(JNIEnv *env, jobject thiz) {
    retriever_t *r = lookup(env, thiz);
    if (r == NULL) throw_new(env, "java/lang/IllegalStateException", "released");
    return r;
}

static void r_native_setup(JNIEnv *env, jobject thiz) {
    set_field(env, thiz, new_handle(calloc(1, sizeof(retriever_t))));
}

static void r_release(JNIEnv *env, jobject thiz) {
    drop_handle(env, thiz);
    set_field(env, thiz, 0);
}

static void r_setDataSource(JNIEnv *env, jobject thiz, jstring jpath) {
    retriever_t *r = retriever(env, thiz);
    if (r == NULL) return;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    r->has_source = read_media(&r->media, path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!r->has_source) throw_new(env, "java/lang/IllegalArgumentException", "cannot open the media file");
}

/* Keys: 1 duration (ms), 2 audio tracks, 3 subtitle tracks, 4 codec id, 5 width, 6 height. */
static jstring r_extractMetadata(JNIEnv *env, jobject thiz, jint key) {
    retriever_t *r = retriever(env, thiz);
    if (r == NULL || !r->has_source) return NULL;
    media_t *m = &r->media;
    int value;
    switch (key) {
        case 1: value = m->duration; break;
        case 2: value = 2; break;
        case 3: value = m->text_track; break;
        case 4: value = m->codec; break;
        case 5: if (m->audio_only) return NULL; value = m->width; break;
        case 6: if (m->audio_only) return NULL; value = m->height; break;
        default: return NULL;
    }
    char text[16];
    snprintf(text, sizeof text, "%d", value);
    return (*env)->NewStringUTF(env, text);
}

static jobject r_getTrackInfo(JNIEnv *env, jobject thiz) {
    retriever_t *r = retriever(env, thiz);
    if (r == NULL || !r->has_source) return NULL;
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    jobject v = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, vc, "add", "(Ljava/lang/Object;)Z");
    char video[48];
    snprintf(video, sizeof video, "0, %s, %dx%d", codec_name(r->media.codec), r->media.width, r->media.height);
    const char *tracks[] = {video, "1, aac, eng", "1, aac, kor", "3, text, eng"};
    for (int i = r->media.audio_only ? 1 : 0; i < (r->media.text_track ? 4 : 3); i++)
        (*env)->CallBooleanMethod(env, v, add, (*env)->NewStringUTF(env, tracks[i]));
    return v;
}

static jobject r_getFrameAtTime(JNIEnv *env, jobject thiz, jlong time_us) {
    retriever_t *r = retriever(env, thiz);
    if (r == NULL || !r->has_source || r->media.audio_only) return NULL;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, cc,
            (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bc,
            (*env)->GetStaticMethodID(env, bc, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
            r->media.width, r->media.height, argb);
    unsigned int colour = 0xff000000u | (unsigned int) ((r->media.size * 2654435761u) & 0xffffff);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "eraseColor", "(I)V"), (jint) colour);
    return bitmap;
}

static const JNINativeMethod retriever_natives[] = {
    {"native_setup", "()V", (void *) r_native_setup},
    {"native_finalize", "()V", (void *) r_release},
    {"release", "()V", (void *) r_release},
    {"setDataSource", "(Ljava/lang/String;)V", (void *) r_setDataSource},
    {"extractMetadata", "(I)Ljava/lang/String;", (void *) r_extractMetadata},
    {"getTrackInfo", "()Ljava/util/Vector;", (void *) r_getTrackInfo},
    {"_getFrameAtTime", "(J)Landroid/graphics/Bitmap;", (void *) r_getFrameAtTime},
};

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MediaMetadataRetriever_native_1init(JNIEnv *env, jclass clazz, jint sdk) {
    REGISTER(env, clazz, retriever_natives);
}

/* --------------------------------------------------------------- VobSub */

#define VOB_TRACKS 16
#define VOB_FRAMES 256
#define VOB_SPAN 3000
#define VOB_WIDTH 100
#define VOB_HEIGHT 20

typedef struct {
    char id[16];
    int count;
    int start[VOB_FRAMES];
} vob_track_t;

typedef struct {
    vob_track_t tracks[VOB_TRACKS];
    int track_count, track, cursor, colour;
} vob_t;

static jclass frame_class;

static vob_t *vob(JNIEnv *env, jobject thiz) {
    vob_t *v = lookup(env, thiz);
    if (v == NULL) throw_new(env, "java/lang/IllegalStateException", "released");
    return v;
}

static void v_native_setup(JNIEnv *env, jobject thiz) {
    vob_t *v = calloc(1, sizeof(vob_t));
    v->colour = (jint) 0xffffffff;
    set_field(env, thiz, new_handle(v));
}

static void v_native_finalize(JNIEnv *env, jobject thiz) {
    drop_handle(env, thiz);
}

/* Reads "<path>.idx"; returns 0, or -1 when it cannot be read. */
static jint v_setDataSource(JNIEnv *env, jobject thiz, jstring jpath) {
    vob_t *v = vob(env, thiz);
    if (v == NULL) return -1;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char name[4096], line[512];
    snprintf(name, sizeof name, "%s.idx", path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    FILE *f = fopen(name, "r");
    if (f == NULL) return -1;
    v->track_count = 0;
    while (fgets(line, sizeof line, f)) {
        char id[16];
        int h, m, s, ms;
        if (sscanf(line, "id: %15[^,], index:", id) == 1 && v->track_count < VOB_TRACKS) {
            vob_track_t *t = &v->tracks[v->track_count++];
            snprintf(t->id, sizeof t->id, "%s", id);
            t->count = 0;
        } else if (sscanf(line, "timestamp: %d:%d:%d:%d", &h, &m, &s, &ms) == 4 && v->track_count > 0) {
            vob_track_t *t = &v->tracks[v->track_count - 1];
            if (t->count < VOB_FRAMES) t->start[t->count++] = ((h * 60 + m) * 60 + s) * 1000 + ms;
        }
    }
    fclose(f);
    return 0;
}

static jint v_getTrackCount(JNIEnv *env, jobject thiz) {
    vob_t *v = vob(env, thiz);
    return v != NULL ? v->track_count : 0;
}

static jstring v_getTrackID(JNIEnv *env, jobject thiz, jint track) {
    vob_t *v = vob(env, thiz);
    if (v == NULL || track < 0 || track >= v->track_count) return NULL;
    return (*env)->NewStringUTF(env, v->tracks[track].id);
}

static void v_setTrackIndex(JNIEnv *env, jobject thiz, jint track) {
    vob_t *v = vob(env, thiz);
    if (v != NULL && track >= 0 && track < v->track_count) {
        v->track = track;
        v->cursor = 0;
    }
}

static void v_setTextColor(JNIEnv *env, jobject thiz, jint colour) {
    vob_t *v = vob(env, thiz);
    if (v != NULL) v->colour = colour;
}

/* Moves to the first frame still showing at the given second. */
static void v_seek(JNIEnv *env, jobject thiz, jint seconds) {
    vob_t *v = vob(env, thiz);
    if (v == NULL || v->track_count == 0) return;
    vob_track_t *t = &v->tracks[v->track];
    v->cursor = 0;
    while (v->cursor < t->count && t->start[v->cursor] + VOB_SPAN <= seconds * 1000) v->cursor++;
}

static jobject v_getFrame(JNIEnv *env, jobject thiz) {
    vob_t *v = vob(env, thiz);
    if (v == NULL || v->track_count == 0) return NULL;
    vob_track_t *t = &v->tracks[v->track];
    if (v->cursor >= t->count) return NULL;
    int start = t->start[v->cursor++];
    jbyteArray data = (*env)->NewByteArray(env, VOB_WIDTH * VOB_HEIGHT);
    jbyte box[VOB_WIDTH * VOB_HEIGHT];
    memset(box, 1, sizeof box);
    (*env)->SetByteArrayRegion(env, data, 0, sizeof box, box);
    jmethodID init = (*env)->GetMethodID(env, frame_class, "<init>", "(IIIIIIII[B)V");
    return (*env)->NewObject(env, frame_class, init, 0, v->track, VOB_WIDTH, VOB_HEIGHT, start, start,
                             start + VOB_SPAN, v->colour, data);
}

static const JNINativeMethod vob_natives[] = {
    {"native_setup", "()V", (void *) v_native_setup},
    {"native_finalize", "()V", (void *) v_native_finalize},
    {"setDataSource", "(Ljava/lang/String;)I", (void *) v_setDataSource},
    {"getTrackCount", "()I", (void *) v_getTrackCount},
    {"getTrackID", "(I)Ljava/lang/String;", (void *) v_getTrackID},
    {"setTrackIndex", "(I)V", (void *) v_setTrackIndex},
    {"setTextColor", "(I)V", (void *) v_setTextColor},
    {"seek", "(I)V", (void *) v_seek},
    {"getFrame", "()Lcom/lantalia/mediaplayer/VobSubtitleFrame;", (void *) v_getFrame},
};

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_VobSubtitle_native_1init(JNIEnv *env, jclass clazz, jint sdk) {
    frame_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/lantalia/mediaplayer/VobSubtitleFrame"));
    REGISTER(env, clazz, vob_natives);
}

/* ------------------------------------------------- Matroska extractor */

/* Nothing calls the extractor; it is served so the class can be built, and extracts nothing. */
static void m_nothing(JNIEnv *env, jobject thiz) {
}

static void m_setDataSource(JNIEnv *env, jobject thiz, jstring path) {
}

static jlong m_fail(JNIEnv *env, jobject thiz) {
    return -1;
}

static jlong m_init(JNIEnv *env, jobject thiz, jint track) {
    return -1;
}

static jobject m_empty(JNIEnv *env, jobject thiz) {
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    return (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
}

static const JNINativeMethod extractor_natives[] = {
    {"native_setup", "()V", (void *) m_nothing},
    {"native_finalize", "()V", (void *) m_nothing},
    {"_finalize", "()V", (void *) m_nothing},
    {"_setDataSource", "(Ljava/lang/String;)V", (void *) m_setDataSource},
    {"_init", "(I)J", (void *) m_init},
    {"_update", "()J", (void *) m_fail},
    {"_getAudioInfo", "()Ljava/util/Vector;", (void *) m_empty},
    {"_getLanguage", "()Ljava/util/Vector;", (void *) m_empty},
};

JNIEXPORT void JNICALL Java_com_lantalia_mediaplayer_MatroskaSubtitleExtractor_native_1init(JNIEnv *env, jclass clazz) {
    REGISTER(env, clazz, extractor_natives);
}

/* ---------------------------------------------------------- the loader */

JNIEXPORT jstring JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_getPlatform(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "generic");
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isNeon(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lantalia_mediaplayer_DiceLoadLibrary_isTegra(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}
