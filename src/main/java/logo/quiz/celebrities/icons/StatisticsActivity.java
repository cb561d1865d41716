/*
 * Statistics screen from the shared module, wired to this app's constants and the shared score
 * provider singleton instance.
 */
package logo.quiz.celebrities.icons;

import logo.quiz.commons.ConstantsProvider;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.StatisticsActivityCommons;

public class StatisticsActivity extends StatisticsActivityCommons {

    @Override
    protected ConstantsProvider getConstants() {
        return new ConstantsProviderImpl();
    }

    @Override
    protected ScoreUtilProvider getScoreUtilProvider() {
        return ScoreUtilProviderImpl.getInstance();
    }
}
