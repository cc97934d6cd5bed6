/*
 * Small numeric helpers: clamping a value to a range, drawing a short list of random indexes with
 * no two neighbours equal, and rounding to two decimal places through BigDecimal.
 */
package com.quavivik.dict.utils;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class NumberUtils {

    /**
     * Min is applied first and max second, so when min > max the result is always max; for
     * example, clampInt(5, 10, 3) becomes 10 and then 3.
     */
    public static float clampFloat(float f, float min, float max) {
        float r = f < min ? min : f;
        return r > max ? max : r;
    }

    public static int clampInt(int i, int min, int max) {
        int r = i < min ? min : i;
        return r > max ? max : r;
    }

    /**
     * Values fall in [0, maxValue). The count is capped at maxValue, and only adjacent entries are
     * kept different, so non-adjacent repeats such as [2, 0, 2] can occur.
     */
    public static int[] generateRandomNumbers(int randomCount, int maxValue) {
        int[] randomList;
        Log.e("NumberUtils", "maxValue: " + maxValue + "randomCount:" + randomCount);
        // For example, randomCount 3 with maxValue 2 is cut to 2, and because the second value
        // must differ from the first the result is [0, 1] or [1, 0].
        if (randomCount > maxValue) {
            randomCount = maxValue;
        }
        randomList = new int[randomCount];
        int randomNumber;
        for (int i = 0; i < randomCount; i++) {
            Random rd = new Random();
            randomNumber = rd.nextInt(maxValue);
            if (i != 0 && randomCount > 1) {
                // Re-draws until the value differs from the previous entry; with maxValue 1 this
                // loop would never end, but the cap above limits the count to 1 in that case, so
                // it is never entered.
                while (randomList[i - 1] == randomNumber) {
                    randomNumber = rd.nextInt(maxValue);
                }
            }
            randomList[i] = randomNumber;
            Log.e("NumberUtils", "i: " + i + "randdom:" + randomList[i]);
        }
        return randomList;
    }

    public static double roundDouble(double number) {
        double result = number;
        try {
            // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
            // that, rounds to 2.67 rather than 2.68.
            BigDecimal bigDecimal = new BigDecimal(number);
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            result = bigDecimal.doubleValue();
        } catch (Exception e) {

        }
        return result;
    }

    public static float roundFloat(float number) {
        float result = number;
        try {
            BigDecimal bigDecimal = new BigDecimal(number);
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            result = bigDecimal.floatValue();
        } catch (Exception e) {

        }
        return result;
    }
}
