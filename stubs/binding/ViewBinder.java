// Stand-in for the VGS Collect React Native bridge's view binder: the field listener that binds each
// created field to the form.
package binding;

import com.verygoodsecurity.vgscollect.view.c_2;

import events.FieldListener;

public interface ViewBinder extends FieldListener {
    void bindView(c_2 view);

    @Override
    default void onFieldCreated(c_2 view) {
        bindView(view);
    }
}
