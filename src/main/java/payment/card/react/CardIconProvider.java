/*
 * Chooses the card brand icon for a card field from a React Native options map and sizes it for
 * display. getIcon looks up a drawable resource name under the brand's key, or under the key
 * "unknown" if the brand's key is absent. It then passes the resolved drawable to drawScaled along
 * with the size map from CardNumberManager.cardIconSize. When no name is configured, it defers to
 * the adapter's own icon for an unknown card. drawScaled sets the drawable's bounds to the dp size
 * times the screen density.
 */
package payment.card.react;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import card.CardType;

import com.facebook.react.bridge.ReadableMap;
import com.raltarel.vgs.fields.number.CardNumberManager;

import icon.CardIconAdapter;

public class CardIconProvider extends CardIconAdapter {
    private final int defaultSize = 40;
    private Context context;
    /**
     * Maps option keys such as "visa" or "amex" to maps whose "uri" entry is a drawable resource
     * name in this app's package.
     */
    private ReadableMap options;

    public CardIconProvider(Context context, ReadableMap options) {
        super(context);
        this.context = context;
        this.options = options;
    }

    @Override
    protected Drawable getIcon(CardType brand, String cardNumber, int iconSize, Rect paddings) {
        Resources resources = this.context.getResources();
        String pkgName = this.context.getPackageName();
        String iconName = null;

        // The "unknown" entry is the default, and a matching brand key below overrides it. For
        // example, a VISA card uses the "visa" uri when both "unknown" and "visa" keys exist, and
        // uses the "unknown" uri when only that key exists.
        if (this.options.hasKey("unknown")) {
            iconName = this.options.getMap("unknown").getString("uri");
        }

        // Brands with no branch here, and brands whose key is absent, keep the default from the
        // "unknown" key.
        if (brand == CardType.VISA) {
            if (this.options.hasKey("visa")) {
                iconName = this.options.getMap("visa").getString("uri");
            }
        } else if (brand == CardType.ELO) {
            if (this.options.hasKey("elo")) {
                iconName = this.options.getMap("elo").getString("uri");
            }
        } else if (brand == CardType.VISA_ELECTRON) {
            if (this.options.hasKey("visaElectron")) {
                iconName = this.options.getMap("visaElectron").getString("uri");
            }
        } else if (brand == CardType.MAESTRO) {
            if (this.options.hasKey("maestro")) {
                iconName = this.options.getMap("maestro").getString("uri");
            }
        } else if (brand == CardType.FORBRUGSFORENINGEN) {
            if (this.options.hasKey("forbrugsforeningen")) {
                iconName = this.options.getMap("forbrugsforeningen").getString("uri");
            }
        } else if (brand == CardType.DANKORT) {
            if (this.options.hasKey("dankort")) {
                iconName = this.options.getMap("dankort").getString("uri");
            }
        } else if (brand == CardType.MASTERCARD) {
            if (this.options.hasKey("masterCard")) {
                iconName = this.options.getMap("masterCard").getString("uri");
            }
        } else if (brand == CardType.AMERICAN_EXPRESS) {
            if (this.options.hasKey("amex")) {
                iconName = this.options.getMap("amex").getString("uri");
            }
        } else if (brand == CardType.HIPERCARD) {
            if (this.options.hasKey("hipercard")) {
                iconName = this.options.getMap("hipercard").getString("uri");
            }
        } else if (brand == CardType.DINCLUB) {
            if (this.options.hasKey("dinersClub")) {
                iconName = this.options.getMap("dinersClub").getString("uri");
            }
        } else if (brand == CardType.DISCOVER) {
            if (this.options.hasKey("discover")) {
                iconName = this.options.getMap("discover").getString("uri");
            }
        } else if (brand == CardType.UNIONPAY) {
            if (this.options.hasKey("unionpay")) {
                iconName = this.options.getMap("unionpay").getString("uri");
            }
        } else if (brand == CardType.JCB && this.options.hasKey("jcb")) {
            iconName = this.options.getMap("jcb").getString("uri");
        }

        // The name is resolved as a drawable resource of this app's package. The size comes from
        // the shared CardNumberManager.cardIconSize map rather than from iconSize.
        if (iconName != null) {
            return drawScaled(resources.getDrawable(resources.getIdentifier(iconName, "drawable", pkgName)), CardNumberManager.cardIconSize);
        }

        // No configured icon: use the adapter's icon for an unknown card
        return super.getIcon(CardType.UNKNOWN, cardNumber, iconSize, paddings);
    }

    // Width and height are taken in dp from the size map, 40 each when no map is given
    protected Drawable drawScaled(Drawable original, ReadableMap size1) {
        int width = size1 != null ? (int) size1.getDouble("width") : 40;
        int height = size1 != null ? (int) size1.getDouble("height") : 40;
        // Converts dp to pixels: a 40 dp side at density 2.0 gives 80 pixels for the bounds.
        float f = ((float) width) * this.context.getResources().getDisplayMetrics().density;
        float f2 = ((float) height) * this.context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = (original.getIntrinsicWidth() <= 0 || original.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(original.getIntrinsicWidth(), original.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // These bounds set the size at which the returned drawable is drawn.
        original.setBounds(0, 0, (int) f, (int) f2);
        original.draw(canvas);
        return original;
    }
}
