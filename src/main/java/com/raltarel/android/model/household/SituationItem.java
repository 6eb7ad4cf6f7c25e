/*
 * Pairs one of four fixed household categories with a mutable count; the type is set at
 * construction, while the count can be raised, lowered or overwritten.
 */
package com.raltarel.android.model.household;

import timber.log.Timber;

public class SituationItem {

    public enum Type {
        TYPE_ADULTS, TYPE_CHILDREN, TYPE_CATS, TYPE_DOGS
    }

    private Type mItemType;
    private int mCount;

    public SituationItem(Type type) {
        this(type, 0);
    }

    public SituationItem(Type type, int count) {
        mItemType = type;
        mCount = count;
    }

    /**
     * Floors at zero: at 0 it only logs, so this path never makes the count negative.
     */
    public void decrementCount() {
        if (mCount > 0) {
            --mCount;
        } else {
            Timber.d("Count decrementation failed. Count should not be negative.");
        }
    }

    public int getCount() {
        return mCount;
    }

    public Type getType() {
        return mItemType;
    }

    public void incrementCount() {
        ++mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
