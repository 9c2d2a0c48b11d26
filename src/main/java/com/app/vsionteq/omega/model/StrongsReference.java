/*
 * Plain bean for one lexicon entry keyed by strongs_id, holding the Unicode word, transliteration,
 * pronunciation, definitions, usage, derivation and a cross-reference, each with a getter and
 * setter pair.
 */
package com.app.vsionteq.omega.model;

public class StrongsReference {

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Accessor names with underscores, such as getXml_lang, follow the field names exactly rather
     * than camel case.
     */
    public String getXml_lang() {
        return xml_lang;
    }

    public void setXml_lang(String xml_lang) {
        this.xml_lang = xml_lang;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDerivation() {
        return derivation;
    }

    public void setDerivation(String derivation) {
        this.derivation = derivation;
    }

    public String getDerivation_lang() {
        return derivation_lang;
    }

    public void setDerivation_lang(String derivation_lang) {
        this.derivation_lang = derivation_lang;
    }

    public String getKjv_def() {
        return kjv_def;
    }

    public void setKjv_def(String kjv_def) {
        this.kjv_def = kjv_def;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public String getStrongs_id() {
        return strongs_id;
    }

    public void setStrongs_id(String strongs_id) {
        this.strongs_id = strongs_id;
    }

    public String getTranslit() {
        return translit;
    }

    public void setTranslit(String translit) {
        this.translit = translit;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    /**
     * Leaves every field at its default, which suits filling the object through the setters one at
     * a time.
     */
    public StrongsReference () {
    }
    /**
     * The string fields are package-private with no initialiser, so each stays null until set;
     * only type has a default.
     */
    String strongs_id,xml_lang,origin, unicode, translit, pronunciation,kjv_def,definition,usage,derivation,
    see, derivation_lang;
    /**
     * type starts at 0, so getType returns 0 rather than null on a fresh instance, though setType
     * can still store null.
     */
    Integer type=0;
}
