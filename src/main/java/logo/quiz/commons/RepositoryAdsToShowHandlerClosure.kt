/*
 * Callback for an AdTypes value whose body is empty, so calling it changes nothing.
 */
package logo.quiz.commons

import com.veldazo.bubble.adserwer.tools.ads.AdTypes

object RepositoryAdsToShowHandlerClosure : (AdTypes) -> Unit {
    override fun invoke(it: AdTypes) {
    }
}
