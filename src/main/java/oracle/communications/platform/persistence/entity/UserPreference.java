/*
 * Stores one preference as a name string and a value string, with the creator and audit fields
 * from PersistentBaseImpl. Nothing here keeps names unique.
 */
package oracle.communications.platform.persistence.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A user's saved preference: its name and value. */
public class UserPreference extends PersistentBaseImpl {
  private static final long serialVersionUID = 1L;

  private String preferenceName;
  private String preferenceValue;

  public String getPreferenceName() {
    return preferenceName;
  }

  public void setPreferenceName(String preferenceName) {
    this.preferenceName = preferenceName;
  }

  public String getPreferenceValue() {
    return preferenceValue;
  }

  public void setPreferenceValue(String preferenceValue) {
    this.preferenceValue = preferenceValue;
  }
}
