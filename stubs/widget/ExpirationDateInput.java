// Stand-in for the VGS Collect SDK's expiration date field (ExpirationDateEditText): valid when the
// text is a date in the field's date pattern and its month has not passed.
package widget;

import android.content.Context;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.fieldcontent.FieldState;

import bu.FieldType;

import com.verygoodsecurity.vgscollect.view.c_2;

import picker.DateInputMode;

public class ExpirationDateInput extends c_2 {
    private String dateRegex = "MM/yy";
    private String outputRegex = "MM/yy";
    private DateInputMode datePickerMode = DateInputMode.INPUT;

    public ExpirationDateInput(Context context) {
        super(context);
    }

    public void setDateRegex(String dateRegex) {
        this.dateRegex = dateRegex;
    }

    public void setOutputRegex(String outputRegex) {
        this.outputRegex = outputRegex;
    }

    public void setDatePickerMode(DateInputMode mode) {
        this.datePickerMode = mode;
    }

    @Override
    protected FieldState newState() {
        FieldState state = new FieldState.CardExpirationFieldState();
        state.setFieldType(FieldType.CARD_EXPIRATION_DATE);
        return state;
    }

    @Override
    protected boolean isContentValid() {
        String text = getText().toString();
        SimpleDateFormat format = new SimpleDateFormat(dateRegex, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return false;
        }
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(date);
        Calendar now = Calendar.getInstance();
        return expiry.get(Calendar.YEAR) * 12 + expiry.get(Calendar.MONTH)
                >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
    }
}
