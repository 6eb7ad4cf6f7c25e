/*
 * Inflates a balloon-and-line layout and tints the balloon with one of six colors, picked at
 * random for each instance. On a click it plays the same fly animation on both the balloon and the
 * line. The animating flag is set on that first click and nothing here clears it, so only the
 * first click animates.
 */
package app.household;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltarel.android.R;

import java.util.Random;

import androidx.core.content.ContextCompat;

public class HouseholdKidView extends RelativeLayout {
    private int balloonColor;
    private boolean animating;

    public HouseholdKidView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_household_kid, this);

        // Turning off clipping lets the flying balloon and line draw outside this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        final View line = findViewById(R.id.line);
        final ImageView balloon = (ImageView) findViewById(R.id.balloon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating) {
                    animating = true;
                    // One Animation object is started on both views at once, so they move
                    // together.
                    final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.balloon_fly);

                    balloon.startAnimation(anim);
                    line.startAnimation(anim);
                }
            }
        });

        // getRandomColor returns a color resource id, which is resolved here to the actual color
        // int.
        balloonColor = ContextCompat.getColor(getContext(), getRandomColor());

        // SRC_ATOP paints the color only over the image's opaque pixels, so the balloon keeps its
        // shape.
        balloon.setColorFilter(new PorterDuffColorFilter(balloonColor, PorterDuff.Mode.SRC_ATOP));
    }

    private int getRandomColor() {
        // nextInt(6) yields 0 to 5, one case for each color, so the final return only satisfies
        // the compiler.
        switch (new Random().nextInt(6)) {
            case 0:
                return R.color.balloon_a;
            case 1:
                return R.color.balloon_b;
            case 2:
                return R.color.balloon_c;
            case 3:
                return R.color.balloon_d;
            case 4:
                return R.color.balloon_e;
            case 5:
                return R.color.balloon_f;
        }

        return R.color.balloon_a;
    }
}
