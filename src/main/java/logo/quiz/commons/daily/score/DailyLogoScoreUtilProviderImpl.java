/*
 * Provides the score provider for the daily game mode as a single shared instance, and reports no
 * content for it. The brand and level lookups return empty arrays, the counts return zero, the
 * category lookup returns null, and the init and setter calls do nothing. The only value it
 * carries is the mode name "DAILY".
 */
package logo.quiz.commons.daily.score;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.util.Map;

import logo.quiz.commons.BrandTO;
import logo.quiz.commons.LevelInterface;
import logo.quiz.commons.ScoreUtilProvider;

public class DailyLogoScoreUtilProviderImpl implements ScoreUtilProvider, Serializable {
    /**
     * Created on the first getInstance call and returned by every call after that.
     */
    private static ScoreUtilProvider instance;
    static final long serialVersionUID = 2341123814146492889L;

    public static final String DAILY = "DAILY";

    public static ScoreUtilProvider getInstance(){
        if(instance == null){
            instance = new DailyLogoScoreUtilProviderImpl();
        }
        return instance;
    }

    @Override
    public int getAvailibleHintsCount(Activity activity) {
        return 0;
    }

    @Override
    public BrandTO[] getBrands(Context context) {
        return new BrandTO[0];
    }

    @Override
    public BrandTO[] getBrands(Context context, int level) {
        return new BrandTO[0];
    }

    @Override
    public int getBrandsCount(Context context) {
        return 0;
    }

    @Override
    public Map<String, Integer> getCaterogies() {
        // Callers get null rather than an empty map, so they must check before iterating.
        return null;
    }

    @Override
    public int getCompletedLogosBeforeLevel(Activity activity, int curLevel) {
        return 0;
    }

    @Override
    public String getGameModeName() {
        return DAILY;
    }

    @Override
    public LevelInterface[] getLevelsInfo(Context context) {
        return new LevelInterface[0];
    }

    @Override
    public int getNewLogosCount() {
        return 0;
    }

    @Override
    public void initLogos(Context context) {

    }

    @Override
    public void setActiveBrandsLevel(BrandTO[] activeBrandsColl) {

    }

    /**
     * The value passed in is discarded, so getNewLogosCount still returns zero afterwards.
     */
    @Override
    public void setNewLogosCount(int newLogosCount) {

    }
}
