package atg.searchadmin.utils;

import atg.searchadmin.repository.beans.TopicPattern;

/**
 * A topic pattern as a row of a patterns table: its id (empty for a new one), pattern, weight,
 * groups, language and whether it is in use.
 */
public class PatternBean extends TopicPattern {
}
