/*
 * A persisted attribute criterion records which attribute is searched, the operator, its ordered
 * values and its flags. It sits in the criterionList of a ConjunctionCriterionEntity through the
 * CriterionEntity type that both implement. The getters return the live collections, so a caller
 * that adds to getValues() or getAdditionalInfo() changes the entity itself.
 */
package oracle.communications.platform.persistence.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.communications.platform.entity.AttributeOperator;
import oracle.communications.platform.entity.CriterionEntity;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A stored criterion on one attribute: operator, values and flags. */
public class AttributeCriterionEntity extends PersistentBaseImpl implements CriterionEntity {
  private static final long serialVersionUID = 1L;

  /**
   * This is kept as a name rather than as a descriptor object. QueryModelImpl.getAttribute
   * resolves such a name and returns null when no attribute has it.
   */
  private String attributeDescriptorName;
  private AttributeOperator operator;
  /**
   * This is a flag on each criterion, whereas QueryDescriptorImpl holds a single current-criterion
   * reference. Nothing here limits how many entities have it set.
   */
  private boolean currentCriterion;
  private boolean removable;
  private boolean readOnly;
  private boolean hasDependentCriterion;
  private List<AttributeCriterionValue> values = new ArrayList<AttributeCriterionValue>();
  /**
   * QueryAdditionalInfo and PersistentBaseImpl define no equals or hashCode, so this set compares
   * by identity and keeps two entries with the same infoName.
   */
  private Set<QueryAdditionalInfo> additionalInfo = new HashSet<QueryAdditionalInfo>();

  public String getAttributeDescriptorName() {
    return attributeDescriptorName;
  }

  public void setAttributeDescriptorName(String attributeDescriptorName) {
    this.attributeDescriptorName = attributeDescriptorName;
  }

  public AttributeOperator getOperator() {
    return operator;
  }

  public void setOperator(AttributeOperator operator) {
    this.operator = operator;
  }

  public boolean getCurrentCriterion() {
    return currentCriterion;
  }

  public void setCurrentCriterion(boolean currentCriterion) {
    this.currentCriterion = currentCriterion;
  }

  public boolean getRemovable() {
    return removable;
  }

  public void setRemovable(boolean removable) {
    this.removable = removable;
  }

  public boolean getReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean getHasDependentCriterion() {
    return hasDependentCriterion;
  }

  public void setHasDependentCriterion(boolean hasDependentCriterion) {
    this.hasDependentCriterion = hasDependentCriterion;
  }

  public List<AttributeCriterionValue> getValues() {
    return values;
  }

  public void setValues(List<AttributeCriterionValue> values) {
    this.values = values;
  }

  public Set<QueryAdditionalInfo> getAdditionalInfo() {
    return additionalInfo;
  }

  public void setAdditionalInfo(Set<QueryAdditionalInfo> additionalInfo) {
    this.additionalInfo = additionalInfo;
  }
}
