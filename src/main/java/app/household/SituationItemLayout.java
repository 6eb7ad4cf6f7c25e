/*
 * A household counter row with minus and plus buttons, a quantity label and a pluralized type
 * label, driven by a SituationItemPresenter. Clicks go to the presenter, which changes the item's
 * count and pushes the new quantity, type text and minus-button state back through the
 * SituationItemView methods; the optional listener is then told which type changed. The presenter
 * is attached during construction, re-attached when the window gains focus and detached when it
 * loses focus. setItem must be called before any button click, because the click handlers use the
 * item.
 */
package app.household;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltarel.android.R;
import com.raltarel.android.model.household.SituationItem;

public class SituationItemLayout extends FrameLayout implements View.OnClickListener, SituationItemView {
    private TextView quantityText;
    private TextView typeText;
    private ImageButton minusButton;
    private ImageButton plusButton;

    /**
     * Stays null in edit mode, where init creates no presenter.
     */
    SituationItemPresenter presenter;

    private SituationItemListener listener;

    private SituationItem item;

    public SituationItemLayout(Context context) {
        this(context, null);
    }

    public SituationItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SituationItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_household_situation_item, this);

        minusButton = (ImageButton) findViewById(R.id.btn_minus);
        plusButton = (ImageButton) findViewById(R.id.btn_plus);

        quantityText = (TextView) findViewById(R.id.text_quantity);
        typeText = (TextView) findViewById(R.id.text_type);

        // In the layout editor, no click listeners or presenter are set up, so only the inflated
        // views exist.
        if (!isInEditMode()) {
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);

            if (presenter == null) {
                presenter = new SituationItemPresenter();
                presenter.setView(this);
            }
        }
    }

    @Override
    public void disableMinus() {
        minusButton.setEnabled(false);
    }

    @Override
    public void showType(SituationItem.Type type, int count) {
        int stringRes = -1;

        switch (type) {
            case TYPE_ADULTS:
                stringRes = R.plurals.Profile_HouseHold_AdultsButton_Title_COPY;
                break;
            case TYPE_CHILDREN:
                stringRes = R.plurals.Profile_HouseHold_ChildrenButton_Title_COPY;
                break;
            case TYPE_CATS:
                stringRes = R.plurals.Profile_HouseHold_CatButton_Title_COPY;
                break;
            case TYPE_DOGS:
                stringRes = R.plurals.Profile_HouseHold_DogsButton_Title_COPY;
                break;
        }

        // The count selects the plural form: for example, in English a count of 1 picks the "one"
        // string and 2 picks "other".
        typeText.setText(getResources().getQuantityString(stringRes, count));
    }

    @Override
    public void enableMinus() {
        minusButton.setEnabled(true);
    }

    public void setItem(SituationItem item) {
        this.item = item;

        // The presenter refreshes the labels right away only if this view is attached to it at
        // that moment.
        presenter.setItem(item);
    }

    public void onMinusClick() {
        // The presenter changes the item before the listener is notified. A listener that reads
        // this same item therefore sees the new count.
        presenter.decrement();

        if (listener != null) {
            listener.onMinusRequested(item.getType());
        }
    }

    public void onPlusClick() {
        presenter.increment();

        if (listener != null) {
            listener.onPlusRequested(item.getType());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; clicks from any other view fall through and are
        // ignored.
        switch(v.getId()) {
            case R.id.btn_minus:
                onMinusClick();
                break;
            case R.id.btn_plus:
                onPlusClick();
                break;
        }
    }

    /**
     * While the window is unfocused the presenter is detached, so its display updates skip this
     * view until focus returns and setView attaches it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            presenter.setView(this);
        } else {
            presenter.detach();
        }
    }

    public void setListener(SituationItemListener listener) {
        this.listener = listener;
    }

    public SituationItemListener getListener() {
        return listener;
    }

    public SituationItem getItem() {
        return item;
    }

    @Override
    public void setQuantity(String quantity) {
        quantityText.setText(quantity);
    }

    /**
     * Callbacks receive only the item type; the new count has to be read from the item itself.
     */
    public interface SituationItemListener {
        void onPlusRequested(SituationItem.Type type);

        void onMinusRequested(SituationItem.Type type);
    }
}
