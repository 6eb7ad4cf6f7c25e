// Stand-in for the VGS Collect SDK's field state listener (OnFieldStateChangeListener; wt.h_2 in the
// calling code).
package wt;

import app.fieldcontent.FieldState;

public interface h_2 {
    void a(FieldState state);
}
