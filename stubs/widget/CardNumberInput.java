// Stand-in for the VGS Collect SDK's card number field (VGSCardNumberEditText): the number stays in
// the view; its brand comes from the leading digits and it is valid with 13 to 19 digits passing
// the Luhn check.
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.fieldcontent.FieldState;

import bu.FieldType;

import card.CardType;

import com.verygoodsecurity.vgscollect.view.c_2;

import icon.CardIconAdapter;

public class CardNumberInput extends c_2 {
    private int cardBrandIconGravity;
    private char divider = ' ';
    @Nullable
    private CardIconAdapter cardIconAdapter;

    public CardNumberInput(Context context) {
        super(context);
    }

    public void setCardBrandIconGravity(int gravity) {
        this.cardBrandIconGravity = gravity;
    }

    public void setDivider(char divider) {
        this.divider = divider;
    }

    public void setCardIconAdapter(@Nullable CardIconAdapter adapter) {
        this.cardIconAdapter = adapter;
    }

    @Override
    protected FieldState newState() {
        String digits = digits();
        CardType brand = CardType.of(digits);
        boolean valid = isContentValid();
        if (cardIconAdapter != null) {
            Drawable icon = cardIconAdapter.getItem(brand, digits, 0, new Rect());
            setCompoundDrawablesRelative(null, null, icon, null);
        }
        FieldState.CardNumberFieldState state = new FieldState.CardNumberFieldState();
        state.setFieldType(FieldType.CARD_NUMBER);
        state.setCardBrand(brand.name());
        state.setNumberLength(digits.length());
        state.setBin(valid ? digits.substring(0, 6) : "");
        state.setLast(valid ? digits.substring(digits.length() - 4) : "");
        return state;
    }

    @Override
    protected boolean isContentValid() {
        String digits = digits();
        if (digits.length() < 13 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
