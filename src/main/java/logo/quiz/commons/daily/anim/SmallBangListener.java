/*
 * Callback pair that lets a caller react when an animation starts and when it ends.
 */
package logo.quiz.commons.daily.anim;

public interface SmallBangListener {

    void onAnimationStart();

    void onAnimationEnd();
}
