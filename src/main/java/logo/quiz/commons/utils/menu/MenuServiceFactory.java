/*
 * Keeps one shared DefaultMenuService and rebinds its score service to the given provider on every
 * call, so the latest caller's provider is used.
 */
package logo.quiz.commons.utils.menu;

import logo.quiz.commons.ScoreUtilProvider;

public class MenuServiceFactory {

    private static DefaultMenuService instance;

    public static MenuService getInstance(ScoreUtilProvider scoreUtilProvider) {
        if (instance == null) {
            instance = new DefaultMenuService(scoreUtilProvider);
        }
        instance.setDefaultScoreService(scoreUtilProvider);
        return instance;
    }
}
