/*
 * Runs the UI utilities against hosts on src/test/resources/prefs, each test as its own user and
 * one as the anonymous null user. It covers the date-format pattern read from user preferences,
 * bundle lookups with their bracketed fallback, task-flow authorisation and the faces message a
 * refusal queues, transactions, and how UIPersistence picks its back end.
 */
package oracle.communications.platform.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.transaction.RollbackException;
import javax.transaction.UserTransaction;

import adfhost.AdfHost;

import oracle.communications.platform.cui.uishell.UIShellPreferences;
import oracle.communications.platform.cui.uishell.userPreferences.UserPreferences;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.entity.UserPreference;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.poms.PomsUIPersistence;

import org.junit.After;
import org.junit.Test;

/** The date-format pattern, localised strings, task-flow authorisation, the persistence back end. */
public class PrefsUtilsTest {
  private static final String SHELL = "oracle.communications.platform.ui.CommsUIShell";
  private AdfHost host;

  @After
  public void close() {
    // Every test assigns host before anything can fail, so no null check is needed here.
    host.close();
  }

  @Test
  public void dateFormatPattern() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsUtilsP8");
    PreferencesBean bean = new PreferencesBean();
    // Until DATE_FORMAT is saved, the pattern is MM/dd/yyyy. After the save and
    // UserPreferences.getInstance(), the same bean returns the saved pattern.
    assertEquals("MM/dd/yyyy", bean.getDateFormatPattern());
    UIPersistence.getInstance().getUserPreferencesUIPersistence().saveUserPreference("DATE_FORMAT", "yyyy-MM-dd");
    UserPreferences.getInstance();
    assertEquals("yyyy-MM-dd", bean.getDateFormatPattern());
  }

  @Test
  public void stringsAuthorisationPersistence() throws Exception {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsUtilsP13");
    assertEquals("Refresh Tab", ResourceBundleUtil.getLocalizedString(SHELL, "REFRESH_TAB"));
    // Asked for French, the XLIFF lookup still returns the English text.
    assertEquals("Close Tab", ResourceBundleUtil.getXlifLocalizedString(SHELL, "CLOSE_TAB", Locale.FRENCH));
    assertEquals("page", ResourceBundleUtil.getResourceBundleMap(SHELL).get("PAGE"));
    assertTrue(SecurityUtil.isTaskFlowAuthorized("/WEB-INF/orders.xml#orders"));
    assertSame(UserPreference.class, new PersistenceUtil().classFor(UserPreference.class));
    // Once one UserPreference entity is created, the class counts as searchable, while no class is
    // reported for text-search indexing.
    PersistenceHelper.makePersistenceManager().createEntity(new UserPreference());
    assertTrue(new PersistenceUtil().getSearchableClasses().contains(UserPreference.class));
    assertTrue(new PersistenceUtil().getIndexedForOracleTextSearchClasses().isEmpty());
    UserTransaction ut = PersistenceUtil.getTransaction();
    // A transaction marked rollback-only fails at commit with RollbackException, as JTA requires.
    ut.begin();
    ut.setRollbackOnly();
    assertThrows(RollbackException.class, () -> PersistenceUtil.commit(ut));
    // Without a persistenceManager setting, UIPersistence gives a PomsUIPersistence, and the same
    // instance on a second call.
    UIPersistence persistence = UIPersistence.getInstance();
    assertTrue(persistence instanceof PomsUIPersistence);
    assertSame(persistence, UIPersistence.getInstance());
  }

  @Test
  public void missingStringsAndRefusedTaskFlow() {
    host = AdfHost.start(new File("src/test/resources/prefs"), null);
    // A missing key, or a missing bundle, yields the key in square brackets.
    assertEquals("[NO_SUCH_KEY]", ResourceBundleUtil.getLocalizedString(SHELL, "NO_SUCH_KEY"));
    assertEquals("[CLOSE_TAB]", ResourceBundleUtil.getXlifLocalizedString("no.such.Bundle", "CLOSE_TAB"));
    // The anonymous user is refused, and the refusal also queues a faces message with this detail.
    assertFalse(SecurityUtil.isTaskFlowAuthorized("/WEB-INF/orders.xml#orders"));
    FacesMessage message = host.getFacesContext().getMessages().next();
    assertEquals("You are not authorized to open this task.", message.getDetail());
  }

  @Test
  public void persistenceBackEndNamedInShellPreferences() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsUtilsBackEnd");
    UIShellPreferences shell = new UIShellPreferences();
    shell.setPersistenceManager(PrefsBackEnd.class.getName());
    // UIPersistence reads the back-end class name from the UIShellPreferences in the application
    // map and returns an instance of that subclass.
    host.getFacesContext().getExternalContext().getApplicationMap().put("UIShellPreferences", shell);
    assertTrue(UIPersistence.getInstance() instanceof PrefsBackEnd);
  }

  /** An application's own back end, named by the persistenceManager setting. */
  public static class PrefsBackEnd extends PomsUIPersistence {
  }
}
