package atg.searchadmin.beans;

/**
 * Kinds of repository items that the customization exceptions and the Messages component refer
 * to. The constant name is also the display text: callers pass a constant, or its toString(), as
 * a message argument (for example "TopicSet"), and Messages maps each constant to the bundle key
 * of its localized name.
 */
public enum RepositoryItemType {

  // term dictionaries and term weights
  TermDictionary,
  Term,
  Synonym,
  TermWeight,
  TermWeightSet,
  TermParentNode,

  // query rules
  QueryRuleMacro,
  QueryRule,
  QueryRuleAction,
  QueryRuleGroup,
  QueryRulePattern,
  QueryRuleSet,

  // text processing options
  TPOSet,

  // topics
  TopicSet,
  Topic,
  TopicPattern,
  TopicMacros,

  // facets
  FacetSet,
  Facet,
  BaseFacetNode,

  // projects, content and synchronization
  SearchProject,
  ContentSet,
  SyncHistory,
  SyncRule,
  QueuedTask
}
