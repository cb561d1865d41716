/*
 * Relays each emitted integer unchanged to the repository's messages handler, without delay.
 */
package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryMessagesCollector(private val repository: Repository) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        repository.messagesHandler.invoke(value)
    }
}
