/*
 * Orders Pair objects by their second element, highest first. It reads the value through toString
 * and parseFloat, so any value whose text parses as a float can be compared; for example, 0.9
 * sorts before 0.2.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Pair;

import java.util.Comparator;

class ScoreComparator implements Comparator
{

    final Prediction owner;
    ScoreComparator(Prediction p)
    {
        this.owner = p;
    }

    @Override
    public int compare(Object l, Object r)
    {
        Pair left = (Pair)l;
        Pair right = (Pair)r;

        return compareScores(left, right);

    }

    /* Descending order by score */
    public int compareScores(final Pair left, final Pair right)
    {
        return Float.compare(Float.parseFloat(right.getSecond().toString()), Float.parseFloat(left.getSecond().toString()));
    }
}
