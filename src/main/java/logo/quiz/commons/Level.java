/*
 * Immutable level data: a number, from and to bounds, an unlock limit and two drawable ids, of
 * which only from and to have getters here.
 */
package logo.quiz.commons;

public class Level implements LevelInterface {

    private final int number;
    private final int from;
    private final int to;
    private final int unlockLimit;
    private final int buttonDrawableId;
    private final int imgDrawableId;

    public Level(int number, int from, int to, int unlockLimit, int buttonDrawableId, int imgDrawableId) {
        this.number = number;
        this.from = from;
        this.to = to;
        this.unlockLimit = unlockLimit;
        this.buttonDrawableId = buttonDrawableId;
        this.imgDrawableId = imgDrawableId;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
