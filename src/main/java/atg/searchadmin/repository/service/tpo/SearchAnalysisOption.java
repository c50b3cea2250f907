package atg.searchadmin.repository.service.tpo;

/**
 * A search analysis option (SAO): a text processing option applied when a query is analysed.
 */
public class SearchAnalysisOption extends TextProcessingOption {

  /**
   * Copies an option, so that a project can change the copy's values without changing the
   * service's definition.
   */
  public SearchAnalysisOption(TextProcessingOption pOption) {
    super(pOption);
  }
}
