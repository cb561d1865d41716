/*
 * Shows a pop-up dialog with four SpecialReward tiles, refreshes their time labels every second,
 * and lets the player spin a winner wheel for a tile whose reward is available. show builds the
 * whole view tree through showPopUp, getRewardView and createNotificationLayout, and createDialog
 * then attaches it. closeDialog stops the refresh loop and clears the dialog, wheel and listener
 * fields, so the next show rebuilds everything. A toggle in the pop-up, like the static
 * turnOnNotifications and turnOffNotifications, saves the notification preference through
 * PrefUtils and schedules or cancels one notification per reward. A wheel win marks the reward
 * used, redraws the tiles, schedules that reward's next notification and passes the won number to
 * the service listener.
 */
package com.veldazo.mobile.daily_reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veldazo.mobile.daily_reward.notification.DailyRewardNotification;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialReward;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialReward15MinImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardSpecialDayImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardTomorrowImpl;
import com.veldazo.mobile.daily_reward.specialrewards.SpecialRewardWeekendImpl;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;
import com.veldazo.mobile.daily_reward.wheelodfortune.WinnerWheelListener;
import com.veldazo.mobile.daily_reward.wheelodfortune.WinnerWheelPopUp;
import com.veldazo.mobile.tools.font.FontLoader;
import com.veldazo.mobile.tools.picasso.PicassoApplicationCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SpecialDayReward {

	//tag
	public static final String TAG = "SpecialDayReward";

	/**
	 * Created in showPopUp from the application context and reused by getRewardView, so
	 * getRewardView must only run after showPopUp has set it.
	 */
	private LayoutInflater inflater;

	private Dialog dialog;
	private Animation inAnimation, outAnimation;

	private View rewardView;

	/**
	 * Assigned in showPopUp in a fixed order that is mirrored by the view, text and redraw calls.
	 * redrawRewards relies on rewardSpecialDay always being a SpecialRewardSpecialDayImpl.
	 */
	private SpecialReward reward15Min, rewardWeekend, rewardTomorrow, rewardSpecialDay;
	/**
	 * Tile roots from getRewardView. reward15Min and rewardWeekend go into column_1, and
	 * rewardTomorrow and rewardSpecialDay go into column_2.
	 */
	private View reward15MinView, rewardWeekendView, rewardTomorrowView, rewardSpecialDayView;

	private View rewardArrowView;
	
	/**
	 * The first four are each tile's single_reward_time_text, rewritten every second by
	 * redrawReward. The last two sit below the grid and use the passing_notes font.
	 */
	private TextView reward15MinTextView, rewardWeekendTextView, rewardTomorrowTextView, rewardSpecialDayTextView,
			rewardSpecialDayBottomTextView, rewardNotificationTextView;

	private Object holidaysFromDB;


	/**
	 * Weak, so a kept SpecialDayReward does not hold the activity alive. Every use must handle
	 * get() returning null once the activity is gone.
	 */
	private WeakReference<Activity> activityReference;

	// lista nagrod odswiezana w petli;
	private Runnable runnable;
	/**
	 * Drives the once-a-second refresh. closeDialog sets it to null, and showPopUp creates a new
	 * one before posting again.
	 */
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds between two redrawRewards passes.
	 */
	private final int interval = 1000;

	/**
	 * Default label appended to each tile's value text; the constructor always replaces it with
	 * its hints argument.
	 */
	private String hintsText = "hints";

	/**
	 * Shared by the four notification-area views, so a tap anywhere there flips the ToggleButton.
	 * The flip fires the button's OnCheckedChangeListener, which does the actual scheduling or
	 * cancelling.
	 */
	View.OnClickListener onClickNotification = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (rewardView != null) {
				((ToggleButton)rewardView.findViewById(R.id.reward_notification_button)).toggle();
			}
		}
	};



	/**
	 * Built lazily on the first tile click and shared by all four tiles. closeDialog sets it and
	 * winnerHintsListener back to null.
	 */
	private WinnerWheelPopUp winnerWheelPopUp;
	WinnerWheelListener winnerHintsListener;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Stays false while createNotificationLayout restores the saved toggle state, so that
	 * automatic toggle logs no analytics event. After that it is true and every user flip is
	 * logged.
	 */
	private boolean isFirebaseLogActive = false;
	private boolean isPersonalizedAds;
	private com.veldazo.mobile.daily_reward.service.WinnerWheelListener winnerWheelListener;


	//========================================================================================================


	public SpecialDayReward(String hints, com.veldazo.mobile.daily_reward.service.WinnerWheelListener winnerWheelListener, boolean isPersonalizedAds, Activity activity) {
		// The activity must be non-null here, because the prefetches below call
		// activityReference.get() without a check.
		this.isPersonalizedAds = isPersonalizedAds;
		this.winnerWheelListener = winnerWheelListener;
		activityReference = new WeakReference<>(activity);

		hintsText = hints;
		// One exact hints label is swapped for another spelling before it is used in the tile
		// value text; any other label is kept as given.
		if (hintsText.equals("wskaz\u00f3wki")) {
			hintsText = "wskaz\u00f3wek";
		}

		// fetch() only warms PicassoApplicationCache with the four active and four inactive tile
		// backgrounds, so later loads into ImageViews can be served from the cache.
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_active_0).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_active_1).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_active_2).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_active_3).fetch();

		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_inactive_0).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_inactive_1).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_inactive_2).fetch();
		PicassoApplicationCache.with(activityReference.get().getApplicationContext()).load(R.drawable.reward_inactive_3).fetch();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activityReference.get());
	}

	//========================================================================================================

	public void show() {
		// Returns silently when the activity has been collected. The pop-up is built with the
		// application context, while createDialog uses the activity itself for the Dialog window.
		Activity activity = activityReference.get();
		if (activity == null) return;
		showPopUp(activity.getApplicationContext());
	}

	//========================================================================================================

	private void showPopUp(Context context) {
		// Because closeDialog sets dialog to null, each show after a close rebuilds every view and
		// reward object. The else branch only re-shows a dialog object that is still held.
		if (dialog == null) {
			inflater = LayoutInflater.from(context);
			
			try {
				rewardView = inflater.inflate(R.layout.reward_layout, null);

				ViewGroup rewardColumn1Layout = (ViewGroup) rewardView.findViewById(R.id.column_1);
				ViewGroup rewardColumn2Layout = (ViewGroup) rewardView.findViewById(R.id.column_2);

				// New reward objects per build, each given the context for its own availability
				// and time checks.
				reward15Min = new SpecialReward15MinImpl(context);
				rewardWeekend = new SpecialRewardWeekendImpl(context);
				rewardTomorrow = new SpecialRewardTomorrowImpl(context);
				rewardSpecialDay = new SpecialRewardSpecialDayImpl(context);

				reward15MinView = getRewardView(reward15Min, context);
				rewardWeekendView = getRewardView(rewardWeekend, context);
				rewardTomorrowView = getRewardView(rewardTomorrow, context);
				rewardSpecialDayView = getRewardView(rewardSpecialDay, context);

				reward15MinTextView = (TextView) reward15MinView.findViewById(R.id.single_reward_time_text);
				rewardWeekendTextView = (TextView) rewardWeekendView.findViewById(R.id.single_reward_time_text);
				rewardTomorrowTextView = (TextView) rewardTomorrowView.findViewById(R.id.single_reward_time_text);
				rewardSpecialDayTextView = (TextView) rewardSpecialDayView.findViewById(R.id.single_reward_time_text);

				rewardArrowView = rewardView.findViewById(R.id.reward_special_arrow);
				rewardSpecialDayBottomTextView = (TextView) rewardView.findViewById(R.id.reward_special_reward_text);
				rewardSpecialDayBottomTextView.setTypeface(FontLoader.get(context, "fonts/passing_notes.ttf"));

				rewardNotificationTextView = (TextView) rewardView.findViewById(R.id.reward_notification_text);
				rewardNotificationTextView.setTypeface(FontLoader.get(context, "fonts/passing_notes.ttf"));

				// Appending at getChildCount() puts each tile after any children already in the
				// column layout, keeping the top-to-bottom order of these calls.
				rewardColumn1Layout.addView(reward15MinView, rewardColumn1Layout.getChildCount());
				rewardColumn1Layout.addView(rewardWeekendView, rewardColumn1Layout.getChildCount());
				rewardColumn2Layout.addView(rewardTomorrowView, rewardColumn2Layout.getChildCount());
				rewardColumn2Layout.addView(rewardSpecialDayView, rewardColumn2Layout.getChildCount());

				// Must run after rewardNotificationTextView and the four reward fields are set.
				// Restoring the saved toggle state there triggers the listener, which reads both.
				createNotificationLayout(context);

				if (runnable == null) {
					// Redraws, then re-posts itself on the handler field, giving an endless
					// one-second loop until closeDialog removes the callback. The runnable is
					// created only if none exists, so repeated builds do not stack loops.
					runnable = new Runnable() {
						@Override
						public void run() {
							redrawRewards(context);
							handler.postDelayed(runnable, interval);
						}
					};
				}

				// closeDialog() clears the handler, so a reopened pop-up needs a new one
				if (handler == null) {
					handler = new Handler();
				}

				// post rather than postDelayed, so the first redraw happens right away instead of
				// after a one-second gap.
				handler.post(runnable);

			} catch (Exception e) {
				// On any failure while building, the error is logged and createDialog still runs
				// with whatever rewardView holds, possibly null.
				Log.e(TAG, "generateRewardView() couldn't create view", e);
			}

			createDialog(rewardView);

		} else {			
			dialog.show();
		}
	}

	//========================================================================================================

	private void createDialog(View v) {
		// Every dismissal, however caused, goes through closeDialog, so the refresh loop stops and
		// the held state is reset.
		dialog = new Dialog(activityReference.get());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				closeDialog();
			}
		});

		// Content, window style and showing are applied only when a view exists. With a null view
		// the dialog object is still stored.
		if (v != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(v);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			// A black ColorDrawable at alpha 0 gives the dialog window a fully transparent
			// background, so only the inflated layout is visible.
			Drawable colorDrawable = new ColorDrawable(Color.BLACK);
			colorDrawable.setAlpha(0);
			dialog.getWindow().setBackgroundDrawable(colorDrawable);
			dialog.show();
		}
	}

	//========================================================================================================

	private void createNotificationLayout(final Context context) {
		// Taps on the outer container or the top area close the pop-up. Clicks on tiles and the
		// notification views are handled by their own listeners.
		rewardView.findViewById(R.id.reward_rewards_super_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		rewardView.findViewById(R.id.reward_layout_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});


		rewardView.findViewById(R.id.reward_notification_container).setOnClickListener(onClickNotification);
		rewardView.findViewById(R.id.reward_special_arrow_notification).setOnClickListener(onClickNotification);
		rewardView.findViewById(R.id.reward_notification_text).setOnClickListener(onClickNotification);
		rewardView.findViewById(R.id.reward_notification_bottom).setOnClickListener(onClickNotification);


		final ToggleButton notificationButton = ((ToggleButton) rewardView.findViewById(R.id.reward_notification_button));
		notificationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
				// The checked state mirrors the preference. Checking it saves true and schedules a
				// notification only for rewards that are currently not available. Unchecking it
				// saves false and cancels all four, whatever their state.
				if (state) {
					PrefUtils.setNotificationsEnable(true, context);

					// schedule notification tylko jesli powinno zostac zaplanowane
					if (!reward15Min.isAvailable(context)) {
						DailyRewardNotification.scheduleNotification(reward15Min.getNotifcationId(), reward15Min.getNotificationTime(context), reward15Min.getNotifcationMessage(), context);
					}
					if (!rewardWeekend.isAvailable(context)) {
						DailyRewardNotification.scheduleNotification(rewardWeekend.getNotifcationId(), rewardWeekend.getNotificationTime(context), rewardWeekend.getNotifcationMessage(), context);
					}
					if (!rewardTomorrow.isAvailable(context)) {
						DailyRewardNotification.scheduleNotification(rewardTomorrow.getNotifcationId(), rewardTomorrow.getNotificationTime(context), rewardTomorrow.getNotifcationMessage(), context);
					}
					if (!rewardSpecialDay.isAvailable(context)) {
						DailyRewardNotification.scheduleNotification(rewardSpecialDay.getNotifcationId(), rewardSpecialDay.getNotificationTime(context), rewardSpecialDay.getNotifcationMessage(), context);
					}

					// The label names the action the next tap will take, so while notifications
					// are on it offers to turn them off.
					rewardNotificationTextView.setText(context.getString(R.string.special_reward_notifications_turn_off));

					//nie wywyloywac przez pierwsze wlaczenie bo i tak dzieje sie na starcie
					if (isFirebaseLogActive) {
						try {
							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DAILY_REWARD_NOTIFICATION_ON" + "_CLICKED");
							mFirebaseAnalytics.logEvent("DAILY_REWARD_NOTIFICATION_ON", bundle);
						} catch (Exception e) {
						}
					}

				} else {
					PrefUtils.setNotificationsEnable(false, context);

					DailyRewardNotification.cancelNotification(reward15Min.getNotifcationId(), reward15Min.getNotifcationMessage(), context);
					DailyRewardNotification.cancelNotification(rewardWeekend.getNotifcationId(), rewardWeekend.getNotifcationMessage(), context);
					DailyRewardNotification.cancelNotification(rewardTomorrow.getNotifcationId(), rewardTomorrow.getNotifcationMessage(), context);
					DailyRewardNotification.cancelNotification(rewardSpecialDay.getNotifcationId(), rewardSpecialDay.getNotifcationMessage(), context);

					rewardNotificationTextView.setText(context.getString(R.string.special_reward_notifications_turn_on));

					if (isFirebaseLogActive) {
						try {
							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DAILY_REWARD_NOTIFICATION_OFF" + "_CLICKED");
							mFirebaseAnalytics.logEvent("DAILY_REWARD_NOTIFICATION_OFF", bundle);
						} catch (Exception e) {
						}
					}
				}

				// Set after the first call, whichever branch ran, so from then on every change is
				// logged.
				isFirebaseLogActive = true;
			}
		});

		// When notifications were saved as enabled, toggle() flips the unchecked button to
		// checked. That fires the listener once with logging still off, and the flag is set true
		// by the listener's last line. Otherwise the flag is set here, because the listener never
		// ran.
		if (PrefUtils.getNotificationsEnable(context)) {
			notificationButton.toggle();
		} else {
			isFirebaseLogActive = true;
		}

		TextView topTitle = ((TextView) rewardView.findViewById(R.id.reward_layout_top_header_text));
		// Upper-cases whatever header text the layout provides and appends an exclamation mark;
		// for example "daily reward" becomes "DAILY REWARD!".
		topTitle.setText(String.valueOf(topTitle.getText()).toUpperCase() + "!");
	}

	//========================================================================================================

	public static void turnOnNotifications(Context context) {
		// Does the same work as checking the pop-up toggle, but with no UI. Fresh reward objects
		// are built from the context, so it can run when no pop-up exists. It always logs the ON
		// event, and any analytics exception is swallowed.
		PrefUtils.setNotificationsEnable(true, context);

		SpecialReward reward15Min = new SpecialReward15MinImpl(context);
		SpecialReward rewardWeekend = new SpecialRewardWeekendImpl(context);
		SpecialReward rewardTomorrow = new SpecialRewardTomorrowImpl(context);
		SpecialReward rewardSpecialDay = new SpecialRewardSpecialDayImpl(context);

		// schedule notification tylko jesli powinno zostac zaplanowane
		if (!reward15Min.isAvailable(context)) {
			DailyRewardNotification.scheduleNotification(reward15Min.getNotifcationId(), reward15Min.getNotificationTime(context), reward15Min.getNotifcationMessage(), context);
		}
		if (!rewardWeekend.isAvailable(context)) {
			DailyRewardNotification.scheduleNotification(rewardWeekend.getNotifcationId(), rewardWeekend.getNotificationTime(context), rewardWeekend.getNotifcationMessage(), context);
		}
		if (!rewardTomorrow.isAvailable(context)) {
			DailyRewardNotification.scheduleNotification(rewardTomorrow.getNotifcationId(), rewardTomorrow.getNotificationTime(context), rewardTomorrow.getNotifcationMessage(), context);
		}
		if (!rewardSpecialDay.isAvailable(context)) {
			DailyRewardNotification.scheduleNotification(rewardSpecialDay.getNotifcationId(), rewardSpecialDay.getNotificationTime(context), rewardSpecialDay.getNotifcationMessage(), context);
		}

		try {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DAILY_REWARD_NOTIFICATION_ON" + "_CLICKED");
			mFirebaseAnalytics.logEvent("DAILY_REWARD_NOTIFICATION_ON", bundle);
		} catch (Exception e) {

		}
	}

	//========================================================================================

	public static void turnOffNotifications(Context context) {
		// Counterpart of turnOnNotifications: it saves false, cancels the notification of each of
		// the four rewards, and always logs the OFF event.
		PrefUtils.setNotificationsEnable(false, context);

		SpecialReward reward15Min = new SpecialReward15MinImpl(context);
		SpecialReward rewardWeekend = new SpecialRewardWeekendImpl(context);
		SpecialReward rewardTomorrow = new SpecialRewardTomorrowImpl(context);
		SpecialReward rewardSpecialDay = new SpecialRewardSpecialDayImpl(context);

		DailyRewardNotification.cancelNotification(reward15Min.getNotifcationId(), reward15Min.getNotifcationMessage(), context);
		DailyRewardNotification.cancelNotification(rewardWeekend.getNotifcationId(), rewardWeekend.getNotifcationMessage(), context);
		DailyRewardNotification.cancelNotification(rewardTomorrow.getNotifcationId(), rewardTomorrow.getNotifcationMessage(), context);
		DailyRewardNotification.cancelNotification(rewardSpecialDay.getNotifcationId(), rewardSpecialDay.getNotifcationMessage(), context);

		try {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DAILY_REWARD_NOTIFICATION_OFF" + "_CLICKED");
			mFirebaseAnalytics.logEvent("DAILY_REWARD_NOTIFICATION_OFF", bundle);
		} catch (Exception e) {

		}
	}

	//========================================================================================================

	protected void redrawRewards(Context context) {
		// Order matches the tile layout. The bottom text is refreshed in the same pass, and the
		// cast holds because showPopUp always assigns a SpecialRewardSpecialDayImpl.
		redrawReward(reward15Min, context, reward15MinView, reward15MinTextView);
		redrawReward(rewardWeekend, context, rewardWeekendView, rewardWeekendTextView);
		redrawReward(rewardTomorrow, context, rewardTomorrowView, rewardTomorrowTextView);
		redrawReward(rewardSpecialDay, context, rewardSpecialDayView, rewardSpecialDayTextView);
		rewardSpecialDayBottomTextView.setText(((SpecialRewardSpecialDayImpl) rewardSpecialDay).getBottomTitle(context));
	}

	//========================================================================================================

	protected void redrawReward(SpecialReward reward, Context context, View rewardView, TextView rewardTextView) {
		// When the reward returns no time text, the tile's collected marker is hidden, its
		// background is reloaded from getBackroundImage, and the label is cleared. Any non-null
		// text is shown unchanged. Because this runs every second, the background reload repeats
		// while the text stays null.
		String timeLeft = reward.getTimeTextWhenAvailable(context);

		if (timeLeft == null) {
			ImageView rewardCollectedImage = (ImageView) rewardView.findViewById(R.id.single_reward_collected_image);
			rewardCollectedImage.setVisibility(View.INVISIBLE);

			ImageView reward_bckg_image = (ImageView) rewardView.findViewById(R.id.single_reward_bckg_image);
			PicassoApplicationCache.with(context).load(reward.getBackroundImage(context)).into(reward_bckg_image);

			timeLeft = "";
		}

		rewardTextView.setText(timeLeft);
	}

	//========================================================================================================

	public void closeDialog() {
		// Does nothing when no dialog is held. Otherwise it dismisses the dialog, removes the
		// pending refresh so redrawRewards stops, and clears the dialog, runnable, handler, wheel
		// pop-up and wheel listener.
		if (dialog != null) {
			dialog.dismiss();

			// zatrzymanie odswiezania
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}

			runnable = null;
			handler = null;
			dialog = null;
			winnerWheelPopUp = null;
			winnerHintsListener = null;
		}
	}

	//========================================================================================================

	private View getRewardView(SpecialReward reward, Context context) {
		// Inflated without a parent; showPopUp adds the returned view to a column.
		final View rewardViewLayout = inflater.inflate(R.layout.single_reward, null);
		final ImageView reward_bckg_image = (ImageView) rewardViewLayout.findViewById(R.id.single_reward_bckg_image);
		PicassoApplicationCache.with(context).load(reward.getBackroundImage(context)).into(reward_bckg_image);

		TextView rewardPeriodTextView = (TextView) rewardViewLayout.findViewById(R.id.single_reward_period_text);
		TextView rewardValueTextView = (TextView) rewardViewLayout.findViewById(R.id.single_reward_value_text);

		String rewardPeriodText = reward.getTitle(context);

		// Long titles are squeezed horizontally rather than wrapped. More than 10 characters gives
		// a scale of 0.85, 9 or 10 gives 0.9, and 8 or fewer keep the normal width.
		if (rewardPeriodText.length() > 10) {
			rewardPeriodTextView.setScaleX(0.85f);
		} else if (rewardPeriodText.length() > 8) {
			rewardPeriodTextView.setScaleX(0.9f);
		}

		rewardPeriodTextView.setText(rewardPeriodText);

		// Built as min-max plus the hints label. With 5, 10 and "hints" it becomes "5-10 hints",
		// which has 10 characters and so is scaled to 0.9 below.
		String rewardValueText = reward.getMinValue() + "-" + reward.getValue() + " " + hintsText;

		if (rewardValueText.length() > 10) {
			rewardValueTextView.setScaleX(0.85f);
		} else if (rewardValueText.length() > 8) {
			rewardValueTextView.setScaleX(0.9f);
		}

		rewardValueTextView.setText(rewardValueText);

		rewardViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Clicks on a tile whose reward is not available are ignored. A click on an
				// available tile is dropped when the activity is gone or finishing, because the
				// wheel pop-up needs a live activity.
				if (reward.isAvailable(context)) {

					Activity activity = activityReference.get();
					if (activity == null || activity.isFinishing()) {
						return;
					}

					// The reward pop-up is closed before the wheel opens.
					closeDialog();

					if (winnerWheelPopUp == null) {
						if (winnerHintsListener == null) {
							winnerHintsListener = new WinnerWheelListener() {
								@Override
								public void winnerHints(int number) {
									// Runs when the wheel reports a win. The reward is marked used
									// first, so the redraw and getNotificationTime that follow see
									// the new used state.
									reward.use(context);

									final ImageView rewardCollectedImage = (ImageView) rewardViewLayout.findViewById(R.id.single_reward_collected_image);
									if (rewardCollectedImage != null) {
										rewardCollectedImage.setVisibility(View.VISIBLE);
									}

									if (reward_bckg_image != null) {
										PicassoApplicationCache.with(context).load(reward.getBackroundImage(context)).into(reward_bckg_image);
									}

									redrawRewards(context);
									setNextNotification(context, reward);

									// Passes the won number on to the service-level listener.
									winnerWheelListener.winHints(number);

									try {
										Bundle bundle = new Bundle();
										bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "DAILY_REWARD_CLICKED" + reward.getId());
										// Both the event name and ITEM_ID end with the reward id,
										// so each of the four rewards is logged under its own
										// event. Analytics exceptions are swallowed so they cannot
										// affect the award.
										mFirebaseAnalytics.logEvent("DAILY_REWARD_CLICKED" + reward.getId(), bundle);
									} catch (Exception e) {
									}
								}

								@Override
								public void stopRotatingWheel(int number) {
									// Sent when the wheel stops, separately from winnerHints; it
									// only forwards the number.
									winnerWheelListener.emitMessageNewHints(number);
								}
							};
						}

						winnerWheelPopUp = new WinnerWheelPopUp(isPersonalizedAds, activity, winnerHintsListener);
					}

					// Picks the wheel variant by reward id. An id matching none of the four
					// constants opens no wheel.
					if (reward.getId() == SpecialReward15MinImpl.REWARD_ID) {
						winnerWheelPopUp.showWinnerWheel10();
					} else if (reward.getId() == SpecialRewardTomorrowImpl.REWARD_ID) {
						winnerWheelPopUp.showWinnerWheel60();
					} else if (reward.getId() == SpecialRewardWeekendImpl.REWARD_ID) {
						winnerWheelPopUp.showWinnerWheel120();
					} else if (reward.getId() == SpecialRewardSpecialDayImpl.REWARD_ID) {
						winnerWheelPopUp.showWinnerWheel150();
					}
				}
			}
		});

		return rewardViewLayout;
	}

	//========================================================================================================

	protected void setNextNotification(Context context, SpecialReward reward) {
		// Schedules nothing while notifications are disabled in PrefUtils, so a collected reward
		// only re-arms its reminder when the user has notifications on.
		if (PrefUtils.getNotificationsEnable(context)) {
			int notificationId = reward.getNotifcationId();
			long notificationTime = reward.getNotificationTime(context);
			String notificationBody = reward.getNotifcationMessage();
			DailyRewardNotification.scheduleNotification(notificationId, notificationTime, notificationBody, context);
		}
	}


	//========================================================================================================
	//			Daily Reward for new Player
	//========================================================================================================


	public static int getFreeHintsOnStartAfter1Day(Context context) {
		long dailyIntervalTime = 86400000L; // 86400000L ms = 1 day is the interval
		long accuracy = 1000L; // 1 second
		long currentTime = new Date().getTime();
		// A stored value of -1 means no reward has been recorded yet.
		long lastRewardTime = PrefUtils.getLastRewardTime(-1, context);
		long timeFromLastReward = currentTime - lastRewardTime;
		// Remaining time until a full day has passed. Last reward 12 hours ago gives 43200000 ms
		// left, so the method returns 0. Last reward 23h59m59.5s ago gives 500 ms, which is within
		// the one-second accuracy, so the reward is granted. Anything over a day gives a negative
		// value, which also qualifies.
		long diff = dailyIntervalTime - timeFromLastReward;

		// no reward stored yet, or a full day has passed since the last one
		if (lastRewardTime == -1L || diff <= accuracy) {
			// Stores the current time, so the next 30 can only be granted after another full day,
			// within one second.
			PrefUtils.setLastRewardTime(-1, context, new Date().getTime());
			return 30;
		}

		return 0;
	}

	//======================Method to transfer dip to px (dependent device)==================

	public static int dip(int dps, Context context) {
		Resources r = context.getResources();
		// Scales by the display density and truncates toward zero. For example, 16 dp on a density
		// of 2.0 gives 32 px, and 15 dp on a density of 1.5 gives 22 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
		return px;
	}
}
