/*
 * Checks that launching with no activity name opens the manifest's launcher, the quiz main screen,
 * with the application's repository built and the main container shown.
 */
package logo.quiz.celebrities.icons;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import logo.quiz.commons.Application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsWithTheAppContainer() throws Exception {
        // A null name makes launch fall back to the package's launch intent.
        Activity activity = StartApp.launch(null);

        assertTrue(activity instanceof LogosQuizActivity);
        Application application = (Application) activity.getApplication();
        assertNotNull(application.getAppContainer().getRepository());
        assertTrue(activity.findViewById(R.id.mainContainer).isShown());
    }
}
