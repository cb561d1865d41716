/*
 * Builds a yearly recurring date window for a special event and reports whether the current moment
 * falls inside it. The constructor reads start and end day-month strings from Firebase Remote
 * Config, falling back to Android string resources with the same name. It pins both dates to the
 * current year and shifts one of them by a year when the window spans New Year. Subclasses supply
 * the decorator for the event.
 */
package logo.quiz.commons.specialevents.dates;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;

public abstract class SpecialEventDate {

    private Calendar dateFrom;
    private Calendar dateTo;

    private boolean isInitialized = false;

    public SpecialEventDate(String dateFromKey, String dateToKey, Context context) {
        try {

            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            String dateFromS = config.getString(dateFromKey);
            if (dateFromS == null || dateFromS.isEmpty()) {
                dateFromS = getString(dateFromKey, context);
            }
            String dateToS = config.getString(dateToKey);
            if (dateToS == null || dateToS.isEmpty()) {
                dateToS = getString(dateToKey, context);
            }
            // If either value is empty, the window stays uninitialized and isNow returns false.
            if(dateFromS != null && dateToS!=null && !dateFromS.equals("") && !dateToS.equals("")) {
                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                Date date = new SimpleDateFormat("dd-MM-yyyy").parse(dateFromS + "-" + year);
                dateFrom = Calendar.getInstance();
                dateFrom.setTime(date);

                date = new SimpleDateFormat("dd-MM-yyyy").parse(dateToS + "-" + year);
                dateTo = Calendar.getInstance();
                dateTo.setTime(date);
                // This branch handles a window that wraps the year end, e.g. 20-12 to 06-01. On
                // 03-01 the start moves back to last December; on 15-12 the end moves on to next
                // January.
                if (dateTo.before(dateFrom)) {
                    if (Calendar.getInstance().before(dateTo)) dateFrom.add(Calendar.YEAR, -1);
                    else dateTo.add(Calendar.YEAR, 1);
                }
                isInitialized = true;
            } else {
                isInitialized = false;
            }


        } catch (ParseException e) {
            isInitialized = false;
            e.printStackTrace();
        }

    }
    public abstract SpecialEventDecorator getDecorator();


    public boolean isNow() {
        Date now = new Date();
        // Both bounds are exclusive and parse to midnight, so the end day itself falls outside the
        // window.
        return isInitialized() && now.after(getDateFrom().getTime()) && now.before(getDateTo().getTime());
    }
    public Calendar getDateFrom() {
        return dateFrom;
    }

    public Calendar getDateTo() {
        return dateTo;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    protected String getString(String name, Context context) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
