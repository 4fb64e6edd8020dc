/*
 * Reason tags a user can attach to a report, with a lenient parser.
 */
package com.obletix.publicnote.android.entities;

/**
 * 用户ｉｎｆｏｒｍ标签内容定义
 */
public enum InformType {
    eroticism,
    advertisement,
    frippery,
    reactionary,
    no_reason;

    /**
     * Never returns null: null, empty or all-whitespace input gives no_reason, as does any text
     * that is not an exact, case-sensitive constant name.
     */
    public static InformType fromString(String type) {
        InformType informType = no_reason;
        if (type == null || "".equals(type.trim())){
            return informType;
        }
        // Matching is done on the untrimmed input. For example "frippery" maps to frippery, but "
        // frippery" or "Frippery" falls through to no_reason.
        if (eroticism.name().equals(type)) {
            informType = eroticism;
        } else if (advertisement.name().equals(type)) {
            informType = advertisement;
        } else if (frippery.name().equals(type)) {
            informType = frippery;
        } else if (reactionary.name().equals(type)) {
            informType = reactionary;
        } else if (no_reason.name().equals(type)) {
            informType = no_reason;
        }
        return informType;
    }
}
