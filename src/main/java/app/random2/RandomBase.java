package app.random2;

import java.util.Random;

/** The random number source that RandomSource picks for this platform. */
public abstract class RandomBase {
    public abstract Random random();
}
