/*
 * A persisted group of criteria joined by one conjunction. Because it also implements
 * CriterionEntity, a group can hold both attribute criteria and further groups, forming a tree
 * rooted at QueryDescriptorEntity's conjunctionCriterion.
 */
package oracle.communications.platform.persistence.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.platform.entity.CriterionEntity;
import oracle.communications.platform.entity.QueryConjunction;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** Stored criteria joined by a conjunction, in order. */
public class ConjunctionCriterionEntity extends PersistentBaseImpl implements CriterionEntity {
  private static final long serialVersionUID = 1L;

  private QueryConjunction conjunction;
  /**
   * The ArrayList keeps criteria in the order they were added, and getCriterionList returns this
   * live list.
   */
  private List<CriterionEntity> criterionList = new ArrayList<CriterionEntity>();
  /**
   * This set compares by identity, because QueryAdditionalInfo defines no equals.
   */
  private Set<QueryAdditionalInfo> additionalInfo = new HashSet<QueryAdditionalInfo>();

  public QueryConjunction getConjunction() {
    return conjunction;
  }

  public void setConjunction(QueryConjunction conjunction) {
    this.conjunction = conjunction;
  }

  public List<CriterionEntity> getCriterionList() {
    return criterionList;
  }

  public void setCriterionList(List<CriterionEntity> criterionList) {
    this.criterionList = criterionList;
  }

  public Set<QueryAdditionalInfo> getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(Set<QueryAdditionalInfo> additionalInfo) {
    this.additionalInfo = additionalInfo;
  }
}
