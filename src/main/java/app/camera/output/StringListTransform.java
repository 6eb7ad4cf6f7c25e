/*
 * Holds a fixed string and applies it to any list through StringLists.apply; conversion to a
 * single value is delegated to ListTransforms.toSingle.
 */
package app.camera.output;

import java.util.List;

import transform.ListTransform;

import value.SingleValue;

public final class StringListTransform implements ListTransform {
    public final String text;

    public StringListTransform(String text) {
        this.text = text;
    }

    @Override
    public SingleValue toSingle() {
        return transform.ListTransforms.toSingle(this);
    }

    @Override
    public final List transform(List list) {
        return StringLists.apply(this.text, list);
    }
}
