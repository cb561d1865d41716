/*
 * Contract for refreshing and toggling the level screen's score display.
 */
package logo.quiz.commons.utils.menu;

import android.app.Activity;

public interface MenuService {

    void refreshScore(Activity activity);

    void switchScore(Activity activity);

    void showLogos(Activity activity);
}
