/*
 * Links a pair of Halloween date keys to the Halloween theme: the constructor passes both key
 * strings and the context to SpecialEventDate, and getDecorator supplies the matching decorator.
 */
package logo.quiz.commons.specialevents.dates;

import android.content.Context;

import logo.quiz.commons.specialevents.decorators.HalloweenDecorator;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;

public class HalloweenEventDate extends SpecialEventDate {
    public HalloweenEventDate(Context context) {
        super("halloween_event_date_from", "halloween_event_date_to", context);
    }

    @Override
    public SpecialEventDecorator getDecorator() {
        // A new decorator is built on every call; none is cached.
        return new HalloweenDecorator();
    }
}
