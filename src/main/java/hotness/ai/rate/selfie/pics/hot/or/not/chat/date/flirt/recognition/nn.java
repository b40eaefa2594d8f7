/*
 * Loads the native NN library when the class loads and exposes its network-loading and scoring
 * calls.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

public class nn {
    static {
        System.loadLibrary("NN");
    }

    public static void init(){

    }

    public static native long loadnetwork(byte[] data, int length);
    public static native float[] recognize(long handle, float[] data);
}
