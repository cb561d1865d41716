/*
 * Exercises the remaining OptionsActivity options: the like option that rewards hints, the
 * notification and sound toggles, reset, language change, the visibility of the consent option,
 * and the consent form's ad-free choice. Most tests open new activity instances with open() to
 * prove that a toggle's state is stored and not only shown. option() finds an OptionFragment by
 * id. click() clicks its root view and drains the main looper. toggle() reads its optionToggle
 * checkbox. repository() takes the Repository from the application's container, shared by every
 * activity.
 */
package logo.quiz.commons.screens.options;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybetix.keyboard.KeyboardState;
import com.google.ads.consent.ConsentForm;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import java.util.ArrayList;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.celebrities.icons.OptionsActivity;
import logo.quiz.celebrities.icons.StatisticsActivity;
import logo.quiz.commons.Application;
import logo.quiz.commons.R;
import logo.quiz.commons.Repository;
import logo.quiz.commons.ads.AdsConsentHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private OptionsActivity open(Intent intent) {
        return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
    }

    private OptionFragment option(OptionsActivity activity, int id) {
        return (OptionFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }

    private void click(OptionsActivity activity, int id) {
        option(activity, id).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean toggle(OptionsActivity activity, int id) {
        return ((CheckBox) option(activity, id).getView().findViewById(R.id.optionToggle)).isChecked();
    }

    private Repository repository() {
        return ((Application) context).getAppContainer().getRepository();
    }

    @Test
    public void facebookLikeGivesFiveHintsOnceOnlineAndNothingOffline() throws Exception {
        // The options screen is paused and resumed around a full StatisticsActivity lifecycle, so
        // the like option is tested on a screen that came back to the foreground after another
        // screen ended.
        ActivityController<OptionsActivity> options = Robolectric.buildActivity(OptionsActivity.class).setup().pause();
        Robolectric.buildActivity(StatisticsActivity.class).setup().pause().stop().destroy();
        OptionsActivity activity = options.resume().get();
        int hints = repository().getAllHintsCount();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline, a click gives no hints and starts no activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(activity, R.id.optionFacebookLike);
        assertEquals(hints, repository().getAllHintsCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(activity, R.id.optionFacebookLike);
        // A second online click must not pay again; the total checked below is hints + 5, not +
        // 10.
        click(activity, R.id.optionFacebookLike);
        TextView menuHints = activity.findViewById(R.id.hintsCountLevel);
        // The menu text updates asynchronously, so the loop polls up to 100 times at 20 ms (about
        // 2 s), draining the looper each time.
        for (int i = 0; i < 100 && !menuHints.getText().toString().equals(String.valueOf(hints + 5)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.valueOf(hints + 5), menuHints.getText().toString());
        assertEquals(hints + 5, repository().getAllHintsCount());
        // The online click opens the page through an intent whose data is the page address.
        assertEquals("https://www.facebook.com/logoquizcelebrities",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationsAreScheduledCancelledAndKept() {
        PrefUtils.setLastRewardTime(0, context, System.currentTimeMillis());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        OptionsActivity activity = open(null);
        // Notifications start disabled.
        assertFalse(toggle(activity, R.id.optionsNotifications));

        click(activity, R.id.optionsNotifications);
        // Enabling schedules at least one alarm, and a new instance shows the toggle checked, so
        // the choice is stored.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        activity = open(null);
        assertTrue(toggle(activity, R.id.optionsNotifications));

        click(activity, R.id.optionsNotifications);
        // Disabling removes every scheduled alarm and stays off in a new instance.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(toggle(open(null), R.id.optionsNotifications));
    }

    @Test
    public void soundIsKeptAndTurningItOnPlaysCorrect() {
        List<DataSource> played = new ArrayList<>();
        // Records every data source the media player is given; MediaInfo(100, 0) describes a 100
        // ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        OptionsActivity activity = open(null);
        // Sound starts on.
        assertTrue(toggle(activity, R.id.optionsSound));

        click(activity, R.id.optionsSound);
        // With sound off, a direct playSound call plays nothing.
        SoundUtilsFactory.getInstance(context).playSound(R.raw.wrong_answer);
        assertTrue(played.isEmpty());
        activity = open(null);
        assertFalse(toggle(activity, R.id.optionsSound));

        click(activity, R.id.optionsSound);
        // Turning sound back on plays exactly one clip.
        assertEquals(1, played.size());
        assertTrue(toggle(open(null), R.id.optionsSound));
    }

    @Test
    public void resetAsksThenClearsTheGameAndRestarts() {
        OptionsActivity activity = open(null);
        // Seeds every store that reset must clear: the like flag, level stars, keyboard state,
        // notifications, ads-off, 40 extra hints and sound off.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("like_on_fb", true).apply();
        context.getSharedPreferences("LEVEL_STARS_SETTINGS_FILE", Context.MODE_PRIVATE).edit().putInt("1", 2).apply();
        context.getSharedPreferences(KeyboardState.KEYBOARD_STATE_FILE, Context.MODE_PRIVATE).edit().putString("k", "1").apply();
        PrefUtils.setNotificationsEnable(true, context);
        repository().turnAdsOff();
        repository().incrementHints(40, true);
        SoundUtilsFactory.getInstance(context).turnOffSoundOn();

        click(activity, R.id.optionResetApp);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog only asks; nothing is cleared before the positive button.
        assertTrue(repository().areAdsOff());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("like_on_fb"));
        assertTrue(context.getSharedPreferences("LEVEL_STARS_SETTINGS_FILE", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences(KeyboardState.KEYBOARD_STATE_FILE, Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(PrefUtils.getNotificationsEnable(context));
        assertFalse(repository().areAdsOff());
        // Hints go back to the hintsOnStart resource value, sound is on again, and the activity
        // finishes and restarts itself.
        assertEquals(context.getResources().getInteger(R.integer.hintsOnStart), repository().getAllHintsCount());
        assertTrue(SoundUtilsFactory.getInstance(context).isSoundOn());
        assertTrue(activity.isFinishing());
        assertEquals(OptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChangeAppliesTheLocaleAndBackGoesToTheMenuAsNewTask() {
        // A stored answer language and keyboard state, both of which the language change must
        // clear.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ANSWER_LANGUAGE", "fr").apply();
        context.getSharedPreferences(KeyboardState.KEYBOARD_STATE_FILE, Context.MODE_PRIVATE).edit().putString("k", "1").apply();
        OptionsActivity activity = open(null);
        Spinner spinner = activity.findViewById(R.id.languageSpinner);
        assertEquals(0, spinner.getSelectedItemPosition());

        spinner.setSelection(1);
        // idleFor runs tasks due within 100 ms, giving the spinner's selection callback time to
        // apply the locale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is the de locale.
        assertEquals("de", LanguageChangerFactory.getInstance(context).getCurrentLaguage(context).getLocaleCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("ANSWER_LANGUAGE"));
        assertTrue(context.getSharedPreferences(KeyboardState.KEYBOARD_STATE_FILE, Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(activity.isFinishing());

        // Opens the intent the finished activity started; the new instance has the de
        // configuration and keeps spinner position 1.
        activity = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.languageSpinner)).getSelectedItemPosition());
        activity.onBackPressed();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogosQuizActivity.class.getName(), menu.getComponent().getClassName());
        // Back starts the menu with exactly NEW_TASK and CLEAR_TASK, so older activities are
        // removed from the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());
    }

    @Test
    public void consentIsShownOnlyInTheEeaOrUnknown() {
        // By default the user counts as in the EEA or of unknown location, so the option is shown;
        // the not-EEA test mode hides it.
        assertFalse(option(open(null), R.id.optionConsentFromEuropeanUsers).isHidden());
        AdsConsentHelper.INSTANCE.enableNotEEATestMode(context);
        assertTrue(option(open(null), R.id.optionConsentFromEuropeanUsers).isHidden());
    }

    @Test
    public void consentAdFreeChoiceBuysAdsOffOrSaysTheyAreOff() throws Exception {
        // This static flag makes the consent form report that the user prefers the ad-free
        // version.
        ConsentForm.userPrefersAdFree = true;
        OptionsActivity activity = open(null);
        shadowOf(Looper.getMainLooper()).idle();
        option(activity, R.id.optionConsentFromEuropeanUsers).getView().performClick();
        boolean purchaseStarted = false;
        // Runs up to 20 main-looper tasks one at a time, after each reading the current value of
        // the billing-in-process flow, and stops as soon as it is true.
        for (int i = 0; i < 20 && !purchaseStarted; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            purchaseStarted = (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> FlowKt.first(repository().getBillingFlowInProcess(), continuation));
        }
        assertTrue(purchaseStarted);

        repository().turnAdsOff();
        // Once ads are off, the same choice shows a thank-you toast instead of starting a
        // purchase.
        click(activity, R.id.optionConsentFromEuropeanUsers);
        assertEquals("The ad-free version has already been paid for. Thanks for your support!", ShadowToast.getTextOfLatestToast());
    }
}
