// Stand-in for the VGS Collect React Native bridge's field listener: told of each card field a view
// manager creates.
package events;

import com.verygoodsecurity.vgscollect.view.c_2;

public interface FieldListener {
    void onFieldCreated(c_2 view);
}
