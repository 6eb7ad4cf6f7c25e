// Stand-in for the VGS Collect SDK's text input layout (VGSTextInputLayout): a plain frame around
// one input that holds its hint and box mode.
package widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class InputLayout extends FrameLayout {
    @Nullable
    private CharSequence hint;
    private int boxBackgroundMode;

    public InputLayout(Context context) {
        super(context);
    }

    public void setHint(@Nullable CharSequence hint) {
        this.hint = hint;
    }

    @Nullable
    public CharSequence getHint() {
        return hint;
    }

    public void setBoxBackgroundMode(int boxBackgroundMode) {
        this.boxBackgroundMode = boxBackgroundMode;
    }
}
