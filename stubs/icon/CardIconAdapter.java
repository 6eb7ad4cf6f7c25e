// Stand-in for the VGS Collect SDK's card brand icon adapter (CardIconAdapter): the SDK asks it for
// the icon of the brand typed; by default there is none.
package icon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import card.CardType;

public class CardIconAdapter {
    public CardIconAdapter(Context context) {
    }

    @Nullable
    protected Drawable getIcon(CardType cardType, String cardNumber, int iconSize, Rect paddings) {
        return null;
    }

    /** What the card number field calls. */
    @Nullable
    public final Drawable getItem(CardType cardType, String cardNumber, int iconSize, Rect paddings) {
        return getIcon(cardType, cardNumber, iconSize, paddings);
    }
}
