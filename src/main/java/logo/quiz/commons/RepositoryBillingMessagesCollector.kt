/*
 * Reacts to lists of billing message strings collected from a flow by updating the repository.
 * Only the string "ads_off" has an effect; any other string is ignored.
 */
package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryBillingMessagesCollector(private val repository: Repository) :
    FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        value.forEach {
            when (it) {
                "ads_off" -> {
                    repository.gameStateModel.turnAdsOff()
                    repository.gameMessages.emit(R.string.remove_ads_greetings)
                }
            }
        }
    }
}
