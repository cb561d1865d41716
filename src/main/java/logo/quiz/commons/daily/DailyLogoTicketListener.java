/*
 * Single-method callback; implementers decide what onFinished does for daily logo tickets.
 */
package logo.quiz.commons.daily;

public interface DailyLogoTicketListener {
    void onFinished();
}
