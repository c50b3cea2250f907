// Search-engine stand-in: the operator that a query puts on a term.
package atg.search.routing.command.search;

/**
 * NONE for a plain word; REQUIRED ("+word") and NEGATIVE ("-word") for a term that a passage must
 * or must not hold; DOC_REQUIRED ("++word") and DOC_NEGATIVE ("--word") for a document;
 * DOC_REQ_DISJ for the words joined by "|" ("a|b"), of which a document must hold one.
 */
public enum TermOp {
  NONE, REQUIRED, NEGATIVE, DOC_REQUIRED, DOC_NEGATIVE, DOC_REQ_DISJ
}
