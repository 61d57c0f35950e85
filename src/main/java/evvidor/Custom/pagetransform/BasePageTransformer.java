package evvidor.Custom.pagetransform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * BasePageTransformer class
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Abstract method to be overridden in child class.
     *
     * @param v        - Page View
     * @param position - Position
     */
    protected abstract void applyTransform(final View v, final float position);

    /**
     * Default common transformation : resets the page, translates it and fades it
     *
     * @param v        - Page View
     * @param position - Position
     */
    protected void applyCommon(final View v, final float position) {
        final float width = (float) v.getWidth();

        // Every property is reset on each call so values left by a subclass's earlier transform
        // don't carry over.
        v.setRotationX(0);
        v.setRotationY(0);
        v.setRotation(0);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setPivotX(0);
        v.setPivotY(0);
        v.setTranslationY(0);
        // Offsetting by -width * position cancels the pager's own slide and keeps the page in
        // place. For example, width 1080 at position 0.5 gives -540. With reverse scroll it stays
        // 0, and the page slides normally.
        v.setTranslationX(!isReverseScroll() ? (-width * position) : 0);
        if (isFadeEnabled()) {
            // Alpha is 1 only while position is strictly between -1 and 1, so pages fully
            // off-screen are hidden.
            v.setAlpha(!(position <= -1f || position >= 1f) ? 1 : 0);
        } else {
            v.setAlpha(1);
        }
    }

    /**
     * Optional transformation, should be overwritten by subclasses if need
     *
     * @param v        - Page View
     * @param position - Position
     */
    protected void applyExtras(final View v, final float position) {
    }

    /**
     * Whether the page itself should be full faded
     *
     * @return Boolean value
     */
    protected boolean isFadeEnabled() {
        return true;
    }

    /**
     * Whether the page should be scrolled in reverse direction
     *
     * @return Boolean value
     */
    protected boolean isReverseScroll() {
        return false;
    }

    /**
     * Called each time the ViewPager one of its pages is being swiped
     *
     * @param v        - Page View
     * @param position - Position
     */
    @Override
    public void transformPage(View v, float position) {
        // The common reset runs first, so applyTransform and applyExtras can override its values.
        applyCommon(v, position);
        applyTransform(v, position);
        applyExtras(v, position);
    }
}
