/*
 * Loads the current daily logo riddle from Firebase Realtime Database in two RxJava stages and
 * hands it to a DailyLogoListener. getDailyLogoFromDB first reads the riddle name stored under the
 * date key for the country. It falls back to the DEFAULT node when the country's entry is empty.
 * The observer from getDailyLogoObserver then reads that riddle in the requested language, merged
 * over the English record when the language is not English. Both stages subscribe on the
 * computation scheduler, deliver on the Android main thread and share one CompositeDisposable that
 * unsubscribe clears. Database cancellations and mapping failures are reported through the
 * listener's onError.
 */
package logo.quiz.commons.daily;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class DailyLogoDAO {
    /**
     * Name of the country node read as a fallback, or alone when countryCode is null.
     */
    public static final String DEFAULT_COUNTRY_CODE = "DEFAULT";
    public static final String DEFAULT_LANG_CODE = "en";
    public final String LOG_TAG = "LOG_TAG";

    /**
     * Holds both stages' subscriptions. The riddle subscription is added from inside the first
     * stage's onNext, so clearing it cancels whichever stage is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private DailyLogoListener listener;

    /**
     * null or "en" means only the English riddle is read.
     */
    private String languageCode;
    /**
     * null means only the DEFAULT country node is read.
     */
    private String countryCode;

    public DailyLogoDAO(String languageCode, String countryCode, DailyLogoListener listener) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.listener = listener;
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "RedundantSuppression"})
    public void getDailyLogoFromDB(final String currentDailyLogoKey) {
        Observable<DataSnapshot> dailyLogoObservable;
        // With a country, both nodes are read in parallel and zip waits for both. Example: country
        // "PL" with no riddle entry yields the DEFAULT snapshot.
        if (countryCode == null) {
            dailyLogoObservable = this.getDailyLogoObservable(currentDailyLogoKey, DEFAULT_COUNTRY_CODE);
        } else {
            dailyLogoObservable = Observable.zip(
                    getDailyLogoObservable(currentDailyLogoKey, countryCode),
                    getDailyLogoObservable(currentDailyLogoKey, DEFAULT_COUNTRY_CODE),
                    getDailyLogoZipFunction());
        }
        disposables.add(dailyLogoObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getDailyLogoObserver(currentDailyLogoKey))
        );
    }

    @SuppressWarnings("WeakerAccess")
    protected BiFunction<DataSnapshot, DataSnapshot, DataSnapshot> getDailyLogoZipFunction() {
        // The first argument comes from the country node and the second from DEFAULT. The country
        // snapshot wins whenever its value is non-null.
        return new BiFunction<DataSnapshot, DataSnapshot, DataSnapshot>() {
            @Override
            public DataSnapshot apply(DataSnapshot dailyLogoSnapshot, DataSnapshot def) throws Exception {
                Object keyDailyLogo = dailyLogoSnapshot.getValue();
                if (keyDailyLogo != null) {
                    return dailyLogoSnapshot;
                } else {
                    return def;
                }
            }
        };
    }

    @SuppressWarnings("WeakerAccess")
    protected BiFunction<DailyLogo, DailyLogo, DailyLogo> getRiddleZipFunction() {

        // zip passes the requested-language riddle first and the English one second, despite the
        // parameter names. The localized fields are laid over the English object, which is then
        // returned. Example: localized answer "Pomme" and English "Apple" give answer "Pomme" and
        // answerEn "Apple".
        return new BiFunction<DailyLogo, DailyLogo, DailyLogo>() {
            @Override
            public DailyLogo apply(DailyLogo defDailyLogo, DailyLogo dailyLogo) throws Exception {
                if (defDailyLogo != null) {
                    dailyLogo.copyPropertiesFrom(defDailyLogo);
                }

                return dailyLogo;
            }
        };
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "RedundantSuppression"})
    protected DisposableObserver<DataSnapshot> getDailyLogoObserver(final String currentDailyLogoKey) {
        return new DisposableObserver<DataSnapshot>() {
            @Override
            public void onNext(DataSnapshot snapshot) {
                // Used only in the Crashlytics message; it is replaced by languageCode when that
                // is non-English.
                String lang = "en";
                try {
                    String riddleName = ((String) snapshot.getValue());
                    Observable<DailyLogo> riddleObservable;
                    if (languageCode != null && !languageCode.equals("en")) {
                        riddleObservable = Observable.zip(
                                getRiddleObservable(currentDailyLogoKey, riddleName, languageCode),
                                getRiddleObservable(currentDailyLogoKey, riddleName, "en"),
                                getRiddleZipFunction());
                    } else {
                        riddleObservable = getRiddleObservable(currentDailyLogoKey, riddleName, "en");
                    }
                    // Added to the same composite so that unsubscribe also cancels this nested
                    // read.
                    DailyLogoDAO.this.disposables.add(riddleObservable
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(getRiddleObserver())
                    );
                } catch (Exception ex) {
                    listener.onError(new Exception("No daily logo " + currentDailyLogoKey + "/" + countryCode));
                    if (languageCode != null && !languageCode.equals("en")) {
                        lang = languageCode;
                    }
                    FirebaseCrashlytics.getInstance().log("Logo Quiz Exception(Daily Logo) on class DailyLogoDao.getDailyLogoObserver: "
                            + "currentDailyLogoKey=" + currentDailyLogoKey + ", "
                            + "lang=" + lang);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {

            }

        };
    }


    /**
     * clear, unlike dispose, leaves the composite usable, so getDailyLogoFromDB can be called
     * again afterwards.
     */
    public void unsubscribe() {
        this.disposables.clear();
    }

    /**
     * Delivers the final, possibly merged, logo to the listener on the main thread.
     */
    protected DisposableObserver<DailyLogo> getRiddleObserver() {
        return new DisposableObserver<DailyLogo>() {
            @Override
            public void onNext(DailyLogo logo) {
                if (listener != null) {
                    listener.onDailyLogoChange(logo);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
            }
        };

    }

    /**
     * One-shot read of the riddle name under the date key and country. An empty node still emits a
     * snapshot whose value is null and then completes, which the country/DEFAULT zip function
     * relies on to fall back. The countryCode parameter shadows the field, so error messages name
     * the node actually read.
     */
    protected Observable<DataSnapshot> getDailyLogoObservable(final String currentDailyLogoKey, final String countryCode) {
        return Observable.create(new ObservableOnSubscribe<DataSnapshot>() {
            @Override
            public void subscribe(final ObservableEmitter<DataSnapshot> subscriber) {

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference myRef = database.getReference("Version1/DailyLogos/" + currentDailyLogoKey + "/" + countryCode + "/riddle");

                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        subscriber.onNext(snapshot);
                        subscriber.onComplete();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // The emitter is not signalled, so the stream gets neither an item nor a
                        // termination; the failure reaches the app only through the listener.
                        listener.onError(new Exception("No daily logo " + currentDailyLogoKey + "/" + countryCode));
                    }
                });
            }
        });
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "RedundantSuppression"})
    protected Observable<DailyLogo> getRiddleObservable(final String currentDailyLogoKey, final String riddleName, final String lang) {
        return Observable.create(new ObservableOnSubscribe<DailyLogo>() {
            @Override
            public void subscribe(final ObservableEmitter<DailyLogo> subscriber) {
                String riddlePath = DailyLogoDAO.getRiddlePath(riddleName);

                FirebaseDatabase database = FirebaseDatabase.getInstance();

                DatabaseReference myRef = database.getReference(riddlePath + "/" + lang);

                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            DailyLogo logo = snapshot.getValue(DailyLogo.class);
                            // A missing node still emits an empty logo, so a zip always gets its
                            // pair and copyPropertiesFrom can fill from the other language. On its
                            // own, such a logo fails isInitializeCorrectly.
                            if (logo == null) {
                                logo = new DailyLogo();
                            } else if (lang.equals("en")) {
                                logo.setAnswerEn(logo.getAnswer());
                            }
                            // Set on every emitted logo, including the empty one; merges copy key
                            // but never date.
                            logo.setDate(currentDailyLogoKey);
                            logo.setKey(riddleName);
                            subscriber.onNext(logo);
                            subscriber.onComplete();
                        } catch (Exception ex) {
                            listener.onError(new Exception("No daily logo " + currentDailyLogoKey + "/" + countryCode));
                            FirebaseCrashlytics.getInstance().log("Logo Quiz Exception(Daily Logo) on class DailyLogoDao.getRiddleObservable: "
                                    + "currentDailyLogoKey=" + currentDailyLogoKey + ", "
                                    + "riddleName=" + riddleName + ", "
                                    + "lang=" + lang);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        listener.onError(new Exception("No daily logo " + currentDailyLogoKey + "/" + countryCode));
                    }
                });
            }
        });
    }

    /**
     * Builds the database path for a riddle key. "abc" becomes "Version1/Riddles/abc", while a key
     * that already contains "Riddles", such as "Riddles/abc", is treated as relative to
     * "Version1/". A null key yields "Version1/Riddles/null" through string concatenation.
     */
    public static String getRiddlePath(String key) {
        String keyDailyLogoFullPath = "Version1/Riddles/" + key;

        if (key != null && key.contains("Riddles")) {
            keyDailyLogoFullPath = "Version1/" + key;
        }
        return keyDailyLogoFullPath;
    }

}
