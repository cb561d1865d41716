/*
 * Keeps one DefaultScoreService and hands it the given provider on every call, which clears its
 * cached totals when the provider changes.
 */
package logo.quiz.commons.utils.score;

import logo.quiz.commons.ScoreUtilProvider;

public class ScoreServiceFactory {

    private static ScoreService instance;

    public static ScoreService getInstance(ScoreUtilProvider scoreUtilProvider) {
        if (instance == null) {
            instance = new DefaultScoreService(scoreUtilProvider);
        }
        instance.setScoreUtilProvider(scoreUtilProvider);
        return instance;
    }
}
