/*
 * Adapts the static ScoreUtil helpers to the ScoreUtilProvider interface for the logos game mode.
 * One instance is created on first use and shared through getInstance. Most methods forward their
 * arguments to ScoreUtil unchanged, except where noted below.
 */
package logo.quiz.celebrities.icons;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.LevelInterface;
import logo.quiz.commons.ScoreUtilProvider;

public class ScoreUtilProviderImpl implements ScoreUtilProvider {
    private static ScoreUtilProvider instance;

    public static final String LOGOS = "LOGOS";

    /**
     * Created on the first call and returned again on every later call.
     */
    public static ScoreUtilProvider getInstance() {
        if (instance == null) {
            instance = new ScoreUtilProviderImpl();
        }
        return instance;
    }

    @Override
    public int getAvailibleHintsCount(Activity activity) {
        return ScoreUtil.getAvailibleHintsCount(activity);
    }

    @Override
    public BrandTO[] getBrands(Context context) {
        return ScoreUtil.getBrands(context);
    }

    @Override
    public BrandTO[] getBrands(Context context, int level) {
        return ScoreUtil.getBrands(context, level);
    }

    @Override
    public int getBrandsCount(Context context) {
        return ScoreUtil.getBrandsCount(context);
    }

    @Override
    public Map<String, Integer> getCaterogies() {
        // This mode has no categories, so a new empty map is returned on each call.
        return new HashMap<>();
    }

    @Override
    public int getCompletedLogosBeforeLevel(Activity activity, int curLevel) {
        return ScoreUtil.getCompletedLogosBeforeLevel(activity, curLevel);
    }

    @Override
    public String getGameModeName() {
        // Callers of the interface see this mode as "LOGOS".
        return LOGOS;
    }

    @Override
    public LevelInterface[] getLevelsInfo(Context context) {
        // The context argument is not passed on, because ScoreUtil's level info takes no
        // arguments.
        return ScoreUtil.getLevelsInfo();
    }

    @Override
    public int getNewLogosCount() {
        return ScoreUtil.getNewLogosCount();
    }

    @Override
    public void initLogos(Context context) {
        ScoreUtil.initLogos(context);
    }

    @Override
    public void setActiveBrandsLevel(BrandTO[] activeBrandsLevel) {
        ScoreUtil.setActiveBrandsLevel(activeBrandsLevel);
    }

    @Override
    public void setNewLogosCount(int newLogosCount) {
        ScoreUtil.setNewLogosCount(newLogosCount);
    }
}
