/*
 * Holds one name and value pair stored in a TaskFlowObject's additionalInfo set. It defines no
 * equals, so pairs with the same name are not merged in that set.
 */
package oracle.communications.platform.persistence.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A named value stored with a task flow object. */
public class TaskFlowAdditionalInfo extends PersistentBaseImpl {
  private static final long serialVersionUID = 1L;

  private String infoName;
  private String infoValue;

  public String getInfoName() {
    return infoName;
  }

  public void setInfoName(String infoName) {
    this.infoName = infoName;
  }

  public String getInfoValue() {
    return infoValue;
  }

  public void setInfoValue(String infoValue) {
    this.infoValue = infoValue;
  }
}
