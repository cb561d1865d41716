/*
 * Applies a Halloween theme on top of DefaultDecorator to the splash screen, the cap bar, the
 * bottom logos, the main buttons, the navigation bar and the daily logo popup. Most methods look
 * up optional resources by name at runtime, and getIdentifier returns 0 when a name is missing. In
 * that case the default look is kept or a plain-named resource is used instead. The cap and bottom
 * logo are changed by pointing a ViewStub at a Halloween layout before it is inflated, so this
 * only has an effect while the stub is still in the hierarchy.
 */
package logo.quiz.commons.specialevents.decorators

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import logo.quiz.commons.DeviceUtilCommons
import logo.quiz.commons.R
import logo.quiz.commons.daily.DailyLogoPopUp
import logo.quiz.commons.daily.DailyLogoTicker
import logo.quiz.commons.specialevents.HalloweenDailyLogoPopUp

class HalloweenDecorator : DefaultDecorator(){
    override fun decoreSplashScreen(activity: Activity){
        val context = activity.applicationContext
        // inflate halloween splash screen
        val halloweenSplashScreenLayout = context.resources.getIdentifier("halloween_splash_screen", "layout", context.packageName)
        // A zero id means the app ships no Halloween splash layout, so nothing is inflated and the
        // splash screen is left to other code.
        if (halloweenSplashScreenLayout != 0){
            val mainContainer = activity.findViewById<ViewGroup>(R.id.mainContainer)
            // The default splash is inflated first, so the Halloween layout added after it is
            // drawn on top and hides it.
            activity.layoutInflater.inflate(R.layout.splash_screen, mainContainer, true)
            activity.layoutInflater.inflate(halloweenSplashScreenLayout, mainContainer, true)
            //animate
            val halloweenSplashScreenId = context.resources.getIdentifier("halloweenSplashScreen", "id", context.packageName)
            if (halloweenSplashScreenId != 0){
                // Fades the Halloween splash from transparent to opaque over 1000 ms. fillAfter
                // keeps it opaque after the fade ends, which stops it from snapping back to its
                // pre-animation state before the exit animation starts.
                val splashScreenAlphaAnim = AlphaAnimation(0.0f, 1f)
                splashScreenAlphaAnim.duration = 1000
                splashScreenAlphaAnim.fillAfter = true
                val splashScreen = activity.findViewById<View>(R.id.splashScreen)
                val halloweenSplashScreen = activity.findViewById<View>(halloweenSplashScreenId)
                val halloweenSplashScreenExitAnim = AnimationUtils.loadAnimation(context, R.anim.special_day_splash_screen_exit)
                // The exit animation waits 750 ms after it is started. Because it is chained from
                // the end of the fade, it begins about 1750 ms after the fade-in starts.
                halloweenSplashScreenExitAnim.setStartOffset(750);
                halloweenSplashScreenExitAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Removal is posted to a Handler on the current (UI) thread's looper. This
                        // runs it after the animation callback returns, instead of changing the
                        // view tree in the middle of the animation pass.
                        val handler = Handler()
                        handler.post {
                            mainContainer.removeView(halloweenSplashScreen)
                            mainContainer.removeView(splashScreen)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                splashScreenAlphaAnim.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationStart(animation: Animation) {
                    }

                    // Once the Halloween splash is fully opaque, the default splash under it is
                    // already covered, so it is hidden before the exit animation plays.
                    override fun onAnimationEnd(animation: Animation) {
                        splashScreen.visibility = View.GONE
                        halloweenSplashScreen.startAnimation(halloweenSplashScreenExitAnim)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                // Only the Halloween view is animated; the default splash under it stays static
                // until it is hidden.
                halloweenSplashScreen.startAnimation(splashScreenAlphaAnim)
            }
        }
    }

    /**
     * Runs only when the cap has not been inflated yet and its stub still exists; otherwise
     * nothing happens, not even the default decoration. When a halloween_cap layout exists, it
     * replaces the stub's layout before control passes to the default decoration.
     */
    override fun decoreCap(activity: Activity) {
        val capView = activity.findViewById<View>(R.id.cap)
        val capStub = activity.findViewById<View>(R.id.capStub)
        if (capView == null && capStub != null){
            val capId = activity.resources.getIdentifier("halloween_cap", "layout", activity.packageName)
            if (capId != 0){
                (capStub as ViewStub).setLayoutResource(capId)
            }
            super.decoreCap(activity)
        }
    }

    override fun decoreLogoBottom(activity: Activity){
        // Each of the three logo slots tries the Halloween-prefixed image first. It falls back to
        // the plain name when setLogoImage returns false.
        if (!setLogoImage(activity, "halloween_logo", R.id.logoBottom)) {
            setLogoImage(activity, "logo", R.id.logoBottom)
        }
        if (!setLogoImage(activity, "halloween_logo_left", R.id.logoLeftBottom)){
            setLogoImage(activity, "logo_left", R.id.logoLeftBottom)
        }
        if (!setLogoImage(activity, "halloween_logo_right", R.id.logoRightBottom)){
            setLogoImage(activity, "logo_right", R.id.logoRightBottom)
        }
        // handle bottom layout
        val bottomLayoutContainer = activity.findViewById<View>(R.id.bottomLogo)
        val bottomLayoutContainerStub = activity.findViewById<View>(R.id.bottomLogoStub)
        // ViewStub.inflate removes the stub from the hierarchy, so on a later call the
        // bottomLogoStub lookup returns null and this block is skipped. If halloween_bottom_main
        // is missing, the stub keeps its own layout and is still inflated.
        if (bottomLayoutContainer == null && bottomLayoutContainerStub != null){
            val bottomLogoId = activity.resources.getIdentifier("halloween_bottom_main", "layout", activity.packageName)
            if (bottomLogoId != 0){
                (bottomLayoutContainerStub as ViewStub).setLayoutResource(bottomLogoId)
            }
            (activity.findViewById<View>(R.id.bottomLogoStub) as ViewStub).inflate()
        }
    }

    override fun getDecoreDailyLogoPopUp(dailyLogoTicker: DailyLogoTicker, avtivity: Activity): DailyLogoPopUp {
        // Supplies the Halloween subclass so the daily logo popup uses the themed version while
        // this decorator is active.
        return HalloweenDailyLogoPopUp(dailyLogoTicker, avtivity)
    }

    override fun getDecoredVerticalTwineLayout(context: Context): Int{
        // Returns the same fixed Halloween guess-form layout for every context.
        return R.layout.halloween_daily_logo_vertical_twine_guess_form
    }

    override fun decoreDailyChallengeButton(dailyLogoButton: Button, activity: Activity){
        // This method and the two button methods below share one pattern. A zero drawable id
        // leaves the button unchanged. Otherwise the background is set and the text becomes dark
        // grey. The literal 0xFF353535 is a Long above Int.MAX_VALUE, so toInt() keeps the same
        // ARGB bits as a negative Int.
        val id = DeviceUtilCommons.getDrawableIdByName("halloween_daily_challenge_button_bg", activity.applicationContext)
        if (id != 0){
            dailyLogoButton.setBackgroundResource(id)
            dailyLogoButton.setTextColor(0xFF353535.toInt())
        }
    }

    /**
     * Same themed background and dark grey text as the daily challenge button, using the play
     * button drawable.
     */
    override fun decorePlayButton(button: Button, activity: Activity){
        val id = DeviceUtilCommons.getDrawableIdByName("halloween_play_button_bg", activity.applicationContext)
        if (id != 0){
            button.setBackgroundResource(id)
            button.setTextColor(0xFF353535.toInt())
        }
    }

    /**
     * Same pattern again, using the get-hints drawable.
     */
    override fun decoreGetHintsButton(button: Button, activity: Activity){
        val id = DeviceUtilCommons.getDrawableIdByName("halloween_get_hints_button_bg", activity.applicationContext)
        if (id != 0){
            button.setBackgroundResource(id)
            button.setTextColor(0xFF353535.toInt())
        }
    }

    override fun decoreNavigationButton(activity: Activity){
        // update navigation button
        val navigationContainer = activity.findViewById<ViewGroup>(R.id.menuInfoContainer)
        // Everything below depends on the container, the first icon drawable and the menuInfo text
        // all being present; if any is missing, the navigation bar keeps its default look.
        if (navigationContainer != null){
            val sharedImgId = DeviceUtilCommons.getDrawableIdByName("halloween_icon_navigation_img", activity.applicationContext)
            val sharedImg2Id = DeviceUtilCommons.getDrawableIdByName("halloween_icon_navigation2_img", activity.applicationContext)
            if (sharedImgId != 0){
                val menuInfo = activity.findViewById<TextView>(R.id.menuInfo)
                if (menuInfo != null){
                    val menuInfoContainer = activity.findViewById<ViewGroup>(R.id.menuInfoContainer)
                    if (menuInfoContainer != null){
                        val sharedIcon = ImageView(activity)
                        val sharedAnimation = AnimationDrawable()

                        val frame1: Drawable
                        val frame2: Drawable
                        // API 21 and later use the getDrawable overload that takes a theme,
                        // passing null here. Older versions use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            frame1 = activity.resources.getDrawable(sharedImgId, null)
                            frame2 = activity.resources.getDrawable(sharedImg2Id, null)
                        } else {
                            frame1 = activity.resources.getDrawable(sharedImgId)
                            frame2 = activity.resources.getDrawable(sharedImg2Id)
                        }
                        // One loop lasts 2000 + 200 + 3000 + 200 = 5400 ms. The first image stays
                        // up for seconds and the second flashes for 200 ms twice per loop, with
                        // the gaps between flashes differing.
                        sharedAnimation.addFrame(frame1, 2000)
                        sharedAnimation.addFrame(frame2, 200)
                        sharedAnimation.addFrame(frame1, 3000)
                        sharedAnimation.addFrame(frame2, 200)
                        sharedIcon.setImageDrawable(sharedAnimation)
                        sharedIcon.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // Index 0 places the animated icon before the container's existing
                        // children.
                        menuInfoContainer.addView(sharedIcon, 0)
                        // isOneShot is false so the frame list repeats instead of stopping on the
                        // last 200 ms frame.
                        sharedAnimation.isOneShot = false
                        sharedAnimation.start()
                        val capContainer = activity.findViewById<ViewGroup>(R.id.cap)
                        // 0xFF000000 is opaque black and needs toInt() for the same Long-to-Int
                        // reason as the button text colours.
                        capContainer?.setBackgroundColor(0xFF000000.toInt())
                        // The orange is parsed once and shared by the cap separator, the menu info
                        // text and the hints count text.
                        val color = Color.parseColor("#f77d00")
                        val capSep = activity.findViewById<View>(R.id.capSep)
                        capSep?.setBackgroundColor(color)
                        menuInfo.setTextColor(color)
                        (activity.findViewById<View>(R.id.hintsCountLevel) as TextView?)?.setTextColor(color)

                        // icon back
                        val iconBackID = DeviceUtilCommons.getDrawableIdByName("halloween_icon_back", activity.applicationContext)
                        val backButton = activity.findViewById<AppCompatImageButton>(R.id.backButtonMenu)
                        backButton?.setImageResource(iconBackID)

                        // icon logos
                        val iconLogoID = DeviceUtilCommons.getDrawableIdByName("halloween_icon_score_img", activity.applicationContext)
                        (activity.findViewById<View>(R.id.logosImg) as ImageView?)?.setImageResource(iconLogoID)
                        // icon hints
                        val iconHintsID = DeviceUtilCommons.getDrawableIdByName("halloween_icon_hint_img", activity.applicationContext)
                        (activity.findViewById<View>(R.id.hintsImg) as ImageView?)?.setImageResource(iconHintsID)
                    }
                }
            }
        }
    }

}
