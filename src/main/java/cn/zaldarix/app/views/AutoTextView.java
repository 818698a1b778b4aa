/*
 * A TextSwitcher that changes its single line of text with a 3D flip about the horizontal axis.
 * The incoming text turns from edge-on to flat while the outgoing one turns away, and each is
 * shifted vertically by up to half the view's height. initAnimations installs the factory and an
 * in/out pair of Rotate3dAnimation objects built by createAnimation. The switcher calls makeView
 * to build the children it swaps between. Each Rotate3dAnimation computes its pivot in initialize
 * and then builds a Camera-based matrix for every frame in applyTransformation.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.zaldarix.app.R;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Rotate3dAnimation inAnimation;
    private Rotate3dAnimation outAnimation;
    private Rotate3dAnimation reverseOutAnimation;
    private Rotate3dAnimation reverseInAnimation;
    private float textSize;
    private Context context;

    public AutoTextView(Context context) {

        this(context, null);

    }

    public AutoTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.auto3d);



        // If auto3d_textSize is unset, the value defaults to 7. recycle hands the TypedArray back,
        // so it has to come after the read.
        textSize = a.getDimension(R.styleable.auto3d_textSize, 7);
        a.recycle();
        this.context = context;
        // context is assigned before this call because setFactory makes the switcher build its
        // children right away through makeView, which reads that field.
        initAnimations();


    }

    private void initAnimations() {

        this.setFactory(this);
        // In: -90 to 0 degrees with an inverted translate, so the offset starts at half the height
        // and ends at zero. Out: 0 to 90, with the offset growing from zero to half the height.
        // The reverse pair uses direction -1, which mirrors both the rotation and the shift.
        inAnimation = createAnimation(-90, 0, true, true);
        outAnimation = createAnimation(0, 90, false, true);
        reverseInAnimation = createAnimation(90, 0, true, false);
        reverseOutAnimation = createAnimation(0, -90, false, false);
        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);

    }

    /**
     * translate is passed on as invertTranslate and flag as positiveDirection. Every animation
     * lasts 1000 ms, does not hold its end state, and speeds up as it runs because of the
     * accelerate interpolator.
     */
    private Rotate3dAnimation createAnimation(float fromDegrees, float toDegrees,
                                              boolean translate, boolean flag) {

        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
                toDegrees, translate, flag);

        rotation.setDuration(1000);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());

        return rotation;

    }

    @Override
    public View makeView() {
        // The switcher calls this for each child it manages. Every child is a left-aligned,
        // single-line black label at 14 sp, since setTextSize(float) takes scaled pixels.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT);

        tv.setTextSize(14);

        tv.setTextColor(Color.BLACK);
        tv.setMaxLines(1);
        tv.setSingleLine();
        return tv;

    }

    /**
     * Rotates the view about the X axis through its center while moving it along Y with a Camera,
     * which gives the flip its depth.
     */
    class Rotate3dAnimation extends Animation {

        private final float fromDegrees;

        private final float toDegrees;

        private float centerX;

        private float centerY;

        private final boolean invertTranslate;

        private final boolean positiveDirection;

        private Camera camera;

        public Rotate3dAnimation(float fromDegrees, float toDegrees,

                                 boolean invertTranslate, boolean positiveDirection) {

            this.fromDegrees = fromDegrees;

            this.toDegrees = toDegrees;

            this.invertTranslate = invertTranslate;

            this.positiveDirection = positiveDirection;

        }

        @Override
        public void initialize(int width, int height, int parentWidth,

                               int parentHeight) {
            // applyTransformation reads camera and the centers set here, so initialize must run
            // first. getHeight and getWidth resolve to the enclosing AutoTextView, not the
            // parameters, and use integer division: a height of 41 gives centerY 20.
            super.initialize(width, height, parentWidth, parentHeight);

            camera = new Camera();

            centerY = getHeight() / 2;

            centerX = getWidth() / 2;

        }

        @Override
        protected void applyTransformation(float interpolatedTime,

                                           Transformation t) {

            final float fromDegrees = this.fromDegrees;

            // Linear sweep: for the in animation at interpolated time 0.5, -90 + 90 × 0.5 = -45
            // degrees.
            final float degrees = fromDegrees + (toDegrees - fromDegrees)

                    * interpolatedTime;

            final float centerX = this.centerX;

            final float centerY = this.centerY;

            final Camera camera = this.camera;

            final int derection = positiveDirection ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            // save and restore wrap each frame so the translate and rotate do not build up across
            // frames. getMatrix writes the result into the Transformation.
            camera.save();

            if (invertTranslate) {
                // With centerY 20 and direction 1, at time 0.25 the shift is 20 × (0.25 − 1) =
                // −15. It reaches 0 at the end, so the incoming text settles unshifted.
                camera.translate(0, (derection * centerY * (interpolatedTime - 1f)),

                        0);

            } else {
                // Starts at zero and ends at ±centerY, carrying the outgoing text away.
                camera.translate(0, (derection * centerY * (interpolatedTime)), 0);

            }


            camera.rotateX(degrees);

            camera.getMatrix(matrix);

            camera.restore();

            // Moving to the origin before the rotation and back afterwards makes the rotation
            // pivot on the view center rather than the top-left corner.
            matrix.preTranslate(-centerX, -centerY);

            matrix.postTranslate(centerX, centerY);

        }

    }


}
