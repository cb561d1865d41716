/*
 * A no-op integer callback: invoking it ignores the value.
 */
package logo.quiz.commons

object RepositoryNewHintsAppearedClosure : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
