/*
 * Lazily created, shared daily-logo menu service, held in a static field for the process.
 */
package logo.quiz.commons.daily.score;

import logo.quiz.commons.ScoreUtilProvider;

public class DailyLogoMenuServiceFactory {

    private static DailyLogoMenuService instance;

    public static DailyLogoMenuService getInstance(ScoreUtilProvider scoreUtilProvider){
        if(instance == null){
            instance = new DailyLogoMenuService(scoreUtilProvider);
        }
        // Runs on every call, not only at creation, so each caller's provider is passed to the
        // shared instance.
        instance.setDefaultScoreService(scoreUtilProvider);
        return instance;
    }
}
