/*
 * Turns classifier predictions on detected faces into small integer codes: a gender preference
 * code with its text label, and an age group. Each face's class is read as the first element of
 * its single highest score and parsed as an integer, so the labels must be numeric strings.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Face;

public class GenderPreference {

    /**
     * Maps the codes from getPreferenceFromResults to text. Code 0, which that method returns when
     * no face matches, falls to the default label, as does any other value.
     */
    public static String getPreferenceLabel(int preference) {
        String label;
        switch(preference) {
            case 1:
                label = "men only";
                break;
            case 2:
                label = "women only";
                break;
            case 3:
                label = "men and women";
                break;
            default:
                label = "Batman";
        }
        return label;
    }

    // Labels 0-2 (women) and 3-5 (men) form two groups; returns 1, 2 or 3 depending on which groups occur, 0 if none.
    public static int getPreferenceFromResults(Face[] faces) {
        int preference = 0;
        boolean matchesWoman = false;
        boolean matchesMan = false;
        for (int i = 0; i < faces.length; ++i) {
            Face face = faces[i];
            // Only the best-scoring label counts. Its string form must parse as an int, or
            // parseInt throws NumberFormatException. An empty faces array skips the loop and
            // yields 0.
            final Object result = face.prediction.topScores(1)[0].getFirst();
            switch (Integer.parseInt(result.toString())) {
                case 0:
                case 1:
                case 2:
                    matchesWoman = true;
                    break;
                case 3:
                case 4:
                case 5:
                    matchesMan = true;
                    break;
                default:
                    break;
            }
            // Once both groups are seen, later faces cannot change the result, so the scan stops.
            // Example: labels 1 then 4 give 3 after two faces.
            if (matchesWoman && matchesMan) {
                break;
            }
        }
        if (matchesMan && matchesWoman) {
            preference = 3;
        } else if (matchesMan && !matchesWoman) {
            preference = 1;
        } else if (matchesWoman && !matchesMan) {
            preference = 2;
        }
        return preference;
    }

    // Labels 0-6 give 2, labels 7-13 give 1, anything else 0.
    public static int getAgeGroup(Face face) {
        // Starts at 1 so that labels 7-13, whose case does nothing, keep this value.
        int ageGroup = 1;
        switch (Integer.parseInt(face.prediction.topScores(1)[0].getFirst().toString())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                ageGroup = 2;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            default:
                ageGroup = 0;
                break;
        }
        return ageGroup;
    }
}
