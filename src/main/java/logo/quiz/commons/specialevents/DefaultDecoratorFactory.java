/*
 * Returns the decorator of the first date in array order whose isNow() is true, or a new
 * DefaultDecorator when none matches or the array is empty; the context is not read.
 */
package logo.quiz.commons.specialevents;

import android.content.Context;

import logo.quiz.commons.specialevents.dates.SpecialEventDate;
import logo.quiz.commons.specialevents.decorators.DefaultDecorator;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;

public class DefaultDecoratorFactory {

    public static SpecialEventDecorator getInstance(SpecialEventDate[] dates, Context context) {
        for (SpecialEventDate date : dates) {
            if (date.isNow()) {
                return date.getDecorator();
            }
        }
        return new DefaultDecorator();
    }
}
