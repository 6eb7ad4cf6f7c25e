// Stand-in for the VGS Collect SDK's card security code field (CardVerificationCodeEditText): valid
// with 3 or 4 digits.
package widget;

import android.content.Context;

import app.fieldcontent.FieldState;

import bu.FieldType;

import com.verygoodsecurity.vgscollect.view.c_2;

public class CvcInput extends c_2 {
    public CvcInput(Context context) {
        super(context);
    }

    @Override
    protected FieldState newState() {
        FieldState state = new FieldState.CvcFieldState();
        state.setFieldType(FieldType.CVC);
        return state;
    }

    @Override
    protected boolean isContentValid() {
        String text = getText().toString();
        return text.matches("[0-9]{3,4}");
    }
}
