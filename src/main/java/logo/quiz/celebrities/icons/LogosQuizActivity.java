/*
 * Main menu screen. onCreate applies the special-event decorator to the splash, cap, logo and
 * three buttons, builds the daily logo ticker and the pop-up that depends on it, and wires the
 * buttons to that pop-up, the rewards dialog and the options screen. The starting intent and any
 * new intent both go through onIntent, which can show a toast or open the rewards dialog. The
 * rewards dialog is built on first use and reused after that. Back presses close an open daily
 * pop-up before falling through, and onDestroy stops the ticker and closes the dialog.
 */
package logo.quiz.celebrities.icons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldazo.mobile.daily_reward.SpecialDayReward;
import com.veldazo.mobile.daily_reward.notification.DailyRewardNotification;
import com.veldazo.mobile.daily_reward.service.WinnerWheelListener;

import logo.quiz.commons.ConstantsProvider;
import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.LogoQuizAbstractFragmentActivity;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.ads.AdsConsentHelper;
import logo.quiz.commons.daily.DailyLogoPopUp;
import logo.quiz.commons.daily.DailyLogoTicker;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;

public class LogosQuizActivity extends LogoQuizAbstractFragmentActivity {

    private DailyLogoTicker dailyLogoTicker;
    private DailyLogoPopUp dailyLogoPopUp;
    private SpecialDayReward specialDayReward;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.main);

        SpecialEventDecorator decorator = getSpecialEventDecorator();
        decorator.decoreSplashScreen(this);
        decorator.decoreCap(this);
        decorator.decoreLogoBottom(this);
        decorator.decorePlayButton((Button) findViewById(R.id.playButton), this);
        decorator.decoreDailyChallengeButton((Button) findViewById(R.id.dailyChallengeButton), this);
        decorator.decoreGetHintsButton((Button) findViewById(R.id.getHintsButton), this);

        // The ticker must exist before the pop-up, because the decorator receives it to build the
        // pop-up.
        dailyLogoTicker = new DailyLogoTicker(this);
        dailyLogoPopUp = decorator.getDecoreDailyLogoPopUp(dailyLogoTicker, this);

        findViewById(R.id.dailyChallengeButton).setOnClickListener(view -> dailyLogoPopUp.show());
        findViewById(R.id.getHintsButton).setOnClickListener(view -> showDailyRewards());
        findViewById(R.id.optionsButton).setOnClickListener(view -> startActivity(new Intent(this, OptionsActivity.class)));

        // Runs only on a fresh start, so a recreated activity with saved state does not replay the
        // launch intent's toast or rewards request.
        if (savedInstanceState == null) onIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that started
        // the activity.
        setIntent(intent);
        onIntent(intent);
    }

    /**
     * The two extras are handled independently; an intent with neither does nothing.
     */
    private void onIntent(Intent intent) {
        String toastMessage = intent.getStringExtra("TOAST_MESSAGE");
        if (toastMessage != null) {
            DeviceUtilCommons.showLongToast(toastMessage, getApplicationContext());
        }
        if (intent.getBooleanExtra(DailyRewardNotification.NOTIFICATION_SHOW_DAILY_REWARDS, false)) {
            showDailyRewards();
        }
    }

    private void showDailyRewards() {
        // Built once per activity. The personalized-ads flag is read only here, so a later change
        // does not reach an existing dialog.
        if (specialDayReward == null) {
            specialDayReward = new SpecialDayReward(getString(R.string.hints), new WinnerWheelListener() {
                @Override
                public void winHints(int hints) {
                    // Wheel wins are credited through the repository from the superclass.
                    getRepository().incrementHints(hints, true);
                }

                @Override
                public void emitMessageNewHints(int hints) {
                    getRepository().emitMessageNewHints(hints);
                }
            }, AdsConsentHelper.INSTANCE.isPersonalizedAds(), this);
        }
        specialDayReward.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMenuService().refreshScore(this);
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through back, so it gets the same pop-up handling as a view
        // click.
        back(null);
    }

    @Override
    public void back(View view) {
        if (dailyLogoPopUp.isPopUpShow()) {
            dailyLogoPopUp.hide();
        } else {
            super.back(view);
        }
    }

    @Override
    public void onDestroy() {
        dailyLogoTicker.stop();
        // Null when the rewards dialog was never opened.
        if (specialDayReward != null) {
            specialDayReward.closeDialog();
        }
        super.onDestroy();
    }

    @Override
    protected ConstantsProvider getConstants() {
        // A new provider is created on every call, unlike the score provider below, which is a
        // shared single instance.
        return new ConstantsProviderImpl();
    }

    @Override
    protected ScoreUtilProvider getScoreUtilProvider() {
        return ScoreUtilProviderImpl.getInstance();
    }
}
