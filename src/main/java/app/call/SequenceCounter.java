/*
 * Step function for a 16-bit counter: it adds one and masks to 0..65535, so 65535 + 1 = 65536
 * masks to 0.
 */
package app.call;

import java.util.function.IntUnaryOperator;

public final class SequenceCounter implements IntUnaryOperator {
    @Override
    public final int applyAsInt(int i) {
        return (i + 1) & 65535;
    }
}
