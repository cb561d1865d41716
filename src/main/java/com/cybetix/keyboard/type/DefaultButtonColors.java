/*
 * Enumerates twelve fixed button colours, each storing a base hex string, a lighter and a darker
 * hex variant, the base colour's red, green and blue components, and its hue, saturation and
 * brightness as fractions. The constructor only stores these values, and the getters return them
 * unchanged. getRandomColor is the one method with logic: it picks one of the three hex variants
 * using a Random supplied by the caller. Nothing here computes one representation from another, so
 * each entry's literals must agree with each other by hand.
 */
package com.cybetix.keyboard.type;

import java.util.Random;

public enum DefaultButtonColors {
    /**
     * Arguments go in this order: base, lighter and darker hex, then the base colour's RGB, then
     * HSB. For RED, #F44336 is 244, 67, 54. Brightness is 244/255 ≈ 0.957. Saturation is
     * (244−54)/244 ≈ 0.779. Hue is (67−54)/190/6 ≈ 0.0114, which is about 4 degrees on the colour
     * wheel.
     */
    RED("#F44336",
                "#EF5350",
                        "#E53935",
                            244,
                                67,
                                    54,
                                        0.011403511F,
                                            0.77868855F,
                                                0.95686275F),
    ORANGE("#FF9800",
                "#FFA726",
                        "#FB8C00",
                            255,
                                152,
                                    0,
                                        0.0993464F,
                                            1F,
                                                1F),
    YELLOW("#FFEB3B",
                "#FFEE58",
                        "#FDD835",
                            255,
                                235,
                                    59,
                                        0.14965986F,
                                            0.76862746F,
                                                1F),
    GREEN("#4CAF50",
                "#66BB6A",
                        "#43A047",
                            76,
                                175,
                                    80,
                                        0.34006736F,
                                            0.5657143F,
                                                0.6862745F),
    BLUE("#2196F3",
                "#42A5F5",
                        "#1E88E5",
                            33,
                                150,
                                    243,
                                        0.57380956F,
                                            0.86419755F,
                                                0.9529412F),
    PURPLE("#9C27B0",
                "#AB47BC",
                        "#8E24AA",
                            156,
                                39,
                                    176,
                                        0.8090024F,
                                            0.77840906F,
                                                0.6901961F),
    PINK("#F06292",
                "#F48FB1",
                        "#EC407A",
                            240,
                                98,
                                    146,
                                        0.943662F,
                                            0.59166664F,
                                                0.9411765F),
    BROWN("#795548",
                "#8D6E63",
                        "#6D4C41",
                            121,
                                85,
                                    72,
                                        0.044217687F,
                                            0.40495867F,
                                                0.4745098F),
    INDIGO("#3F51B5",
                "#5C6BC0",
                        "#3949AB",
                            63,
                                81,
                                    181,
                                        0.641243F,
                                            0.6519337F,
                                                0.70980394F),
    CYAN("#00BCD4",
                "#26C6DA",
                        "#00ACC1",
                            0,
                                188,
                                    212,
                                        0.5188679F,
                                            1F,
                                                0.83137256F),
    TEAL("#009688",
                "#26A69A",
                        "#00897B",
                            0,
                                150,
                                    136,
                                        0.48444447F,
                                            1F,
                                                0.5882353F),
    LIME("#CDDC39",
                "#D4E157",
                        "#C0CA33",
                            205,
                                220,
                                    57,
                                        0.1820041F,
                                            0.7409091F,
                                                0.8627451F);

    /**
     * The three hex strings are kept in "#RRGGBB" form, exactly as written in each entry.
     */
    private final String hexColor;
    private final String hexColorLighter;
    private final String hexColorDarker;
    /**
     * Components are 0–255 and match the base hex of each entry, not its lighter or darker
     * variant.
     */
    private final int r, g, b;
    /**
     * Hue, saturation and brightness are each between 0 and 1. Hue is a fraction of a full turn of
     * the colour wheel.
     */
    private final float hue;
    private final float saturation;
    private final float brightness;

    /**
     * Values are stored without any checks. Editing one form of a colour without the others leaves
     * them inconsistent.
     */
    DefaultButtonColors(String hex, String hexL, String hexD, int r, int g, int b, float hue, float saturation, float brightness) {
        this.hexColor = hex;
        this.hexColorLighter = hexL;
        this.hexColorDarker = hexD;
        this.r = r;
        this.g = g;
        this.b = b;
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    public String getHexColor() {
        return hexColor;
    }

    public String getHexColorLighter() {
        return hexColorLighter;
    }

    public String getHexColorDarker() {
        return hexColorDarker;
    }

    /**
     * nextInt(3) returns 0, 1 or 2 with equal odds, mapped to base, lighter and darker. The Random
     * comes from the caller, so the caller controls seeding, and a null Random throws
     * NullPointerException.
     */
    public String getRandomColor(Random random) {
        int index = random.nextInt(3);
        if (index == 0)
            return hexColor;
        if (index == 1)
            return hexColorLighter;
        else
            return hexColorDarker;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getBrightness() {
        return brightness;
    }
}
