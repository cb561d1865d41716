/*
 * Checks RoundProgress and ProgressBarOutline inside the main screen: the progress image's
 * background level follows progress over max, and the outline draws a rounded rectangle inset by
 * one pixel in its 200 by 20 box.
 */
package logo.quiz.commons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import logo.quiz.celebrities.icons.LogosQuizActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundProgressTest {

    @Test
    public void progressAndItsOutlineDrawInALayoutClippedToProgressOverMax() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        RoundProgress progress = new RoundProgress(activity, null);
        ViewGroup main = activity.findViewById(R.id.mainContainer);
        main.addView(progress, 200, 20);
        main.addView(new ProgressBarOutline(activity), 200, 20);
        progress.setMax(8);
        progress.setProgress(3);
        // Drawable levels run from 0 to 10000, so 3 of 8 gives 3 * 10000 / 8 = 3750.
        assertEquals(3750, ((ImageView) progress.findViewById(R.id.progress_drawable_image_view)).getBackground().getLevel());

        // Idling runs the pending layout pass, so main has a size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888));
        main.draw(canvas);
        // The outline is added and drawn last, so its rectangle is the last rounded one, 1 pixel
        // in from each edge: 1 to 199 across and 1 to 19 down.
        assertEquals(new RectF(1, 1, 199, 19), shadowOf(canvas).getLastDrawnRoundRect().rect);
    }
}
