/*
 * Runs the daily logo puzzle screen on top of the shared guess-form activity. onCreate hides two
 * keyboard hint options and the ad container, shows a loading dialog and asks DailyLogoDAO for the
 * logo stored under the current key from DailyLogoStates. The DAO answers through the
 * DailyLogoListener, which either calls start(DailyLogo) to build the BrandTO used as the current
 * brand, or returns to the main quiz screen with a message. A correct answer records completion in
 * DailyLogoStates and, unless the skip-riddle hint was used, updates score and the in-a-row count,
 * which later picks the reward wheel size on the winner screen. DailyLogoStates holds the
 * persisted per-day flags (first open, completed, skipped, rewarded) that most steps read.
 */
package logo.quiz.commons.daily;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldazo.mobile.daily_reward.wheelodfortune.WinnerWheelListener;
import com.veldazo.mobile.daily_reward.wheelodfortune.WinnerWheelPopUp;
import com.cybetix.keyboard.hints.CounterListener;
import com.cybetix.keyboard.hints.KeyboardHintsWithCounter;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.cybetix.mobile.language.support.LocaleCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.FormActivityCommons;
import logo.quiz.commons.R;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.ads.AdsConsentHelper;
import logo.quiz.commons.daily.anim.SmoothBounceInterpolator;
import logo.quiz.commons.daily.score.DailyLogoMenuServiceFactory;
import logo.quiz.commons.daily.score.DailyLogoScoreService;
import logo.quiz.commons.daily.score.DailyLogoScoreServiceFactory;
import logo.quiz.commons.daily.score.DailyLogoScoreUtilProviderImpl;
import logo.quiz.commons.specialevents.DefaultDecoratorFactory;
import logo.quiz.commons.specialevents.dates.ChristmasEventDate;
import logo.quiz.commons.specialevents.dates.HalloweenEventDate;
import logo.quiz.commons.specialevents.dates.SpecialEventDate;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;
import logo.quiz.commons.utils.menu.MenuService;
import logo.quiz.commons.utils.score.ScoreService;

public abstract class DailyLogoFormActivityCommons extends FormActivityCommons {

    /**
     * Fixed id given to the daily BrandTO; it becomes part of preference keys such as the
     * perfect-guess key removed in onFirstOpenLevelLogo.
     */
    public static final String DAILY_LOGO_BRANDTO_KEY = "DAILY_LOGO_BRANDTO_KEY";

    /**
     * Returned by getCurrentBrandTO, so the base class works on this brand; it stays null until
     * start runs after the DAO answers.
     */
    protected BrandTO currentDailyBrandTO;
    /**
     * Created lazily by startLoading and set back to null by stopLoading, so the next startLoading
     * builds a new dialog.
     */
    protected ProgressDialog loadingDialog = null;
    private DailyLogoListener dailyLogoListener;
    private DailyLogoTicketListener dailyLogoTicketListener;
    private DailyLogoStates dailyLogoStates;
    private DailyLogoDAO dailyLogoDAO;
    private DailyLogo dailyLogo;
    private TextView header;
    /**
     * First built in startDailyLogo with the ticket listener whose onFinished reloads the logo;
     * getDailyLogoPopUp assigns a ticker without a listener when it first builds the popup.
     */
    private DailyLogoTicker dailyLogoTicker;
    private DailyLogoPopUp dailyLogoPopUp;
    private LayoutInflater mInflater;

    public static final String DAILY_LOGO_FIREBASE_STATS_ENABLED = "daily_logo_firebase_stats_enabled";

    private TextView dailyLogoTickerView;
    /**
     * Queues the header collapse steps of startTextAnimation; onDestroy empties it so no queued
     * step runs after the activity is destroyed.
     */
    private Handler animHandler;

    /**
     * Returned by getHintsLeftViewId unless the test-version flag is set; -1 until a subclass
     * assigns an id.
     */
    protected int hintsLeftViewId = -1;

    /*
      WHEEL
    */
    private WinnerWheelPopUp winnerWheelPopUp;
    private WinnerWheelListener winnerWheelPopUpListener;
    /**
     * Count of daily logos completed in a row; set in onCorrectAnswer when the riddle was not
     * skipped, or read from DailyLogoStates in showWinnerScreen while it is still 0, and used to
     * choose the reward wheel.
     */
    private int dailyLogoCompletedIAnRow = 0;
    /*
        WHEEL end
    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The daily form does not offer these two keyboard hints.
        findViewById(R.id.hintsOnlyUsedLetters).setVisibility(View.GONE);
        findViewById(R.id.hintsSomeLettersInOrder).setVisibility(View.GONE);

        // Ads stay hidden while the logo loads; start makes the container visible again once a
        // valid logo arrives.
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.adContainer);
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }

        mInflater = LayoutInflater.from(getApplicationContext());
        // Both listeners come from overridable factory methods and must exist before
        // startDailyLogo, which hands them to the DAO and the ticker.
        dailyLogoListener = getDailyLogoListener();
        dailyLogoTicketListener = getDailyLogoTicketListener();
        header = (TextView) findViewById(R.id.header);

        // Created on the UI thread during onCreate, so posted runnables run on the main looper and
        // may touch views.
        animHandler = new Handler();

        // Loading is asynchronous: the rest of the screen is set up only when the listener later
        // calls start.
        startDailyLogo();

        getMenuService().showLogos(this);
    }

    @Override
    protected int getMaxLogoSize(Point size) {
        // Fraction of screen height allowed for the logo; with a 2000 px tall screen it gives 760
        // px, or 660 px when the daily logo has both header and image. It reads dailyLogo, which
        // only start assigns.
        double maxLogoSize = 0.38;
        if (dailyLogo.hasHedearAndImage()) maxLogoSize = 0.33;
        return (int) (maxLogoSize * size.y);
    }

    protected void startDailyLogo() {
        // The dialog stays up until the listener's onDailyLogoChange or onError calls stopLoading.
        // This method also runs again from the ticket listener when the ticker finishes.
        startLoading();
        dailyLogoStates = new DailyLogoStates(getApplicationContext());

        LocaleCodes newLocale = LanguageChangerFactory.getInstance(getApplicationContext())
                .getCurrentLaguage(getApplicationContext());
        // The DAO is keyed by the language and country of the app's current locale, so the logo
        // text matches the chosen language.
        dailyLogoDAO = new DailyLogoDAO(newLocale.getCode(), newLocale.getCountryCode(), dailyLogoListener);
        dailyLogoTicker = new DailyLogoTicker(dailyLogoTicketListener, getApplicationContext());
        dailyLogoDAO.getDailyLogoFromDB(dailyLogoStates.getCurrentDailyLogoKey());
        // Builds the popup now so it exists before the twine or winner screen draws on it.
        getDailyLogoPopUp();
    }

    private DailyLogoPopUp getDailyLogoPopUp() {
        // Lazy creation: only the first call builds the ticker and popup; later calls return the
        // same popup.
        if (dailyLogoPopUp == null) {
            dailyLogoTicker = new DailyLogoTicker(getApplicationContext());
            dailyLogoPopUp = getSpecialEventDecorator()
                    .getDecoreDailyLogoPopUp(dailyLogoTicker, this);
        }
        return dailyLogoPopUp;
    }

    @Override
    protected SpecialEventDecorator getSpecialEventDecorator() {
        // The decorator is chosen from the Halloween and Christmas event dates; a new date array
        // is built on every call.
        return DefaultDecoratorFactory
                .getInstance(new SpecialEventDate[]{
                        new HalloweenEventDate(getApplicationContext()),
                        new ChristmasEventDate(getApplicationContext())
                }, getApplicationContext());
    }

    @Override
    public void onStop() {
        // Dismisses the loading dialog, lets DailyLogoStates persist its state and hides any open
        // wheel before the activity stops.
        stopLoading();
        if (dailyLogoStates != null) dailyLogoStates.onStop();
        if (winnerWheelPopUp != null) winnerWheelPopUp.hide();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopLoading();
        // Unsubscribing stops the DAO from calling the listener, and so start or back, after the
        // activity is destroyed.
        if (dailyLogoDAO != null) dailyLogoDAO.unsubscribe();
        if (dailyLogoTicker != null) dailyLogoTicker.stop();
        // A null token removes every pending callback and message from the handler, including
        // queued header collapse steps.
        animHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the playable brand from the logo data: the puzzle image is the image name with suffix
     * "_2", so img "abc" gives drawable "abc_2", while setSolvedLogo uses "abc_4" for the solved
     * picture.
     */
    private void start(DailyLogo dailyLogoData) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        this.dailyLogo = dailyLogoData;
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.adContainer);
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }

        String firstLogoImg = this.dailyLogo.getImg() + '_' + "2";
        currentDailyBrandTO = new BrandTO(getDrawable(firstLogoImg),
                firstLogoImg, this.dailyLogo
                .getStringsLogoName(), this.dailyLogo.getDifficulty(), this.dailyLogo
                .getCategory());
        currentDailyBrandTO.setId(DAILY_LOGO_BRANDTO_KEY);

        currentDailyBrandTO.setHint1(this.dailyLogo.getHint1());
        currentDailyBrandTO.setHint2(this.dailyLogo.getHint2());
        currentDailyBrandTO.setAnswer(this.dailyLogo.getAnswer());
        currentDailyBrandTO.setAnswerEn(this.dailyLogo.getAnswerEn());

        // The solved logo must be set on the brand before completion state and the base start()
        // are applied.
        setSolvedLogo(this.dailyLogo);

        // On the first open of this daily logo the brand is first set not complete with the fourth
        // flag true; the next call then applies the stored completion state with that flag false.
        if (dailyLogoStates.isFirstOpen(getApplicationContext())) {
            currentDailyBrandTO.setComplete(false, getScoreUtilProvider().getGameModeName(),
                    false, true, getApplicationContext());
        }
        currentDailyBrandTO.setComplete(dailyLogoStates.isDailyLogoCompleted(getApplicationContext()),
                getScoreUtilProvider().getGameModeName(), false, false, getApplicationContext());

        String dailyLogoHeader = this.dailyLogo.getHeader();

        // The header text is shown only when it is non-empty and the logo is still unsolved.
        if (dailyLogoHeader != null && !dailyLogoHeader.equals("") && !currentDailyBrandTO.isComplete()) {
            this.header.setText(dailyLogoHeader);
            this.header.setVisibility(View.VISIBLE);
        } else {
            this.header.setVisibility(View.GONE);
        }

        String imgName = this.dailyLogo.getImg();
        View linearLayout = findViewById(R.id.mainLayout);

        // A logo with no image name hides the main layout and gives the header a minimum height of
        // 180 dp, so a header-only riddle still fills the screen.
        if (imgName != null && !imgName.equals("")) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            this.header.setMinHeight(DeviceUtilCommons.dp(180f, getApplicationContext()));
        }
        // Base start() runs with currentDailyBrandTO already built; the twine of completed logos
        // appears only for an unsolved logo.
        start();
        if (!getCurrentBrandTO().isComplete()) showVerticalTwine(null);
    }

    @Override
    protected void onFirstOpenLevelLogo(BrandTO currentBrandTO) {
        // Runs only on the first open: removes the stored perfect-guess flag for this brand and
        // game mode, marks the first open as done, then runs the base behaviour; later opens skip
        // all of it.
        if (dailyLogoStates.isFirstOpen(getApplicationContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(("perfectGuessBrand" + currentBrandTO.getId() + getScoreUtilProvider().getGameModeName())).apply();
            dailyLogoStates.onFirstOpen();
            super.onFirstOpenLevelLogo(currentBrandTO);
        }
    }

    private Animation getRotateAnim() {
        // Sways between -0.35 and 0.35 degrees around the view's top centre (pivot x 0.5, y 0.0 of
        // its own size), 1.5 s each way, reversing forever.
        Animation rotateAnim = new RotateAnimation(-0.35f, 0.35f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        rotateAnim.setDuration(1500);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.REVERSE);
        rotateAnim.setFillAfter(true);
        return rotateAnim;
    }

    private void showVerticalTwine(View view) {
        // The twine is inflated from the decorator's layout only once; later calls find it by id
        // and reuse it.
        View verticalTwineView = findViewById(R.id.daily_logos_vertical_container);

        if (verticalTwineView == null) {
            ViewGroup layout = (ViewGroup) findViewById(R.id.logosFormWithKeyboardLayout);
            verticalTwineView = (RelativeLayout) mInflater.inflate(getSpecialEventDecorator().getDecoredVerticalTwineLayout(getApplicationContext()),
                    layout, false);

            // Index 0 places the twine first in the child order, so later children draw above it.
            layout.addView(verticalTwineView, 0);
        }

        if (verticalTwineView.getVisibility() == View.GONE) {
            verticalTwineView.setVisibility(View.VISIBLE);
        }

        // Completed logos are drawn onto the twine each time it is shown.
        getDailyLogoPopUp().drawCompleteLogosOnTwine(this);

        // With false, each child keeps its own interpolator, so the bounce applies to the entry
        // animation only and the sway keeps its default.
        AnimationSet animationSet = new AnimationSet(false);
        Animation enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.daily_logo_horizontal_enter_anim);
        enterAnim.setInterpolator(new SmoothBounceInterpolator());
        // The entry animation starts after an offset taken from the text field, while the sway
        // starts at once.
        enterAnim.setStartOffset(textField.getLayoutDrawingTime());
        animationSet.addAnimation(getRotateAnim());
        animationSet.addAnimation(enterAnim);

        verticalTwineView.startAnimation(animationSet);
    }

    protected void closeVerticalTwine() {
        View verticalTwineView = findViewById(R.id.daily_logos_vertical_container);

        // Acts only on a visible twine; the visibility check stops a repeated call from replaying
        // the exit animation.
        if (verticalTwineView != null && verticalTwineView.getVisibility() == View.VISIBLE) {
            verticalTwineView.setVisibility(View.GONE);

            Animation exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_anim_slide_down);
            verticalTwineView.startAnimation(exitAnim);
        }
    }

    @Override
    public void hintFullAnswer(View view) {
        // closing letters which are open, but not sent
        formKeyboardHelper.closeSelectedLetters();

        // On OK the hint closes, perfect guess is disabled, the skip flag is persisted and the
        // answer is revealed; that flag later blocks score, the in-a-row count and the wheel
        // reward.
        final DailyLogoFormActivityCommons thisActivity = this;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.hint_skip_riddle_daily_puzzle))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        closeHint();
                        perfectGuessDisable(getCurrentBrandTO());
                        thisActivity.dailyLogoStates.setSkipRiddle();
                        formKeyboardHelper.skipRiddle();
                    }
                }).show();

        // The analytics event is logged when the dialog opens, whatever the user then picks; any
        // failure while logging is ignored.
        try {
            Bundle params = new Bundle();
            BrandTO currentBrandTO = getCurrentBrandTO();
            params.putString("item_id_" + getScoreUtilProvider().getGameModeName(), currentBrandTO.getImgName());
            params.putString("item_category", "HINTS");
            mFirebaseAnalytics.logEvent("HINT_FULL_ANSWER_CLICKED", params);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void hideStarsOnTopMenuAndShowOnBottom(BrandTO currentBrandTO) {
        // Only hides the top menu info when the riddle was skipped; nothing is moved to the bottom
        // in this screen.
        if (DailyLogoStates.isDailyLogoSkipRiddle(getApplicationContext())) {
            findViewById(R.id.menuInfoContainer).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean userWinHints(int stars, BrandTO brand) {
        return false;
    }

    @Override
    protected BrandTO getCurrentBrandTO() {
        return currentDailyBrandTO;
    }

    private void setSolvedLogo(DailyLogo dailyLogoData) {
        String solvedImgName = dailyLogoData.getImg() + '_' + "4";
        currentDailyBrandTO.setSolvedLogo(getDrawable(solvedImgName),
                solvedImgName,
                dailyLogoData.getSolvedLogoSize(),
                dailyLogoData.getLeftTopRectWidth(),
                dailyLogoData.getLeftTopRectHeight(),
                dailyLogoData.getRightBottomRectWidth(),
                dailyLogoData.getRightBottomRectHeight());
    }

    private int getDrawable(String name) {
        int resId = DeviceUtilCommons.getDrawableIdByName(name, getApplicationContext());
        // A lookup result of 0 becomes -1 before it is handed to BrandTO.
        if (resId == 0) resId = -1;
        return resId;
    }

    @Override
    protected void onCorrectAnswer() {
        BrandTO currentBrandTO = getCurrentBrandTO();

        // Completion is stored first; score and the in-a-row count change only when the riddle was
        // solved without the skip hint.
        dailyLogoStates.completed(currentBrandTO);
        if (!isSkipRiddleHintUsed()) {
            DailyLogoScoreService.completeLogo(currentBrandTO,
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

            // The returned count is kept in the field so showWinnerScreen can choose the wheel
            // without reading it again.
            dailyLogoCompletedIAnRow = DailyLogoStates.addDailyLogoCompletedIAnRow(getApplicationContext());
        }
        super.onCorrectAnswer();

        // INVISIBLE keeps the header's space while startTextAnimation shrinks it step by step
        // until it is GONE.
        if (header.getVisibility() == View.VISIBLE) {
            header.setVisibility(View.INVISIBLE);
            startTextAnimation(header);
        }
        closeVerticalTwine();
    }

    /**
     * Each step removes a tenth of the current height (at least 1 px), first from the top margin
     * and then from the height, and reschedules itself after 1 ms. For a 100 px header with a 25
     * px margin the margin goes 15, 5, -5, then the height shrinks; at height 1 or less the view
     * is set GONE.
     */
    public void startTextAnimation(final TextView text) {
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        int bottomY = text.getHeight();
        int margin = Math.max(1, bottomY / 10);
        if (mlp.topMargin > 0) {
            mlp.setMargins(0, mlp.topMargin - margin, 0, 0);
            text.setLayoutParams(mlp);
        } else {
            text.setHeight(text.getHeight() - margin);
        }

        if (text.getHeight() > 1) {
            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTextAnimation(text);
                }
            }, 1);
        } else {
            text.setVisibility(View.GONE);
        }
    }


    @Override
    protected void animateWinnerStars(String message, Button btnStartButton, int score) {
    }

    @Override
    protected void showWinnerScreen(BrandTO currentBrandTO) {
        // The base winner screen runs first; its start button is then hidden because the daily
        // screen adds its own reward button.
        super.showWinnerScreen(currentBrandTO);
        findViewById(R.id.btnStart).setVisibility(View.GONE);

        // After a restart the field is still 0, so the count is read from storage.
        if (dailyLogoCompletedIAnRow == 0)
            dailyLogoCompletedIAnRow = DailyLogoStates.getDailyLogoCompletedIAnRow(getApplicationContext());

        // The guess layout is added once; finding its image container means it is already on
        // screen.
        if (findViewById(R.id.daily_logo_img1_container) == null) {

            final RelativeLayout guessLayout = (RelativeLayout) mInflater.inflate(R.layout.daily_logo_twine_guess_form, null, false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the reward layout below the previous-button view inside the winner container.
            params.addRule(RelativeLayout.BELOW, findViewById(R.id.prevButtonId).getId());
            guessLayout.setLayoutParams(params);

            ViewGroup winnerLayout = (ViewGroup) findViewById(R.id.winnerScreenContainer);
            winnerLayout.addView(guessLayout);

            final View dailyLogoStartButton = guessLayout.findViewById(R.id.dailyLogoStart);


            // The reward button appears only if today's reward is not yet claimed and the riddle
            // was not skipped.
            if (!DailyLogoStates.isDailyLogoRewarded(getApplicationContext()) && !isSkipRiddleHintUsed()) {
                dailyLogoStartButton.setVisibility(View.VISIBLE);

                dailyLogoStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The wheel popup and its listener are built on the first tap and reused
                        // on later taps.
                        if (winnerWheelPopUp == null) {
                            winnerWheelPopUpListener = new WinnerWheelListener() {
                                @Override
                                public void winnerHints(int hints) {
                                    dailyLogoStartButton.setVisibility(View.GONE);
                                    switchScore(null);
                                    dailyLogoStates.setRewarded();
                                    if (hints != 0)
                                        getRepository().incrementHints(hints, true);
                                }

                                @Override
                                public void stopRotatingWheel(int hints) {
                                    // When the wheel stops, a nonzero prize only triggers the
                                    // new-hints message; the hints themselves are added in
                                    // winnerHints.
                                    if (hints != 0)
                                        getRepository().emitMessageNewHints(hints);
                                }
                            };
                            winnerWheelPopUp = new WinnerWheelPopUp(AdsConsentHelper.INSTANCE.isPersonalizedAds(),
                                    DailyLogoFormActivityCommons.this,
                                    winnerWheelPopUpListener);
                        }

                        // Wheel choice by count: 3 or 4 shows the 120 wheel, 5 the 150 wheel, and
                        // any other value, such as 0, 2 or 6, the 60 wheel.
                        if (dailyLogoCompletedIAnRow == 3) {
                            winnerWheelPopUp.showWinnerWheel120();
                        } else if (dailyLogoCompletedIAnRow == 4) {
                            winnerWheelPopUp.showWinnerWheel120();
                        } else if (dailyLogoCompletedIAnRow == 5) {
                            winnerWheelPopUp.showWinnerWheel150();
                        } else {
                            winnerWheelPopUp.showWinnerWheel60();
                        }
                    }
                });
            } else {
                dailyLogoStartButton.setVisibility(View.GONE);
            }
            initAnimations(guessLayout);
        }
        // Runs on every winner screen, drawing the twine with the current in-a-row count.
        getDailyLogoPopUp().drawCompleteLogosOnTwine(dailyLogoCompletedIAnRow, this);
    }

    private void initAnimations(RelativeLayout guessLayout) {
        // One Animation instance is started on all five images, so they move in step.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), com.veldazo.mobile.daily_reward.R.anim.candy_crash_daily_logo_anim);
        guessLayout.findViewById(R.id.daily_logo_img1).startAnimation(anim);
        guessLayout.findViewById(R.id.daily_logo_img2).startAnimation(anim);
        guessLayout.findViewById(R.id.daily_logo_img3).startAnimation(anim);
        guessLayout.findViewById(R.id.daily_logo_img4).startAnimation(anim);
        guessLayout.findViewById(R.id.daily_logo_img5).startAnimation(anim);

        Animation animUp = AnimationUtils.loadAnimation(getApplicationContext(), com.veldazo.mobile.daily_reward.R.anim.candy_crash_button_anim);
        guessLayout.findViewById(R.id.dailyLogoStart).startAnimation(animUp);
    }

    @Override
    protected void nextPrevBrands() {
        super.nextPrevBrands();
    }

    /**
     * Swiping to other logos is off on the daily screen.
     */
    @Override
    protected boolean isSwipeRightLeftEnable() {
        return false;
    }

    public void back(View view, String toastMessage) {
        // Returns to the main quiz activity found by class name; CLEAR_TOP with SINGLE_TOP reuses
        // its existing instance and removes the activities above it.
        Intent logoQuizIntent = new Intent(getApplicationContext(), DeviceUtilCommons.getClassByName(
                getApplicationContext(), "LogosQuizActivity"));

        logoQuizIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        logoQuizIntent.putExtra("LOGOS_LIST_ACTIVITY_NAME", getLogosListActivityName());
        logoQuizIntent.putExtra("LOGOS_FORM_ACTIVITY_NAME", "LogosFormActivity");

        // Any non-null toastMessage adds TOAST_MESSAGE holding the no_daily_logo string.
        if (toastMessage != null)
            logoQuizIntent.putExtra("TOAST_MESSAGE",
                    getApplicationContext().getString(R.string.no_daily_logo));
        startActivity(logoQuizIntent);
        finish();
    }

    @Override
    public void back(View view) {
        back(view, null);
    }

    @Override
    public void close(View view) {
        // Close leads back to the main screen with no message.
        back(null);
    }

    private void startLoading() {
        // An existing dialog is reused; only a missing one is created.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getApplicationContext().getString(R.string.loading));
        }

        loadingDialog.show();
    }

    private void stopLoading() {
        // Any exception while dismissing is printed and ignored; in that case the field keeps the
        // old dialog because the reset comes after dismiss.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isLoading() {
        if (loadingDialog == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getHintsLeftViewId() {
        // Test builds use the base class id; other builds use this class's field.
        return getResources().getBoolean(R.bool.isVersionForTests) ? super.hintsLeftViewId : hintsLeftViewId;
    }

    protected DailyLogoListener getDailyLogoListener() {
        return new DailyLogoListener() {
            @Override
            public void onDailyLogoChange(DailyLogo dailyLogoData) {

                // Valid data starts the puzzle; null or wrongly initialised data returns to the
                // main screen with a message and logs the data. The dialog is dismissed on both
                // paths.
                if (dailyLogoData != null && dailyLogoData.isInitializeCorrectly()) {
                    start(dailyLogoData);
                } else {
                    back(null, getApplicationContext().getString(R.string.no_daily_logo));
                    reportNoDailyLogo(dailyLogoData);
                }
                stopLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // A DAO error also returns to the main screen with the no-daily-logo message and
                // leaves a Crashlytics log line.
                back(null, getApplicationContext().getString(R.string.no_daily_logo));
                stopLoading();

                FirebaseCrashlytics.getInstance().log("problem with get dailyLogo from DB");
            }
        };
    }

    protected void reportNoDailyLogo(DailyLogo dailyLogoData) {
        // Logs "answer: ..., img: ..., header: ..." with "null" for missing fields; for null data
        // the getter calls throw inside the try and nothing is logged.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder
                    .append("answer: ")
                    .append(dailyLogoData.getAnswer() != null ? dailyLogoData.getAnswer() : "null")
                    .append(", img: ")
                    .append(dailyLogoData.getImg() != null ? dailyLogoData.getImg() : "null")
                    .append(", header: ")
                    .append(dailyLogoData.getHeader() != null ? dailyLogoData.getHeader() : "null");

            FirebaseCrashlytics.getInstance().log("dailyLogo " + stringBuilder.toString());
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    protected KeyboardHintsWithCounter getKeyboardHintsWithCounter() {
        // The counter callbacks are left empty, so hint counter changes have no extra effect here.
        return new KeyboardHintsWithCounter(keyboard, textField, new CounterListener() {
            @Override
            public void add(int count) {
            }

            @Override
            public void minus(int count) {
            }
        }, this);
    }

    protected DailyLogoTicketListener getDailyLogoTicketListener() {
        return new DailyLogoTicketListener() {
            @Override
            public void onFinished() {
                // When the ticker finishes, the daily logo is loaded again through the full
                // startDailyLogo path.
                startDailyLogo();
            }
        };
    }

    @Override
    protected ScoreUtilProvider getScoreUtilProvider() {
        // Score, score service and menu service all use the daily logo provider, keeping daily
        // progress apart from the regular levels.
        return DailyLogoScoreUtilProviderImpl.getInstance();
    }


    @Override
    protected ScoreService getScoreService() {
        return DailyLogoScoreServiceFactory.getInstance(getScoreUtilProvider());
    }

    @Override
    protected MenuService getMenuService() {
        return DailyLogoMenuServiceFactory.getInstance(getScoreUtilProvider());
    }

    @Override
    protected void setScoreAfterGuess(BrandTO currentBrandTO) {
        // A skipped riddle stores no completion score.
        if (!isSkipRiddleHintUsed())
            getScoreService().setComplete(currentBrandTO.getBrandPosition(), currentBrandTO.getLevel(), this);
    }

    private boolean isSkipRiddleHintUsed() {
        // Reads the persisted skip flag on every call, so it reflects a skip made earlier in the
        // same session.
        return DailyLogoStates.isDailyLogoSkipRiddle(getApplicationContext());
    }
}
