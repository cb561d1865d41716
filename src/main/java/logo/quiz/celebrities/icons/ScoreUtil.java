/*
 * Keeps a fixed, ordered catalogue of celebrity quiz entries and the ten-level table that slices
 * it, all in static state shared by every caller in the process. initLogos builds the catalogue,
 * joins each entry with its saved progress from the COMPLETE_LOGOS preference string, and rewrites
 * that string whenever its entry count differs from the catalogue size. getBrands, getBrandsCount
 * and getCompletedLogosBeforeLevel run initLogos on demand when the catalogue is still null.
 * Per-level slices come from getBrands(context, level) and are cached until a different level is
 * asked for. Position in the catalogue is the only link between an entry and its slot in the saved
 * progress string.
 */
package logo.quiz.celebrities.icons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import logo.quiz.commons.Application;
import logo.quiz.commons.BrandTO;
import logo.quiz.commons.Level;
import logo.quiz.commons.LevelUtil;
import logo.quiz.commons.type.BrandCompleteState;

/**
 * Static-only holder; nothing here is instance state, so every screen that reads brands or level
 * slices sees the same arrays and counters.
 */
public class ScoreUtil {

    /**
     * Level table indexed by level number minus one; getBrands(context, level) slices the
     * catalogue with getFrom and getTo of entry level-1, and getCompletedLogosBeforeLevel reads
     * getTo of entry level-2.
     */
    private static Level[] levelsInfo = {
            new Level(1, 0, 20, 0, R.drawable.level1_button, R.drawable.level1_img),
            new Level(2, 20, 40, 8, R.drawable.level2_button, R.drawable.level2_img),
            new Level(3, 40, 60, 16, R.drawable.level3_button, R.drawable.level3_img),
            new Level(4, 60, 80, 28, R.drawable.level4_button, R.drawable.level4_img),
            new Level(5, 80, 100, 40, R.drawable.level5_button, R.drawable.level5_img),
            new Level(6, 100, 120, 50, R.drawable.level6_button, R.drawable.level6_img),
            new Level(7, 120, 140, 65, R.drawable.level7_button, R.drawable.level7_img),
            new Level(8, 140, 160, 80, R.drawable.level8_button, R.drawable.level8_img),
            new Level(9, 160, 180, 100, R.drawable.level9_button, R.drawable.level9_img),
            new Level(10, 180, 204, 140, R.drawable.level10_button, R.drawable.level10_img)
    };

    /**
     * Level number whose slice is held in activeBrandsLevel; -1 matches no level, because levels
     * are numbered from 1, so the first call for any level builds a fresh slice.
     */
    private static int lastLevel = -1;

    /**
     * Cached slice for lastLevel; getBrands(context, level) hands back this same array instance
     * until the level changes or setActiveBrandsLevel replaces it.
     */
    private static BrandTO[] activeBrandsLevel;

    /**
     * Count of catalogue entries that have no saved slot yet, set by initLogos only when a stored,
     * non-default progress string is shorter than the catalogue.
     */
    private static int newLogosCount;
    /**
     * Catalogue size recorded at the end of initLogos; getBrandsCount returns it after making sure
     * initLogos has run.
     */
    private static int brandsCount;

    /**
     * Full catalogue in fixed order; element i carries id i and takes its state from slot i of the
     * saved progress string. Null until initLogos runs.
     */
    private static BrandTO[] brands;

    /**
     * Rebuilds the catalogue from scratch each time it is called, so any state held on earlier
     * BrandTO objects is dropped; callers that keep an old array or a cached level slice keep the
     * old objects.
     */
    public static void initLogos(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Progress is a comma-separated string with one slot per entry. With nothing saved, the
        // default "0,0" gives two slots, and that length of 2 is what the new-logo check below
        // treats as a fresh install.
        String preferencesGuessedLogos = preferences.getString("COMPLETE_LOGOS", "0,0");

        // String.split drops trailing empty pieces, so "1,0," gives two slots; any slot past the
        // end of this array reads as NOT_GUESSED through getCompleteState.
        String[] isCompleted = preferencesGuessedLogos.split(",");
        List<BrandTO> logosList = new ArrayList<>();

        // The order of these additions fixes each entry's index and therefore which saved slot it
        // reads. Inserting or removing an entry in the middle shifts every later entry onto
        // another entry's progress; appending at the end adds a new zero-filled slot. The list
        // holds 204 entries.
        logosList.add(new BrandTO(R.drawable.amy_winehouse,"amy_winehouse","amy_winehouse",1,""));
        logosList.add(new BrandTO(R.drawable.bieber,"bieber","bieber",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.beyonce_knowles,"beyonce_knowles","beyonce_knowles",3,""));
        logosList.add(new BrandTO(R.drawable.brad_pitt,"brad_pitt","brad_pitt",1,""));
        logosList.add(new BrandTO(R.drawable.freddy,"freddy","freddy",2,"musician"));
        logosList.add(new BrandTO(R.drawable.gaga,"gaga","gaga",1,"pop star"));
        logosList.add(new BrandTO(R.drawable.kanye,"kanye","kanye",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.pharrell_williams,"pharrell_williams","pharrell_williams",1,""));
        logosList.add(new BrandTO(R.drawable.psy,"psy","psy",1,"SINGER"));
        logosList.add(new BrandTO(R.drawable.rodman,"rodman","rodman",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.snoop_dogg,"snoop_dogg","snoop_dogg",1,""));
        logosList.add(new BrandTO(R.drawable.al_pacino,"al_pacino","al_pacino",1,""));
        logosList.add(new BrandTO(R.drawable.richi,"richi","richi",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.pablo,"pablo","pablo",2,"painter"));
        logosList.add(new BrandTO(R.drawable.mozart,"mozart","mozart",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jobs,"jobs","jobs",2,"co-founder"));
        logosList.add(new BrandTO(R.drawable.devito,"devito","devito",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.chris_rock,"chris_rock","chris_rock",4,""));
        logosList.add(new BrandTO(R.drawable.bob,"bob","bob",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.gorba,"gorba","gorba",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jordan,"jordan","jordan",2,"player"));
        logosList.add(new BrandTO(R.drawable.adam_sandler,"adam_sandler","adam_sandler",3,""));
        logosList.add(new BrandTO(R.drawable.britney_spears,"britney_spears","britney_spears",1,""));
        logosList.add(new BrandTO(R.drawable.bruce,"bruce","bruce",4,"a martial artist"));
        logosList.add(new BrandTO(R.drawable.cher,"cher","cher",1,""));
        logosList.add(new BrandTO(R.drawable.chuck_norris,"chuck_norris","chuck_norris",1,""));
        logosList.add(new BrandTO(R.drawable.coolio,"coolio","coolio",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.david_beckham,"david_beckham","david_beckham",1,""));
        logosList.add(new BrandTO(R.drawable.hogan,"hogan","hogan",2,"wrestler"));
        logosList.add(new BrandTO(R.drawable.jackson,"jackson","jackson",1,"KING OF POP"));
        logosList.add(new BrandTO(R.drawable.jennifer_lawrence,"jennifer_lawrence","jennifer_lawrence",2,""));
        logosList.add(new BrandTO(R.drawable.katy_perry,"katy_perry","katy_perry",2,""));
        logosList.add(new BrandTO(R.drawable.amstrong2,"amstrong2","amstrong2",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jessica_alba,"jessica_alba","jessica_alba",3,""));
        logosList.add(new BrandTO(R.drawable.dav,"dav","dav",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.eve,"eve","eve",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.gordon,"gordon","gordon",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.nick_carter,"nick_carter","nick_carter",2,""));
        logosList.add(new BrandTO(R.drawable.lupita_nyongo,"lupita_nyongo","lupita_nyongo",3,""));
        logosList.add(new BrandTO(R.drawable.patison,"patison","patison",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.antonio_banderas,"antonio_banderas","antonio_banderas",1,""));
        logosList.add(new BrandTO(R.drawable.david_fincher,"david_fincher","david_fincher",2,""));
        logosList.add(new BrandTO(R.drawable.elvis,"elvis","elvis",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.facebook,"facebook","facebook",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.flipflap,"flipflap","flipflap",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.gwen_stefani,"gwen_stefani","gwen_stefani",2,""));
        logosList.add(new BrandTO(R.drawable.hefner,"hefner","hefner",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.kurt_cobain,"kurt_cobain","kurt_cobain",1,""));
        logosList.add(new BrandTO(R.drawable.jola,"jola","jola",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.lenny,"lenny","lenny",3,"singer"));
        logosList.add(new BrandTO(R.drawable.mahatma_gandhi,"mahatma_gandhi","mahatma_gandhi",2,""));
        logosList.add(new BrandTO(R.drawable.roger_moore,"roger_moore","roger_moore",2,""));
        logosList.add(new BrandTO(R.drawable.ronal,"ronal","ronal",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.santana,"santana","santana",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.terry_richardson,"terry_richardson","terry_richardson",3,""));
        logosList.add(new BrandTO(R.drawable.jack_black,"jack_black","jack_black",3,""));
        logosList.add(new BrandTO(R.drawable.daniel_radcliffe,"daniel_radcliffe","daniel_radcliffe",4,""));
        logosList.add(new BrandTO(R.drawable.demi_moore,"demi_moore","demi_moore",1,""));
        logosList.add(new BrandTO(R.drawable.jennifer_lopez,"jennifer_lopez","jennifer_lopez",1,""));
        logosList.add(new BrandTO(R.drawable.hawk,"hawk","hawk",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.messi,"messi","messi",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.macho,"macho","macho",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.kaley_cuoco,"kaley_cuoco","kaley_cuoco",3,""));
        logosList.add(new BrandTO(R.drawable.chaplin,"chaplin","chaplin",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.serena_williams,"serena_williams","serena_williams",2,""));
        logosList.add(new BrandTO(R.drawable.david,"david","david",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.sean_penn,"sean_penn","sean_penn",1,""));
        logosList.add(new BrandTO(R.drawable.lana_del_rey,"lana_del_rey","lana_del_rey",2,""));
        logosList.add(new BrandTO(R.drawable.mother,"mother","mother",4,"Nun"));
        logosList.add(new BrandTO(R.drawable.nicki_minaj,"nicki_minaj","nicki_minaj",2,""));
        logosList.add(new BrandTO(R.drawable.obama,"obama","obama",1,"President"));
        logosList.add(new BrandTO(R.drawable.pac,"pac","pac",3,"rapper"));
        logosList.add(new BrandTO(R.drawable.rihanna,"rihanna","rihanna",1,""));
        logosList.add(new BrandTO(R.drawable.steven_spilberg,"steven_spilberg","steven_spilberg",1,""));
        logosList.add(new BrandTO(R.drawable.slash,"slash","slash",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.christian_bale,"christian_bale","christian_bale",3,""));
        logosList.add(new BrandTO(R.drawable.osama_bin_laden,"osama_bin_laden","osama_bin_laden",1,""));
        logosList.add(new BrandTO(R.drawable.pastrana,"pastrana","pastrana",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.eddie_murphy,"eddie_murphy","eddie_murphy",1,""));
        logosList.add(new BrandTO(R.drawable.kate_winslet,"kate_winslet","kate_winslet",1,""));
        logosList.add(new BrandTO(R.drawable.bolt,"bolt","bolt",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.michel_francois_platini,"michel_francois_platini","michel_francois_platini",2,""));
        logosList.add(new BrandTO(R.drawable.prince,"prince","prince",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jayz,"jayz","jayz",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.george_clooney,"george_clooney","george_clooney",1,""));
        logosList.add(new BrandTO(R.drawable.mick_jagger,"mick_jagger","mick_jagger",1,""));
        logosList.add(new BrandTO(R.drawable.mariah_carey,"mariah_carey","mariah_carey",1,""));
        logosList.add(new BrandTO(R.drawable.robert_downey_jr,"robert_downey_jr","robert_downey_jr",3,""));
        logosList.add(new BrandTO(R.drawable.miley_cyrus,"miley_cyrus","miley_cyrus",2,""));
        logosList.add(new BrandTO(R.drawable.sean_connery,"sean_connery","sean_connery",1,""));
        logosList.add(new BrandTO(R.drawable.will,"will","will",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.scarlett_johansson,"scarlett_johansson","scarlett_johansson",1,""));
        logosList.add(new BrandTO(R.drawable.einst,"einst","einst",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.shirley_maclaine,"shirley_maclaine","shirley_maclaine",4,""));
        logosList.add(new BrandTO(R.drawable.tom_cruise,"tom_cruise","tom_cruise",1,""));
        logosList.add(new BrandTO(R.drawable.pistorius,"pistorius","pistorius",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.kim_kardashian,"kim_kardashian","kim_kardashian",3,""));
        logosList.add(new BrandTO(R.drawable.morgan_freeman,"morgan_freeman","morgan_freeman",2,""));
        logosList.add(new BrandTO(R.drawable.christina_aguilera,"christina_aguilera","christina_aguilera",1,""));
        logosList.add(new BrandTO(R.drawable.gagarin,"gagarin","gagarin",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.diego_armando_maradona_franco,"diego_armando_maradona_franco","diego_armando_maradona_franco",1,""));
        logosList.add(new BrandTO(R.drawable.barbara_streisand,"barbara_streisand","barbara_streisand",3,""));
        logosList.add(new BrandTO(R.drawable.dunn,"dunn","dunn",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.robin_williams,"robin_williams","robin_williams",1,""));
        logosList.add(new BrandTO(R.drawable.elton,"elton","elton",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.andy_garcia,"andy_garcia","andy_garcia",2,""));
        logosList.add(new BrandTO(R.drawable.gates,"gates","gates",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.edson_arantes_do_nascimento,"edson_arantes_do_nascimento","edson_arantes_do_nascimento",1,""));
        logosList.add(new BrandTO(R.drawable.george_bush,"george_bush","george_bush",2,""));
        logosList.add(new BrandTO(R.drawable.gisele_bundchen,"gisele_bundchen","gisele_bundchen",3,""));
        logosList.add(new BrandTO(R.drawable.jack_nicholson,"jack_nicholson","jack_nicholson",1,""));
        logosList.add(new BrandTO(R.drawable.marie_curie,"marie_curie","marie_curie",3,""));
        logosList.add(new BrandTO(R.drawable.umaga,"umaga","umaga",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.harrison_ford,"harrison_ford","harrison_ford",1,""));
        logosList.add(new BrandTO(R.drawable.mrt,"mrt","mrt",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.naomi_campbell,"naomi_campbell","naomi_campbell",1,""));
        logosList.add(new BrandTO(R.drawable.pierce_brosnan,"pierce_brosnan","pierce_brosnan",2,""));
        logosList.add(new BrandTO(R.drawable.richard_gere,"richard_gere","richard_gere",4,""));
        logosList.add(new BrandTO(R.drawable.tiger,"tiger","tiger",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.tyson,"tyson","tyson",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.woody,"woody","woody",1,"director"));
        logosList.add(new BrandTO(R.drawable.alice,"alice","alice",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.pink,"pink","pink",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jane_seymour,"jane_seymour","jane_seymour",3,""));
        logosList.add(new BrandTO(R.drawable.amudsen,"amudsen","amudsen",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.merlin_monroe,"merlin_monroe","merlin_monroe",1,""));
        logosList.add(new BrandTO(R.drawable.leonardo_dicaprio,"leonardo_dicaprio","leonardo_dicaprio",1,""));
        logosList.add(new BrandTO(R.drawable.ronaldo,"ronaldo","ronaldo",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.victoria_beckham,"victoria_beckham","victoria_beckham",1,""));
        logosList.add(new BrandTO(R.drawable.badu,"badu","badu",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.vladimir_putin,"vladimir_putin","vladimir_putin",1,""));
        logosList.add(new BrandTO(R.drawable.kate_moss,"kate_moss","kate_moss",2,""));
        logosList.add(new BrandTO(R.drawable.muhammad_ali,"muhammad_ali","muhammad_ali",2,""));
        logosList.add(new BrandTO(R.drawable.katie_price,"katie_price","katie_price",4,""));
        logosList.add(new BrandTO(R.drawable.coco,"coco","coco",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.david_lynch,"david_lynch","david_lynch",1,""));
        logosList.add(new BrandTO(R.drawable.john_travolta,"john_travolta","john_travolta",1,""));
        logosList.add(new BrandTO(R.drawable.jim,"jim","jim",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.mark_wahlberg,"mark_wahlberg","mark_wahlberg",3,""));
        logosList.add(new BrandTO(R.drawable.alonso,"alonso","alonso",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.kate_middleton,"kate_middleton","kate_middleton",2,""));
        logosList.add(new BrandTO(R.drawable.bam,"bam","bam",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.daniel_craig,"daniel_craig","daniel_craig",2,""));
        logosList.add(new BrandTO(R.drawable.peewee,"peewee","peewee",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.paris_hilton,"paris_hilton","paris_hilton",1,""));
        logosList.add(new BrandTO(R.drawable.oliver,"oliver","oliver",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.hugh_jackman,"hugh_jackman","hugh_jackman",2,""));
        logosList.add(new BrandTO(R.drawable.adele,"adele","adele",1,""));
        logosList.add(new BrandTO(R.drawable.saddam,"saddam","saddam",2,"dictator"));
        logosList.add(new BrandTO(R.drawable.george_michael,"george_michael","george_michael",2,""));
        logosList.add(new BrandTO(R.drawable.justin_timberlake,"justin_timberlake","justin_timberlake",1,""));
        logosList.add(new BrandTO(R.drawable.pat,"pat","pat",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.robert_de_niro,"robert_de_niro","robert_de_niro",1,""));
        logosList.add(new BrandTO(R.drawable.diane_keaton,"diane_keaton","diane_keaton",3,""));
        logosList.add(new BrandTO(R.drawable.walt,"walt","walt",2,"PRODUCER"));
        logosList.add(new BrandTO(R.drawable.dustin_hoffman,"dustin_hoffman","dustin_hoffman",2,""));
        logosList.add(new BrandTO(R.drawable.jennifer_aniston,"jennifer_aniston","jennifer_aniston",1,""));
        logosList.add(new BrandTO(R.drawable.warhal,"warhal","warhal",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.neil_patrick_harris,"neil_patrick_harris","neil_patrick_harris",3,""));
        logosList.add(new BrandTO(R.drawable.martin_luther_king,"martin_luther_king","martin_luther_king",2,""));
        logosList.add(new BrandTO(R.drawable.manson,"manson","manson",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.adriana_lima,"adriana_lima","adriana_lima",3,""));
        logosList.add(new BrandTO(R.drawable.ed_harris,"ed_harris","ed_harris",3,""));
        logosList.add(new BrandTO(R.drawable.depp,"depp","depp",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jamie_dornan,"jamie_dornan","jamie_dornan",4,""));
        logosList.add(new BrandTO(R.drawable.ozzy,"ozzy","ozzy",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.lena_dunham,"lena_dunham","lena_dunham",3,""));
        logosList.add(new BrandTO(R.drawable.sanders,"sanders","sanders",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.bell,"bell","bell",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.emma_watson,"emma_watson","emma_watson",2,""));
        logosList.add(new BrandTO(R.drawable.heath_ledger,"heath_ledger","heath_ledger",3,""));
        logosList.add(new BrandTO(R.drawable.jane_fonda,"jane_fonda","jane_fonda",3,""));
        logosList.add(new BrandTO(R.drawable.marlon_brando,"marlon_brando","marlon_brando",2,""));
        logosList.add(new BrandTO(R.drawable.amstrong,"amstrong","amstrong",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.ryan_gosling,"ryan_gosling","ryan_gosling",2,""));
        logosList.add(new BrandTO(R.drawable.wonder,"wonder","wonder",2,"SINGER"));
        logosList.add(new BrandTO(R.drawable.eifel,"eifel","eifel",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.anna_paquin,"anna_paquin","anna_paquin",4,""));
        logosList.add(new BrandTO(R.drawable.balotelli,"balotelli","balotelli",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.meryl_streep,"meryl_streep","meryl_streep",1,""));
        logosList.add(new BrandTO(R.drawable.glenn_close,"glenn_close","glenn_close",3,""));
        logosList.add(new BrandTO(R.drawable.felix,"felix","felix",4,"skydiver"));
        logosList.add(new BrandTO(R.drawable.oliver_stone,"oliver_stone","oliver_stone",2,""));
        logosList.add(new BrandTO(R.drawable.paco,"paco","paco",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.wladimir_klitschko,"wladimir_klitschko","wladimir_klitschko",2,""));
        logosList.add(new BrandTO(R.drawable.donatella_versace,"donatella_versace","donatella_versace",2,""));
        logosList.add(new BrandTO(R.drawable.che,"che","che",1,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.arnold_schwarzenegger,"arnold_schwarzenegger","arnold_schwarzenegger",1,""));
        logosList.add(new BrandTO(R.drawable.harden,"harden","harden",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.borat,"borat","borat",1,"comedian"));
        logosList.add(new BrandTO(R.drawable.fidel,"fidel","fidel",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.gerard_pique,"gerard_pique","gerard_pique",3,""));
        logosList.add(new BrandTO(R.drawable.kevin_costner,"kevin_costner","kevin_costner",1,""));
        logosList.add(new BrandTO(R.drawable.madonna,"madonna","madonna",1,"pop star"));
        logosList.add(new BrandTO(R.drawable.clinton,"clinton","clinton",3,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.pollock,"pollock","pollock",4,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.paul_newman,"paul_newman","paul_newman",2,""));
        logosList.add(new BrandTO(R.drawable.lebron,"lebron","lebron",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.robert_redford,"robert_redford","robert_redford",3,""));
        logosList.add(new BrandTO(R.drawable.jkr,"jkr","jkr",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.jeff_daniels,"jeff_daniels","jeff_daniels",3,""));
        logosList.add(new BrandTO(R.drawable.king,"king","king",2,"FAMOUS PERSON"));
        logosList.add(new BrandTO(R.drawable.heidi_klum,"heidi_klum","heidi_klum",4,""));
        logosList.add(new BrandTO(R.drawable.dakota_fanning,"dakota_fanning","dakota_fanning",3,""));

        // The array is sized from the list just built, so adding or removing entries above needs
        // no other size change here.
        brands = new BrandTO[logosList.size()];

        for (int i = 0; i < logosList.size(); i++) {
            BrandTO logo = logosList.get(i);

            // Copies each template into a new BrandTO that also carries its index and the state
            // read from the saved slot at that index; the template's level and category fields are
            // passed through as they are.
            BrandTO newLogo = new BrandTO(
                    i,
                    logo.getDrawable(),
                    logo.getImgName(),
                    logo.getStringsLogoName(),
                    getCompleteState(isCompleted, i),
                    logo.level,
                    logo.category);
            brands[i] = newLogo;
            // Every entry is flagged low quality here, before the level is recomputed on the next
            // line.
            newLogo.setLowQuality(true);
            // Replaces the level taken from the template with the value LevelUtil.getLevelStars
            // returns for this entry and context. The entry must already be fully built at this
            // point, because that call receives the new object.
            newLogo.setLevel(LevelUtil.getLevelStars(newLogo, context));
        }

        // Recorded after the loop, so brandsCount always equals the length of the catalogue just
        // built.
        setBrandsCount(brands.length);

        // Reports new entries only when a real saved string exists and is shorter than the
        // catalogue. For example, 180 saved slots against 204 entries gives 24 new logos. A fresh
        // install has the two-slot default and is skipped, so a first run does not report every
        // entry as new. When the condition fails, newLogosCount keeps its earlier value.
        if (isCompleted.length < brands.length && isCompleted.length != 2) {
            newLogosCount = brands.length - isCompleted.length;
        }

        // Saves the progress string again whenever its slot count differs from the catalogue,
        // whether it is shorter or longer. When the lengths already match, no write happens.
        if (isCompleted.length != brands.length) {

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < brands.length; i++) {
                // Keeps existing slots in order and pads missing ones with "0". A saved string
                // longer than the catalogue is cut to the catalogue length. Example: "1,~" with
                // four entries becomes "1,~,0,0,".
                if (isCompleted.length >= i + 1) {
                    stringBuilder.append(isCompleted[i]);
                } else {
                    stringBuilder.append("0");
                }
                stringBuilder.append(",");
            }
            final String newPreferencesGuessedLogos = stringBuilder.toString();

            // Removes the trailing comma that the loop appends after the last slot. The catalogue
            // is never empty, so the string has at least one character to cut.
            final String subStr = newPreferencesGuessedLogos.substring(0, newPreferencesGuessedLogos.length()-1);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("COMPLETE_LOGOS", subStr);
            // apply writes asynchronously, but the in-memory preferences see the new string at
            // once, so reads that follow in this process get the padded form.
            editor.apply();
        }


    }

    /**
     * Turns the saved slot at index i into a state. After trimming, "1" means GUESSED and "~"
     * means ALMOST_GUESSED. Any other text, including "0" or an empty piece, gives NOT_GUESSED,
     * and so does an index past the end of the array. Example: ["1"," ~","0"] with i = 1 trims to
     * "~" and gives ALMOST_GUESSED.
     */
    public static BrandCompleteState getCompleteState(String[] completedStatesArray,
                                                      int i) {
        BrandCompleteState state = BrandCompleteState.NOT_GUESSED;
        // The bounds check lets initLogos call this for every catalogue index even when the saved
        // string is shorter.
        if (i < completedStatesArray.length) {
            final String stringState = completedStatesArray[i].trim();
            if ("1".equals(stringState)) {
                state = BrandCompleteState.GUESSED;
            } else if ("~".equals(stringState)) {
                state = BrandCompleteState.ALMOST_GUESSED;
            }
        }
        return state;
    }

    /**
     * Counts fully guessed entries, the "1" slots only, from index 0 up to the end of the level
     * before levelNumber. levelNumber must be at least 2, because index levelNumber-2 is read from
     * the table. Example: levelNumber 3 reads the table at index 1 and counts "1" slots below its
     * getTo value; "~" slots are not counted.
     */
    public static int getCompletedLogosBeforeLevel(Context context, final int levelNumber) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context);
        // Make sure the logos and their saved states are initialised
        if (brands == null || preferences.getString("COMPLETE_LOGOS", null) == null) {
            // Uses the application context so that initLogos and LevelUtil never hold onto a
            // short-lived activity. This also runs when the catalogue already exists but the
            // preference key is missing, which writes a full-length zero string.
            initLogos(context.getApplicationContext());
        }

        // Read again after the possible initLogos call, so the string seen here has already been
        // padded to catalogue length whenever initLogos ran in this branch.
        final String preferencesGuessedLogos =
                preferences.getString("COMPLETE_LOGOS", "0,0");

        final String[] isCompleted = preferencesGuessedLogos.split(",");
        int counter = 0;
        // The loop bound comes from the level table, not from the array length, so it relies on
        // the saved string having at least that many slots; the padding done by initLogos is what
        // provides them.
        for (int i = 0; i < levelsInfo[levelNumber - 2].getTo(); i++) {
            if (isCompleted[i].trim().equals("1")) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Reads the hint total from the app's repository. This depends on the activity's Application
     * object being logo.quiz.commons.Application; any other Application type fails the cast.
     */
    public static int getAvailibleHintsCount(final Activity activity) {
        return ((Application) activity.getApplication())
                .getAppContainer().getRepository().getAllHintsCount();
    }

    /**
     * Returns the shared catalogue array itself, not a copy, building it first if needed; changes
     * made to its elements are seen by every other caller.
     */
    public static BrandTO[] getBrands(Context context) {
        if (brands == null) {
            initLogos(context);
        }
        return brands;
    }

    /**
     * Level is 1-based and selects a slice of the catalogue bounded by that level's getFrom and
     * getTo. The slice is a new array but holds the same BrandTO objects as the catalogue.
     */
    public static BrandTO[] getBrands(Context context, int level) {
        if (brands == null) {
            initLogos(context);
        }
        // Rebuilds only when the level differs from the cached one or the cache has been cleared.
        // Asking for the same level twice returns the identical array, and replacing the level
        // table with setLevelsInfo does not clear this cache.
        if (lastLevel != level || activeBrandsLevel == null) {
            activeBrandsLevel = copyOfRange(brands, levelsInfo[level - 1].getFrom(),
                    levelsInfo[level - 1].getTo());
            lastLevel = level;
        }
        return activeBrandsLevel;
    }

    /**
     * Copies the range from..to into a new array of length to-from. When to runs past the end of
     * original, the extra slots stay null. Example: 204 entries with from 180 and to 210 gives 30
     * slots, of which 24 are filled and 6 are null.
     */
    public static BrandTO[] copyOfRange(BrandTO[] original, int from, int to) {
        int newLength = to - from;
        // A reversed range is rejected with a message such as "40 > 20". When to equals from, an
        // empty array is returned.
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        BrandTO[] copy = new BrandTO[newLength];
        // The Math.min cap stops the copy from reading past the end of original. A from value
        // beyond original.length makes the copy length negative, and System.arraycopy then throws.
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }

    /**
     * Returns the live table itself, so changes to its elements affect slicing and counting
     * everywhere.
     */
    public static Level[] getLevelsInfo() {
        return levelsInfo;
    }

    /**
     * Swaps in a whole new level table; slices and counts computed later use it, but a slice
     * already cached for lastLevel is kept until the level changes.
     */
    public static void setLevelsInfo(Level[] levelsInfo) {
        ScoreUtil.levelsInfo = levelsInfo;
    }

    /**
     * Read directly, without triggering initLogos, so it stays 0 until initLogos has seen a short
     * saved string.
     */
    public static int getNewLogosCount() {
        return newLogosCount;
    }

    /**
     * Overrides the counter that initLogos computes; initLogos changes it again only when it next
     * finds a short, non-default saved string.
     */
    public static void setNewLogosCount(int newLogosCount) {
        ScoreUtil.newLogosCount = newLogosCount;
    }

    /**
     * Triggers initLogos when the catalogue is null, so the count is always set before it is
     * returned.
     */
    public static int getBrandsCount(Context context) {
        if (brands == null) {
            initLogos(context);
        }
        return brandsCount;
    }

    /**
     * Only initLogos sets this in the shown code; a value set here lasts until the next initLogos
     * call resets it to the catalogue length.
     */
    public static void setBrandsCount(int brandsCount) {
        ScoreUtil.brandsCount = brandsCount;
    }

    /**
     * Replaces the cached level slice without touching lastLevel; passing null makes the next
     * getBrands(context, level) call rebuild the slice even for the same level.
     */
    public static void setActiveBrandsLevel(BrandTO[] activeBrandsLevel) {
        ScoreUtil.activeBrandsLevel = activeBrandsLevel;
    }
}
