/*
 * Builds a colour-picking keyboard: each key is a filled rounded button, and the keys are the
 * answer colours passed in plus decoy colours. getLayout loads or creates the key list through
 * getNameKeyboardChars, lays the keys out in rows of MAX_CHARS_IN_LINE in createKeyboard, and then
 * replays the saved state from KeyboardState in restoreButtonsState. The key list is kept in
 * SharedPreferences under keys suffixed with the input id, so the same input shows the same
 * shuffled keys each time until it is cleared. Button ids are list positions, and the saved state
 * refers to them.
 */
package com.cybetix.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veldazo.mobile.tools.commonutils.DimensionUtil;
import com.veldazo.mobile.tools.picasso.PicassoButton;
import com.cybetix.keyboard.input.TextFieldListener;
import com.cybetix.keyboard.type.DefaultButtonColors;
import com.cybetix.keyboard.utils.DeviceUtils;
import com.cybetix.keyboard.utils.MapUtil;
import com.cybetix.keyboard.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KeyboardColors implements Keyboard {

    /**
     * Name of the SharedPreferences file that holds the key lists of every input;
     * clearAllKeybaordKeys empties all of it.
     */
    public static final String KEYBOARD_HELPER_SETTINGS_FILE = "KEYBOARD_HELPER_SETTINGS_FILE";
    /**
     * Each of these three prefixes gets the input id appended. This one is a flag telling whether
     * a key list was already saved for that input.
     */
    public static final String LOGO_GUESS_BEFORE = "LOGO_GUESS_BEFORE_";
    public static final String LOGO_NAME_NAME_SHUFFLE_CHARS = "LOGO_NAME_NAME_SHUFFLE_CHARS_";
    public static final String LOGO_NAME_SHUFFLE_CORRECTS = "LOGO_NAME_SHUFFLE_CORRECTS_";

    /**
     * Sets the row width and also the total key count, since generation fills the keyboard up to
     * twice this value. With 4, an input has 8 keys in two rows.
     */
    public static int MAX_CHARS_IN_LINE = 4;

    private Random randomGenerator;

    private TextFieldListener textFieldListener;

    /**
     * Indexed by button id: the button built at position i of the key list sits at index i. It is
     * rebuilt on every createKeyboard call.
     */
    private List<KeyboardButton> keyboardButtons = new ArrayList<KeyboardButton>();

    private KeyboardState keyboardState;

    /**
     * Holds the key list behind the current layout. keyboardKeysCount holds its size and stays 0
     * until getLayout has run.
     */
    private List<ColorKeyTO> keyboardChars;
    private int keyboardKeysCount;

    private OnClickKeyboardButtonListener onClickKeyboardButtonListener;

    public KeyboardColors(TextFieldListener textFieldListener){
        this.textFieldListener=textFieldListener;
        this.randomGenerator = new Random();
    }


    /**
     * @param chars - comma-separated colors which all have to be used
     */
    @Override
    public View getLayout(String chars, String inputName, String sourceClass, Activity activity){

        Context context = activity.getApplicationContext();
        // A colour string holding a comma would break this split, so each colour must be given
        // without one.
        String[] splitChars = chars.split(",");

        // validate is checked against the saved or newly generated key list. If it fails, the
        // saved list for this input is removed, and createKeyboard then generates and saves a
        // fresh shuffled list.
        keyboardState = KeyboardStateFactory.getInstance(context);
        keyboardState.setKeyboardId(inputName);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(!keyboardState.validate(getNameKeyboardChars(splitChars, inputName, sourceClass, context), splitChars)){
            clearKeybaordKeys(inputName, context);
        }
        View layout = createKeyboard(inflater, splitChars, inputName, sourceClass, activity);

        // Must run after createKeyboard, because it looks up buttons by id in the newly built
        // keyboardButtons.
        restoreButtonsState(activity, splitChars);

        return layout;
    }

    private View createKeyboard(LayoutInflater inflater, String[] splitChars, String inputName, String sourceClass, Activity activity) {
        Context context = activity.getApplicationContext();
        this.keyboardButtons = new ArrayList<KeyboardButton>();

        LinearLayout mainLayoutClassic = (LinearLayout) inflater.inflate(R.layout.keyboard_classic, null);

        LinearLayout secondLayerLinearLayour = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams2layerTwo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        secondLayerLinearLayour.setLayoutParams(linearLayoutParams2layerTwo);
        // The local copy fixes the row width for this one build, even if the static field changes
        // later.
        final int MAX_CHARS_IN_LINE = KeyboardColors.MAX_CHARS_IN_LINE;

        // Tablets get sizes 1.5 times larger, cut to int before the dp conversion. For example,
        // 43*1.5 = 64.5 becomes 64dp wide, 45 becomes 67dp high, padding 7dp and font 42.
        float scale = DeviceUtils.isTablet(context) ? 1.5f : 1;

        final int line_h = DimensionUtil.dip((int) (43 * scale), context);
        final int button_h = DimensionUtil.dip((int) (45 * scale), context);
        final int padding = DimensionUtil.dip((int) (5 * scale), context);
        final int button_fontSize = (int) (28 * scale);

        List<ColorKeyTO> nameKeyboardChars = getNameKeyboardChars(splitChars, inputName, sourceClass, context);

        keyboardChars = nameKeyboardChars;
        this.keyboardKeysCount = nameKeyboardChars.size();

        int keyboardCharCount = 0;
        for(ColorKeyTO stringColorTO  :nameKeyboardChars){

            // A new horizontal row starts at every multiple of the row width. With 6 keys and
            // width 4, the rows hold keys 0–3 and 4–5.
            if (keyboardCharCount % MAX_CHARS_IN_LINE == 0) {
                secondLayerLinearLayour = new LinearLayout(context);
                linearLayoutParams2layerTwo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                secondLayerLinearLayour.setLayoutParams(linearLayoutParams2layerTwo);
                secondLayerLinearLayour.setOrientation(LinearLayout.HORIZONTAL);
                secondLayerLinearLayour.setGravity(Gravity.CENTER_HORIZONTAL);

                mainLayoutClassic.addView(secondLayerLinearLayour);
            }

            // The running index becomes the button id. Its correctness flag comes from the key, so
            // answer colours and decoys can be told apart later.
            final KeyboardButton keyboardButton =new KeyboardButton(keyboardCharCount, new PicassoButton("KeyboardColors.createKeyboard()",
                    context), stringColorTO.isCorrect());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(line_h, button_h, 1.0f);
            keyboardButton.getButton().setGravity(Gravity.CENTER);

            //Adding some margin
            final int marginKeyboard = DeviceUtils.dp(4, context);
            params2.setMargins(marginKeyboard, marginKeyboard, marginKeyboard,marginKeyboard);
            keyboardButton.getButton().setLayoutParams(params2);
            keyboardButton.getButton().setPadding(0, 0, 0, padding);

            keyboardButton.getButton().setTextSize(button_fontSize);
            // The text colour equals the fill colour, so any letter set on the button has the same
            // colour as its background.
            keyboardButton.getButton().setTextColor(stringColorTO.getColor());

            // Round corners
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(stringColorTO.getColor()); // Changes this drawbale to use a single color instead of a gradient
            gd.setCornerRadius(DeviceUtils.dp(8, context));
            keyboardButton.getButton().setBackground(gd);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                keyboardButton.getButton().setElevation(DeviceUtils.dp(2, context));
            }

            keyboardButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text field decides what a tap does with the key. The optional listener
                    // is told only after that, and it may be null.
                    textFieldListener.setLetter(keyboardButton, false, activity);

                    if(onClickKeyboardButtonListener != null){
                        onClickKeyboardButtonListener.onKeyboardButtonClick(keyboardButton);
                    }
                }
            });

            keyboardButtons.add(keyboardButton);

            secondLayerLinearLayour.addView(keyboardButton.getButton());
            keyboardCharCount++;
        }
        return mainLayoutClassic;

    }

    /**
     * Replays the saved state. keyboardKeysIds and inputKeysIds are parallel lists: the i-th saved
     * key goes back into the i-th saved input position. It is marked correct when that position is
     * listed in inputKeysCorrectIds.
     */
    private void restoreButtonsState(Activity activity, String[] splitChars) {
        try {
            List<Integer> keyboardKeysIds = this.keyboardState.getKeyboardKeysIds();

            List<Integer> inputKeysIds = this.keyboardState.getInputKeysIds();
            List<Integer> inputKeysCorrectIds = this.keyboardState.getInputKeysCorrectIds();

            for (int i=0; i < keyboardKeysIds.size(); i++) {

                Integer keyboardButtonId = keyboardKeysIds.get(i);
                KeyboardButton keyboardButton = keyboardButtons.get(keyboardButtonId);
                boolean isCorrect = inputKeysCorrectIds.contains(inputKeysIds.get(i));

                this.textFieldListener.setLetterOnPosition(keyboardButton, inputKeysIds.get(i), isCorrect, true, activity, true);
            }

            // These keys are taken off the keyboard without being placed into the input.
            List<Integer> keyboardKeysOnlyIds = this.keyboardState.getKeyboardKeysOnlyIds();
            for (int i = 0; i < keyboardKeysOnlyIds.size(); i++) {

                Integer keyboardButtonId = keyboardKeysOnlyIds.get(i);
                KeyboardButton keyboardButton = keyboardButtons.get(keyboardButtonId);

                this.textFieldListener.removeLettterFromKeyboard(keyboardButton, true, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     *
     * @param context - Activity context which we want to delete keys from common keyboard settings file
     */
    public static void clearAllKeybaordKeys(Context context){
        SharedPreferences settings = context.getSharedPreferences(KEYBOARD_HELPER_SETTINGS_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.clear();
        edit.apply();
    }

    /**
     *
     * @param input - id of component which we have to clear keys
     */
    private void clearKeybaordKeys(String input, Context context){
        SharedPreferences settings = context.getSharedPreferences(KEYBOARD_HELPER_SETTINGS_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(LOGO_GUESS_BEFORE + input);
        edit.remove(LOGO_NAME_NAME_SHUFFLE_CHARS + input);
        edit.remove(LOGO_NAME_SHUFFLE_CORRECTS + input);
        edit.apply();
    }

    /**
     * Generates a set of keys to appear on virtual keyboard
     */
    private List<ColorKeyTO> getNameKeyboardChars(String[] splitChars, String input, String sourceClass, Context context){
        List<ColorKeyTO> colorsList = null;

        final String id = input != null ? input : "";

        SharedPreferences settings = context.getSharedPreferences(KEYBOARD_HELPER_SETTINGS_FILE,
                Context.MODE_PRIVATE);

        boolean isLogoBefore = settings.getBoolean(LOGO_GUESS_BEFORE + id, false);
        if(isLogoBefore){
            try {
                String charsJoined = settings.getString(LOGO_NAME_NAME_SHUFFLE_CHARS + id, null);
                // Rebuilds each key from its saved hex string. Position i of the t/f string gives
                // its correctness flag, for example "tft" marks keys 0 and 2 as answers.
                String[] chars = charsJoined.split(",");
                String charsCorrectString = settings.getString(LOGO_NAME_SHUFFLE_CORRECTS + id, null);

                colorsList = new ArrayList<ColorKeyTO>();
                for(int i = 0; i < chars.length; i++){
                    colorsList.add(new ColorKeyTO(chars[i], charsCorrectString.charAt(i) == 't'));
                }
            }catch (Exception e){

            }
        }

        if(colorsList == null || colorsList.size() == 0){
            // Decoys fill the keyboard up to two full rows. For example, 3 answer colours with
            // width 4 give 8 − 3 = 5 decoys. With more than 8 answer colours the count is negative
            // and no decoys are added.
            int randomCharsToAdd = 2 * MAX_CHARS_IN_LINE - splitChars.length;
            colorsList = new ArrayList<ColorKeyTO>();

            // Twelve candidate decoy families, each with a running total of its distances to the
            // answer colours.
            Map<DefaultButtonColors, Double> defaultButtonColorsDoubleHashMap = new HashMap<DefaultButtonColors, Double>();
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.RED, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.ORANGE, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.YELLOW, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.GREEN, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.BLUE, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.PURPLE, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.PINK, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.BROWN, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.INDIGO, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.CYAN, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.TEAL, 0.0);
            defaultButtonColorsDoubleHashMap.put(DefaultButtonColors.LIME, 0.0);

            for (int i = 0; i < splitChars.length; i++) {
                colorsList.add(new ColorKeyTO(splitChars[i], true));
                int resultColor = Color.parseColor(splitChars[i]);
                // Masks pull out the RGB bytes of the parsed colour. For example, "#FF8000" gives
                // red 255, green 128 and blue 0.
                int red = (resultColor & 0x00FF0000) >> 16;
                int green = (resultColor & 0x0000FF00) >> 8;
                int blue = (resultColor & 0x000000FF) >> 0;

                DefaultButtonColors toRemove = DefaultButtonColors.RED;
                double minDistance = 999999999d;
                for (Map.Entry<DefaultButtonColors, Double> entry : defaultButtonColorsDoubleHashMap.entrySet()){
                    DefaultButtonColors currentColor = entry.getKey();
                    // Plain Euclidean distance in RGB space, computed in ints. The largest square
                    // sum is 3·255² = 195075, so it cannot overflow.
                    double distance = Math.sqrt((red - currentColor.getR()) * (red - currentColor.getR())
                            + (green - currentColor.getG()) * (green - currentColor.getG())
                            + (blue - currentColor.getB()) * (blue - currentColor.getB()));
                    if(distance < minDistance){
                        toRemove = currentColor;
                        minDistance = distance;
                    }
                    // Every remaining family adds this distance to its total, so that total
                    // measures how far the family lies from the answer colours seen so far.
                    defaultButtonColorsDoubleHashMap.put(currentColor, defaultButtonColorsDoubleHashMap.get(currentColor) + distance);
                }
                // removing the closest color
                defaultButtonColorsDoubleHashMap.remove(toRemove);

            }
            // The families are taken in the order MapUtil.sortByValue gives for their distance
            // totals. Only the first randomCharsToAdd are used, each adding one random shade from
            // that family.
            defaultButtonColorsDoubleHashMap = MapUtil.sortByValue(defaultButtonColorsDoubleHashMap);
            Iterator<Map.Entry<DefaultButtonColors, Double>> iterator = defaultButtonColorsDoubleHashMap.entrySet().iterator();

            for(int i = 0; i < randomCharsToAdd; i++){
                DefaultButtonColors defaultButtonColors = iterator.next().getKey();
                colorsList.add(new ColorKeyTO(defaultButtonColors.getRandomColor(randomGenerator), false));
            }

            // The shuffle mixes answers and decoys. The order is saved right after, so the order
            // seen on screen and the button ids stay the same later.
            Collections.shuffle(colorsList);

            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean(LOGO_GUESS_BEFORE + id, true);
            // The saved colours and t/f flags share one order, and that order is what the read
            // branch above expects.
            edit.putString(LOGO_NAME_NAME_SHUFFLE_CHARS + id, getKeyboardChars(colorsList));
            edit.putString(LOGO_NAME_SHUFFLE_CORRECTS + id, getCorrectCharsInfo(colorsList));
            edit.apply();
        }

        return colorsList;
    }
    /**
     * Joins the hex form of every key with commas and drops the trailing comma, for example
     * "#FF0000,#00FF00".
     */
    private String getKeyboardChars(List<ColorKeyTO> colorsList) {
        String keyboardChars = "";

        for(int i = 0; i < colorsList.size(); i++){
            keyboardChars += colorsList.get(i).getHexColor() + ",";
        }

        return StringUtils.removeLastChar(keyboardChars, ',');
    }
    /**
     * Writes one character per key, 't' for an answer colour and 'f' for a decoy, in list order.
     */
    private String getCorrectCharsInfo(List<ColorKeyTO> colorsList) {
        String correctCharsInfo = "";

        for(int i = 0; i < colorsList.size(); i++){
            correctCharsInfo += colorsList.get(i).isCorrect() ? "t" : "f";
        }

        return correctCharsInfo;
    }

    /**
     * The id is the key's position from createKeyboard. An id outside the current button list
     * throws.
     */
    public Button getButtonById(int id){
        return this.keyboardButtons.get(id).getButton();
    }

    @Override
    public List<KeyboardButton> getKeyboardButtons() {
        return keyboardButtons;
    }

    @Override
    public List<KeyboardButton> getCorrectKeyboardButtons(){
        List<KeyboardButton> result = new ArrayList<KeyboardButton>();
        for(KeyboardButton keyboardButton: getKeyboardButtons()){
            if(keyboardButton.isCorrect()){
                result.add(keyboardButton);
            }
        }
        return result;
    }

    @Override
    public int countUsedKeyboardButtons() {
        int usedKeys = 0;
        for(KeyboardButton keyboardButton : getCorrectKeyboardButtons()){
            if(keyboardButton.isUsed()){
                usedKeys++;
            }
        }
        return usedKeys;
    }

    @Override
    public void setOnClickKeyboardButtonListener(OnClickKeyboardButtonListener onClickKeyboardButtonListener) {
        this.onClickKeyboardButtonListener = onClickKeyboardButtonListener;
    }

    @Override
    public int getKeyboardKeysCount() {
        return keyboardKeysCount;
    }
}
