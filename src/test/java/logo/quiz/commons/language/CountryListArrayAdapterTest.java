/*
 * Puts a CountryListArrayAdapter into a real AlertDialog on LogosQuizActivity. It checks that the
 * adapter has one row per locale code from the language changer. It checks that the selected row
 * is shaded and shows that language's name and flag. Tapping the flag must store the locale as the
 * answer language, dismiss the dialog and hand the row view to the callback.
 */
package logo.quiz.commons.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.mobile.language.support.LaguageChanger;
import com.cybetix.mobile.language.support.LanguageChangerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CountryListArrayAdapterTest {

    @Test
    public void listsTheLanguagesWithFlagsAndKeepsTheChosenAnswerLanguage() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        List<View> chosen = new ArrayList<>();
        // Every view passed to the selection callback is collected, so the test can check that the
        // tapped row was the only one.
        CountryListArrayAdapter adapter = new CountryListArrayAdapter(activity, chosen::add);
        AlertDialog dialog = new AlertDialog.Builder(activity).setAdapter(adapter, null).show();
        // The dialog exists only after show(), so it is given to the adapter afterwards; the
        // adapter needs it to close the dialog on a tap.
        adapter.setDialog(dialog);
        adapter.setSelectedPosition(1);
        LaguageChanger languages = LanguageChangerFactory.getInstance(activity);
        assertEquals(languages.getLocaleCodes().size(), adapter.getCount());

        View row = adapter.getView(1, null, dialog.getListView());
        // 0xFFC0C0C0 is an opaque light grey, expected only on position 1 because
        // setSelectedPosition(1) chose it.
        assertEquals(0xFFC0C0C0, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(languages.getLocaleCodeByPos(1).getLanguageName(), ((TextView) row.findViewById(R.id.countryCodeName)).getText().toString());
        // assertSame requires the very object the locale entry supplies, not just an equal image.
        assertSame(languages.getLocaleCodeByPos(1).getFlagImageRes(), ((ImageView) row.findViewById(R.id.countryCodeFlag)).getDrawable());

        // The click goes to the flag view, not the row.
        row.findViewById(R.id.countryCodeFlag).performClick();
        assertEquals(languages.getLocaleCodeByPos(1).getLocaleCode(), CountryListArrayAdapter.Companion.getAnswerLanguage(activity));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(row), chosen);
    }
}
