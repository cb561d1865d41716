/*
 * Runs the app under Robolectric with native graphics. It launches an activity, lets about two
 * seconds of frames play, prints every visible non-empty text, renders the window at 1080 by 1920
 * and saves it as a PNG. AppStartTest reuses the static launch helper.
 */
package logo.quiz.celebrities.icons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: runs the app under Robolectric, prints the screen's texts and writes its screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With the choreographer paused, frame callbacks follow the looper clock, so the idleFor
        // calls below decide how far animations run.
        ShadowChoreographer.setPaused(true);
        // The app.activity system property picks the screen; when it is unset or empty, launch
        // uses the launcher activity.
        Activity activity = launch(System.getProperty("app.activity"));
        // 125 steps of 16 ms give about two seconds; the real sleeps also give background threads
        // time to post their results.
        for (int frame = 0; frame < 125; frame++) {
            Thread.sleep(16);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Exact measure specs and layout fix the window at 1080 by 1920, so the bitmap matches it
        // pixel for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Starts the manifest's launcher activity, or the activity of the given class name. */
    static Activity launch(String activityName) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // A non-empty name becomes an explicit intent for that class within the application
        // context.
        Intent intent = activityName == null || activityName.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activityName);
        // asSubclass throws ClassCastException when the named class is not an Activity; setup then
        // takes the activity through its start-up lifecycle.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses also print, each tagged with its simple class
        // name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
