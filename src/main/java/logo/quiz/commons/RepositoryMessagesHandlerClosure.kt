/*
 * Callback for an Int value whose body is empty, so calling it changes nothing.
 */
package logo.quiz.commons

object RepositoryMessagesHandlerClosure : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
