/*
 * Fills the options screen: it gives each option fragment its label, sets the notifications,
 * vibrate and sound rows as toggles, and builds the language spinner. Fragments are found by their
 * ids in the activity's fragment manager, so buildLayout must run after the options layout and its
 * fragments exist. If an id finds no fragment, findFragmentById gives null and the following
 * setter call throws NullPointerException. The spinner lists the language changer's locales with
 * flags and names, and preselects the current one.
 */
package logo.quiz.commons.screens.options;

import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.cybetix.mobile.language.support.LaguageChanger;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.cybetix.mobile.language.support.LanguageSpinnerAdapter;
import com.cybetix.mobile.language.support.LocaleCodes;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;

import java.util.List;

import logo.quiz.commons.R;

public class OptionLayoutBulder {

    public OptionFragment getFragment(int id, FragmentActivity activity) {
        // Casts whatever fragment sits at that id, so a fragment of another type throws
        // ClassCastException.
        return (OptionFragment) activity.getSupportFragmentManager().findFragmentById(id);
    }

    public void buildLayout(AdapterView.OnItemSelectedListener languageListener, FragmentActivity activity) {
        setText(R.id.optionStatistics, R.string.options_statistics, activity);
        setText(R.id.optionLogin, R.string.oprions_login, activity);
        setText(R.id.optionHighScores, R.string.options_high_scores, activity);
        setText(R.id.optionSaveLoadGame, R.string.options_save_load_game, activity);
        setText(R.id.optionFacebookLike, R.string.options_facebook_like, activity);
        setText(R.id.optionsNotifications, R.string.options_notifications, activity);
        setText(R.id.optionsVibrate, R.string.options_vibrate, activity);
        setText(R.id.optionsSound, R.string.options_sound, activity);
        setText(R.id.optionRateApp, R.string.options_rate_app, activity);
        setText(R.id.optionMoreApps, R.string.options_more_apps, activity);
        setText(R.id.optionPrivacyPolicy, R.string.options_privacy_policy, activity);
        setText(R.id.optionResetApp, R.string.options_reset_app, activity);

        // The notifications and sound checkboxes show stored settings, while the vibrate row is
        // passed true.
        getFragment(R.id.optionsNotifications, activity).setToggle(PrefUtils.getNotificationsEnable(activity.getApplicationContext()));
        getFragment(R.id.optionsVibrate, activity).setToggle(true);
        getFragment(R.id.optionsSound, activity).setToggle(SoundUtilsFactory.getInstance(activity.getApplicationContext()).isSoundOn());

        LaguageChanger laguageChanger = LanguageChangerFactory.getInstance(activity);
        List<LocaleCodes> localeCodes = laguageChanger.getLocaleCodes();
        String currentLocaleCode = laguageChanger.getCurrentLaguage(activity.getApplicationContext()).getLocaleCode();
        // Both arrays are indexed like localeCodes, so spinner position i stands for
        // localeCodes.get(i).
        Drawable[] flags = new Drawable[localeCodes.size()];
        String[] names = new String[localeCodes.size()];
        // Stays 0, the first entry, when no locale code equals the current one. If several match,
        // the last one wins: for codes [en, pl, de] with current "pl", selected becomes 1.
        int selected = 0;
        for (int i = 0; i < localeCodes.size(); i++) {
            flags[i] = localeCodes.get(i).getFlagImageRes();
            names[i] = localeCodes.get(i).getLanguageName();
            if (localeCodes.get(i).getLocaleCode().equals(currentLocaleCode)) {
                selected = i;
            }
        }

        Spinner languageSpinner = (Spinner) activity.findViewById(R.id.languageSpinner);
        languageSpinner.setAdapter(new LanguageSpinnerAdapter(activity, flags, names));
        // Passing false jumps to the entry without animation. The selection is applied first and
        // the listener is attached after it.
        languageSpinner.setSelection(selected, false);
        languageSpinner.setOnItemSelectedListener(languageListener);
    }

    /**
     * Looks up the fragment by its container id and sets its label from the string resource.
     */
    private void setText(int fragmentId, int stringId, FragmentActivity activity) {
        getFragment(fragmentId, activity).setText(activity.getString(stringId));
    }
}
