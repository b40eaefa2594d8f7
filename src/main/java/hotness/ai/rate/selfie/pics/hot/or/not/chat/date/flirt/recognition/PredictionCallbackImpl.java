/*
 * Stores each prediction in the rater's array at its index, then counts it under the rater's lock,
 * letting awaitPredictions stop waiting.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

class PredictionCallbackImpl implements PredictionCallback
{
    final FaceRater rater;

    PredictionCallbackImpl(FaceRater rater)
    {
        this.rater = rater;
    }

    @Override
    public void onPrediction(Prediction prediction, int index) {
        rater.predictions[index] = prediction;
        synchronized (this.rater.lock){
            rater.completedCount++;
        }
    }
}
