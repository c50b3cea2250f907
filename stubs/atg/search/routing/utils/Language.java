// Search-engine stand-in: the languages that the engines process text in, by language code.
package atg.search.routing.utils;

/**
 * The constant of a language is its code, so valueOf takes the code that the language options hold.
 */
public enum Language {
  en, fr, de, es, it, pt, nl, sv, da, ja, zh, ko
}
