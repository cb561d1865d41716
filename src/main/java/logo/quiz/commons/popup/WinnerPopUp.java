/*
 * Shows a reward dialog after a win, worth either one hint or an unlocked level, and can offer a
 * rewarded video that doubles the reward. The constructor starts loading the ad in the background.
 * Each public show method calls show(), which stores the base hint count and builds the Dialog
 * through init, then restyles the layout for its case. Claiming passes the base count to the
 * WinnerListener, while watching the ad passes twice that count once the ad is dismissed. The
 * double button appears only if the ad had loaded when init ran.
 */
package logo.quiz.commons.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import logo.quiz.commons.R;
import logo.quiz.commons.utils.ImageMerger;

public class WinnerPopUp {

    private RelativeLayout popUp;

    private WeakReference<Activity> activityReference;
    static boolean isPopUpOffAnimEnd = true;;
    /**
     * Receives the number of hints granted, either from the claim button or after the ad closes.
     */
    private WinnerListener winnerHintsListener;
    private Dialog dialog;
    private boolean isPopUpShow = false;

    /**
     * Base hint count of the current show: 1 from showWinnerHints and 2 from showUnlockLevel. The
     * claim button reads it when tapped.
     */
    private int winnerHints = 0;
    /**
     * The loaded rewarded ad. It is null before loading finishes, after a failure, and after the
     * ad has been shown and dismissed.
     */
    private RewardedAd mRewardedAd;
    private final String TAG = "WinnerPopUp";
    /**
     * Set to double winnerHints when the ad grants its reward and passed to the listener when the
     * ad closes; it stays 0 if no reward is earned.
     */
    int earnedHints = 0;

    /**
     * The load result arrives later through the callbacks, so a popup shown right after
     * construction may still have no ad.
     */
    public WinnerPopUp(boolean isPersonalizedAds, boolean showAdvertisements, Activity activity, WinnerListener winnerHintsListener) {
        this.activityReference = new WeakReference<>(activity);
        this.winnerHintsListener = winnerHintsListener;

        if (showAdvertisements) {
            try {
                Bundle extras = new Bundle();
                // The content rating and, for non-personalized requests, npa=1 go to the AdMob
                // adapter as network extras.
                extras.putString("max_ad_content_rating", getMaxAdContentRating());

                if (!isPersonalizedAds)
                    extras.putString("npa", "1");

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                // The ad unit ID is looked up by resource name in the host app's package.
                RewardedAd.load(activity, getAdmobVideoAdLowFloorUnitId(),
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d(TAG, "Ad failed to load: " + loadAdError.getMessage());
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                mRewardedAd = rewardedAd;
                                Log.d(TAG, "Ad was loaded.");

                                // Attaching the content callback here means that dismissing the ad
                                // both delivers earnedHints and closes the popup.
                                mRewardedAd.setFullScreenContentCallback(getFullScreenContentCallback());
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * show(1) does nothing when a popup is already open, but the restyling below still runs on the
     * open layout because isPopUpShow is then true.
     */
    public void showWinnerHints(String winnerHintsDesc) {
        show(1);
        if (isPopUpShow) {
            Activity activity = activityReference.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    if (popUp != null) {
                        ((ImageView) popUp.findViewById(R.id.winner_img)).setBackground(activity.getResources().getDrawable(R.drawable.claim_reward_bg));
                        ((ImageView) popUp.findViewById(R.id.winner_img)).setImageResource(R.drawable.winner_bulb);

                        ((TextView) popUp.findViewById(R.id.popup_h1)).setText(activity.getString(R.string.adserwer_you_get_1_new_hint));
                        ((TextView) popUp.findViewById(R.id.popup_h1)).setTextColor(-16017701);
                        ((TextView) popUp.findViewById(R.id.winnerWheelDesc)).setVisibility(View.GONE);

                        popUp.findViewById(R.id.popUpContainer).setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.pop_up_blue_bg));;

                        // With an ad, the single button shows an empty ad marker beside one hint
                        // and the double button shows the ad icon beside two hints. Without one,
                        // only the plain one-hint icon is set.
                        if (mRewardedAd != null) {
                            ((Button) popUp.findViewById(R.id.claimReward)).setCompoundDrawablesWithIntrinsicBounds(com.veldazo.mobile.daily_reward.R.drawable.watch_ad_empty, 0, R.drawable.icon_1_new_hint, 0);
                            ((Button) popUp.findViewById(R.id.claimRewardx2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_ad, 0, R.drawable.icon_2_new_hint, 0);
                        } else {
                            ((Button) popUp.findViewById(R.id.claimReward)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_1_new_hint, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as showWinnerHints with a base of two hints. The level number and wonHints fill
     * the texts, and the icons show two and four hints.
     */
    public void showUnlockLevel(int unlockLevel, List<String> imagesPaths, int wonHints, boolean isLightTheme) {
        show(2);
        if (isPopUpShow) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (popUp != null) {
                    setLevelsImage(imagesPaths, activity.getApplicationContext(), isLightTheme);
                    ((TextView) popUp.findViewById(R.id.popup_h1)).setText(activity.getString(R.string.pop_up_level_unlocked, unlockLevel));
                    ((TextView) popUp.findViewById(R.id.popup_h1)).setTextColor(-10678419);
                    ((TextView) popUp.findViewById(R.id.winnerWheelDesc)).setText(activity.getString(R.string.x_new_logos_to_guess, wonHints));
                    ((TextView) popUp.findViewById(R.id.winnerWheelDesc)).setTextColor(-9694082);
                    ((TextView) popUp.findViewById(R.id.winnerWheelDesc)).setVisibility(View.VISIBLE);

                    popUp.findViewById(R.id.popUpContainer).setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.pop_up_bright_pink_bg));

                    if (mRewardedAd != null) {
                        ((Button) popUp.findViewById(R.id.claimReward)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_ad_empty, 0, R.drawable.icon_2_new_hint, 0);
                        ((Button) popUp.findViewById(R.id.claimRewardx2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_ad, 0, R.drawable.icon_4_new_hint, 0);
                    } else {
                        ((Button) popUp.findViewById(R.id.claimReward)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_2_new_hint, 0);
                    }
                }
            }
        }
    }

    /**
     * Shows a thumbnail background at once, then replaces it with the merged level images when
     * ImageMerger reports back, or with the plain reward background on error.
     */
    private void setLevelsImage(List<String> imagesPaths, Context context, boolean isLightTheme) {
        ImageMerger imageMerger = new ImageMerger(context);
        ((ImageView) popUp.findViewById(R.id.winner_img)).setBackground(new BitmapDrawable(context.getResources(), imageMerger.thumbnail(isLightTheme)));
        ((ImageView) popUp.findViewById(R.id.winner_img)).setImageResource(R.drawable.unlocked_icon);

        imageMerger.mergeImages(imagesPaths, isLightTheme, new ImageMerger.MergeCallback() {
            @Override
            public void onMergeError(Exception e) {
                ((ImageView) popUp.findViewById(R.id.winner_img)).setBackground(context.getResources().getDrawable(R.drawable.claim_reward_bg));
            }
            @Override
            public void onMergeComplete(Bitmap mergedImage) {
                ((ImageView) popUp.findViewById(R.id.winner_img)).setBackground(new BitmapDrawable(context.getResources(), mergedImage));
            }
        });
    }

    /**
     * Only the first call per open popup takes effect. It stores the base count that the claim
     * listener reads when tapped, and it calls init before dialog.show() because init creates the
     * Dialog.
     */
    private void show(int winnerHints) {
        if (!isPopUpShow) {
            isPopUpShow = true;
            isPopUpOffAnimEnd = true;
            this.winnerHints = winnerHints;

            init();
            Activity activity = activityReference.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }


    /**
     * Clears the flag first and closes only while the activity is alive. The dismiss listener does
     * nothing, so only this method resets the shown state.
     */
    public WinnerPopUp hide() {
        if (isPopUpShow) {
            isPopUpShow = false;

            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                closeDialog();
            }
        }

        return this;
    }


    /**
     * Builds a new layout each time a Dialog is needed. The double-reward button is shown and
     * animated only if an ad has loaded by now; otherwise it is hidden.
     */
    private View init () {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (dialog == null) {
                popUp = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.winner_pop_up, null, false);

                Button claimRewardButton = (Button) popUp.findViewById(R.id.claimReward);
                String claimReward = activity.getString(R.string.daily_logo_collect_hints);
                claimRewardButton.setText(claimReward);
                // Claiming passes the base count, 1 or 2, to the listener and closes the popup.
                claimRewardButton.setOnClickListener(view -> {
                    winnerHintsListener.winnerHints(winnerHints);
                    hide();
                });

                Button claimRewardx2Button = (Button) popUp.findViewById(R.id.claimRewardx2);
                if (mRewardedAd != null) {
                    claimRewardx2Button.setVisibility(View.VISIBLE);
                    claimRewardx2Button.setOnClickListener(view -> showRewardedVideo());
                    claimRewardx2Button.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), com.veldazo.mobile.daily_reward.R.anim.candy_crash_button_anim));
                } else {
                    claimRewardx2Button.setVisibility(View.GONE);
                }

                createDialog(popUp);
            }
        }

        return popUp;
    }


    /**
     * Neither the back key nor a tap outside closes this dialog, so the user must claim the reward
     * or watch the ad.
     */
    private void createDialog(View view) {
        dialog = new Dialog(activityReference.get(), R.style.BubbleDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        if (view != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // A fully transparent window background leaves only the layout's drawables visible.
            Drawable d = new ColorDrawable(Color.BLACK);
            d.setAlpha(0);
            dialog.getWindow().setBackgroundDrawable(d);
        }

    }

    /**
     * Dropping the reference makes the next show rebuild the layout and check the ad again.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The reward callback only records the doubled count, so 1 becomes 2 and 2 becomes 4. The
     * listener is told later, when the ad is dismissed.
     */
    private void showRewardedVideo() {
        if (mRewardedAd != null) {
            Activity activityContext = activityReference.get();
            if (activityContext != null) {
                mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        Log.d(TAG, "The user earned the reward.");
                        earnedHints = winnerHints * 2;
                    }
                });
            }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Looks up the string resource named max_ad_content_rating at runtime. Returns null when the
     * activity is gone or finishing.
     */
    protected String getMaxAdContentRating() {
        int maxAdContentRatingResourceId;
        String maxAdContentRating;

        Activity activity = activityReference.get();
        if (activity != null) {
            if (!activity.isFinishing()) {

                maxAdContentRatingResourceId = activity.getApplicationContext().getResources().getIdentifier(
                        "max_ad_content_rating", "string", activity.getApplicationContext().getPackageName()
                );
                maxAdContentRating = activity.getApplicationContext().getString(maxAdContentRatingResourceId);
            }  else {
                maxAdContentRating = null;
            }
        } else {
            maxAdContentRating = null;
        }

        return maxAdContentRating;
    }

    /**
     * Same lookup for the ADMOB_VIDEO_AD_UNIT_ID_LOW_FLOOR string resource, with the same null
     * cases.
     */
    protected String getAdmobVideoAdLowFloorUnitId() {
        int admobVideoAdLowFloorUnitIdResourceId;
        String admobVideoAdLowFloorUnitIdId;

        Activity activity = activityReference.get();
        if (activity != null) {
            if (!activity.isFinishing()) {

                admobVideoAdLowFloorUnitIdResourceId = activity.getApplicationContext().getResources().getIdentifier(
                        "ADMOB_VIDEO_AD_UNIT_ID_LOW_FLOOR", "string", activity.getApplicationContext().getPackageName()
                );
                admobVideoAdLowFloorUnitIdId = activity.getApplicationContext().getString(admobVideoAdLowFloorUnitIdResourceId);
            } else {
                admobVideoAdLowFloorUnitIdId = null;
            }
        } else {
            admobVideoAdLowFloorUnitIdId = null;
        }

        return admobVideoAdLowFloorUnitIdId;
    }

    /**
     * Only the dismiss callback changes state; the other two callbacks just log.
     */
    protected FullScreenContentCallback getFullScreenContentCallback() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d(TAG, "Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d(TAG, "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content was dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.d(TAG, "Ad was dismissed.");
                mRewardedAd = null;
                // Nothing is passed on if the user closed the ad before earning its reward, but
                // the popup closes either way.
                if (winnerHintsListener != null && earnedHints > 0) {
                    winnerHintsListener.winnerHints(earnedHints);
                }
                hide();
            }
        };

        return fullScreenContentCallback;
    }

}
