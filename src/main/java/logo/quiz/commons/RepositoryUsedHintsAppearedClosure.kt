package logo.quiz.commons

object RepositoryUsedHintsAppearedClosure : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
