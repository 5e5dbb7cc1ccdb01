package com.jalladex.utils.tuple;

/**
 * Tuple4 meaning all Non Null
 */
public class Tuple4NN<T1, T2, T3, T4> extends Tuple4<T1, T2, T3, T4> {

    /**
     * Every override here only delegates to Tuple4; non-null values for all four slots are left to
     * the callers to guarantee.
     */
    public Tuple4NN(final T1 _value1, final T2 _value2, final T3 _value3, final T4 _value4) {
        super(_value1, _value2, _value3, _value4);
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
    public T3 get3() {
        return super.get3();
    }

    @Override
    public T4 get4() {
        return super.get4();
    }

    @Override
    public void set1(final T1 _value1) {
        super.set1(_value1);
    }

    @Override
    public void set2(final T2 _value2) {
        super.set2(_value2);
    }

    @Override
    public void set3(final T3 _value3) {
        super.set3(_value3);
    }

    @Override
    public void set4(final T4 _value4) {
        super.set4(_value4);
    }
}
