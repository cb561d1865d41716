/*
 * Drives a once-per-second countdown to the end of the local day on a view and notifies a listener
 * once a new daily logo exists. The constructor builds the tick stream, start subscribes to it and
 * stores the subscription, and stop disposes it. Each tick first checks DailyLogoStates; if it
 * reports a new logo, the listener is told and the countdown ends, otherwise the view shows the
 * time left.
 */
package logo.quiz.commons.daily;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DailyLogoTicker {

    private Observable<Long> dailyLogoObservable;
    private DailyLogoTicketListener dailyLogoTicketListener;
    private Disposable nextLogoCounterDisposable;
    private WeakReference<Context> contextWeakReference;

    public DailyLogoTicker(DailyLogoTicketListener dailyLogoTicketListener, Context context) {
        this(context);
        this.dailyLogoTicketListener = dailyLogoTicketListener;
    }

    public DailyLogoTicker(Context context) {
        contextWeakReference = new WeakReference<>(context);
        // startWith(0L) makes the first update happen at once rather than after one second, and
        // observeOn delivers ticks on the main thread so onNext may set view text.
        dailyLogoObservable = Observable.interval(1L, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void start(final View updateView) {
        // Disposing any earlier subscription first keeps one running countdown per ticker when
        // start is called again.
        stop();
        if (updateView.getVisibility()==View.GONE) updateView.setVisibility(View.VISIBLE);

        nextLogoCounterDisposable = dailyLogoObservable.subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {


                if (DailyLogoStates.hasNewDailyLogo(contextWeakReference.get())){
                    dailyLogoTicketListener.onFinished();
                    stop();
                }else {

                    long millisLeft = getTimeToNextDay();

                    // Example: 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 =
                    // 5 seconds, shown as "01h 02m 05s".
                    long hours = (millisLeft / (1000 * 60 * 60)) % 24;
                    long minutes = (millisLeft / (1000 * 60)) % 60;
                    long seconds = (millisLeft / 1000) % 60;

                    if (updateView!=null) {
                        final String timeLeft =
                                String.format("%02d", hours) + "h " +  // Hours
                                        String.format("%02d", minutes) + "m " + // Minutes
                                        String.format("%02d", seconds) + "s"; // Seconds

                        if (updateView instanceof TextView) {
                            ((TextView) updateView).setText(timeLeft);
                        } else if (updateView instanceof Button) {
                            ((Button) updateView).setText(timeLeft);
                        }
                    }

                }

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Does nothing when start was never called or the subscription is already disposed.
     */
    public void stop(){
        if (nextLogoCounterDisposable!=null && !nextLogoCounterDisposable.isDisposed()) {
            nextLogoCounterDisposable.dispose();
        }
    }

    // milliseconds left until the end of the current day
    private long getTimeToNextDay(){
        Calendar cal = Calendar.getInstance();
        long curTimeInMs = cal.getTimeInMillis();

        // The target is today's last millisecond in the default time zone, so the result stays
        // under one day; at 23:00:00.000 it is 3,599,999 ms.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        long afterAddingMs = cal.getTimeInMillis();
        return afterAddingMs - curTimeInMs;
    }

    /**
     * The context-only constructor leaves the listener unset, and onNext calls it once a new logo
     * is found.
     */
    public void setDailyLogoTicketListener(DailyLogoTicketListener dailyLogoTicketListener) {
        this.dailyLogoTicketListener = dailyLogoTicketListener;
    }
}
