package com.jalladex.utils.tuple;

import com.jalladex.utils.Utils;

/**
 * Mutable pair; equality and hash use both values, and either may be null.
 */
public class Tuple2<T1, T2> {

    public Tuple2(final T1 _value1, final T2 _value2) {
        value1 = _value1;
        value2 = _value2;
    }

    @Override
    public boolean equals(final Object _obj) {
        if (_obj == null) {
            return false;
        }

        if (!(_obj instanceof Tuple2)) {
            return false;
        }

        final Tuple2 tuple =  (Tuple2) _obj;

        if (!Utils.isObjectsEqual(value1, tuple.value1) ||
                !Utils.isObjectsEqual(value2, tuple.value2)) {
            return false;
        }

        return true;
    }

    public T1 get1() {
        return value1;
    }

    public T2 get2() {
        return value2;
    }

    @Override
    public int hashCode() {
        // Hashes are summed with null as 0, so (a, b) and (b, a) hash the same.
        return (value1 == null? 0 : value1.hashCode()) + (value2 == null? 0 : value2.hashCode());
    }

    public void set1(final T1 _value1) {
        value1 = _value1;
    }

    public void set2(final T2 _value2) {
        value2 = _value2;
    }

    private T1 value1;
    private T2 value2;
}
