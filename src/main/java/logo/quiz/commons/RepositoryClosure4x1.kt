package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryClosure4x1(private val repository: Repository) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        repository.newHintsAppeared?.invoke(value)
    }
}
