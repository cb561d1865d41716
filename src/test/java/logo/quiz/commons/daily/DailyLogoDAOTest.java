/*
 * Checks how DailyLogoDAO picks today's riddle. A country entry wins over DEFAULT, and a language
 * entry wins over English. Fields missing in that language come from English, and a riddle
 * reference may carry a Riddles/ prefix.
 */
package logo.quiz.commons.daily;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static logo.quiz.commons.daily.DailyChallengeTest.database;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DailyLogoDAOTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static DailyLogo riddle(String language, String country) throws InterruptedException {
        // A one-element array lets the anonymous listener hand back the riddle; waitFor gives up
        // after about ten seconds without asserting, so this can return null.
        DailyLogo[] riddle = new DailyLogo[1];
        new DailyLogoDAO(language, country, new DailyLogoListener() {
            @Override
            public void onDailyLogoChange(DailyLogo dailyLogo) {
                riddle[0] = dailyLogo;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        }).getDailyLogoFromDB(DailyChallengeTest.day(0));
        DailyChallengeTest.waitFor(() -> riddle[0] != null);
        return riddle[0];
    }

    @Test
    public void countryFallsBackToDefaultAndLanguageToEnglish() throws Exception {
        database(folder, "{'Version1':{'DailyLogos':{'TODAY':{'BR':{'riddle':'br'},'DEFAULT':{'riddle':'Riddles/d'}}},'Riddles':{"
                + "'br':{'en':{'img':'i','header':'H','answer':'ENGLISH'},'pt':{'answer':'PORTUGUES'}},'d':{'en':{'answer':'DEFAULT'}}}}}");

        // BR has its own riddle with a Portuguese answer; the image and header come from its
        // English entry.
        DailyLogo own = riddle("pt", "BR");
        assertEquals("PORTUGUES", own.getAnswer());
        assertEquals("ENGLISH", own.getAnswerEn());
        assertEquals("i", own.getImg());
        assertEquals("H", own.getHeader());

        // PT has no entry and falls back to DEFAULT, whose riddle has only English, so both
        // answers read DEFAULT; a null country does the same.
        DailyLogo fallback = riddle("pt", "PT");
        assertEquals("DEFAULT", fallback.getAnswer());
        assertEquals("DEFAULT", fallback.getAnswerEn());
        assertEquals("DEFAULT", riddle("en", null).getAnswer());
    }
}
