/*
 * Lazily created, shared daily-logo score service kept in a static field; each call also passes it
 * the caller's score-util provider.
 */
package logo.quiz.commons.daily.score;

import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.utils.score.ScoreService;

public class DailyLogoScoreServiceFactory {

    private static ScoreService instance;

    public static ScoreService getInstance(ScoreUtilProvider scoreUtilProvider){
        if(instance == null){
            instance = new DailyLogoScoreService(scoreUtilProvider);
        }
        instance.setScoreUtilProvider(scoreUtilProvider);
        return instance;
    }
}
