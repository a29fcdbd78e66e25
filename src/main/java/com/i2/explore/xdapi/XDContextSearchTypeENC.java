package com.i2.explore.xdapi;

/**
 * The kinds of context (text) search of a search property.
 */
public enum XDContextSearchTypeENC
{
    /** No context search. */
    NONE,
    /** A basic word search. */
    BASIC,
    /** A fuzzy search. */
    FUZZY,
    /** A search for words that sound alike. */
    SOUNDEX,
    /** A search for words of the same stem. */
    STEM,
    /** A search for the theme of the text. */
    ABOUT,
    /** A search for synonyms. */
    SYNONYM,
    /** All kinds of context search. */
    ALL;
}
