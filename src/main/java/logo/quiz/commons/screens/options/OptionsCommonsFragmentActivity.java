/*
 * Base class for the options screen: it builds the option rows, dispatches taps on them, and
 * drives sign-in, leaderboards, cloud save, language change and app reset. onCreate creates one
 * CloudSave and one Leaderboards that share the same sign-in listener. signIn, openLeaderBoards
 * and saveLoadGame show a sign-in popup and set flags, and onSignInButtonClicked reads those flags
 * to choose what follows the press. One lazily created progress dialog is shown before sign-in or
 * opening an external page, and is dismissed by sign-in results, onResume, onActivityResult,
 * onStop and onDestroy. Language change and reset relaunch this activity with the
 * RESTART_SCORE_UTILS and IS_LANGUAGE_CHANGED extras, so the next onCreate reloads score data and
 * back restarts the main task.
 */
package logo.quiz.commons.screens.options;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.veldazo.mobile.daily_reward.SpecialDayReward;
import com.veldazo.mobile.tools.CommonPreferencesName;
import com.veldazo.mobile.tools.net.NetUtils;
import com.veldazo.mobile.tools.sound.SoundUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;
import com.cybetix.adserwer.AdserwerBubble;
import com.cybetix.keyboard.KeyboardClassic;
import com.cybetix.keyboard.KeyboardState;
import com.cybetix.mobile.language.support.LaguageChanger;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.cybetix.mobile.language.support.LocaleCodes;
import com.cybetix.play.services.LeaderBoardScore;
import com.cybetix.play.services.LeaderBoardType;
import com.cybetix.play.services.cloud.state.CloudSave;
import com.cybetix.play.services.cloud.state.CloudSaveCallback;
import com.cybetix.play.services.leaderboards.Leaderboards;
import com.cybetix.play.services.signin.SignInError;
import com.cybetix.play.services.signin.SignInHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import logo.quiz.commons.AdserwerCommons;
import logo.quiz.commons.ConstantsProvider;
import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.LogoQuizAbstractFragmentActivity;
import logo.quiz.commons.R;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.StatisticsActivityCommons;
import logo.quiz.commons.ads.AdsConsentHelper;
import logo.quiz.commons.ads.AdsConsentListener;
import logo.quiz.commons.cloud.save.SameGameState;
import logo.quiz.commons.cloud.save.SaveGame;
import logo.quiz.commons.daily.score.DailyLogoScoreServiceFactory;
import logo.quiz.commons.daily.score.DailyLogoScoreUtilProviderImpl;
import logo.quiz.commons.language.CountryListArrayAdapter;
import logo.quiz.commons.signin.SignInListener;
import logo.quiz.commons.utils.hints.HintsService;
import logo.quiz.commons.utils.hints.HintsServiceFactory;

public abstract class OptionsCommonsFragmentActivity extends
		LogoQuizAbstractFragmentActivity implements OptionFragment.OnOptionClickListener {

	/**
	 * Intent extra; when true at launch, onCreate calls restartScoreUtil before the layout is
	 * built. Language change and resetAllSettings set it before relaunching.
	 */
	public static final String RESTART_SCORE_UTILS = "RESTART_SCORE_UTILS";
	/**
	 * Intent extra read by back(): when true, back restarts the task at the class resolved by the
	 * name "LogosQuizActivity" instead of doing the normal back step.
	 */
	public static final String IS_LANGUAGE_CHANGED = "isLanguageChanged";
	public static final String OPEN_LEADERBOARD_AFTER_START = "OPEN_LEADERBOARD_AFTER_START";

	/**
	 * Created on demand by startLoading and set back to null by stopLoading, so each later
	 * startLoading builds a fresh dialog.
	 */
	protected ProgressDialog loadingDialog = null;

	private Leaderboards leaderboards = null;

	private CloudSave cloudSave = null;

	private SignInListener signInListener = null;

	private CloudSaveCallback cloudSaveCallback = null;

	/**
	 * Set by signIn() just before the sign-in popup is shown; onSignInButtonClicked reads it to
	 * sign in or out, then clears it.
	 */
	private boolean signInClicked = false;

	/**
	 * Set by saveLoadGame() before the popup; if it is true and signInClicked is false, the
	 * sign-in button opens cloud save instead of leaderboards.
	 */
	private boolean cloudSaveClicked = false;

	private OptionLayoutBulder optionLayoutBuilder;

	protected AdserwerBubble adserwer;

	private AdapterView.OnItemSelectedListener langueageChangeListener;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// No-title and fullscreen are applied before the base onCreate receives the layout,
		// because Android accepts window feature requests only before content is added.
		overridePendingTransition(0, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState, R.layout.options_new);

		// Both helpers get the same cached listener, so a sign-in started from either one updates
		// the same login row and reads the same flags.
		cloudSave = new CloudSave(getSignInListener(), getCloudSaveCallback(),
				this);
		leaderboards = new Leaderboards(getLeaderboardsScores(),
				getSignInListener(), this);
		addActivityActions(leaderboards, cloudSave);

		// Runs before the layout is built, so option rows that show scores see the reloaded logo
		// data.
		if (getIntent().getBooleanExtra(RESTART_SCORE_UTILS, false)) {
			restartScoreUtil();
		}

		adserwer = new AdserwerBubble(CommonPreferencesName.HINTS, this);
		optionLayoutBuilder  = new OptionLayoutBulder();

		initMenu();
		buildLayout();

		// Fills the consent row text with the app name inserted into a formatted string.
		optionLayoutBuilder.getFragment(
				R.id.optionConsentFromEuropeanUsers, this)
						.setText(getString(
								R.string.consent_library_how_use_data,
								getString(R.string.app_name)));

		// The repository can report messages from outside the UI thread, so the toast is posted
		// with runOnUiThread. The lambda returns Unit.INSTANCE because the handler is a Kotlin
		// function type.
		getRepository().setMessagesHandler(messageId -> {
            runOnUiThread(() -> {
                DeviceUtilCommons.showLongToast(getString(messageId), getApplicationContext());
            });
            return Unit.INSTANCE;
        });


	}

	/**
	 * Built once and cached, so CloudSave, Leaderboards and later calls all share this instance
	 * and its flag handling.
	 */
	protected SignInListener getSignInListener() {
		if (signInListener == null) {
			signInListener = new SignInListener() {

				@Override
				public void onSignInButtonClicked() {
					// Either popup may be showing, so both are hidden before acting.
					leaderboards.hideSignInPopUp();
					cloudSave.hideSignInPopUp();

					if (signInClicked) {
						OptionFragment loginFragment = optionLayoutBuilder.getFragment(R.id.optionLogin, OptionsCommonsFragmentActivity.this);
						// The login row's text decides the action: it contains the logout label
						// only after onSignIn set it, so in that case the press signs out.
						if (loginFragment.getText().contains(
								getString(R.string.oprions_logout))) {
							leaderboards.signOut();
						} else {
							// The loading dialog is shown only when not yet signed in, since that
							// path waits for onSignIn or onSignInError, which dismiss it.
							if (!leaderboards.isSignIn()) {
								startLoading();
							}

							leaderboards.signIn();
						}
					} else if (cloudSaveClicked) {
						if (!leaderboards.isSignIn()) {
							startLoading();
						}

						cloudSave.show();
					} else {
						if (!leaderboards.isSignIn()) {
							startLoading();
						}

						leaderboards.show();
					}

					// Both flags are cleared after every press, so an unflagged next press falls
					// to the leaderboards branch.
					signInClicked = false;
					cloudSaveClicked = false;
				}

				@Override
				public void onSignIn(Player player) {
					OptionFragment loginFragment = optionLayoutBuilder.getFragment(R.id.optionLogin, OptionsCommonsFragmentActivity.this);
						// For example, the text becomes "<logout label> (Alex)". The sign-in
						// button handler checks this text for the logout label.
						loginFragment.setText(getString(R.string.oprions_logout)
							+ " (" + player.getDisplayName() + ")");

					stopLoading();
				}

				@Override
				public void onSignInError(SignInError error) {
					// Each known error maps to one long toast. Any other error shows nothing, but
					// the loading dialog is still dismissed below.
					if (error.equals(SignInError.HAVE_TO_BE_ONLINE)) {
						DeviceUtilCommons.showLongToast(
								getString(R.string.you_have_to_be_online),
								getApplicationContext());
					} else if (error.equals(SignInError.UNABLE_TO_CONNECT)) {
						DeviceUtilCommons.showLongToast(
								getString(R.string.unable_to_connect_leaderboards),
								getApplicationContext());
					} else if (error
							.equals(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)) {
						DeviceUtilCommons.showLongToast(
								getString(R.string.unable_to_connect_cloud_save),
								getApplicationContext());
					} else if (error
							.equals(SignInError.UNABLE_TO_CONNECT_CLOUD_SAVE)) {
						DeviceUtilCommons.showLongToast(
								getString(R.string.unable_to_connect_cloud_save),
								getApplicationContext());
					}

					stopLoading();
				}

				@Override
				public void onSignOut() {
					OptionFragment loginFragment = optionLayoutBuilder.getFragment(R.id.optionLogin, OptionsCommonsFragmentActivity.this);
					// Restoring the login label makes the next login-row press sign in rather than
					// out.
					loginFragment
					.setText(getString(R.string.oprions_login));
				}

			};
		}

		return signInListener;
	}

	protected void buildLayout() {

		langueageChangeListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> simpleAdapter,
									   View view, int position, long arg3) {

				// A locale is looked up from the selected list position and compared with the
				// current language.
				LaguageChanger laguageChanger = LanguageChangerFactory.getInstance(OptionsCommonsFragmentActivity.this);
				LocaleCodes newLocaleCode = laguageChanger.getLocaleCodeByPos(position);

				// Acts only when the chosen locale differs, so reselecting the current language
				// does not restart the screen.
				if (!laguageChanger
						.getCurrentLaguage(getApplicationContext()).equals(newLocaleCode)) {

					CountryListArrayAdapter.Companion.reset(getApplicationContext());

					laguageChanger.resetCurrentLanguage(getApplicationContext());
					laguageChanger.changeLanguage(position, getApplicationContext());

					clearKeyboards();

					// This activity's own intent is reused with both extras. finishAffinity closes
					// every activity in the task, and the relaunch then reloads scores in
					// onCreate; back from it restarts the main activity.
					Intent intent = getIntent();
					intent.putExtra(IS_LANGUAGE_CHANGED, true);
					intent.putExtra(RESTART_SCORE_UTILS, true);

					ActivityCompat.finishAffinity(OptionsCommonsFragmentActivity.this);

					startActivity(intent);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};


		optionLayoutBuilder.buildLayout(langueageChangeListener, this);

		// On the Amazon build flag, the high scores, rate app, more apps and save/load rows are
		// hidden in a single transaction.
		if(getResources().getBoolean(R.bool.isForAmazonBuild)) {
			FragmentManager fragmentManager =  getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.hide(fragmentManager.findFragmentById(R.id.optionHighScores))
					.hide(fragmentManager.findFragmentById(R.id.optionRateApp))
					.hide(fragmentManager.findFragmentById(R.id.optionMoreApps))
					.hide(fragmentManager.findFragmentById(R.id.optionSaveLoadGame))
					.commit();
		}

		// The consent row stays visible only when the request location is in the EEA or unknown.
		if(!ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
			FragmentManager fragmentManager =  getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.hide(fragmentManager.findFragmentById(R.id.optionConsentFromEuropeanUsers))
					.commit();
		}

	}

	protected void initMenu() {
		// Some layouts may not contain menuInfo, so the title is set only when the view is found.
		View menuInfoText = findViewById(R.id.menuInfo);
		if (menuInfoText != null) {
			((TextView) menuInfoText).setText(getString(R.string.options));
		}
	}

	@Override
	public void onOptionClick(int id, boolean checked) {
		if (id == R.id.optionStatistics) {
			openStatistics();
		} else if (id == R.id.optionLogin) {
			signIn();
		} else if (id == R.id.optionHighScores) {
			openLeaderBoards();
		} else if (id == R.id.optionFacebookLike) {
			facebookLike();
		} else if (id == R.id.optionsNotifications) {
			if (checked) {
				SpecialDayReward
						.turnOnNotifications(getApplicationContext());
			} else {
				SpecialDayReward
						.turnOffNotifications(getApplicationContext());
			}
		} else if (id == R.id.optionsVibrate) {
			// Turning vibration on gives a 500 ms vibration as feedback. Turning it off does
			// nothing here.
			if (checked) {
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE))
						.vibrate(500);
			}
		} else if (id == R.id.optionsSound) {
			SoundUtils soundUtils = SoundUtilsFactory
                    .getInstance(getApplicationContext());

			if (checked) {
				soundUtils.turnOnSound();

				// Plays the "correct" sound as a preview right after sound is enabled.
				soundUtils.playSound(R.raw.correct, getApplicationContext());
			} else {
				soundUtils.turnOffSoundOn();
			}
		} else if (id == R.id.optionRateApp) {
			rateApp();
		} else if (id == R.id.optionMoreApps) {
			moreApps();
		} else if (id == R.id.optionSaveLoadGame) {
			saveLoadGame();
		} else if (id == R.id.optionPrivacyPolicy) {
			privacyPolicy();
		} else if (id == R.id.optionConsentFromEuropeanUsers) {
			consentFromEuropeanUsers();
		} else if(id == R.id.optionResetApp) {
			resetApp();
		}
	}

	public void openStatistics() {
		// The target class is resolved by name at runtime, so this shared code opens each app's
		// own statistics screen. CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of
		// stacking a new one.
		Intent intent = new Intent(getApplicationContext(),
				DeviceUtilCommons.getClassByName(getApplicationContext(),
						"StatisticsActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void signIn() {
		signInClicked = true;
		// The flag is set before the popup appears, so its sign-in button runs the sign-in or
		// sign-out branch.
		leaderboards.showSignPopup(getLeaderboardsScores());
	}

	protected void openLeaderBoards() {
		// No flag is set here, so the popup's sign-in button ends in leaderboards.show().
		leaderboards.showSignPopup(getLeaderboardsScores());
	}

	/**
	 * Offline, nothing happens and no toast is shown. The first online tap records like_on_fb and
	 * grants 5 hints; later taps only open the page.
	 */
	public void facebookLike() {
		Context context = getApplicationContext();
		if (NetUtils.isOnline(context)) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			if (!preferences.getBoolean("like_on_fb", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("like_on_fb", true);
				editor.apply();
				getRepository().incrementHints(5);
			}

			openFacebookFanpage();
		}
	}

	public void rateApp() {
		if (NetUtils.isOnline(getApplicationContext())) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			// Records promo_rate on the first online tap; no reward is granted here.
			if (!preferences.getBoolean("promo_rate", false)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("promo_rate", true);
				editor.apply();
			}

			// Tries the market scheme first. If no app handles it, startActivity throws and the
			// store's web address is opened instead.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getApplicationContext().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (Exception e) {
				String url = "https://play.google.com/store/apps/details?id="
						+ getApplicationContext().getPackageName();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}

		} else {
			DeviceUtilCommons.showLongToast(
					getString(R.string.you_have_to_be_online),
					getApplicationContext());
		}
	}

	private void moreApps() {

		// Same pattern as rateApp: market search first, web store page if that launch throws.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:Acme Studio"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Acme+Studio")));
		}
	}

	private void saveLoadGame() {
		// cloudSave is assigned in onCreate. The else branch picks its toast from the connectivity
		// state.
		if (cloudSave != null) {
			cloudSaveClicked = true;
			cloudSave.showSignPopup();
		} else {
			if (NetUtils.isOnline(getApplicationContext())) {
				DeviceUtilCommons.showLongToast(
						getString(R.string.unable_to_connect_leaderboards),
						getApplicationContext());
			} else {
				DeviceUtilCommons.showLongToast(
						getString(R.string.you_have_to_be_online),
						getApplicationContext());
			}
		}
	}

	private void consentFromEuropeanUsers() {
		// Test builds turn on EEA test mode before the request, so the consent form can be tried
		// from any location.
		if (getResources().getBoolean(R.bool.isVersionForTests) ) {
			AdsConsentHelper.INSTANCE.enableEEATestMode(this);
		}
		AdsConsentHelper.INSTANCE.requestConsentFromUser(new AdsConsentListener() {
			@Override
			public void onConsentFormClosed() {

			}

			@Override
			public void onConsentFormLoaded() {

			}

			@Override
			public void onBuyClick() {
				try {

					// A purchase starts only when ads are not already off; otherwise the user gets
					// a thank-you toast.
					if(!getRepository().areAdsOff()) {
						getRepository().buySku(OptionsCommonsFragmentActivity.this, "ads_off");
					} else {
						DeviceUtilCommons
								.showLongToast(
										"The ad-free version has already been paid for. Thanks for your support!",
										getApplicationContext());
					}
				} catch (Exception e) {
					// Any exception while starting the purchase is logged, and a store-problem
					// toast is shown.
					Log.e("OptionsCommonsFragmen", "buy ads free version error from consent form in options");
					e.printStackTrace();
					DeviceUtilCommons.showLongToast(
							getApplicationContext().getString(
									R.string.store_problem_with_buy_hints),
							getApplicationContext());
				}
			}
		}, OptionsCommonsFragmentActivity.this);
	}

	private void privacyPolicy() {
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(R.string.privacy_policy_url)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	private void resetApp() {
		// Only the positive button resets. Cancel, like dismissing the dialog, leaves everything
		// unchanged.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						resetAllSettings();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.attention_reset_app)).setPositiveButton("Reset", onClickListener)
				.setNegativeButton(getString(android.R.string.cancel), onClickListener).show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Coming back from an external page or the sign-in UI, a loading dialog may still be
		// showing, for example one started by openFacebookFanpage, so it is dismissed here.
		stopLoading();

		// Checks for hints earned through app installs each time the screen resumes.
		AdserwerCommons.addNewHintsForAppInstall(this, adserwer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The loading dialog is dismissed for the sign-in request code, whatever its result.
		if (requestCode == SignInHelper.Companion.getRC_SIGN_IN()) {
			stopLoading();
		}
	}

	@Override
	public void onStop() {
		// Dismisses the dialog before the base stop so it is not left attached to a hidden window.
		stopLoading();

		super.onStop();
	}

	private void openFacebookFanpage() {
		// The dialog stays up until the page opens and this activity stops or resumes; it is
		// dismissed here only when the launch fails.
		startLoading();

		Intent openFacebookIntent = null;
		// Uses the app scheme when the app is installed, else the web page. Both use the profile
		// id from getConstants().
		if (DeviceUtilCommons.isFacebookAppExist(getApplicationContext())) {
			openFacebookIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://page/"
							+ getConstants().getFacebookProfileId()));
		} else {
			openFacebookIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/"
							+ getConstants().getFacebookProfileId()));
		}

		// NO_HISTORY keeps the page out of the back stack, and NEW_TASK opens it in its own task.
		openFacebookIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		openFacebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(openFacebookIntent);
		} catch (Exception e) {
			stopLoading();
			DeviceUtilCommons
					.showLongToast(
							"The page cannot be opened. Problem with the web browser. Sorry about that.",
							getApplicationContext());
		}
	}

	private CloudSaveCallback getCloudSaveCallback() {
		if (cloudSaveCallback == null) {
			// Supplies the data and description that cloud save stores, and applies or rejects
			// loaded data after a load.
			cloudSaveCallback = new CloudSaveCallback() {

				@Override
				public int getGuessedRiddlesCount() {
					return getGuessedLogosCount();
				}

				@Override
				public long getInstallTime() {
					return StatisticsActivityCommons
							.getInstallTime(getApplicationContext());
				}

				@Override
				public String getDescritpion() {
					// For example: "<guessed logos label>: 42".
					return getString(R.string.stats_guess_logos) + ": "
							+ getGuessedLogosCount();
				}

				@Override
				public byte[] getDataToSave() {
					// Saves the bytes of a snapshot of the current game state taken from
					// getSaveGame().
					return getSaveGame().getBytes();
				}

				@Override
				public void afterSaveGame(String messageToUser) {
					// A null message means the save finished with nothing to show.
					if (messageToUser != null) {
						showToast(messageToUser);
					}
				}

				private void showToast(String messageToUser) {
					Toast toast = Toast.makeText(getApplicationContext(),
							messageToUser, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				@Override
				public void afterLoadGame(
						final String messageToUser, byte[] data) {
					// A message starting with "Error" is toasted and the data is ignored.
					// Otherwise non-null data is loaded. Null data with no error message does
					// nothing.
					if (messageToUser != null
							&& messageToUser.startsWith("Error")) {
						showToast(messageToUser);
					} else if (data != null) {

						final SameGameState saveGame = createSaveGame(data);

						// Compares the local guessed count, including daily logos, with the loaded
						// one. For example, local 120 vs cloud 80 asks for confirmation with both
						// numbers; cloud 150 or an equal 120 loads at once.
						final int guessedLogosCount = getScoreService()
								.getCompletedLogosWithDailyCount(OptionsCommonsFragmentActivity.this);
						final int loadedLogosCount = saveGame
								.getGuessedLogosCount(OptionsCommonsFragmentActivity.this);

						if (loadedLogosCount < guessedLogosCount) {
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            loadGame(saveGame, guessedLogosCount, messageToUser);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(OptionsCommonsFragmentActivity.this);
                            builder.setMessage(getString(R.string.attention_load_app,
                                    guessedLogosCount, loadedLogosCount))
                                    .setPositiveButton("Load game", onClickListener)
                                    .setNegativeButton(getString(android.R.string.cancel), onClickListener)
                                    .show();

						} else {
							loadGame(saveGame, guessedLogosCount,
									messageToUser);
						}
					}
				}

				private void loadGame(final SameGameState saveGame,
						final int guessedLogosCount,
						final String messageToUser) {
					// The wipe comes first so the loaded state replaces local data.
					// resetAllSettings also requests a relaunch, but the rest of this method still
					// runs after it returns.
					resetAllSettings();

					KeyboardState.clearAll(getApplicationContext());

					// guessedLogosCount was measured before the reset, so this call takes the
					// save's hint count only when this device had no guessed logos. Otherwise
					// hints stay at the start value set by resetAllSettings.
					if (guessedLogosCount == 0) {
						getRepository().resetHintsCount(saveGame.getHintsCount());
					}

					saveGame.loadPurchase(getApplicationContext());
					saveGame.loadState(getApplicationContext());
					// Runs after the purchase and state are written, so the logos are reloaded
					// from the restored data.
					restartScoreUtil();

					if (messageToUser != null) {
						showToast(messageToUser);
					}

					getMenuService().refreshScore(OptionsCommonsFragmentActivity.this);
				}

			};
		}

		return cloudSaveCallback;
	}

	private List<LeaderBoardScore> getLeaderboardsScores() {

		// The riddles board comes first. The points board is added only when both keys exist, and
		// the list is empty when idKey is null.
		List<LeaderBoardScore> leaderboards = new ArrayList<LeaderBoardScore>();

		String idKey = getLeaderboardIdKey();
		String pointsIdKey = getLeaderboardPointsIdKey();

		if (idKey != null) {
			leaderboards.add(new LeaderBoardScore(idKey,
					getGuessedLogosCount(), LeaderBoardType.RIDDLES));

			if (pointsIdKey != null) {
				leaderboards.add(new LeaderBoardScore(pointsIdKey,
						getPointsLogosCount(), LeaderBoardType.POINTS));
			}
		}

		return leaderboards;
	}

	protected String getLeaderboardIdKey() {
		// The id string is looked up by resource name at runtime, so each app supplies its own
		// leaderboard key.
		int leaderBoardId = getResources().getIdentifier("leaderboard", "string", getPackageName());
		return getResources().getString(leaderBoardId);
	}

	public String getLeaderboardPointsIdKey() {
		// getIdentifier returns 0 when no such resource exists. This method then returns null, and
		// only the riddles leaderboard is used.
		int leaderBoardId = getResources().getIdentifier("leaderboard_points", "string", getPackageName());
		String pointsLeaderBoard = null;
		if(leaderBoardId != 0) {
			try {
				pointsLeaderBoard = getResources().getString(leaderBoardId);
			} catch (Resources.NotFoundException e){
			}
		}

		return pointsLeaderBoard;
	}

	protected int getGuessedLogosCount() {
		return getScoreService().getCompletedLogosWithDailyCount(getApplicationContext());
	}

	protected int getPointsLogosCount() {
		return getScoreService().getCompletedWithDailyPoints(getApplicationContext());
	}

	protected SameGameState getSaveGame() {
		return new SaveGame(this);
	}

	private HintsService getHintsService() {
		return HintsServiceFactory.getInstance();
	}

	protected void resetAllSettings() {

		// Resets the language and keyboards, clears default preferences and three named preference
		// files, restores hints and sound, resets both score services, runs clearOther, then
		// relaunches this screen.
		LanguageChangerFactory.getInstance(this).reset(getApplicationContext());

		clearKeyboards();

		SharedPreferences.Editor allSettingsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		allSettingsEditor.clear();
		allSettingsEditor.apply();

		// Hints are set to the hintsOnStart integer resource after the default preferences are
		// cleared.
		getRepository().resetHintsCount(getResources().getInteger(R.integer.hintsOnStart));

		SharedPreferences.Editor completedEditor = getSharedPreferences("LEVEL_STARS_SETTINGS_FILE",
				Context.MODE_PRIVATE).edit();
		completedEditor.clear();
		completedEditor.apply();

		SharedPreferences.Editor adsEditor = getSharedPreferences("ADS_OFF_PREFERENCES_FILE_KEY",
				Context.MODE_PRIVATE).edit();
		adsEditor.clear();
		adsEditor.apply();

		SharedPreferences.Editor rewardEditor = getSharedPreferences("PREFS_DAILY_REWARD",
				Context.MODE_PRIVATE).edit();
		rewardEditor.clear();
		rewardEditor.apply();

		// Sound is switched back on explicitly, matching the state after a fresh start.
		SoundUtilsFactory.getInstance(getApplicationContext()).turnOnSound();

		getScoreService().reset();

		DailyLogoScoreServiceFactory.getInstance(DailyLogoScoreUtilProviderImpl.getInstance()).reset();

		// Hook for subclasses to clear their own data; empty in this class.
		clearOther();

		getMenuService().refreshScore(this);
		// Relaunches with both extras, the same way a language change does, so scores reload and
		// back returns to a restarted main task.
		final Intent intent = getIntent();
		intent.putExtra(IS_LANGUAGE_CHANGED, true);
		intent.putExtra(RESTART_SCORE_UTILS, true);

		// Signs out of the games service before every activity in the task is finished.
		leaderboards.signOut();
		ActivityCompat.finishAffinity(this);
		startActivity(intent);
	}

	private void clearKeyboards() {
		KeyboardState.clearAll(this);
		KeyboardClassic.clearAllKeybaordKeys(this);
	}

	protected SameGameState createSaveGame(byte[] data) {
		return new SaveGame(data);
	}

	private void startLoading() {
		// Reuses the dialog while it exists; its message is set only when it is created.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getApplicationContext().getString(
					R.string.loading));
		}

		loadingDialog.show();
	}

	private void stopLoading() {
		// Called from several lifecycle callbacks, so any exception while dismissing is caught and
		// printed instead of crashing.
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isLoading() {
		return loadingDialog != null;
	}

	@Override
	public void onDestroy() {
		stopLoading();

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		back(null);
	}

	@Override
	public void back(View v) {

		// Back is handled in order of priority: relaunch after a language change or reset, then an
		// open leaderboards popup, then an open cloud save popup, then the base back.
		final boolean isLanguapreChanged = getIntent().getBooleanExtra(IS_LANGUAGE_CHANGED, false);

		final View popUpView = findViewById(R.id.signInPopUp);
		if (isLanguapreChanged) {
			final Class<?> mainLogoQuizActivity = DeviceUtilCommons.getClassByName(getApplicationContext(),
					"LogosQuizActivity");

			// makeRestartActivityTask clears the task and starts the main activity as its root, so
			// screens kept from before the change are not reused.
			startActivity(Intent.makeRestartActivityTask(new Intent(this,
					mainLogoQuizActivity).getComponent()));
			finish();
		} else if (leaderboards.isPopUpShow()) {
			leaderboards.hideSignInPopUp();
		} else if (cloudSave.isPopUpShow()) {
			cloudSave.hideSignInPopUp();
		} else {
			super.back(v);
		}
	}

	/**
	 * Clears the score service and the active brands level, then reloads the logos for the current
	 * state.
	 */
	protected void restartScoreUtil() {
		getScoreService().reset();
		getScoreUtilProvider().setActiveBrandsLevel(null);
		getScoreUtilProvider().initLogos(getApplicationContext());
	}

	protected void clearOther() {
	}

	/**
	 * Subclasses supply app-specific constants, such as the page profile id used by
	 * openFacebookFanpage.
	 */
	@Override
	protected abstract ConstantsProvider getConstants();

	@Override
	protected abstract ScoreUtilProvider getScoreUtilProvider();
}
