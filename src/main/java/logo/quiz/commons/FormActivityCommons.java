/*
 * Drives the logo-guessing screen: it sizes and shows the current logo, builds a lettered answer
 * field and a keyboard keyed by logo id plus game mode, and switches to the winner screen once the
 * logo is complete. A boolean preference for each logo and mode tracks whether the guess is still
 * perfect: it is set on first open and cleared by a wrong answer, a paid hint or the full-answer
 * hint. onCorrectAnswer reads this flag to award hints. Subclasses supply the current logo, and
 * start runs from onCreate only when one exists.
 */
package logo.quiz.commons;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetix.keyboard.AnswerListener;
import com.cybetix.keyboard.Keyboard;
import com.cybetix.keyboard.KeyboardClassic;
import com.cybetix.keyboard.KeyboardState;
import com.cybetix.keyboard.KeyboardStateFactory;
import com.cybetix.keyboard.hints.CounterListener;
import com.cybetix.keyboard.hints.KeyboardHintsWithCounter;
import com.cybetix.keyboard.input.TextField;
import com.cybetix.keyboard.input.TextFieldWithLetters;
import com.cybetix.keyboard.utils.Animations;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The logo-guessing screen: logo, answer row and letter keyboard; the winner screen after the right answer.
 */
public abstract class FormActivityCommons extends LogoQuizAbstractFragmentActivity {

    /**
     * Both are set by start; the keyboard is built only for unguessed logos, so it can stay null,
     * or keep an earlier logo's keyboard, while the winner screen shows.
     */
    protected Keyboard keyboard;
    protected TextField textField;
    /**
     * Inner helper whose skip and letter-closing actions reuse this activity's state.
     */
    protected FormKeyboardHelper formKeyboardHelper = new FormKeyboardHelper();
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Subclasses may switch the view that shows the remaining hints count.
     */
    protected int hintsLeftViewId = R.id.hintsCountLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate gets the form layout; every view looked up below comes from it.
        super.onCreate(savedInstanceState, R.layout.logos_form);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        findViewById(R.id.hintsOnlyUsedLetters).setOnClickListener(view -> {
            // A hint runs only when the stored hint total covers its cost; otherwise the tap does
            // nothing.
            if (getRepository().getAllHintsCount() >= KeyboardHintsWithCounter.ONLY_USED_LETTERS_COST) {
                getKeyboardHintsWithCounter().onlyUsedLetters();
            }
        });
        findViewById(R.id.hintsSomeLettersInOrder).setOnClickListener(view -> {
            if (getRepository().getAllHintsCount() >= KeyboardHintsWithCounter.SOME_LETTERS_IN_ORDER_COST) {
                getKeyboardHintsWithCounter().someLettersInOrder();
            }
        });

        // With no current logo, the screen gets no logo image, answer field or keyboard.
        if (getCurrentBrandTO() != null) {
            start();
        }
    }

    /**
     * start, the answer listener and onCorrectAnswer each call this again, so they all act on
     * whatever it returns at that moment.
     */
    protected abstract BrandTO getCurrentBrandTO();

    protected void start() {
        BrandTO currentBrandTO = getCurrentBrandTO();
        // Runs first so the perfect-guess flag exists before any answer can clear or read it.
        onFirstOpenLevelLogo(currentBrandTO);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int logoSize = getMaxLogoSize(size);
        ImageView logo = (ImageView) findViewById(R.id.formLogo);
        logo.setLayoutParams(new LinearLayout.LayoutParams(logoSize, logoSize));
        logo.setImageResource(currentBrandTO.getDrawable());

        textField = new TextFieldWithLetters(this);
        textField.init(getKeyboardId(currentBrandTO), currentBrandTO.getAnswer(), null, this);
        textField.setAnswerListener(new AnswerListener() {
            @Override
            public void correctAnswer() {
                onCorrectAnswer();
            }

            @Override
            public void wrongAnswer(boolean isAlmostGoodAnswer, boolean isFullAnswer) {
                // Any wrong answer, full or partial, ends the perfect guess for this logo.
                perfectGuessDisable(getCurrentBrandTO());
            }
        });

        ViewGroup answerContainer = (ViewGroup) findViewById(R.id.formAnswerContainer);
        ViewGroup keyboardContainer = (ViewGroup) findViewById(R.id.formKeyboardContainer);
        // Clears views from an earlier start so that repeated calls do not stack answer fields or
        // keyboards.
        answerContainer.removeAllViews();
        keyboardContainer.removeAllViews();
        findViewById(R.id.winnerScreenContainer).setVisibility(View.GONE);

        // An already guessed logo goes straight to the winner screen and never builds a keyboard.
        if (currentBrandTO.isComplete()) {
            showWinnerScreen(currentBrandTO);
            return;
        }
        keyboardContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.formHints).setVisibility(View.VISIBLE);

        answerContainer.addView(textField.getLayout(this));
        keyboard = new KeyboardClassic(textField.getListener());
        keyboardContainer.addView(keyboard.getLayout(currentBrandTO.getAnswer(), getKeyboardId(currentBrandTO),
                getClass().getSimpleName(), this));
    }

    private String getKeyboardId(BrandTO brand) {
        // Joins logo id and game mode, so the same logo gets a distinct id in each mode; for
        // example id abc in mode X gives abcX.
        return brand.getId() + getScoreUtilProvider().getGameModeName();
    }

    private String getPerfectGuessKey(BrandTO brand) {
        // Uses the same id and mode pair as the keyboard id with a prefix, so each logo in each
        // mode has its own flag.
        return "perfectGuessBrand" + brand.getId() + getScoreUtilProvider().getGameModeName();
    }

    /**
     * Subclasses can override this; the default truncates 30% of the display height, so a 1920 px
     * tall display gives a 576 px square logo.
     */
    protected int getMaxLogoSize(Point size) {
        return (int) (0.3 * size.y);
    }

    /**
     * On the first open of a logo: starts the perfect guess and forgets letters typed for an older logo with the same id.
     */
    protected void onFirstOpenLevelLogo(BrandTO currentBrandTO) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Presence of the key, not its value, marks the first open: once it is written, even as
        // false, this block never runs again for that key.
        if (!prefs.contains(getPerfectGuessKey(currentBrandTO))) {
            prefs.edit().putBoolean(getPerfectGuessKey(currentBrandTO), true).apply();
            KeyboardState keyboardState = KeyboardStateFactory.getInstance(getApplicationContext());
            keyboardState.setKeyboardId(getKeyboardId(currentBrandTO));
            // The id is set before clear so that the reset applies to this logo's keyboard id.
            keyboardState.clear();
        }
    }

    protected void perfectGuessDisable(BrandTO currentBrandTO) {
        // Writes false rather than removing the key, so onFirstOpenLevelLogo never sets it back to
        // true.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getPerfectGuessKey(currentBrandTO), false).apply();
    }

    protected void onCorrectAnswer() {
        BrandTO currentBrandTO = getCurrentBrandTO();
        // Saves the score by position and level, marks the logo guessed, awards hints if the guess
        // stayed perfect, then shows the winner screen.
        setScoreAfterGuess(currentBrandTO);
        currentBrandTO.setComplete(true, getScoreUtilProvider().getGameModeName(), false, false, getApplicationContext());
        // The logo's level serves as its star count: it is both the number of hints won and the
        // score shown on the winner button.
        userWinHints(currentBrandTO.getLevel(), currentBrandTO);
        showWinnerScreen(currentBrandTO);
    }

    protected void setScoreAfterGuess(BrandTO currentBrandTO) {
        getScoreService().setComplete(currentBrandTO.getBrandPosition(), currentBrandTO.getLevel(), this);
    }

    /**
     * A perfect guess (no hints, no wrong answer) wins as many hints as the logo has stars.
     */
    protected boolean userWinHints(int stars, BrandTO brand) {
        // A missing key reads as false, so a logo whose flag was never written wins nothing.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getPerfectGuessKey(brand), false)) {
            return false;
        }
        // For example, a level-3 logo guessed perfectly adds 3 hints.
        getRepository().incrementHints(stars);
        return true;
    }

    protected void showWinnerScreen(BrandTO currentBrandTO) {
        ViewGroup answerContainer = (ViewGroup) findViewById(R.id.formAnswerContainer);
        answerContainer.removeAllViews();
        // textField must already exist here; start creates it before either path that reaches this
        // method.
        answerContainer.addView(textField.getCompleteLayout(this));
        findViewById(R.id.formKeyboardContainer).setVisibility(View.GONE);
        findViewById(R.id.formHints).setVisibility(View.GONE);
        findViewById(R.id.winnerScreenContainer).setVisibility(View.VISIBLE);

        // Hook whose default only hides the top info bar.
        hideStarsOnTopMenuAndShowOnBottom(currentBrandTO);
        nextPrevBrands();
        animateWinnerStars(getString(R.string.form_continue), (Button) findViewById(R.id.btnStart), currentBrandTO.getLevel());
    }

    protected void hideStarsOnTopMenuAndShowOnBottom(BrandTO currentBrandTO) {
        findViewById(R.id.menuInfoContainer).setVisibility(View.GONE);
    }

    protected void animateWinnerStars(String message, Button btnStartButton, int score) {
        // For example, level 3 gives the message followed by a space, a star and 3.
        btnStartButton.setText(message + " \u2605" + score);
        Animations.animateZoomIn(btnStartButton, 0, getApplicationContext());
    }

    protected void nextPrevBrands() {
        // Only the previous button is wired; it calls back with the tapped view, as close does.
        findViewById(R.id.prevButtonId).setOnClickListener(view -> back(view));
    }

    protected boolean isSwipeRightLeftEnable() {
        return false;
    }

    public void hintFullAnswer(View view) {
        closeHint();
        // Ends the perfect guess before skipping, so the skip is scored and completes the logo but
        // wins no hints.
        perfectGuessDisable(getCurrentBrandTO());
        formKeyboardHelper.skipRiddle();
    }

    protected void closeHint() {
        findViewById(R.id.formHints).setVisibility(View.GONE);
    }

    protected KeyboardHintsWithCounter getKeyboardHintsWithCounter() {
        // Builds a fresh hints object on each call, bound to the current keyboard and text field;
        // counter changes go to the stored hint total, and any spending also ends the perfect
        // guess.
        return new KeyboardHintsWithCounter(keyboard, textField, new CounterListener() {
            @Override
            public void add(int count) {
                getRepository().incrementHints(count);
            }

            @Override
            public void minus(int count) {
                getRepository().decrementHints(count);
                perfectGuessDisable(getCurrentBrandTO());
            }
        }, this);
    }

    protected String getLogosListActivityName() {
        return "LogosListActivity";
    }

    public int getHintsLeftViewId() {
        return hintsLeftViewId;
    }

    public void close(View view) {
        back(view);
    }

    /**
     * Inner class, so its actions reach this activity's text field and correct-answer flow.
     */
    public class FormKeyboardHelper {

        public void closeSelectedLetters() {
            textField.closeSelectedLetters(FormActivityCommons.this);
        }

        public void skipRiddle() {
            // Treats a skip as a correct answer: the score is saved, the logo is marked complete
            // and the winner screen is shown.
            onCorrectAnswer();
        }
    }
}
