/*
 * The persisted form of a saved search keeps its flags as separate boolean fields, where
 * QueryDescriptorImpl keeps them as entries in its UI hints map. Its criteria hang from a single
 * ConjunctionCriterionEntity root. Each boolean is false and each reference is null until set.
 */
package oracle.communications.platform.persistence.entity;

import java.util.HashSet;
import java.util.Set;

import oracle.communications.platform.entity.QueryMode;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A saved search of its created user for the query component queryId. */
public class QueryDescriptorEntity extends PersistentBaseImpl {
  private static final long serialVersionUID = 1L;

  private String queryId;
  private String name;
  private boolean autoExecute;
  private boolean defaultSearch;
  /**
   * This is a plain field. QueryModelImpl.create sets the copy's immutable hint to false whatever
   * the base held, but this entity enforces nothing itself.
   */
  private boolean immutable;
  private boolean saveResultsLayout;
  private boolean showInList;
  private QueryMode searchMode;
  /**
   * This starts as null, unlike QueryDescriptorImpl, which begins with an empty
   * ConjunctionCriterionImpl. Readers must therefore allow for a search with no stored criteria
   * tree.
   */
  private ConjunctionCriterionEntity conjunctionCriterion;
  /**
   * This set compares by identity, since QueryAdditionalInfo defines no equals. getAdditionalInfo
   * returns it live, and setAdditionalInfo replaces it whole.
   */
  private Set<QueryAdditionalInfo> additionalInfo = new HashSet<QueryAdditionalInfo>();

  public String getQueryId() {
    return queryId;
  }

  public void setQueryId(String queryId) {
    this.queryId = queryId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean getAutoExecute() {
    return autoExecute;
  }

  public void setAutoExecute(boolean autoExecute) {
    this.autoExecute = autoExecute;
  }

  public boolean getDefaultSearch() {
    return defaultSearch;
  }

  public void setDefaultSearch(boolean defaultSearch) {
    this.defaultSearch = defaultSearch;
  }

  public boolean getImmutable() {
    return immutable;
  }

  public void setImmutable(boolean immutable) {
    this.immutable = immutable;
  }

  public boolean getSaveResultsLayout() {
    return saveResultsLayout;
  }

  public void setSaveResultsLayout(boolean saveResultsLayout) {
    this.saveResultsLayout = saveResultsLayout;
  }

  public boolean getShowInList() {
    return showInList;
  }

  public void setShowInList(boolean showInList) {
    this.showInList = showInList;
  }

  public QueryMode getSearchMode() {
    return searchMode;
  }

  public void setSearchMode(QueryMode searchMode) {
    this.searchMode = searchMode;
  }

  public ConjunctionCriterionEntity getConjunctionCriterion() {
    return conjunctionCriterion;
  }

  public void setConjunctionCriterion(ConjunctionCriterionEntity conjunctionCriterion) {
    this.conjunctionCriterion = conjunctionCriterion;
  }

  public Set<QueryAdditionalInfo> getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(Set<QueryAdditionalInfo> additionalInfo) {
    this.additionalInfo = additionalInfo;
  }
}
