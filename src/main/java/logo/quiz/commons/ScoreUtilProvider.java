/*
 * Contract through which shared quiz code reads and updates one game mode's logos, levels, hint
 * count and new-logo counter. ScoreUtilProviderImpl implements it for the logos mode.
 */
package logo.quiz.commons;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface ScoreUtilProvider {

    int getAvailibleHintsCount(Activity activity);

    BrandTO[] getBrands(Context context);

    BrandTO[] getBrands(Context context, int level);

    int getBrandsCount(Context context);

    Map<String, Integer> getCaterogies();

    int getCompletedLogosBeforeLevel(Activity activity, int curLevel);

    String getGameModeName();

    LevelInterface[] getLevelsInfo(Context context);

    int getNewLogosCount();

    void initLogos(Context context);

    void setActiveBrandsLevel(BrandTO[] activeBrandsColl);

    void setNewLogosCount(int newLogosCount);
}
