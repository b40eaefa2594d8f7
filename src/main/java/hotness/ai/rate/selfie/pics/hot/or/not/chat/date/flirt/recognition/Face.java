/*
 * Holds one detected face: its crop, its box and its prediction.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Face
{
    public Prediction prediction;
    public Bitmap faceBitmap;
    public Rect bounds;
}
