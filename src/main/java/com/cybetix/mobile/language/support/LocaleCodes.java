/*
 * Holds one selectable language entry: an id, a language code, an optional country code, a flag
 * drawable and a display name. The constructor splits a tag such as "en-US" into language "en" and
 * country "US". getLocaleCode joins them back, always using the country parsed at construction.
 */
package com.cybetix.mobile.language.support;

import android.graphics.drawable.Drawable;

public class LocaleCodes {

    private int id;

    private String code;

    private String countryCode;

    private Drawable flagImageRes;

    private String countryCodeOrginal;

    private String languageName;

    public LocaleCodes(int id, String code, Drawable flagImageRes, String languageName) {
        this.id = id;
        // Only the first two hyphen-separated parts are kept, so "zh-Hant-TW" yields language "zh"
        // and country "Hant". Without a hyphen, both country fields stay null.
        if (code.indexOf('-')!=-1) {
            String[] splt = code.split("-");
            this.code = splt[0];
            this.countryCode = splt[1];
            // This copy has no setter, so setCountryCode changes only countryCode and leaves the
            // tag rebuilt by getLocaleCode untouched.
            this.countryCodeOrginal = splt[1];
        }else {
            this.code = code;
        }
        this.flagImageRes = flagImageRes;
        this.languageName =  languageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getLocaleCode() {
        // "en-US" round-trips to "en-US". A plain "en" gives "en" because the original country is
        // null. After setCode("fr"), it gives "fr-US".
        return getCode() + ( (getCountryCodeOrginal()!=null && !getCountryCodeOrginal().equals(""))? "-"+getCountryCodeOrginal():"");
    }

    public String getCountryCodeOrginal() {
        return countryCodeOrginal;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Drawable getFlagImageRes() {
        return flagImageRes;
    }

    public void setFlagImageRes(Drawable flagImageRes) {
        this.flagImageRes = flagImageRes;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
