/*
 * Relays each emitted integer unchanged to the repository's newHintsAppeared callback, inside the
 * collecting coroutine.
 */
package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryNewHintsCollector(private val repository: Repository) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        repository.newHintsAppeared.invoke(value)
    }
}
