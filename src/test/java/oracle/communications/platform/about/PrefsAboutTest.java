package oracle.communications.platform.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import adfhost.AdfHost;

import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.entity.ApplicationInformation;
import oracle.communications.platform.persistence.entity.CartridgeInformation;

import org.junit.After;
import org.junit.Test;

/** The About tab. */
public class PrefsAboutTest {
  private AdfHost host;

  @After
  public void close() {
    host.close();
  }

  @Test
  public void aboutVersions() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsAboutP9");
    // The application version and details asserted below come through this changes file;
    // applicationVersionNotSetWithoutChangesFile sets no such parameter and gets "Not Set"
    // instead.
    host.setInitParameter("APPLICATION_CHANGES_PATH", "/prefs/app-changes.txt");
    AboutTabBean about = new AboutTabBean();
    assertEquals("7.3.0", about.getPlatformVersion());
    assertEquals("2.1.0", about.getApplicationVersion());
    // Details are the version, a <br>, the file's release line and a closing <br>, joined into one
    // HTML string.
    assertEquals("2.1.0<br>First release of the test application.<br>", about.getApplicationDetails());
    assertEquals("Copyright (c) Oracle and/or its affiliates. All rights reserved.", about.getDetailedCopyrightText());
  }

  @Test
  public void applicationVersionNotSetWithoutChangesFile() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsAboutNoFile");
    AboutTabBean about = new AboutTabBean();
    // With no APPLICATION_CHANGES_PATH init parameter the bean falls back to the literal "Not Set"
    // rather than null or an empty string.
    assertEquals("Not Set", about.getApplicationVersion());
  }

  @Test
  public void deployedApplicationsAndCartridges() throws Exception {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsAboutP10");
    PersistenceManager pm = PersistenceHelper.makePersistenceManager();
    ApplicationInformation application = pm.makeEntity(ApplicationInformation.class);
    application.setName("Inventory");
    application.setVersion("7.3.0.1");
    application.setBuildDate(new Date(0));
    pm.createEntity(application);
    // The cartridge made inside this transaction is unnamed and rolled back, so find never matches
    // it; the application created before it must still update normally afterwards.
    pm.getTransaction().begin();
    pm.createEntity(pm.makeEntity(CartridgeInformation.class));
    pm.getTransaction().rollback();
    application.setVersion("7.3.0.2");
    pm.updateEntity(application);
    CartridgeInformation cartridge = pm.makeEntity(CartridgeInformation.class);
    cartridge.setName("ora_uim_basetechnologies");
    cartridge.setVersion("7.3.0.0.0");
    pm.createEntity(cartridge);
    ComponentService service = new ComponentService();
    ComponentsBean inventory = find(service.getApplications(), "Inventory");
    ComponentsBean base = find(service.getCartridges(), "ora_uim_basetechnologies");
    assertEquals("7.3.0.2", inventory.getVersion());
    // Both sides use a default SimpleDateFormat, so the test holds in any locale; Date(0) is the
    // build date set above.
    assertEquals(new SimpleDateFormat().format(new Date(0)), inventory.getCreatedDate());
    assertEquals(new SimpleDateFormat().format(application.getLastModifiedDate()), inventory.getDeployedDate());
    assertEquals("7.3.0.0.0", base.getVersion());
    // The cartridge was given no build date, so its created date stays null instead of being
    // formatted.
    assertNull(base.getCreatedDate());
  }

  /**
   * Linear search by name that returns the first match or null; a null result makes the next
   * getVersion call fail the test with a NullPointerException.
   */
  private static ComponentsBean find(List<ComponentsBean> components, String name) {
    for (ComponentsBean component : components) {
      if (name.equals(component.getName())) {
        return component;
      }
    }
    return null;
  }
}
