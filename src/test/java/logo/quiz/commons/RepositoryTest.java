/*
 * Checks the hint counter, purchase handling and billing-flow state of the Repository reached
 * through the Application's AppContainer. Results arrive from other threads and post back to the
 * main looper. waitFor therefore alternates real sleeps with looper idling until a toast, a label
 * or a count matches. Flow-valued properties are read with first, which blocks until the flow
 * emits once.
 */
package logo.quiz.commons;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.celebrities.icons.OptionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    private static Repository repository(Activity activity) {
        return ((Application) activity.getApplication()).getAppContainer().getRepository();
    }

    /**
     * Polls up to 250 times at 20 ms each, about five seconds, and then asserts, so a condition
     * that is never met fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean latestToastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static Object first(Flow<?> flow) throws InterruptedException {
        // runBlocking runs the suspending FlowKt.first on the calling thread and returns the
        // flow's first value.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(flow, continuation));
    }

    @Test
    public void hintsAreKeptAndMessaged() throws Exception {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        Repository repository = repository(activity);
        TextView menuHints = activity.findViewById(R.id.hintsCountLevel);
        // A fresh start has 10 hints.
        assertEquals(10, repository.getAllHintsCount());

        repository.incrementHints(5);
        waitFor(() -> latestToastIs("You got 5 new hints!"));
        int toasts = ShadowToast.shownToastCount();
        // These three calls bring only two more toasts: the single-hint one and, after
        // emitMessageNewHints, the one for 3.
        repository.incrementHints(3, true);
        repository.incrementHints(1);
        waitFor(() -> latestToastIs("Nice! You got a new hint!"));
        repository.emitMessageNewHints(3);
        waitFor(() -> latestToastIs("You got 3 new hints!"));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // 10 + 5 + 3 + 1 = 19, shown in the menu counter.
        assertEquals("19", menuHints.getText().toString());

        repository.decrementHints(2);
        // 19 - 2 = 17; the label updates asynchronously, hence the wait.
        waitFor(() -> "17".equals(menuHints.getText().toString()));
        Application application = (Application) activity.getApplication();
        // A new AppContainer also reads 17, so the count was stored and is not only held in
        // memory.
        assertEquals(17, application.new AppContainer().getRepository().getAllHintsCount());
        repository.resetHintsCount(7);
        // resetHintsCount sets an absolute value rather than adding to the count.
        assertEquals(7, repository.getAllHintsCount());
    }

    @Test
    public void completedPurchasesAddHintsAndTurnAdsOffWithGreeting() throws Exception {
        Activity activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        Repository repository = repository(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // hints_2 must add 120 to the starting 10 and leave ads on.
        BillingClient.completePurchaseForTest("hints_2");
        waitFor(() -> repository.getAllHintsCount() == 130);
        assertFalse(repository.areAdsOff());
        BillingClient.completePurchaseForTest("ads_off");
        waitFor(() -> latestToastIs("Thank you! Ads have been removed."));
        assertTrue(repository.areAdsOff());
        // Once bought, ads_off reports as purchased and no longer purchasable.
        assertEquals(true, first(repository.isPurchased("ads_off")));
        assertEquals(false, first(repository.canPurchase("ads_off")));
    }

    @Test
    public void unpaidBillingFlowAddsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        Repository repository = repository(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Starting the flow for hints_1 marks billing as in progress at once.
        repository.buySku(activity, "hints_1");
        assertEquals(true, first(repository.getBillingFlowInProcess()));
        // With no completed purchase the flow is expected to end within 200 ms, leaving 10 hints
        // and hints_1 still purchasable.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, first(repository.getBillingFlowInProcess()));
        assertEquals(10, repository.getAllHintsCount());
        assertEquals(true, first(repository.canPurchase("hints_1")));
    }
}
