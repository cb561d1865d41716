/*
 * Callbacks for consent form loading and closing, and a buy click.
 */
package logo.quiz.commons.ads;

public interface AdsConsentListener {
    void onConsentFormLoaded();
    void onConsentFormClosed();

    void onBuyClick();
}
