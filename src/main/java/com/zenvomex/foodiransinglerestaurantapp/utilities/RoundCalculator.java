package com.zenvomex.foodiransinglerestaurantapp.utilities;

public class RoundCalculator {
    // Rounds prc to the nearest multiple of rnd; an exact half is left unchanged
    public static int calculate(int prc, int rnd) {
        // A zero step is treated as 1, which avoids division by zero and returns prc unchanged.
        // For example, (1260, 500) gives 1500, 1240 gives 1000, and 1250 stays.
        if (rnd == 0) rnd = 1;
        int tmp = prc % rnd;
        if (tmp > rnd / 2)
            prc = prc - tmp + rnd;
        else if (tmp < rnd / 2)
            prc = prc - tmp;
        return prc;
    }
}
