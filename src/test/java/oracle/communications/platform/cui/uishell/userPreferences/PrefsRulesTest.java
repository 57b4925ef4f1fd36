/*
 * Checks defaults and reopened pages on a host started from the prefs resources, for users with
 * nothing saved.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import adfhost.AdfHost;

import org.apache.myfaces.trinidad.context.AccessibilityProfile;
import org.junit.After;
import org.junit.Test;

/** The rules the preferences rest on: defaults from the locale, lists rebuilt when a page is reopened. */
public class PrefsRulesTest {
  private AdfHost host;

  @After
  public void close() {
    host.close();
  }

  @Test
  public void defaultsWhenNothingSaved() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsRules1");
    // With nothing saved, the country, language, currency and date format follow the view locale,
    // here Germany; the time zone follows the JVM default.
    host.getFacesContext().getViewRoot().setLocale(Locale.GERMANY);
    UserPreferences prefs = UserPreferences.getInstance();
    assertEquals("DE", prefs.getCountry());
    assertEquals("de", prefs.getApplicationLanguageCode());
    assertEquals("EUR", prefs.getCurrencyCode());
    assertEquals(((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY)).toLocalizedPattern(),
      prefs.getDateFormat());
    assertEquals(TimeZone.getDefault().getID(), prefs.getTimeZoneId());
    assertEquals("default", prefs.getAccessibilityMode());
    assertEquals(AccessibilityProfile.getDefaultInstance(), prefs.getAccessibilityProfile());
  }

  @Test
  public void reopenedRegionalPageListsEachTimeZoneOnce() {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsRules2");
    RegionalPreferencesPageBean page = new RegionalPreferencesPageBean();
    page.init();
    // The second init rebuilds the time-zone list instead of appending to it, leaving one item per
    // available ID.
    page.init();
    assertEquals(TimeZone.getAvailableIDs().length, page.getTimeZoneSelectItems().size());
  }
}
