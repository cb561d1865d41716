/*
 * Runs a daily-reward wheel of fortune in a dialog. The wheel spins in a loop until the user taps
 * stop. At that tap a weighted random angle is picked, mapped to a hint count from the active
 * prize table and reported to the listener at once. The spin then finishes its current loop, and a
 * decelerating rotation lands on that angle. After that the popup offers either a rewarded-ad free
 * spin or a collect button. The ad is loaded once in the constructor; earning its reward reopens
 * the wheel, and the fields for dialog, animations, degrees, winnerHints and isPopUpShow carry
 * state between these callbacks.
 */
package com.veldazo.mobile.daily_reward.wheelodfortune;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.tools.font.FontLoader;
import com.veldazo.mobile.tools.sound.SoundUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks on the stop button and both containers; onClick decides which view stops the spin
 * and which closes the popup.
 */
public class WinnerWheelPopUp implements View.OnClickListener {
	public static final String LOG_NAME = "logo.quiz.commons.wheelodfortune.WinnerWheelPopUp";
	public static final String	WINNER_HINTS = "WINNER_HINTS";
	public static final int		WHEEL_SAMPLE_PERIOD = 30;
	public static final int		POINTER_ROTATE_DURATION = 150;
	public static final int		WHEEL_CLICK = R.raw.wheel_click;
	/**
	 * Number of 15-degree sectors on the wheel (24 * 15 = 360); getDegreesToStopTheWheel draws a
	 * sector index below this value.
	 */
	public static final int		WHEEL_PARTS_COUNT = 24;
	/**
	 * Length in milliseconds of one loop of the free spin; a stop tap waits for the current loop
	 * to end, so the wait can last up to this long.
	 */
	public static final int     WHEEL_ROTATE_DURATION = 2700;
	/**
	 * Extra time added to the landing rotation when it must make a full extra turn, which happens
	 * for targets below 90 degrees.
	 */
	public static final int     WHEEL_STOP_ROTATE_DURATION = 8100;
	
	static boolean isPopUpOffAnimEnd = true;
	
	/**
	 * True from show() until hide() runs or the ad appears. It blocks a second open, and it turns
	 * the dismiss listener's hide() call into a no-op after closing.
	 */
	private boolean isPopUpShow = false;
	private Dialog dialog;
	
	private WeakReference<Activity>	activityReference;
	
	private final String TAG = "WinnerWheelPopUp";
	
	/**
	 * The loaded rewarded ad. It is null while loading, after a failed load or after dismissal,
	 * and onWheelStop offers the free spin only when it is non-null.
	 */
	private RewardedAd  mRewardedAd;
	private Animation	winnerWheelAnim;
	private RotateAnimation	rotationStop;
	private SoundUtils	soundUtils;

	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Prize table read by winnerHints(); each showWinnerWheel* method overwrites all five values.
	 */
	private int price1Lowest = 1;
	private int price2Low = 2;
	private int price3Middle = 3;
	private int price4High = 5;
	private int price5Highest = 10;
	/**
	 * Stop angle in degrees, 1 to 359 once getDegreesToStopTheWheel has run; it drives both the
	 * prize and the landing animation.
	 */
	private int degrees = 1;
	/**
	 * Hints won in the current spin; it stays 0 until the stop tap.
	 */
	private int winnerHints = 0;
	/**
	 * Wall-clock time when the current spin loop started or last repeated; it is reset to 0 after
	 * the spin ends.
	 */
	private long startTimeWinnerWheelAnim = 0;
	private boolean isRewardedVideoWatched = false;
	/**
	 * Last wheel drawable passed to show(), reused when a rewarded ad grants a new spin; -1 until
	 * the first show.
	 */
	private int winnerWheelImg = -1;
	private RelativeLayout dailyLogoPopUp;
	/**
	 * False only between a stop tap and the moment the listener learns the wheel stopped. This
	 * makes stopRotatingWheel fire once, from hide() or from onWheelStop, whichever runs first.
	 */
	private boolean isRotatingWheelStopped = true;
	private WinnerWheelListener winnerHintsListener;
	
	/**
	 * Holds the activity weakly and starts loading the rewarded ad right away, so the ad may be
	 * ready by the time the first spin ends.
	 */
	public WinnerWheelPopUp(boolean isPersonalizedAds, Activity activity, WinnerWheelListener winnerHintsListener){
		activityReference = new WeakReference<>(activity);
		soundUtils = SoundUtilsFactory.getInstance(activity.getApplicationContext());
		this.winnerHintsListener = winnerHintsListener;

		// Any exception while building the request or loading is swallowed and leaves mRewardedAd
		// null, so the wheel then ends on the collect button.
		try {
			Bundle extras = new Bundle();
			// The content-rating cap comes from a string resource looked up by name.
			extras.putString("max_ad_content_rating", getMaxAdContentRating());

			if(!isPersonalizedAds){
				// Asks AdMob for non-personalized ads when personalization is not allowed.
				extras.putString("npa", "1");
			}

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			
			RewardedAd.load(activity, getAdmobVideoAdUnitId(), adRequest, new RewardedAdLoadCallback(){
				@Override
				public void onAdLoaded(RewardedAd rewardedAd) {
					mRewardedAd = rewardedAd;
					Log.d(TAG, "Ad was loaded.");
					// Attaches the callback that closes the popup while the ad is on screen.
					mRewardedAd.setFullScreenContentCallback(getFullScreenContentCallback());
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					Log.d(TAG, loadAdError.getMessage());
					mRewardedAd = null;
				}
			});
		}
		catch(Exception e){

		}
	}

	protected FullScreenContentCallback getFullScreenContentCallback(){
		return new FullScreenContentCallback(){
			@Override
			public void onAdShowedFullScreenContent() {
				// The flag is cleared before closing so that the dialog's dismiss listener calls
				// hide() as a no-op; this path skips the listener's stopRotatingWheel call.
				isPopUpShow = false;
				unsubscribe();
				closeDialog();
				Log.d(TAG, "Ad was shown.");
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Log.d(TAG, "Ad failed to show.");
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				Log.d(TAG, "Ad was dismissed.");
				// The ad is dropped after one use, and nothing in this class loads another, so the
				// free spin is offered at most once per instance.
				mRewardedAd = null;
			}
		};
	}

	/**
	 * Opens the 10-hint wheel with prizes 1, 2, 3, 5, 10. The table is set after show() because it
	 * is only read at the stop tap.
	 */
	public void showWinnerWheel10(){
		if(!isPopUpShow) {
			show(R.drawable.winner_wheel_10);
			
			price1Lowest = 1;
			price2Low = 2;
			price3Middle = 3;
			price4High = 5;
			price5Highest = 10;
		}
	}

	/**
	 * Same as showWinnerWheel10, with prizes 1, 3, 5, 20, 60.
	 */
	public void showWinnerWheel60(){
		if(!isPopUpShow) {
			show(R.drawable.winner_wheel_60);

			price1Lowest = 1;
			price2Low = 3;
			price3Middle = 5;
			price4High = 20;
			price5Highest = 60;
		}
	}

	/**
	 * Same as showWinnerWheel10, with prizes 2, 4, 8, 50, 120.
	 */
	public void showWinnerWheel120(){
		if(!isPopUpShow) {
			show(R.drawable.winner_wheel_120);
			
			price1Lowest = 2;
			price2Low = 4;
			price3Middle = 8;
			price4High = 50;
			price5Highest = 120;
		}
	}
	
	/**
	 * Same as showWinnerWheel10, with prizes 3, 6, 10, 80, 150.
	 */
	public void showWinnerWheel150(){
		if(!isPopUpShow) {
			show(R.drawable.winner_wheel_150);
			
			price1Lowest = 3;
			price2Low = 6;
			price3Middle = 10;
			price4High = 80;
			price5Highest = 150;
		}
	}

	/**
	 * Resets the spin state, builds the dialog if needed, starts the spin and shows the dialog.
	 * The image is stored before the guard, so a later rewarded spin reuses the latest choice even
	 * if the popup was already open.
	 */
	private void show(int winnerWheelImg){
		this.winnerWheelImg = winnerWheelImg;

		if(isPopUpShow){
			return;
		}
		
		isPopUpShow = true;
		winnerWheelAnim = null;
		rotationStop = null;
		isPopUpOffAnimEnd = true;
		degrees = 1;
		winnerHints = 0;
		// init() must run before the image lookup because a fresh show inflates a new layout
		// there.
		init();
		animateShow();
		Activity activity = activityReference.get();
		if(activity != null && !activity.isFinishing()){
			ImageView wheelImg = (ImageView)dailyLogoPopUp.findViewById(R.id.winner_wheel);
			wheelImg.setImageResource(winnerWheelImg);
		}
	}
	
	/**
	 * Closes the popup. If a stop was tapped but the wheel has not settled yet, it first tells the
	 * listener the already-decided prize. Clearing isPopUpShow before closeDialog keeps the
	 * dismiss listener from re-entering this method.
	 */
	public WinnerWheelPopUp hide(){
		if(isPopUpShow){
			if(winnerHintsListener != null && !isRotatingWheelStopped) {
				isRotatingWheelStopped = true;
				winnerHintsListener.stopRotatingWheel(winnerHints);
			}
			isPopUpShow = false;
			// Cancels any pointer ticks still pending from playRotateSound.
			unsubscribe();
			
			Activity activity = activityReference.get();
			if(activity != null && !activity.isFinishing()){
				closeDialog();
			}
		}
		return this;
	}

	/**
	 * Resolves a class by appending the simple name to the app's package name; returns null when
	 * no such class exists.
	 */
	public static Class getClassByName(Context context, String simpleName) {
		try {
			String className = context.getPackageName() + "." + simpleName;
			Class clazz = Class.forName(className);
			return clazz;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Builds the layout and dialog only when no dialog exists. closeDialog nulls the dialog, so
	 * each new show inflates a fresh layout, while the animations restart on every call.
	 */
	private View init(){
		Activity activity = activityReference.get();
		
		if(activity != null && dialog == null) {
			dailyLogoPopUp = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.new_winner_wheel_pop_up, null, false);
			createDialog(dailyLogoPopUp);
			initClickListeners();
			initFonts();
		}
		
		initAnimations();
		return dailyLogoPopUp;
	}
	
	/**
	 * The stop button and the inner container both stop the spin; the outer container closes the
	 * popup.
	 */
	private void initClickListeners() {
		dailyLogoPopUp.findViewById(R.id.winnerWheelStop).setOnClickListener(this);
		dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(this);
		dailyLogoPopUp.findViewById(R.id.popUpContainer).setOnClickListener(this);
	}
	
	/**
	 * The outer container closes the popup. Any other registered view stops the spin, but only
	 * while a spin animation exists.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popUpContainer) {
			hide();
		}
		else {
			Activity activity = activityReference.get();
			
			if (activity != null && winnerWheelAnim != null) {
				stopWinnerWheel(activity);
			}
		}
	}

	/**
	 * Decides the outcome at tap time: the angle and the prize are chosen and reported before the
	 * wheel visibly lands. The button and the inner container are then disabled so a second tap
	 * cannot choose again.
	 */
	protected void stopWinnerWheel(Activity activity){
		isRotatingWheelStopped = false;
		degrees = getDegreesToStopTheWheel();
		winnerHints = winnerHints(degrees);
		if(winnerHintsListener != null){
			winnerHintsListener.winnerHints(winnerHints);
		}
		
		// Lets the running rotation finish its current cycle; its end starts the stopping animation
		winnerWheelAnim.setRepeatCount(0);
		
		Button button = (Button) dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
		button.setEnabled(false);
		button.setTextColor(0xFF929292);
		button.setBackgroundResource(R.drawable.button_violet_disable);
		dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(null);
	}

	/**
	 * Applies the bold font to the header, and to the second header when the layout has it.
	 */
	private void initFonts() {
		Activity activity = activityReference.get();
		
		if(activity != null && !activity.isFinishing()){
			Context context = activity.getApplicationContext();
			Typeface font = FontLoader.get(context, "fonts/Roboto-Bold.ttf");
			
			if (font != null) {
				((TextView)dailyLogoPopUp.findViewById(R.id.daily_logo_popup_h1)).setTypeface(font);
				
				View dailyRewardHeader2 = dailyLogoPopUp.findViewById(R.id.daily_logo_popup_h1_2);
				
				if (dailyRewardHeader2 != null) {
					((TextView)dailyRewardHeader2).setTypeface(font);
				}
			}
		}
	}

	/**
	 * Starts a new spin and the stop button's attention animation.
	 */
	private void initAnimations() {
		Activity activity = activityReference.get();
		
		if(activity != null && !activity.isFinishing()){
			// Clearing the field makes rotateWheel build a new looping spin instead of reusing the
			// idle loop that onWheelStop left behind.
			winnerWheelAnim = null;
			rotateWheel();
	        
			Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.candy_crash_button_anim);
	        dailyLogoPopUp.findViewById(R.id.winnerWheelStop).startAnimation(anim);
		}
	}
	
	/**
	 * Loops a linear spin lasting WHEEL_ROTATE_DURATION ms per turn. The loop ends only after
	 * stopWinnerWheel sets the repeat count to 0, and its end hands over to stopRotateWheel.
	 */
	private void rotateWheel() {
		Activity activity = activityReference.get();
		
		if (activity != null && !activity.isFinishing()) {
			if (winnerWheelAnim == null) {
				winnerWheelAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.winner_wheel_rotate_anim);
				
				winnerWheelAnim.setFillAfter(true);
				winnerWheelAnim.setFillEnabled(true);
				winnerWheelAnim.setInterpolator(new LinearInterpolator());
				winnerWheelAnim.setDuration(WHEEL_ROTATE_DURATION);
				winnerWheelAnim.setRepeatCount(Animation.INFINITE);
				
				winnerWheelAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0) {
						startTimeWinnerWheelAnim = 0;
						winnerWheelAnim.cancel();
						// Removes the finished spin from the view before the landing rotation
						// takes over, which starts again from 0 degrees.
						dailyLogoPopUp.findViewById(R.id.winner_wheel).clearAnimation();
						stopRotateWheel(activity);
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {
						// Each loop start is timestamped so getDegreesToStopTheWheel can tell how
						// far into the loop the tap came.
						startTimeWinnerWheelAnim = System.currentTimeMillis();
					}
					@Override
					public void onAnimationStart(Animation arg0) {
						startTimeWinnerWheelAnim = System.currentTimeMillis();
					}
				});
			}
			
			dailyLogoPopUp.findViewById(R.id.winner_wheel).startAnimation(winnerWheelAnim);
		}
		
	}
	
	/**
	 * Schedules eight pointer flicks: intervalRange(1, 8, 0, 337 ms) emits at 0, 337 and so on up
	 * to 2359 ms. RxJava emits these on a timer thread, which is why rotatePointer posts to the UI
	 * thread, and the subscription is tracked so unsubscribe() can cut it short.
	 */
	protected void playRotateSound(Activity activity) {
		disposables.add(Observable.intervalRange(1, 8, 0, 337, TimeUnit.MILLISECONDS)
				.subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
						rotatePointer(activity, POINTER_ROTATE_DURATION);
					}
				}));
	}

	/**
	 * Lands the wheel on degrees with a decelerating rotation that grows 22 ms per degree. Angles
	 * below 90 get an extra full turn plus WHEEL_STOP_ROTATE_DURATION. For example, 50 degrees
	 * rotates to 410 over 8100 + 1100 = 9200 ms, while 200 degrees rotates to 200 over 4400 ms.
	 */
	protected void stopRotateWheel(final Activity activity){
		int durationMs = degrees < 90 ? WHEEL_STOP_ROTATE_DURATION : 0;
		durationMs += degrees * 22;
		final View v = dailyLogoPopUp.findViewById(R.id.winner_wheel);
		RotateAnimation rotateAnim = new RotateAnimation(0.0f, 
				degrees < 90 ? (360.0f + degrees) : degrees, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillAfter(true);
		rotateAnim.setFillEnabled(true);
		// A factor above 1 makes the slowdown sharper toward the end.
		rotateAnim.setInterpolator(new DecelerateInterpolator(1.5f));
		rotateAnim.setDuration(durationMs);
		
		rotateAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				onWheelStop(activity);
			}
		});
		
		v.startAnimation(rotateAnim);
	}
	
	/**
	 * Moves the popup into its result state once the wheel lands. It re-enables the button, makes
	 * a tap on the inner container close the popup, and picks between free spin and collect.
	 */
	protected void onWheelStop(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stop button
				Button button = (Button) dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
				button.setEnabled(true);
				button.setTextColor(0xFFFFFFFF);
				button.setBackgroundResource(R.drawable.button_violet_play);
				dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});
				
				TextView description1 = (TextView) dailyLogoPopUp.findViewById(R.id.winnerWheelDesc);
				TextView description2 = (TextView) dailyLogoPopUp.findViewById(R.id.winnerWheelDesc2);
				
				ImageView pointer = (ImageView) dailyLogoPopUp.findViewById(R.id.winner_wheel_pointer);
				pointer.setImageResource(R.drawable.winner_wheel_pointer_off);

				// The free spin is offered only while a loaded ad exists; otherwise the button
				// collects and closes.
				if (mRewardedAd != null && !isRewardedVideoWatched) {
					button.setText(activity.getApplicationContext().getString(R.string.free_speen_btn));
					button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_ad, 0, 0, 0);
					// Lets the longer label and the ad icon fit.
					button.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showRewardedVideo();
						}
					});
					description1.setText(activity.getApplicationContext().getString(R.string.free_speen_desc));
					description2.setText(activity.getApplicationContext().getString(R.string.free_speen_desc));
				} else {
					button.setText(activity.getApplicationContext().getString(R.string.daily_logo_collect_hints));
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hide();
						}
					});
					description1.setText(activity.getApplicationContext().getString(R.string.daily_reward_come_back_tommorow));
					description2.setText(activity.getApplicationContext().getString(R.string.daily_reward_come_back_tommorow));
				}
				
				// Round Center Wheel
				final View offWheel = dailyLogoPopUp.findViewById(R.id.winner_wheel_off);
				
				offWheel.setVisibility(View.VISIBLE);
				// The winnerWheelAnim field now holds a slow 30-second idle loop on the center
				// overlay and no longer refers to the spin.
				winnerWheelAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.winner_wheel_rotate_anim);
				winnerWheelAnim.setInterpolator(new LinearInterpolator());
				winnerWheelAnim.setDuration(30000);
				winnerWheelAnim.setRepeatCount(Animation.INFINITE);
				offWheel.startAnimation(winnerWheelAnim);

				// Hints to collect
				String hintsStr = getHintsStr(activity);
				((TextView)dailyLogoPopUp.findViewById(R.id.winner_wheel_bulb_hints2)).setText(hintsStr);
				((TextView)dailyLogoPopUp.findViewById(R.id.winner_wheel_bulb_hints)).setText(hintsStr);
				
				// Pops the prize bulb in with no delay.
				popUp(R.id.winner_wheel_bulb_container, 0, activity);
				
				if(activity != null && !activity.isFinishing()){
					soundUtils.playSound(R.raw.winner_wheel, activity.getApplicationContext());
				}
				// Tells the listener the wheel has settled, unless hide() already did.
				if(winnerHintsListener != null && !isRotatingWheelStopped){
					isRotatingWheelStopped = true;
					winnerHintsListener.stopRotatingWheel(winnerHints);
				}
				
			}
		});
	}
	
	/**
	 * Formats the prize as the count plus the singular or plural string resource. When the plural
	 * resource is "wskazówki" and the count is above 4, the other Polish plural is used: 5 gives
	 * "5 wskazówek", while 3 keeps "3 wskazówki".
	 */
	protected String getHintsStr(Activity activity) {
		String hintsStr;

		if (winnerHints == 1) {
			hintsStr = winnerHints + " " + getStringResourceByName("hint", activity);
		} 
		else if (winnerHints > 4 && getStringResourceByName("hints", activity).equals("wskaz\u00f3wki")) {
			hintsStr = winnerHints + " wskaz\u00f3wek";
		}
		else {
			hintsStr = winnerHints + " " + getStringResourceByName("hints", activity);
		}
		
		return hintsStr;
	}
	
	/**
	 * Looks a string up by resource name. getIdentifier returns 0 for an unknown name, and
	 * getString(0) then throws Resources.NotFoundException.
	 */
	private String getStringResourceByName(String aString, Activity activity) {
		String packageName = activity.getPackageName();
		int resId = activity.getResources().getIdentifier(aString, "string", packageName);
		
		return activity.getString(resId);
	}

	/**
	 * Flicks the pointer 45 degrees back around its top-center pivot and plays a click when each
	 * flick ends. The animation is built once and reused, so its listener keeps the activity
	 * passed on the first call.
	 */
	private void rotatePointer(final Activity activity, int duration){
		if(rotationStop == null){
			rotationStop = new RotateAnimation(0.0f, -45.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.0f);
			rotationStop.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
						
				@Override
				public void onAnimationEnd(Animation animation) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if(activity != null && !activity.isFinishing()){
								soundUtils.playSound(WHEEL_CLICK, activity.getApplicationContext());
							}
						}
					});
				}
			});
		}
		rotationStop.setDuration(duration);
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View pointer = dailyLogoPopUp.findViewById(R.id.winner_wheel_pointer);
				// Cancelling and clearing first makes a flick that is still running restart from
				// the beginning.
				rotationStop.cancel();
				pointer.clearAnimation();
				pointer.startAnimation(rotationStop);
			}
		});
	}

	/**
	 * Picks a stop angle as sector * 15 plus an offset from 1 to 14, so the result lies between 1
	 * and 359 and never on a sector edge. A raw draw from 0 to 23 is remapped to sectors with
	 * fixed weights: highest-prize sector 4 and high-prize sector 17 each get one raw value (1 in
	 * 24). For example, offset 7 with raw 3 giving sector 20 yields 307 degrees.
	 */
	private int getDegreesToStopTheWheel(){
		boolean timeOk = false;
		try {
			// True when more than 2025 ms, three quarters of a 2700 ms loop, have passed since the
			// loop began.
			timeOk = System.currentTimeMillis() - startTimeWinnerWheelAnim > 2025.0;
		} catch (Exception e) {}
		
		Random rand = new Random();
		int firstInt = rand.nextInt(14) + 1;
		int secondInt = rand.nextInt(WHEEL_PARTS_COUNT);
		
		if (secondInt < 2) {
			// Raw 0 or 1 always land on a middle-prize sector; the loop position only chooses
			// between sectors 22-23 and 9-10.
			secondInt = timeOk ? 22 + rand.nextInt(2) : 9 + rand.nextInt(2);
		}
		else if (secondInt < 4) {
			secondInt = 20 + rand.nextInt(2);
		}
		else if (secondInt < 6) {
			secondInt = 18 + rand.nextInt(2);
		}
		else if (secondInt < 7) {
			secondInt = 17;
		}
		else if (secondInt < 9) {
			secondInt = 15 + rand.nextInt(2);
		}
		else if (secondInt < 11) {
			secondInt = 13 + rand.nextInt(2); 
		}
		else if (secondInt < 13) {
			secondInt = 11 + rand.nextInt(2); 
		}
		else if (secondInt < 15) {
			secondInt = 9 + rand.nextInt(2);
		}
		else if (secondInt < 17) {
			secondInt = 7 + rand.nextInt(2);
		}
		else if (secondInt < 19) {
			secondInt = 5 + rand.nextInt(2);
		}
		else if (secondInt < 20) {
			secondInt = 4;
		}
		else if (secondInt < 22) {
			secondInt = 2 + rand.nextInt(2);
		}
		else if (secondInt < WHEEL_PARTS_COUNT) {
			secondInt = 0 + rand.nextInt(2);
		}
		else {
			return firstInt;
		}

		return firstInt + (secondInt*15);
	}

	/**
	 * Maps an angle to the active prize table in 15- or 30-degree bands. For example, 67 falls
	 * below 75 and returns price5Highest, which is 60 on the 60 wheel; 307 falls below 330 and
	 * returns price1Lowest.
	 */
	private int winnerHints(int degrees){
		if(degrees < 30){
			return price2Low;
		} else if(degrees < 60){
			return price1Lowest;
		} else if(degrees < 75){
			return price5Highest;
		} else if(degrees < 105){
			return price1Lowest;
		} else if(degrees < 135){
			return price2Low;
		} else if(degrees < 165){
			return price3Middle;
		} else if(degrees < 195){
			return price1Lowest;
		} else if(degrees < 225){
			return price2Low;
		} else if(degrees < 255){
			return price1Lowest;
		} else if(degrees < 270){
			return price4High;
		} else if(degrees < 300){
			return price2Low;
		} else if(degrees < 330){
			return price1Lowest;
		} else if(degrees < 360){
			return price3Middle;
		} else {
			return price1Lowest;
		}
	}
	
	/**
	 * Makes the view visible and plays the pop-up animation after offset ms, then returns that
	 * animation.
	 */
	public Animation popUp(int resourceId, int offset, Activity activity) {
		View winnerWheel = dailyLogoPopUp.findViewById(resourceId);
		winnerWheel.setVisibility(View.VISIBLE);
		Animation winnerWheelCointainerAnim = AnimationUtils.loadAnimation(activity, R.anim.pop_up);
		winnerWheelCointainerAnim.setStartOffset(offset);
		winnerWheel.startAnimation(winnerWheelCointainerAnim);
		return winnerWheelCointainerAnim;
	}
	
	
	/**
	 * Shows the dialog only while the activity is alive and not finishing.
	 */
	private void animateShow(){
		Activity activity = activityReference.get();
		if(activity != null && !activity.isFinishing()){
			dialog.show();
		}
	}

	/**
	 * Builds a title-less dialog with a fully transparent window background, so only the inflated
	 * layout is visible.
	 */
	private void createDialog(View dailyLogoPopUp) {
		dialog = new Dialog(activityReference.get(), R.style.BubbleDialog);
		
		// Every dismissal, including a touch outside, goes through hide(), so the listener is
		// notified and the ticks are cancelled.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				hide();
			}
		});

		if(dailyLogoPopUp != null){
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dailyLogoPopUp);

			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);

			ColorDrawable cd = new ColorDrawable(0xff000000);
			cd.setAlpha(0);
			dialog.getWindow().setBackgroundDrawable(cd);
		}
	}
	
	/**
	 * Nulling the dialog makes the next init() build a new one.
	 */
	public void closeDialog(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

	public void unsubscribe(){
		disposables.clear();
	}
	
	/**
	 * Shows the rewarded ad if one is loaded; earning the reward reopens the wheel with the last
	 * image, or with the 10 wheel if there is none. The reopen relies on
	 * onAdShowedFullScreenContent having cleared isPopUpShow, otherwise show() returns early.
	 */
	private boolean showRewardedVideo() {
		boolean isRewardedVideoShown = false;
		if (mRewardedAd != null) {
			Activity activity = activityReference.get();
			if (activity != null) {
				mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(RewardItem rewardItem) {
						Log.d(TAG, "The user earned the reward.");

						int rewardAmount = rewardItem.getAmount();
						String rewardType = rewardItem.getType();

						if (winnerWheelImg != -1) {
							show(winnerWheelImg);
						} else {
							show(R.drawable.winner_wheel_10);
						}
					}
				});
				isRewardedVideoShown = true;
			}
		} else {
			Log.d(TAG, "The rewarded ad wasn't ready yet.");
		}
		
		return isRewardedVideoShown;
	}

	/**
	 * Reads the rating from a string resource by name; returns null when the activity is gone or
	 * finishing.
	 */
	protected String getMaxAdContentRating() {
		String maxAdContentRating = null;

		Activity activity = activityReference.get();
		if(activity != null && !activity.isFinishing()){
			int max_ad_content_rating_id = activity.getApplicationContext().getResources().getIdentifier("max_ad_content_rating", "string", activity.getApplicationContext().getPackageName());
			maxAdContentRating = activity.getApplicationContext().getString(max_ad_content_rating_id);
		}

		return maxAdContentRating;
	}

	/**
	 * Reads the ad unit id from the string resource named ADMOB_VIDEO_AD_UNIT_ID; returns null
	 * when the activity is gone or finishing.
	 */
	protected String getAdmobVideoAdUnitId() {
		String admobVideoAdUnitId = null;

		Activity activity = activityReference.get();
		if(activity != null && !activity.isFinishing()){
			int admob_video_ad_unit_id_id = activity.getApplicationContext().getResources().getIdentifier("ADMOB_VIDEO_AD_UNIT_ID", "string", activity.getApplicationContext().getPackageName());
			admobVideoAdUnitId = activity.getApplicationContext().getString(admob_video_ad_unit_id_id);
		}

		return admobVideoAdUnitId;
	}

}
