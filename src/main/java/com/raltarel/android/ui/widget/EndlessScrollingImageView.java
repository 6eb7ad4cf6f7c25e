/*
 * An ImageView that scrolls its bitmap sideways in an endless loop and can zoom in and out. A
 * repeating linear animator moves the image matrix left by up to one image width. setImageMatrix
 * jumps back to zero past that point, and onDraw fills the rest of the view with copies of the
 * bitmap. zoomIn and zoomOut stop scrolling, animate the matrix scale, and on end swap in a
 * rescaled or the original bitmap before scrolling starts again. Scroll and zoom animators share
 * one update callback, which tells them apart by identity, and one end callback.
 */
package com.raltarel.android.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class EndlessScrollingImageView extends ImageView implements Animator.AnimatorListener, ValueAnimator
        .AnimatorUpdateListener {

    /**
     * One scratch buffer shared by all instances; each read fills it and uses the result at once.
     */
    private static float[] matrixValues = new float[9];

    private ValueAnimator scrollAnimator;
    private ValueAnimator zoomInAnimator;
    private ValueAnimator zoomOutAnimator;
    private Interpolator animationInterpolator;
    private Bitmap originalBitmap;
    private Bitmap tileBitmap;
    private long pausedPlayTime;
    private int imageWidth;
    private int viewWidth;

    /**
     * True while a zoom animator runs; onDraw skips tiling then, because the tiles are placed at
     * unscaled widths.
     */
    private boolean zooming;

    /**
     * Zoom factor from the last zoomIn; zoomOut divides by it, and the end of zoomOut sets it back
     * to 1.
     */
    private float scale = 1;

    // Higher factor means lower speed.
    private int speedFactor = 5;

    /**
     * Set interpolator which is being used on the zoom animations. Need to be set BEFORE
     * calling {@link #zoomIn(float)} and {@link #zoomOut(boolean)}.
     *
     * @param interpolator interpolator to use
     */
    public void setAnimationInterpolator(Interpolator interpolator) {
        this.animationInterpolator = interpolator;
    }

    public EndlessScrollingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessScrollingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Needs a BitmapDrawable already set on the view, e.g. from layout XML; otherwise the cast or
     * getBitmap fails. MATRIX scale type makes the image matrix drive drawing.
     */
    private void init() {
        setScaleType(ScaleType.MATRIX);
        originalBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        tileBitmap = originalBitmap;
        imageWidth = getDrawable().getIntrinsicWidth();

        startScrolling();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Kept for onDraw, which tiles until this width is covered.
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Right edge of the scrolled image. For example, with width 400 and translation -150,
        // tiles are drawn at x=250 and 650 in an 800-wide view.
        float imageTranslationX = getImageMatrixTranslationX() + imageWidth;

        // Tile the bitmap behind the scrolled image until the view width is filled.
        if (!zooming) {
            while (imageTranslationX < viewWidth) {
                canvas.drawBitmap(tileBitmap, imageTranslationX, 0, null);
                imageTranslationX += imageWidth;
            }
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {

        // Index 2 is the x translation. Once the image has moved more than one width left it snaps
        // back to 0; since tiles repeat every width, the jump does not show.
        if (getMatrixValue(matrix, 2) < -imageWidth) {
            matrix.setTranslate(0, 0);
        }

        super.setImageMatrix(matrix);
    }

    private float getMatrixValue(Matrix matrix, int matrixValueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[matrixValueIndex];
    }

    private float getCurrentMatrixValue(int matrixValueIndex) {
        getImageMatrix().getValues(matrixValues);

        return getMatrixValue(getImageMatrix(), matrixValueIndex);
    }

    private float getImageMatrixTranslationX() {
        return getCurrentMatrixValue(Matrix.MTRANS_X);
    }

    private void startScrolling() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator.removeUpdateListener(this);
        }

        // Animates 0 to imageWidth and is applied as a negative x translation, so each cycle moves
        // the image left by one full width.
        scrollAnimator = ValueAnimator.ofFloat(0f, imageWidth);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        // Duration in ms comes from getSpeed, so a higher speedFactor means a slower scroll.
        scrollAnimator.setDuration(getSpeed());
        scrollAnimator.addUpdateListener(this);
        scrollAnimator.setRepeatCount(1);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.start();
    }

    public void pauseScrolling() {
        if (scrollAnimator != null) {
            // Saves the position in the current cycle so resumeScrolling can continue from there.
            pausedPlayTime = scrollAnimator.getCurrentPlayTime();
            scrollAnimator.cancel();
        }
    }

    public void resumeScrolling() {
        if (scrollAnimator != null) {
            scrollAnimator.start();
            // Seeks after start, so the scroll continues from the saved time instead of restarting
            // at 0.
            scrollAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    public void zoomIn(float scale) {
        zooming = true;
        this.scale = scale;

        // Needs scrolling already started, as init does; otherwise this call fails.
        scrollAnimator.cancel();

        if (zoomInAnimator != null) {
            // Listeners come off before cancel, so the old animator's end callback does not build
            // a bitmap or restart scrolling.
            zoomInAnimator.removeUpdateListener(this);
            zoomInAnimator.removeAllListeners();
            zoomInAnimator.cancel();
        }

        zoomInAnimator = ValueAnimator.ofFloat(1f, scale);
        zoomInAnimator.setDuration(300);

        if (animationInterpolator != null) {
            zoomInAnimator.setInterpolator(animationInterpolator);
        }

        zoomInAnimator.addUpdateListener(this);
        zoomInAnimator.addListener(this);
        zoomInAnimator.start();
    }

    /**
     * Zooms OUT of the current view. When animate is false the animation is ended immediately.
     *
     * @param animate when false stops the animation and snaps to the right image size
     */
    public void zoomOut(boolean animate) {
        zooming = true;

        scrollAnimator.cancel();

        if (zoomOutAnimator != null) {
            zoomOutAnimator.removeUpdateListener(this);
            zoomOutAnimator.removeAllListeners();
            zoomOutAnimator.cancel();
        }

        // The bitmap is already rescaled after zoomIn, so scaling by 1/scale brings it back to its
        // original size; e.g. scale 2 animates 1 to 0.5.
        zoomOutAnimator = ValueAnimator.ofFloat(1f, 1f / scale);
        zoomOutAnimator.setDuration(300);

        if (animationInterpolator != null) {
            zoomOutAnimator.setInterpolator(animationInterpolator);
        }

        zoomOutAnimator.addUpdateListener(this);
        zoomOutAnimator.addListener(this);
        zoomOutAnimator.start();

        if (!animate) {
            // end() jumps to the final value and calls onAnimationEnd at once, so the original
            // bitmap is restored right away.
            zoomOutAnimator.end();
        }

    }

    public int getSpeed() {
        // Cycle length in ms. Width 400, factor 5 and scale 1 give 2000. After zoomIn(2) the width
        // is 800 and scale 2, so still 2000 ms, but for twice the distance, i.e. twice as fast.
        return (int) (imageWidth * speedFactor * (1 / scale));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Only the tile bitmap and width change; originalBitmap stays, so zoomOut can restore it.
        tileBitmap = bitmap;
        imageWidth = bitmap.getWidth();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == scrollAnimator) {
            Matrix matrix = new Matrix(getImageMatrix());
            // setTranslate replaces the whole matrix, so any scale is dropped.
            matrix.setTranslate(-(float) valueAnimator.getAnimatedValue(), 0);
            setImageMatrix(matrix);
        } else if (valueAnimator == zoomInAnimator || valueAnimator == zoomOutAnimator) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.setScale((float) valueAnimator.getAnimatedValue(), (float) valueAnimator
                    .getAnimatedValue());
            setImageMatrix(matrix);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {

        if (animator == zoomInAnimator) {
            zooming = false;

            // Builds a bitmap at the zoomed size so normal scrolling and tiling work at identity
            // scale from then on.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                    originalBitmap,
                    (int) (scale * originalBitmap.getWidth()),
                    (int) (scale * originalBitmap.getHeight()),
                    true);
            setImageBitmap(scaledBitmap);

            startScrolling();
        } else if (animator == zoomOutAnimator) {
            zooming = false;
            scale = 1;
            setImageBitmap(originalBitmap);
            startScrolling();
        }

    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels every animator and removes its listeners, so none keeps updating this view after
        // detach.
        cancelAnimator(zoomInAnimator);
        cancelAnimator(zoomOutAnimator);
        cancelAnimator(scrollAnimator);
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

}
