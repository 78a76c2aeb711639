package com.obsavel.VsCommunity.Api;

import java.util.Random;

/**
 * Request ids of the community API: the current nanoTime followed by a random 0 to 9999, so two
 * requests are told apart.
 */
public class VSCommunityUtils {
    private static final Random RANDOM = new Random();

    public static String getRequestID() {
        return System.nanoTime() + "" + RANDOM.nextInt(10000);
    }
}
