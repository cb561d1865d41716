package logo.quiz.commons.billing

private const val SKU_DETAILS_REQUERY_TIME = 1000 * 60 * 60 * 4L

// RECONNECT_TIMER_START_MILLISECONDS and RECONNECT_TIMER_MAX_TIME_MILLISECONDS define our
// parameters for the delay until the next connection attempt.


private const val RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L
private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L
