/*
 * Plain mutable holder for four score totals: completed and total logo counts, and completed and
 * total points. DefaultScoreService builds one from the stored solved flags and caches it, and
 * DefaultMenuService reads it to show "completed/all" text on the level screen.
 */
package logo.quiz.commons;

public class PointsCounter {

    /**
     * No setter checks its argument, so any int, including a negative one, is stored as given.
     */
    private int completedLogosCount;
    private int completedPoints;
    private int allLogosCount;
    private int allPoints;

    public int getCompletedLogosCount() {
        return completedLogosCount;
    }

    public void setCompletedLogosCount(int completedLogosCount) {
        this.completedLogosCount = completedLogosCount;
    }

    public int getCompletedPoints() {
        return completedPoints;
    }

    public void setCompletedPoints(int completedPoints) {
        this.completedPoints = completedPoints;
    }

    public int getAllLogosCount() {
        return allLogosCount;
    }

    public void setAllLogosCount(int allLogosCount) {
        this.allLogosCount = allLogosCount;
    }

    public int getAllPoints() {
        return allPoints;
    }

    public void setAllPoints(int allPoints) {
        this.allPoints = allPoints;
    }
}
