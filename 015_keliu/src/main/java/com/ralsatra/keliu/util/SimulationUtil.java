package com.ralsatra.keliu.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random factors and progress spacing for the data simulations.
 */
public class SimulationUtil {

    /** Progress messages sent over a whole simulation. */
    private static final int PROGRESS_MESSAGES = 100;

    /**
     * A random factor from min (inclusive) to max (exclusive); min when the range is empty.
     */
    public static double nextDouble(double min, double max) {
        return max > min ? ThreadLocalRandom.current().nextDouble(min, max) : min;
    }

    /**
     * How many rows go between two progress messages, so that total rows give about 100 messages;
     * at least 1.
     */
    public static int divideCount(long total) {
        return (int) Math.max(1, total / PROGRESS_MESSAGES);
    }
}
