/*
 * Wraps the network's raw output: each score is paired with its output index, and the pairs are
 * kept sorted highest first. topScores therefore returns the best-scoring output indexes.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Pair;

import java.util.Arrays;

public class Prediction {

    /* Sorted scores */
    Pair[] scores;


    public Prediction(float[] scores){
        this.scores = new Pair[scores.length];

        for (int i = 0; i < this.scores.length; i++) {
            // Pairing each score with its position keeps the output index, which sorting would
            // otherwise lose.
            this.scores[i] = new Pair(i, scores[i]);
        }

        Arrays.sort(this.scores, new ScoreComparator(this));
    }


    /**
     * Returns the first amount pairs, with amount passed through AppUtils.clamp to the range 0 to
     * the score count.
     */
    public Pair[] topScores(int amount){
        Pair[] result = new Pair[AppUtils.clamp(amount, 0, this.scores.length)];

        for(int i = 0; i < result.length; i++){
            result[i] = this.scores[i];
        }

        return result;
    }


    public Pair[] getScores(){
        return this.scores;
    }

}
