/*
 * Options screen from the shared module, wired to this app's constants and the shared score
 * provider singleton; each call creates a new constants object.
 */
package logo.quiz.celebrities.icons;

import logo.quiz.commons.ConstantsProvider;
import logo.quiz.commons.ScoreUtilProvider;
import logo.quiz.commons.screens.options.OptionsCommonsFragmentActivity;

public class OptionsActivity extends OptionsCommonsFragmentActivity {

    @Override
    protected ConstantsProvider getConstants() {
        return new ConstantsProviderImpl();
    }

    @Override
    protected ScoreUtilProvider getScoreUtilProvider() {
        return ScoreUtilProviderImpl.getInstance();
    }
}
