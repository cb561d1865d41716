/*
 * Updates the level screen's two counters, the hint count and the score, and switches the score
 * between logos and points. Hints come from the application's repository, and the score comes from
 * a ScoreService obtained through ScoreServiceFactory. showPoints is instance state, and
 * MenuServiceFactory hands out one shared instance, so the chosen mode carries across activities
 * until showLogos resets it.
 */
package logo.quiz.commons.utils.menu;

import android.app.Activity;
import android.widget.TextView;

import logo.quiz.commons.Application;
import logo.quiz.commons.PointsCounter;
import logo.quiz.commons.R;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.utils.score.ScoreService;
import logo.quiz.commons.utils.score.ScoreServiceFactory;

public class DefaultMenuService implements MenuService {

    private ScoreService scoreService;

    private boolean showPoints = false;

    public DefaultMenuService(ScoreUtilProvider scoreUtilProvider) {
        setDefaultScoreService(scoreUtilProvider);
    }

    /**
     * A protected hook, called from the constructor, that lets a subclass supply another
     * ScoreService.
     */
    protected ScoreService getScoreService(ScoreUtilProvider scoreUtilProvider) {
        return ScoreServiceFactory.getInstance(scoreUtilProvider);
    }

    public void setDefaultScoreService(ScoreUtilProvider scoreUtilProvider) {
        scoreService = getScoreService(scoreUtilProvider);
    }

    @Override
    public void refreshScore(Activity activity) {
        TextView hintsCount = (TextView) activity.findViewById(R.id.hintsCountLevel);
        // A counter view that the current screen's layout lacks is skipped without error.
        if (hintsCount != null) {
            hintsCount.setText(String.valueOf(((Application) activity.getApplication())
                    .getAppContainer().getRepository().getAllHintsCount()));
        }
        TextView logosCount = (TextView) activity.findViewById(R.id.logosCountLevel);
        if (logosCount != null) {
            // The totals come from the score service's cache and are rebuilt only after it is
            // cleared.
            PointsCounter pointsInfo = scoreService.getPointsInfo(activity);
            if (showPoints) {
                // Points mode shows completed and total points, such as "45/300". Logo mode shows
                // completed and total logo counts.
                logosCount.setText(pointsInfo.getCompletedPoints() + "/" + pointsInfo.getAllPoints());
            } else {
                logosCount.setText(pointsInfo.getCompletedLogosCount() + "/" + pointsInfo.getAllLogosCount());
            }
        }
    }

    @Override
    public void switchScore(Activity activity) {
        showPoints = !showPoints;
        refreshScore(activity);
    }

    @Override
    public void showLogos(Activity activity) {
        // Forces logo mode whatever the previous mode was.
        showPoints = false;
        refreshScore(activity);
    }
}
