/*
 * Holds one daily logo riddle as mapped from a Firebase Realtime Database snapshot: images, hints,
 * category, answer, header and the sizes of the solved-logo rectangles. DailyLogoDAO creates
 * instances with snapshot.getValue(DailyLogo.class) and then sets date and key itself. When a
 * non-English riddle is read, it calls copyPropertiesFrom to lay the localized record over the
 * English one. isInitializeCorrectly and hasHedearAndImage let callers decide whether the merged
 * record has enough content to show.
 */
package logo.quiz.commons.daily;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

/**
 * Stored keys with no matching property are skipped when mapping instead of failing.
 */
@IgnoreExtraProperties
public class DailyLogo {

    private String img;
    private String country;
    private String category;
    private int difficulty;
    private String hint1;
    private String hint2;
    private String wikipediaUrl;
    /**
     * 350 is the default size, and copyPropertiesFrom treats 350 as "not set", just as it treats 0
     * for the int fields below.
     */
    private int solvedLogoSize = 350;
    private int leftTopRectWidth = 0;
    private int leftTopRectHeight = 0;
    private int rightBottomRectWidth = 0;
    private int rightBottomRectHeight = 0;
    private String stringsLogoName;
    private String answer;
    /**
     * Set by DailyLogoDAO from answer only when the English record is read, so after a merge it
     * still holds the English answer.
     */
    @Exclude
    private String answerEn;
    private String header;
    @Exclude
    private String date;
    @Exclude
    private String key;

    /**
     * Firebase class mapping needs a public no-argument constructor to build instances from
     * snapshots.
     */
    public DailyLogo() {
    }

    public String getImg() {
        return img;
    }

    public String getCountry() {
        return country;
    }

    public String getCategory() {
        return category;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getHint1() {
        return hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public String getWikipediaUrl() {
        return wikipediaUrl;
    }

    public int getSolvedLogoSize() {
        return solvedLogoSize;
    }

    /**
     * The getter and its setter below share the stored key "solvedLeftTopRectWidth", so reads and
     * writes use the same database field; the other three rectangle pairs follow the same pattern.
     */
    @PropertyName("solvedLeftTopRectWidth")
    public int getLeftTopRectWidth() {
        return leftTopRectWidth;
    }

    @PropertyName("solvedLeftTopRectHeight")
    public int getLeftTopRectHeight() {
        return leftTopRectHeight;
    }

    @PropertyName("solvedRightBottomRectWidth")
    public int getRightBottomRectWidth() {
        return rightBottomRectWidth;
    }

    @PropertyName("solvedRightBottomRectHeight")
    public int getRightBottomRectHeight() {
        return rightBottomRectHeight;
    }

    @PropertyName("solvedLeftTopRectWidth")
    public void setLeftTopRectWidth(int leftTopRectWidth) {
        this.leftTopRectWidth = leftTopRectWidth;
    }

    @PropertyName("solvedLeftTopRectHeight")
    public void setLeftTopRectHeight(int leftTopRectHeight) {
        this.leftTopRectHeight = leftTopRectHeight;
    }

    @PropertyName("solvedRightBottomRectWidth")
    public void setRightBottomRectWidth(int rightBottomRectWidth) {
        this.rightBottomRectWidth = rightBottomRectWidth;
    }

    @PropertyName("solvedRightBottomRectHeight")
    public void setRightBottomRectHeight(int rightBottomRectHeight) {
        this.rightBottomRectHeight = rightBottomRectHeight;
    }

    public String getStringsLogoName() {
        return stringsLogoName;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerEn() {
        return answerEn;
    }

    public void setAnswerEn(String answerEn) {
        this.answerEn = answerEn;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Overwrites each field with base's value only where base has one: strings when non-null, ints
     * when non-zero, solvedLogoSize when not 350. Example: this.hint1 null and base.hint1 "x"
     * gives "x"; this.difficulty 3 and base.difficulty 0 keeps 3. date is never copied, so the
     * receiver keeps its own.
     */
    public void copyPropertiesFrom(DailyLogo base) {
        String key = base.getKey();
        if (key != null) {
            this.key = key;
        }

        String img = base.getImg();
        if (img != null) {
            this.img = img;
        }

        String country = base.getCountry();
        if (country != null) {
            this.country = country;
        }

        String category = base.getCategory();
        if (category != null) {
            this.category = category;
        }

        int difficulty = base.getDifficulty();
        if (difficulty != 0) {
            this.difficulty = difficulty;
        }

        String hint1 = base.getHint1();
        if (hint1 != null) {
            this.hint1 = hint1;
        }

        String hint2 = base.getHint2();
        if (hint2 != null) {
            this.hint2 = hint2;
        }

        String wikipediaUrl = base.getWikipediaUrl();
        if (wikipediaUrl != null) {
            this.wikipediaUrl = wikipediaUrl;
        }

        int solvedLogoSize = base.getSolvedLogoSize();
        // A base size that is explicitly 350 is indistinguishable from the default, so it never
        // replaces a different size already here.
        if (solvedLogoSize != 350) {
            this.solvedLogoSize = solvedLogoSize;
        }

        int leftTopRectWidth = base.getLeftTopRectWidth();
        if (leftTopRectWidth != 0) {
            this.leftTopRectWidth = leftTopRectWidth;
        }

        int leftTopRectHeight = base.getLeftTopRectHeight();
        if (leftTopRectHeight != 0) {
            this.leftTopRectHeight = leftTopRectHeight;
        }

        int rightBottomRectWidth = base.getRightBottomRectWidth();
        if (rightBottomRectWidth != 0) {
            this.rightBottomRectWidth = rightBottomRectWidth;
        }

        int rightBottomRectHeight = base.getRightBottomRectHeight();
        if (rightBottomRectHeight != 0) {
            this.rightBottomRectHeight = rightBottomRectHeight;
        }

        String stringsLogoName = base.getStringsLogoName();
        if (stringsLogoName != null) {
            this.stringsLogoName = stringsLogoName;
        }

        String answer = base.getAnswer();
        if (answer != null) {
            this.answer = answer;
        }

        // A localized base read by the DAO has answerEn null, so this keeps the receiver's English
        // answer.
        String answerEn = base.getAnswerEn();
        if (answerEn != null) {
            this.answerEn = answerEn;
        }

        String header = base.getHeader();
        if (header != null) {
            this.header = header;
        }
    }

    /**
     * Requires a non-empty answer plus a non-empty img or header. Example: img "", header "Title",
     * answer "X" gives true; any answer of null or "" gives false.
     */
    public boolean isInitializeCorrectly() {
        return ((this.img != null && !this.img.equals("")) || (this.header != null && !this.header.equals("")))
                && this.answer != null && !this.answer.equals("");
    }

    /**
     * Unlike isInitializeCorrectly, this needs both header and image to be non-empty, and it
     * ignores the answer.
     */
    public boolean hasHedearAndImage() {
        boolean hasHeader = this.header != null && !this.header.equals("");
        boolean hasImage = this.img != null && !this.img.equals("");
        return hasImage && hasHeader;
    }
}
