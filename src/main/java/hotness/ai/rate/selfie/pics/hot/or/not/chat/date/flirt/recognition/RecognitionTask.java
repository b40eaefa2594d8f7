/*
 * Runs one recognition on its own thread: run passes the bitmap to the recognizer and hands the
 * result, which may be null, to the callback along with the index the task was built with.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import android.graphics.Bitmap;

class RecognitionTask implements Runnable
{
    private final Bitmap bitmap;
    private final PredictionCallback callback;
    private final int index;
    final Recognizer recognizer;

    RecognitionTask(Recognizer recognizer, Bitmap bitmap, PredictionCallback callback, int index)
    {

        this.recognizer = recognizer;
        this.bitmap = bitmap;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run()
    {
        Prediction prediction = this.recognizer.recognize(bitmap);
        callback.onPrediction(prediction, index);
    }
}
