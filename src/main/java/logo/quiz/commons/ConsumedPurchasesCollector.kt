/*
 * Credits hints to the repository's game state for each consumed purchase identifier in every list
 * a flow emits.
 */
package logo.quiz.commons

import kotlinx.coroutines.flow.FlowCollector

internal class ConsumedPurchasesCollector(
    private val repository: Repository
) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        for (sku in value) {
            // Unknown identifiers are ignored, and a repeated identifier adds its hints once per
            // occurrence.
            when (sku) {
                "hints_1" -> repository.gameStateModel.incrementHints(50)
                "hints_2" -> repository.gameStateModel.incrementHints(120)
                "hints_3" -> repository.gameStateModel.incrementHints(300)
                "hints_4" -> repository.gameStateModel.incrementHints(800)
            }
        }
    }
}
