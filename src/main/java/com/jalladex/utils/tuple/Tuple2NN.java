package com.jalladex.utils.tuple;

/**
 * Tuple2 meaning both Non Null
 */
public class Tuple2NN<T1, T2> extends Tuple2<T1, T2> {

    /**
     * These overrides only delegate to Tuple2; the non-null rule is left to the callers.
     */
    public Tuple2NN(final T1 _value1, final T2 _value2) {
        super(_value1, _value2);
    }

    @Override
    public T1 get1() {
        return super.get1();
    }

    @Override
    public T2 get2() {
        return super.get2();
    }

    @Override
    public void set1(final T1 _value1) {
        super.set1(_value1);
    }

    @Override
    public void set2(final T2 _value2) {
        super.set2(_value2);
    }
}
