/*
 * Maps a boxed value class to one shared IMath instance, so generic code can do arithmetic on T.
 * The seven instances are created once and put in a class-keyed map by the static block, which
 * runs when the class initializes, before create can be called.
 */
package com.ixvevio.data.numerics.math;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class GenericMathFactory {

    public static final IMath<Double> DOUBLE_MATH = new DoubleMath();
    public static final IMath<Float> FLOAT_MATH = new FloatMath();
    public static final IMath<Integer> INTEGER_MATH = new IntegerMath();
    public static final IMath<Long> LONG_MATH = new LongMath();
    public static final IMath<Short> SHORT_MATH = new ShortMath();
    public static final IMath<Byte> BYTE_MATH = new ByteMath();
    public static final IMath<Date> DATE_MATH = new DateMath();

    /**
     * Raw IMath values let one map hold every element type; create returns them through an
     * unchecked conversion.
     */
    private static Map<Class<?>, IMath> mathMap = new HashMap<Class<?>, IMath>();

    static {
        mathMap.put(Double.class, DOUBLE_MATH);
        mathMap.put(Float.class, FLOAT_MATH);
        mathMap.put(Integer.class, INTEGER_MATH);
        mathMap.put(Long.class, LONG_MATH);
        mathMap.put(Short.class, SHORT_MATH);
        mathMap.put(Byte.class, BYTE_MATH);
        mathMap.put(Date.class, DATE_MATH);
    }

    public static <T> IMath<T> create(Class<T> c) {
        // Lookup is by exact class, so a subclass of Date finds no entry and gets the exception
        // below.
        IMath math = mathMap.get(c);
        if (math == null) {
            throw new NoSuchElementException(String.format("GenericClass doesn't support Class<%s>", c.getSimpleName()));
        }
        return math;
    }
}
