package com.jalladex.utils.tuple;

import com.jalladex.utils.Utils;

/**
 * Adds a fourth value; equals needs a Tuple4 whose four values all match.
 */
public class Tuple4<T1, T2, T3, T4> extends Tuple3<T1, T2, T3> {

    public Tuple4(final T1 _value1, final T2 _value2, final T3 _value3, final T4 _value4) {
        super(_value1, _value2, _value3);

        value4 = _value4;
    }

    @Override
    public boolean equals(final Object _obj) {
        if (_obj == null) {
            return false;
        }

        if (!(_obj instanceof Tuple4)) {
            return false;
        }

        final Tuple4 tuple =  (Tuple4) _obj;

        if (!super.equals(_obj) ||
                !Utils.isObjectsEqual(value4, tuple.value4)) {
            return false;
        }

        return true;
    }

    public T4 get4() {
        return value4;
    }

    @Override
    public int hashCode() {
        // value4's hash is added to the three-value sum, with null counted as 0.
        return super.hashCode() + (value4 == null? 0 : value4.hashCode());
    }

    public void set4(final T4 _value4) {
        value4 = _value4;
    }

    private T4 value4;
}
