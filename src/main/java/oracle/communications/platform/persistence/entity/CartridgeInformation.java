/*
 * Records the name, version and build date of one cartridge, along with the ids and audit fields
 * inherited from PersistentBaseImpl.
 */
package oracle.communications.platform.persistence.entity;

import java.util.Date;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

/** A deployed cartridge: name, version and build date. */
public class CartridgeInformation extends PersistentBaseImpl {
  private static final long serialVersionUID = 1L;

  private String name;
  private String version;
  private Date buildDate;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Returns the stored Date object itself, so changing it through this getter changes the entity.
   */
  public Date getBuildDate() {
    return buildDate;
  }

  public void setBuildDate(Date buildDate) {
    this.buildDate = buildDate;
  }
}
