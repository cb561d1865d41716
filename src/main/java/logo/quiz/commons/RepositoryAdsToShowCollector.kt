/*
 * Hands each emitted ad type to the repository's ads handler.
 */
package logo.quiz.commons

import com.veldazo.bubble.adserwer.tools.ads.AdTypes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RepositoryAdsToShowCollector(private val repository: Repository) :
    FlowCollector<AdTypes> {
    override suspend fun emit(value: AdTypes) {
        // Suspends the collecting coroutine two seconds per value before the hand-off.
        delay(2000)
        repository.adsToShowHandler.invoke(value)
    }
}
