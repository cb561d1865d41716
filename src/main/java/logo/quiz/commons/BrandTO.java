/*
 * Mutable record for one quiz logo: its drawable, image name, level and category, answer texts and
 * hints, solved-logo layout values and whether it was guessed. The id starts as the image name,
 * and completion is a two-state enum changed through setComplete. The form screen reads the
 * drawable, answer, id, level and position, checks completion and marks the logo complete after a
 * correct answer.
 */
package logo.quiz.commons;

import android.content.Context;

import logo.quiz.commons.type.BrandCompleteState;

public class BrandTO {

    private String id;
    private int brandPosition;
    private int drawable;
    private String imgName;
    private String stringsLogoName;
    /**
     * Starts as not guessed unless the longer constructor passes a state.
     */
    private BrandCompleteState completeState = BrandCompleteState.NOT_GUESSED;
    /**
     * level and category are public, so they can change without going through the setters.
     */
    public int level;
    public String category;
    private boolean lowQuality;
    private String hint1;
    private String hint2;
    private String answer;
    private String answerEn;
    private int solvedDrawable;
    private String solvedImgName;
    private int solvedLogoSize;
    private int leftTopRectWidth;
    private int leftTopRectHeight;
    private int rightBottomRectWidth;
    private int rightBottomRectHeight;

    public BrandTO(int drawable, String imgName, String stringsLogoName, int level, String category) {
        // The image name doubles as the id until setId replaces it; the form builds its keyboard
        // and preference keys from this id.
        this.id = imgName;
        this.drawable = drawable;
        this.imgName = imgName;
        this.stringsLogoName = stringsLogoName;
        this.level = level;
        this.category = category;
    }

    public BrandTO(int brandPosition, int drawable, String imgName, String stringsLogoName,
                   BrandCompleteState completeState, int level, String category) {
        // Shared fields are set first, then position and completion are overridden; with the
        // shorter constructor brandPosition stays 0.
        this(drawable, imgName, stringsLogoName, level, category);
        this.brandPosition = brandPosition;
        this.completeState = completeState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBrandPosition() {
        return brandPosition;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getImgName() {
        return imgName;
    }

    public String getStringsLogoName() {
        return stringsLogoName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLowQuality(boolean lowQuality) {
        this.lowQuality = lowQuality;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerEn(String answerEn) {
        this.answerEn = answerEn;
    }

    public void setSolvedLogo(int solvedDrawable, String solvedImgName, int solvedLogoSize,
                              int leftTopRectWidth, int leftTopRectHeight,
                              int rightBottomRectWidth, int rightBottomRectHeight) {
        this.solvedDrawable = solvedDrawable;
        this.solvedImgName = solvedImgName;
        this.solvedLogoSize = solvedLogoSize;
        this.leftTopRectWidth = leftTopRectWidth;
        this.leftTopRectHeight = leftTopRectHeight;
        this.rightBottomRectWidth = rightBottomRectWidth;
        this.rightBottomRectHeight = rightBottomRectHeight;
    }

    public void setComplete(boolean complete, String gameModeName, boolean flag3, boolean flag4, Context context) {
        // The state depends on complete alone: true maps to GUESSED and false to NOT_GUESSED.
        this.completeState = complete ? BrandCompleteState.GUESSED : BrandCompleteState.NOT_GUESSED;
    }

    public boolean isComplete() {
        // True only for GUESSED; any other state counts as not complete.
        return completeState == BrandCompleteState.GUESSED;
    }
}
