/*
 * Callback interface that receives either an updated daily logo or a failure.
 */
package logo.quiz.commons.daily;

public interface DailyLogoListener {
    void onDailyLogoChange(DailyLogo dailyLogo);

    void onError(Throwable throwable);
}
