/*
 * Links a pair of Christmas date keys to the Christmas theme: the constructor passes both key
 * strings and the context to SpecialEventDate, and getDecorator supplies the matching decorator.
 */
package logo.quiz.commons.specialevents.dates;

import android.content.Context;

import logo.quiz.commons.specialevents.decorators.ChristmasDecorator;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;

public class ChristmasEventDate extends SpecialEventDate{

    public ChristmasEventDate(Context context) {
        super("christmas_event_date_from", "christmas_event_date_to", context);
    }

    @Override
    public SpecialEventDecorator getDecorator() {
        // A new decorator is built on every call; none is cached.
        return new ChristmasDecorator();
    }
}
