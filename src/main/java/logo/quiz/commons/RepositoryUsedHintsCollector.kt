/*
 * Relays each emitted integer unchanged to the repository's usedHintsAppeared callback, inside the
 * collecting coroutine.
 */
package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryUsedHintsCollector(private val repository: Repository) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        repository.usedHintsAppeared.invoke(value)
    }
}
