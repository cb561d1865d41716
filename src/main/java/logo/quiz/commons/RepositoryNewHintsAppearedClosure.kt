package logo.quiz.commons

object RepositoryNewHintsAppearedClosure : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
