/*
 * Daily-logo variant of the menu service that plugs the shared daily-logo score service into the
 * default menu logic by overriding the score service lookup.
 */
package logo.quiz.commons.daily.score;

import java.io.Serializable;

import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.utils.menu.DefaultMenuService;
import logo.quiz.commons.utils.score.ScoreService;

public class DailyLogoMenuService extends DefaultMenuService implements Serializable {
    static final long serialVersionUID = 2349223822146222224L;

    public DailyLogoMenuService(ScoreUtilProvider scoreUtilProvider) {
        super(scoreUtilProvider);
    }

    /**
     * Returns the factory's shared instance rather than a new service.
     */
    @Override
    protected ScoreService getScoreService(ScoreUtilProvider scoreUtilProvider) {
        return DailyLogoScoreServiceFactory.getInstance(scoreUtilProvider);
    }
}
