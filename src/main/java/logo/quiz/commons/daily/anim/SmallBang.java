/*
 * A transparent View that covers the whole window and draws a burst of 12 coloured dots flying out
 * from a target view, while the target itself swells and shrinks back. Call attach2Window first to
 * add the overlay to the activity's decor view, then bang() with the target. When the 600 ms
 * animation ends, the overlay removes itself from its parent before telling the listener, so one
 * instance serves one burst. The shared progress field links the animator callback and onDraw.
 */
package logo.quiz.commons.daily.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class SmallBang extends View {

    /**
     * Dot i takes COLORS[i % 4], so the 12 dots use each of the four colours three times in turn.
     */
    private static final int[] COLORS = {0xFFFFC107, 0xFFFF5722, 0xFF4CAF50, 0xFF2196F3};
    private static final int DOTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private float progress;

    public SmallBang(Context context) {
        super(context);
    }

    public static SmallBang attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        SmallBang smallBang = new SmallBang(activity);
        // MATCH_PARENT on the decor view lets dots be drawn anywhere in the window, and positions
        // from getLocationInWindow share that view's origin.
        rootView.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void bang(final View view, final SmallBangListener listener) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centre of the target in window coordinates. The radius is half its larger side: a
        // 200×100 view gives 100.
        centerX = location[0] + view.getWidth() / 2f;
        centerY = location[1] + view.getHeight() / 2f;
        radius = Math.max(view.getWidth(), view.getHeight()) / 2f;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // The scale follows a sine arch: 1 at progress 0, 1.3 at progress 0.5, and back to
                // about 1 at progress 1.
                float scale = 1f + 0.3f * (float) Math.sin(Math.PI * progress);
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Redraws the dots with the new progress on the next frame.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) getParent()).removeView(SmallBang.this);
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // As progress goes from 0 to 1, the distance grows from radius to 2×radius while dot size
        // and alpha fall to 0. With radius 60 at progress 0.5, dots sit 90 px out, have radius 5
        // and alpha 127. Before bang() runs, radius is 0, so nothing visible is drawn.
        float distance = radius * (1f + progress);
        float dotRadius = radius / 6f * (1f - progress);
        for (int i = 0; i < DOTS; i++) {
            // Spreads the dots evenly around the circle, 30 degrees apart.
            double angle = 2 * Math.PI * i / DOTS;
            paint.setColor(COLORS[i % COLORS.length]);
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawCircle(centerX + (float) Math.cos(angle) * distance,
                    centerY + (float) Math.sin(angle) * distance, dotRadius, paint);
        }
    }
}
