package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class ActionLambdaTest {

    /** Kinds 1 and 2 answer (index, length) of the next delimiter at or after the start, or null. */
    @Test
    public void delimitedRangesFindTheNextDelimiter() {
        ActionLambda strings = new ActionLambda(1, Arrays.asList(", ", ";"));
        assertEquals(new Pair(1, 1), strings.combine("a;b, c", 0));
        assertEquals(new Pair(3, 2), strings.combine("a;b, c", 2));
        assertEquals(new Pair(3, 2), strings.combine(new StringBuilder("a;b, c"), 2));
        assertNull(strings.combine("a;b, c", 4));
        ActionLambda single = new ActionLambda(1, Collections.singletonList("--"));
        assertEquals(new Pair(1, 2), single.combine("x--y", 0));
        ActionLambda chars = new ActionLambda(2, new char[]{',', ';'});
        assertEquals(new Pair(2, 1), chars.combine("ab;c,d", 0));
        assertNull(chars.combine("ab;c,d", 5));
    }
}
