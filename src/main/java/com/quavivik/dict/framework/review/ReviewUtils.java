/*
 * Static helpers for the review flow: the random requeue index, the per-score review intervals,
 * the score for an answer flow, and a check on supported language pairs.
 */
package com.quavivik.dict.framework.review;

import java.util.ArrayList;
import java.util.List;

public class ReviewUtils {
    /**
     * Source-language codes accepted by isSupportedLanguagePair.
     */
    private static List<String> SUPPORTED_LANGUAGES = new ArrayList<String>();

    static {
        SUPPORTED_LANGUAGES.add("en");
        SUPPORTED_LANGUAGES.add("jp");
        SUPPORTED_LANGUAGES.add("fr");
        SUPPORTED_LANGUAGES.add("kr");
        SUPPORTED_LANGUAGES.add("de");
        SUPPORTED_LANGUAGES.add("es");
    }

    /**
     * Gives an index from (n+1)/2 up to n for n remaining words, because Math.random() stays below
     * 1 and the cast truncates; n=4 gives 2 to 4.
     */
    public static int getRandomInterval(int currentSize) {
        return (int) ((currentSize + 1) / 2.0 * (1 + Math.random()));
    }

    // Review intervals in days per score; the easiness factor is adjusted after each score and never drops below 1.3.
    public static int[] calculateIntervals(List<Integer> scoreList) {
        // The caller treats this null as a one-day interval.
        if (scoreList.size() == 0) {
            return null;
        }

        int r = 0;
        double easinessFactor = 2.5;
        double[] data = new double[scoreList.size()];

        for (int i = 0; i < scoreList.size(); i++) {
            int quality = scoreList.get(i);
            // Scores of 3 or more grow the interval 1, 6, then previous times the factor; lower
            // scores reset it to 1. Scores [5, 3, 5] give factors 2.6 then 2.46 and intervals 1,
            // 6, 14.
            if (quality >= 3) {
                switch (r) {
                    case 0:
                        data[i] = 1;
                        r = 1;
                        break;
                    case 1:
                        data[i] = 6;
                        r = 2;
                        break;
                    default:
                        data[i] = data[i - 1] * easinessFactor;
                        r++;
                }
            } else {
                data[i] = 1;
                r = 1;
            }

            int bonus = 5 - quality;
            easinessFactor = easinessFactor + (0.1 - bonus * (0.08 + 0.02 * bonus));
            if (easinessFactor < 1.3) {
                easinessFactor = 1.3;
            }
        }

        int[] intData = new int[data.length];
        for (int i = 0; i < intData.length; i++) {
            intData[i] = (int) data[i];
        }
        return intData;
    }

    /**
     * Scores by flow length: 2 answers give 5, 3 give 3, any other length gives 1.
     */
    public static int getStepByCount(List<Integer> list) {
        switch (list.size() - 2) {
            case 0:
                return 5;
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    public static boolean isSupportedLanguagePair(String fromLan, String toLan) {
        // toLan must be non-null since equals is called on it; only the target "cn" passes.
        if (!toLan.equals("cn")) {
            return false;
        }
        if (!SUPPORTED_LANGUAGES.contains(fromLan)) {
            return false;
        }
        return true;
    }
}
