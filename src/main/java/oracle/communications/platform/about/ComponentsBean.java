/*
 * Serializable holder of four text fields, each read and written through its own getter and setter
 * with no checks, so any of them may be null.
 */
package oracle.communications.platform.about;

import java.io.Serializable;

/**
 * One row of the About lists: a deployed cartridge or application.
 */
public class ComponentsBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private String name;
  private String version;
  /**
   * Dates are held as text rather than as Date, so whatever fills them picks the format.
   */
  private String deployedDate;
  private String createdDate;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getVersion() {
    return version;
  }

  public void setDeployedDate(String deployedDate) {
    this.deployedDate = deployedDate;
  }

  public String getDeployedDate() {
    return deployedDate;
  }

  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  public String getCreatedDate() {
    return createdDate;
  }
}
