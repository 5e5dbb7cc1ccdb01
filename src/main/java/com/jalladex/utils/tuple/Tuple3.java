package com.jalladex.utils.tuple;

import com.jalladex.utils.Utils;

/**
 * Adds a third value; equals needs a Tuple3 whose three values all match.
 */
public class Tuple3<T1, T2, T3> extends Tuple2<T1, T2> {

    public Tuple3(final T1 _value1, final T2 _value2, final T3 _value3) {
        super(_value1, _value2);

        value3 = _value3;
    }

    @Override
    public boolean equals(final Object _obj) {
        if (_obj == null) {
            return false;
        }

        if (!(_obj instanceof Tuple3)) {
            return false;
        }

        final Tuple3 tuple =  (Tuple3) _obj;

        if (!super.equals(_obj) ||
                !Utils.isObjectsEqual(value3, tuple.value3)) {
            return false;
        }

        return true;
    }

    public T3 get3() {
        return value3;
    }

    @Override
    public int hashCode() {
        // value3's hash is added to the pair's, with null counted as 0.
        return super.hashCode() + (value3 == null? 0 : value3.hashCode());
    }

    public void set3(final T3 _value3) {
        value3 = _value3;
    }

    private T3 value3;
}
