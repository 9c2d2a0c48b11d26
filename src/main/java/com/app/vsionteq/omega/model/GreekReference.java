/*
 * Holds one lexicon entry keyed by strongs_id as nine plain strings, filled through setters and
 * read through getters with no checking or derivation.
 */
package com.app.vsionteq.omega.model;

public class GreekReference {
    /**
     * Fields have package-private access, so classes in this package can read or write them
     * directly without the setters; every field is null until assigned.
     */
    String definition;
    String derivation;
    String derivation_lang;
    String kjv_def;
    String pronunciation;
    String see;
    String strongs_id;
    String translit;
    String unicode;

    /**
     * Getters and setters pass values straight through; none trims or validates, so an absent
     * value stays null.
     */
    public String getDefinition() {
        return definition;
    }

    public String getDerivation() {
        return derivation;
    }

    public String getDerivation_lang() {
        return derivation_lang;
    }

    public String getKjv_def() {
        return kjv_def;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getSee() {
        return see;
    }

    public String getStrongs_id() {
        return strongs_id;
    }

    public String getTranslit() {
        return translit;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDerivation(String derivation) {
        this.derivation = derivation;
    }

    public void setDerivation_lang(String derivation_lang) {
        this.derivation_lang = derivation_lang;
    }

    public void setKjv_def(String kjv_def) {
        this.kjv_def = kjv_def;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public void setStrongs_id(String strongs_id) {
        this.strongs_id = strongs_id;
    }

    public void setTranslit(String translit) {
        this.translit = translit;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }
}
