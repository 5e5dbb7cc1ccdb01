package com.jalladex.utils.tuple;

/**
 * Tuple3 meaning all Non Null
 */
public class Tuple3NN<T1, T2, T3> extends Tuple3<T1, T2, T3> {

    /**
     * These overrides only delegate to Tuple3; nothing here checks that the three values are
     * non-null.
     */
    public Tuple3NN(final T1 _value1, final T2 _value2, final T3 _value3) {
        super(_value1, _value2, _value3);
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
}
