/*
 * Receives one face's prediction with the index its request used.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

public interface PredictionCallback
{
    void onPrediction(Prediction prediction, int index);
}
