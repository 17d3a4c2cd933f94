/*
 * Stand-in for libAFBLE, the pen maker's native protocol library, which can't be had. It implements
 * the natives of com.galvero.pen.AFRawDevice that the SDK calls, with a framing of its own that the
 * stand-in pen in stubs/ speaks too.
 *
 * Frame, both ways:  0xA5 | code | length (2 bytes, at most 4096) | payload (length bytes) | check
 *   check is the XOR of code, the two length bytes and every payload byte. Numbers are
 *   little-endian, in the frame and in every payload, as CommProcessor reads them.
 *
 * Requests (app to pen) go whole to the NotifyPenData callback, which writes them to the pen:
 *   AFDoAction(type): code = type (an AFA action); the payload comes from its object:
 *     8 GetDots             u32 offset, u32 count                (AFAGetDots)
 *     12 StartUpdateFW      u32 updatesize                       (AFAUpdateFW)
 *     17 SetStandbyTime,
 *     18 SetPowndownTime    i16 secStandby, i16 minPowerdown     (AFASetStandbytime)
 *     other types (3 GetVersion, 4 GetBattery, 5 GetStorageSize, 6 ClearStorage, 7 GetDotsCount,
 *     10 GetBLEVersion, 11 GetOTASize, 14 GetCalibPara, 16 GetStandbyTime, ...) carry none.
 *     9 SetPaperSize sends nothing: the list of PaperSize is kept here for the dots (see below).
 *   AFDo1(data, step): code = 0x40 + step (1 or 2, the two authorization steps), payload = data.
 *   AFDoState(state) with no object, any other state (3 to 7 are the working modes): code = 13
 *   (AFA_Do), u8 state.
 *   AFDoState 1 (connected) and 2 (disconnected) send nothing and drop any partial frame; a state
 *   with an object (the paper offset) is accepted and not used.
 *
 * Answers and reports (pen to app) arrive in chunks through AFReceivedData and are put together:
 *   code = an AFE event (101 to 138); the payload is what CommProcessor's evt reads for that code
 *   and goes to evt(code, payload) as it is, except:
 *     101 Dot       N dot records; evt(101, records) once the paper is filled in.
 *     107 GetDots   u32 readedCnt, u32 totalCnt, N dot records;
 *                   AFEGetDots(N, readedCnt, totalCnt, 0, records) once the paper is filled in.
 *   Dot record, 21 bytes: i16 x, i16 y, i32 page, i16 book number, i16 book width, i16 book height,
 *   i32 offset (the dot's place in the pen's storage), u8 type (1 down, 2 up), i16 force.
 *   For a page inside a PaperSize's pageFrom..pageTo (the first such in the list), the book number,
 *   width and height are set from it and x, y are moved by its offsetX, offsetY.
 *   A frame whose check fails is dropped from its first byte on, and the search for 0xA5 goes on.
 * settmp1 keeps the jitter setting; the stand-in pen's dots go through unfiltered either way.
 * AFP, which nothing in the app calls, is not implemented.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define SYNC 0xA5
#define REC 21
#define MAXLEN 4096

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject afeCallback, notifyCallback;
static struct paper { jint from, to, book, w, h, dx, dy; } *papers;
static int paperCount;
static unsigned char rx[1 << 14];
static size_t rxLen;
static jint jitter;

static jint get16(const unsigned char *p) { return (jshort) (p[0] | p[1] << 8); }
static jint get32(const unsigned char *p) { return (jint) (p[0] | p[1] << 8 | p[2] << 16 | (unsigned) p[3] << 24); }
static void put16(unsigned char *p, jint v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, jint v) { put16(p, v); put16(p + 2, v >> 16); }

static void setRef(JNIEnv *env, jobject *ref, jobject obj) {
    pthread_mutex_lock(&lock);
    if (*ref) (*env)->DeleteGlobalRef(env, *ref);
    *ref = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
    pthread_mutex_unlock(&lock);
}

static jobject getRef(JNIEnv *env, jobject *ref) {
    pthread_mutex_lock(&lock);
    jobject o = *ref ? (*env)->NewLocalRef(env, *ref) : NULL;
    pthread_mutex_unlock(&lock);
    return o;
}

static jint field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!f) return 0;
    return sig[0] == 'S' ? (*env)->GetShortField(env, o, f) : (*env)->GetIntField(env, o, f);
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *p, int n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) p);
    return a;
}

/* Frames a request and hands it to NotifyPenData; -1 when no one takes it. */
static jint send(JNIEnv *env, int code, const unsigned char *p, int n) {
    jobject cb = getRef(env, &notifyCallback);
    if (!cb) return -1;
    unsigned char *f = malloc(n + 5), c = 0;
    f[0] = SYNC; f[1] = code; put16(f + 2, n);
    memcpy(f + 4, p, n);
    for (int i = 1; i < n + 4; i++) c ^= f[i];
    f[n + 4] = c;
    jbyteArray a = bytes(env, f, n + 5);
    free(f);
    jclass cls = (*env)->GetObjectClass(env, cb);
    (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, cls, "NotifyPenData", "(J[BI)V"), (jlong) 0, a, n + 5);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, cb);
    return 0;
}

static jint setPapers(JNIEnv *env, jobject list) {
    if (!list) return -1;
    jclass lc = (*env)->FindClass(env, "java/util/List");
    jint n = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "size", "()I"));
    if ((*env)->ExceptionCheck(env)) return -1;
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    struct paper *t = calloc(n > 0 ? n : 1, sizeof *t);
    for (jint i = 0; i < n; i++) {
        jobject s = (*env)->CallObjectMethod(env, list, get, i);
        if ((*env)->ExceptionCheck(env)) break;
        if (!s) continue;
        t[i] = (struct paper) {field(env, s, "pageFrom", "I"), field(env, s, "pageTo", "I"), field(env, s, "bookNum", "I"),
                field(env, s, "width", "I"), field(env, s, "height", "I"), field(env, s, "offsetX", "I"), field(env, s, "offsetY", "I")};
        (*env)->DeleteLocalRef(env, s);
    }
    (*env)->DeleteLocalRef(env, lc);
    if ((*env)->ExceptionCheck(env)) {
        free(t);
        return -1;
    }
    pthread_mutex_lock(&lock);
    free(papers);
    papers = t;
    paperCount = n;
    pthread_mutex_unlock(&lock);
    return 0;
}

static void fillPaper(unsigned char *r, int cnt) {
    pthread_mutex_lock(&lock);
    for (; cnt > 0; cnt--, r += REC) {
        jint page = get32(r + 4);
        for (int i = 0; i < paperCount; i++) {
            struct paper *s = &papers[i];
            if (page < s->from || page > s->to) continue;
            put16(r, get16(r) + s->dx);
            put16(r + 2, get16(r + 2) + s->dy);
            put16(r + 8, s->book);
            put16(r + 10, s->w);
            put16(r + 12, s->h);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

static void drop(size_t n) {
    memmove(rx, rx + n, rxLen - n);
    rxLen -= n;
}

/* Takes the next whole frame out of rx; 0 when none is complete yet. Called under lock. */
static int takeFrame(int *code, unsigned char **payload, int *n) {
    for (;;) {
        size_t s = 0;
        while (s < rxLen && rx[s] != SYNC) s++;
        drop(s);
        if (rxLen < 5) return 0;
        int len = rx[2] | rx[3] << 8;
        if (len > MAXLEN) {
            drop(1);
            continue;
        }
        if (rxLen < (size_t) len + 5) return 0;
        unsigned char c = 0;
        for (int i = 1; i < len + 4; i++) c ^= rx[i];
        if (c != rx[len + 4]) {
            drop(1);
            continue;
        }
        *code = rx[1];
        *n = len;
        *payload = malloc(len + 1);
        memcpy(*payload, rx + 4, len);
        drop(len + 5);
        return 1;
    }
}

static void dispatch(JNIEnv *env, int code, unsigned char *p, int n) {
    if (code == 107 && n < 8) return;
    jobject cb = getRef(env, &afeCallback);
    if (!cb) return;
    jclass cls = (*env)->GetObjectClass(env, cb);
    jbyteArray a;
    if (code == 107) {
        int cnt = (n - 8) / REC;
        fillPaper(p + 8, cnt);
        a = bytes(env, p + 8, cnt * REC);
        (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, cls, "AFEGetDots", "(IIII[B)V"), cnt, get32(p), get32(p + 4), 0, a);
    } else {
        if (code == 101) fillPaper(p, n / REC);
        a = bytes(env, p, n);
        (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, cls, "evt", "(I[B)V"), code, a);
    }
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, cb);
}

JNIEXPORT jboolean JNICALL Java_com_galvero_pen_AFRawDevice_AFSetAFECallback(JNIEnv *env, jclass cls, jobject cb) {
    setRef(env, &afeCallback, cb);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_galvero_pen_AFRawDevice_AFSetNotifyDataDelegate(JNIEnv *env, jclass cls, jobject cb) {
    setRef(env, &notifyCallback, cb);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_galvero_pen_AFRawDevice_AFDoState(JNIEnv *env, jclass cls, jlong lastTime, jint state, jobject o) {
    if (state == 1 || state == 2) {
        pthread_mutex_lock(&lock);
        rxLen = 0;
        pthread_mutex_unlock(&lock);
        return 0;
    }
    if (o) return 0;
    unsigned char b = state;
    return send(env, 13, &b, 1);
}

JNIEXPORT jint JNICALL Java_com_galvero_pen_AFRawDevice_AFDo1(JNIEnv *env, jclass cls, jlong lastTime, jbyteArray data, jint step) {
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    unsigned char *p = malloc(n + 1);
    if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) p);
    jint r = send(env, 0x40 + step, p, n);
    free(p);
    return r;
}

JNIEXPORT jint JNICALL Java_com_galvero_pen_AFRawDevice_AFDoAction(JNIEnv *env, jclass cls, jbyteArray mac, jint type, jobject o) {
    unsigned char p[8];
    int n = 0;
    if (type == 9) return setPapers(env, o);
    if (type == 8 && o) {
        put32(p, field(env, o, "offset", "I"));
        put32(p + 4, field(env, o, "count", "I"));
        n = 8;
    } else if (type == 12 && o) {
        put32(p, field(env, o, "updatesize", "I"));
        n = 4;
    } else if ((type == 17 || type == 18) && o) {
        put16(p, field(env, o, "secStandby", "S"));
        put16(p + 2, field(env, o, "minPowerdown", "S"));
        n = 4;
    }
    if ((*env)->ExceptionCheck(env)) return -1;
    return send(env, type, p, n);
}

JNIEXPORT jint JNICALL Java_com_galvero_pen_AFRawDevice_AFReceivedData(JNIEnv *env, jclass cls, jbyteArray mac, jint len, jbyteArray chunk) {
    jsize n = chunk ? (*env)->GetArrayLength(env, chunk) : 0;
    if (len < n) n = len > 0 ? len : 0;
    pthread_mutex_lock(&lock);
    if (rxLen + n > sizeof rx) rxLen = 0;
    if ((size_t) n > sizeof rx) n = 0;
    if (n) (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) rx + rxLen);
    rxLen += n;
    pthread_mutex_unlock(&lock);
    for (;;) {
        int code, plen, got;
        unsigned char *p;
        pthread_mutex_lock(&lock);
        got = takeFrame(&code, &p, &plen);
        pthread_mutex_unlock(&lock);
        if (!got) return 0;
        dispatch(env, code, p, plen);
        free(p);
        if ((*env)->ExceptionCheck(env)) return -1;
    }
}

JNIEXPORT void JNICALL Java_com_galvero_pen_AFRawDevice_settmp1(JNIEnv *env, jclass cls, jint value) {
    jitter = value;
}
