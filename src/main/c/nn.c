/*
 * libNN: the face-rating network behind recognition/nn.java.
 *
 * PLACEHOLDER: the app's trained network is not available. This runs the plain network that
 * src/main/c/make_hotthree.py writes to res/raw/hotthree (fixed pseudo-random weights), so the
 * six scores are well-formed (softmax, sum 1) and depend on the picture, but rate nothing real.
 *
 * Network file (little-endian): "HOT3", int32 width, height, channels, grid, outputs, then
 * float32 weights[outputs][channels * grid * grid], float32 bias[outputs].
 * recognize takes width*height*channels floats 0-255, one plane per channel, row-major
 * (blue, green, red for the app's 100x100 faces), averages each plane over grid x grid cells,
 * scales to -0.5..0.5, applies the dense layer and returns the softmax of the outputs
 * (0-2 female, 3-5 male). The loaded network is never written, so threads may share a handle.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int width, height, channels, grid, outputs;
    float *weights;
    float *bias;
} network;

static void throw_iae(JNIEnv *env, const char *msg) {
    jclass cls = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, msg);
}

static int read_int(const unsigned char *p) {
    return (int) ((unsigned) p[0] | (unsigned) p[1] << 8 | (unsigned) p[2] << 16 | (unsigned) p[3] << 24);
}

static float read_float(const unsigned char *p) {
    unsigned u = (unsigned) p[0] | (unsigned) p[1] << 8 | (unsigned) p[2] << 16 | (unsigned) p[3] << 24;
    float f;
    memcpy(&f, &u, sizeof f);
    return f;
}

JNIEXPORT jlong JNICALL
Java_hotness_ai_rate_selfie_pics_hot_or_not_chat_date_flirt_recognition_nn_loadnetwork(
        JNIEnv *env, jclass cls, jbyteArray data, jint length) {
    (void) cls;
    if (data == NULL || length < 0 || length > (*env)->GetArrayLength(env, data)) {
        throw_iae(env, "bad network data");
        return 0;
    }
    unsigned char *buf = malloc(length > 0 ? (size_t) length : 1);
    if (buf == NULL) {
        throw_iae(env, "out of memory");
        return 0;
    }
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) buf);

    const size_t header = 4 + 5 * 4;
    if ((size_t) length < header || memcmp(buf, "HOT3", 4) != 0) {
        free(buf);
        throw_iae(env, "not a network file");
        return 0;
    }
    int width = read_int(buf + 4), height = read_int(buf + 8), channels = read_int(buf + 12);
    int grid = read_int(buf + 16), outputs = read_int(buf + 20);
    if (width <= 0 || height <= 0 || channels <= 0 || grid <= 0 || grid > width || grid > height
            || outputs <= 0 || width > 4096 || height > 4096 || channels > 16 || outputs > 1024) {
        free(buf);
        throw_iae(env, "bad network dimensions");
        return 0;
    }
    size_t features = (size_t) channels * grid * grid;
    size_t count = (size_t) outputs * features + outputs;
    if ((size_t) length != header + count * 4) {
        free(buf);
        throw_iae(env, "network file size does not match its dimensions");
        return 0;
    }

    network *net = malloc(sizeof *net);
    float *values = malloc(count * sizeof(float));
    if (net == NULL || values == NULL) {
        free(net);
        free(values);
        free(buf);
        throw_iae(env, "out of memory");
        return 0;
    }
    for (size_t i = 0; i < count; i++)
        values[i] = read_float(buf + header + i * 4);
    free(buf);

    net->width = width;
    net->height = height;
    net->channels = channels;
    net->grid = grid;
    net->outputs = outputs;
    net->weights = values;
    net->bias = values + (size_t) outputs * features;
    return (jlong) (intptr_t) net;
}

JNIEXPORT jfloatArray JNICALL
Java_hotness_ai_rate_selfie_pics_hot_or_not_chat_date_flirt_recognition_nn_recognize(
        JNIEnv *env, jclass cls, jlong handle, jfloatArray data) {
    (void) cls;
    const network *net = (const network *) (intptr_t) handle;
    if (net == NULL) {
        throw_iae(env, "no network loaded");
        return NULL;
    }
    int plane = net->width * net->height;
    if (data == NULL || (*env)->GetArrayLength(env, data) != plane * net->channels) {
        throw_iae(env, "input size does not match the network");
        return NULL;
    }
    int grid = net->grid;
    size_t features = (size_t) net->channels * grid * grid;
    float *input = malloc((size_t) plane * net->channels * sizeof(float));
    double *feature = calloc(features, sizeof(double));
    double *logits = malloc((size_t) net->outputs * sizeof(double));
    if (input == NULL || feature == NULL || logits == NULL) {
        free(input);
        free(feature);
        free(logits);
        throw_iae(env, "out of memory");
        return NULL;
    }
    (*env)->GetFloatArrayRegion(env, data, 0, plane * net->channels, input);

    /* Average pooling: cell (gy, gx) covers rows gy*h/grid .. (gy+1)*h/grid - 1, likewise columns. */
    for (int c = 0; c < net->channels; c++) {
        const float *p = input + (size_t) c * plane;
        for (int gy = 0; gy < grid; gy++) {
            int y0 = gy * net->height / grid, y1 = (gy + 1) * net->height / grid;
            for (int gx = 0; gx < grid; gx++) {
                int x0 = gx * net->width / grid, x1 = (gx + 1) * net->width / grid;
                double sum = 0;
                for (int y = y0; y < y1; y++)
                    for (int x = x0; x < x1; x++)
                        sum += p[(size_t) y * net->width + x];
                feature[(size_t) c * grid * grid + gy * grid + gx] =
                        sum / ((double) (y1 - y0) * (x1 - x0)) / 255.0 - 0.5;
            }
        }
    }

    /* Dense layer, then softmax. */
    double max = -INFINITY;
    for (int o = 0; o < net->outputs; o++) {
        const float *w = net->weights + (size_t) o * features;
        double z = net->bias[o];
        for (size_t i = 0; i < features; i++)
            z += w[i] * feature[i];
        logits[o] = z;
        if (z > max)
            max = z;
    }
    double total = 0;
    for (int o = 0; o < net->outputs; o++) {
        logits[o] = exp(logits[o] - max);
        total += logits[o];
    }
    jfloatArray result = (*env)->NewFloatArray(env, net->outputs);
    if (result != NULL) {
        jfloat out[1024];
        for (int o = 0; o < net->outputs; o++)
            out[o] = (jfloat) (logits[o] / total);
        (*env)->SetFloatArrayRegion(env, result, 0, net->outputs, out);
    }
    free(input);
    free(feature);
    free(logits);
    return result;
}
