/*
 * Wraps a single JSON scalar (a Boolean, String or Number) and converts it on demand to a string,
 * number or BigInteger. When both sides are numbers, equality is numeric: integral values compare
 * as long or BigInteger, two BigDecimals compare by value, and other number pairs compare as
 * doubles. Non-number values use their own equals, so the string "1" and the number 1 differ.
 * hashCode follows the same split between integral, other numeric and non-numeric values.
 */
package json;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.NumberLimits;

public final class JsonPrimitive extends JsonElement {
    /**
     * Always a Boolean, String or Number, because every constructor rejects null with a
     * NullPointerException.
     */
    public final Serializable value;

    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    /**
     * True only for BigInteger, Long, Integer, Short or Byte. Double, BigDecimal and lazily parsed
     * strings count as non-integral even when whole, for example 2.0.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Serializable serializable = jsonPrimitive.value;
        if (!(serializable instanceof Number)) {
            return false;
        }
        Number number = (Number) serializable;
        return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte);
    }

    /**
     * A stored BigInteger is returned as is, and other integral types widen through long. Anything
     * else is parsed from its string form by Gson's NumberLimits, so a value such as 1.5 or a
     * Boolean yields no result.
     */
    public final BigInteger getAsBigInteger() {
        Serializable serializable = this.value;
        if (serializable instanceof BigInteger) {
            return (BigInteger) serializable;
        }
        if (isIntegral(this)) {
            return BigInteger.valueOf(getAsNumber().longValue());
        }
        String str = getAsString();
        return NumberLimits.parseBigInteger(str);
    }

    /**
     * A string is wrapped in LazilyParsedNumber, which keeps the text and parses it only when a
     * numeric value is requested. A Boolean has no number form, so this throws.
     */
    public final Number getAsNumber() {
        Serializable serializable = this.value;
        if (serializable instanceof Number) {
            return (Number) serializable;
        }
        if (serializable instanceof String) {
            return new LazilyParsedNumber((String) serializable);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    /**
     * Numbers use their own toString, so Long 5 gives "5" and Double 5.0 gives "5.0". The
     * constructors make the assertion branch unreachable.
     */
    public final String getAsString() {
        Serializable serializable = this.value;
        if (serializable instanceof String) {
            return (String) serializable;
        }
        if (serializable instanceof Number) {
            return getAsNumber().toString();
        }
        if (serializable instanceof Boolean) {
            return ((Boolean) serializable).toString();
        }
        throw new AssertionError("Unexpected value type: " + serializable.getClass());
    }

    @Override
    public final boolean equals(Object obj) {
        double parseDouble;
        double parseDouble2;
        if (this == obj) {
            return true;
        }
        if (obj != null && JsonPrimitive.class == obj.getClass()) {
            JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
            Serializable serializable = jsonPrimitive.value;
            Serializable serializable2 = this.value;
            if (serializable2 == null) {
                return serializable == null;
            }
            // When both sides are integral, a BigInteger on either side forces an exact BigInteger
            // comparison; otherwise the two longs are compared, and unequal longs fall through to
            // false.
            if (isIntegral(this) && isIntegral(jsonPrimitive)) {
                if ((serializable2 instanceof BigInteger) || (serializable instanceof BigInteger)) {
                    return getAsBigInteger().equals(jsonPrimitive.getAsBigInteger());
                }
                if (getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue()) {
                    return true;
                }
            } else {
                // If either side is not a Number, plain equals decides, so a Boolean never equals
                // a String.
                if (!(serializable2 instanceof Number) || !(serializable instanceof Number)) {
                    return serializable2.equals(serializable);
                }
                // compareTo ignores scale, so 1.0 and 1.00 are equal here, although
                // BigDecimal.equals would report them as different.
                if ((serializable2 instanceof BigDecimal) && (serializable instanceof BigDecimal)) {
                    BigDecimal bigDecimal = serializable2 instanceof BigDecimal ? (BigDecimal) serializable2 : NumberLimits.parseBigDecimal(getAsString());
                    BigDecimal bigDecimal2 = serializable instanceof BigDecimal ? (BigDecimal) serializable : NumberLimits.parseBigDecimal(jsonPrimitive.getAsString());
                    if (bigDecimal.compareTo(bigDecimal2) == 0) {
                        return true;
                    }
                } else {
                    // The remaining number pairs compare as doubles, so Integer 1 against Double
                    // 1.0 gives 1.0 == 1.0 and counts as equal. NaN is matched explicitly because
                    // NaN == NaN is false.
                    if (serializable2 instanceof Number) {
                        parseDouble = getAsNumber().doubleValue();
                    } else {
                        parseDouble = Double.parseDouble(getAsString());
                    }
                    if (serializable instanceof Number) {
                        parseDouble2 = jsonPrimitive.getAsNumber().doubleValue();
                    } else {
                        parseDouble2 = Double.parseDouble(jsonPrimitive.getAsString());
                    }
                    if (parseDouble == parseDouble2 || (Double.isNaN(parseDouble) && Double.isNaN(parseDouble2))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Serializable serializable = this.value;
        if (serializable == null) {
            return 31;
        }
        // Integral values fold the high and low 32 bits of their long, as Long.hashCode does,
        // while other numbers fold the bits of their double value.
        if (isIntegral(this)) {
            long longValue = getAsNumber().longValue();
            return (int) (longValue ^ (longValue >>> 32));
        }
        if (!(serializable instanceof Number)) {
            return serializable.hashCode();
        }
        long doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    public JsonPrimitive(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }
}
