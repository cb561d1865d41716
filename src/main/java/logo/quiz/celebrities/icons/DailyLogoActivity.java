/*
 * Daily logo screen that reuses the shared form logic, configured with this app's constants.
 */
package logo.quiz.celebrities.icons;

import logo.quiz.commons.ConstantsProvider;
import logo.quiz.commons.daily.DailyLogoFormActivityCommons;

public class DailyLogoActivity extends DailyLogoFormActivityCommons {

    @Override
    protected ConstantsProvider getConstants() {
        return new ConstantsProviderImpl();
    }
}
