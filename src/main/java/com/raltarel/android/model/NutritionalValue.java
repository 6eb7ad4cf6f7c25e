/*
 * Models one nutrition-label row whose subValues list can hold nested rows, forming a tree. It
 * exposes only getters, so every field is null for a default-constructed instance. equals,
 * hashCode and toString all descend through subValues, so their cost grows with the size of the
 * whole tree.
 */
package com.raltarel.android.model;

import java.util.List;

public class NutritionalValue {
    private String           name;
    private String           value;
    private String           gdaPercentage;
    private List<NutritionalValue> subValues;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getGdaPercentage() {
        return gdaPercentage;
    }

    public List<NutritionalValue> getSubValues() {
        return subValues;
    }

    @Override public String toString() {
        return
            "NutritionalValue{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", gdaPercentage=" + gdaPercentage +
                ", subValues=" + subValues +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so an instance of a subclass can compare
        // equal to a plain NutritionalValue.
        if (!(o instanceof NutritionalValue)) return false;

        NutritionalValue value1 = (NutritionalValue) o;

        if (gdaPercentage != null ? !gdaPercentage.equals(value1.gdaPercentage) : value1.gdaPercentage != null)
            return false;
        if (name != null ? !name.equals(value1.name) : value1.name != null) return false;
        // List.equals compares element by element, calling this equals on each child, so whole
        // subtrees must match in order.
        if (subValues != null ? !subValues.equals(value1.subValues) : value1.subValues != null) return false;
        return value != null ? value.equals(value1.value) : value1.value == null;

    }

    @Override public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (gdaPercentage != null ? gdaPercentage.hashCode() : 0);
        // List.hashCode hashes each child recursively, keeping the hash consistent with the
        // recursive equals.
        result = 31 * result + (subValues != null ? subValues.hashCode() : 0);
        return result;
    }
}
