/*
 * Maps a face classifier's top prediction to the app's gender code string.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Face;

import java.io.UnsupportedEncodingException;

public class FaceUtils {

    /**
     * The face's top class as the app's gender ints: classes 0-2 give "2" (women), 3-5 give "1"
     * (men).
     */
    public static String getGender(Face face) throws UnsupportedEncodingException {
        // The top-1 label must be a numeric string, or parseInt throws; label 4 gives "1".
        int label = Integer.parseInt(face.prediction.topScores(1)[0].getFirst().toString());
        return label < 3 ? "2" : "1";
    }
}
