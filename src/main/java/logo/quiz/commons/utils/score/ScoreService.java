/*
 * Contract for score tracking. setScoreUtilProvider lets the single shared instance be rebound,
 * and reset drops cached totals.
 */
package logo.quiz.commons.utils.score;

import android.content.Context;

import logo.quiz.commons.PointsCounter;
import logo.quiz.commons.ScoreUtilProvider;

public interface ScoreService {

    void setScoreUtilProvider(ScoreUtilProvider scoreUtilProvider);

    PointsCounter getPointsInfo(Context context);

    int getCompletedLogosWithDailyCount(Context context);

    int getCompletedWithDailyPoints(Context context);

    void setComplete(int brandPosition, int level, Context context);

    void reset();
}
