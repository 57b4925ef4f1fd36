/*
 * Drives the preferences popup and its pages through a host started from src/test/resources/prefs,
 * with a different user in each test. Page beans are created and init()ed as the pages would do,
 * changed through their setters, then saved. stored() reads back what the persistence layer keeps
 * for the current user, and newSession starts a later session of the same user, showing what is
 * loaded at its start. The popup's show and cancel are observed as the scripts the host records.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import adfhost.AdfHost;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichShowDetail;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;

import org.apache.myfaces.trinidad.context.AccessibilityProfile;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.junit.After;
import org.junit.Test;

/** The preferences popup and its pages, through the host. */
public class PrefsJobsTest {
  private AdfHost host;

  private AdfHost start(String user) {
    host = AdfHost.start(new File("src/test/resources/prefs"), user);
    return host;
  }

  @After
  public void close() {
    host.close();
  }

  private static Map<String, String> stored() {
    return UIPersistence.getInstance().getUserPreferencesUIPersistence().getUserPreferences();
  }

  @Test
  public void showUserPreferencesPopup() {
    start("prefsP1");
    RichPopup popup = host.add(null, "prefsPopup", new RichPopup());
    // The show script names this registered popup by its id.
    UserPreferences.getInstance().setPreferencesPopup(popup);
    UserPreferences.getInstance().showUserPreferencesPopup(new ActionEvent(host.add(null, "b", new RichCommandButton())));
    assertTrue(UserPreferences.getInstance().isUserPreferencesActive());
    assertEquals(Arrays.asList("AdfPage.PAGE.findComponent('prefsPopup').show();"), host.scripts());
  }

  @Test
  public void loadFromDBAtSessionStart() {
    start("prefsP2");
    UserPreferencesUIPersistence store = UIPersistence.getInstance().getUserPreferencesUIPersistence();
    // Key and value pairs, saved two at a time by the loop below.
    String[] saved = { "COUNTRY", "CH", "APPLICATION_LANGUAGE_CODE", "fr-FR", "DATE_FORMAT", "dd/MM/yyyy",
      "TIME_FORMAT", "HH:mm", "NUMBER_FORMAT", "#,##0.##", "CURRENCY_CODE", "EUR", "TIMEZONE_ID", "Europe/Paris",
      "SCREEN_READER", "true", "HIGH_CONTRAST", "true", "LARGE_FONT", "false" };
    for (int i = 0; i < saved.length; i += 2) {
      store.saveUserPreference(saved[i], saved[i + 1]);
    }
    // A new session of the same user loads the saved values at its start.
    host = host.newSession("prefsP2");
    UserPreferences prefs = UserPreferences.getInstance();
    // The locale takes its language from the saved language code and its country from COUNTRY:
    // fr-FR and CH give fr_CH.
    assertEquals(new Locale("fr", "CH"), host.getFacesContext().getViewRoot().getLocale());
    assertEquals("dd/MM/yyyy", prefs.getDateFormat());
    assertEquals("HH:mm", prefs.getTimeFormat());
    assertEquals("#,##0.##", prefs.getNumberFormat());
    // The symbol comes from the saved currency code EUR.
    assertEquals("€", prefs.getCurrencySymbol());
    assertEquals(TimeZone.getTimeZone("Europe/Paris"), prefs.getTimeZone());
    assertEquals("screenReader", prefs.getAccessibilityMode());
    // HIGH_CONTRAST true and LARGE_FONT false give high contrast with a medium font.
    assertEquals(AccessibilityProfile.getInstance(AccessibilityProfile.ColorContrast.HIGH,
      AccessibilityProfile.FontSize.MEDIUM), prefs.getAccessibilityProfile());
  }

  @Test
  public void regionalPreferences() {
    start("prefsP3");
    RegionalPreferencesPageBean page = new RegionalPreferencesPageBean();
    page.init();
    assertEquals("US", page.getCurrentCountry());
    // The date and number lists are labelled with sample values written in each format.
    assertEquals("01/01/2001", page.getDateFormats().get(1).getLabel());
    assertEquals("-123,456.789", page.getNumberFormatsSelectItems().get(0).getLabel());
    page.setCurrentCountry("CA");
    page.setCurrentTimeZoneId("America/Toronto");
    page.save();
    assertEquals("CA", stored().get("COUNTRY"));
    assertEquals("America/Toronto", stored().get("TIMEZONE_ID"));
    // setDefaults resets the page's fields, e.g. the number format to #,##0.### and the time zone
    // to the JVM default.
    page.setDefaults(new ActionEvent(host.add(null, "defaults", new RichCommandButton())));
    assertEquals("#,##0.###", page.getCurrentNumberFormat());
    assertEquals(TimeZone.getDefault().getID(), page.getCurrentTimeZoneId());
  }

  @Test
  public void languagePreference() {
    start("prefsP4");
    // The languages offered are en and the supported locales, each with a language tag such as
    // de-DE as its value.
    host.getFacesContext().getApplication().setSupportedLocales(Arrays.asList(Locale.GERMANY, Locale.JAPANESE));
    LanguagePreferencesPageBean page = new LanguagePreferencesPageBean();
    page.init();
    assertEquals(new HashSet<Object>(Arrays.asList("en", "de-DE", "ja")), values(page));
    page.setCurrentApplicationLanguageCode("de-DE");
    page.setCurrentSessionLanguageCode("de-DE");
    page.save();
    assertEquals("de-DE", stored().get("APPLICATION_LANGUAGE_CODE"));
    // Reloading applies the saved language; no country was saved, so the country stays US, giving
    // de_US.
    UserPreferences.getInstance().loadFromDB();
    assertEquals(new Locale("de", "US"), host.getFacesContext().getViewRoot().getLocale());
  }

  private static HashSet<Object> values(LanguagePreferencesPageBean page) {
    HashSet<Object> values = new HashSet<Object>();
    for (SelectItem item : page.getLanguagesSelectItems()) {
      values.add(item.getValue());
    }
    return values;
  }

  @Test
  public void accessibilityPreferences() {
    start("prefsP5");
    AccessibilityPreferencesPageBean page = new AccessibilityPreferencesPageBean();
    page.init();
    assertFalse(page.isLargeFont());
    page.setLargeFont(true);
    page.save();
    assertEquals("true", stored().get("LARGE_FONT"));
    // Saving one changed field stores the page's other values too, so SCREEN_READER is stored as
    // false.
    assertEquals("false", stored().get("SCREEN_READER"));
  }

  @Test
  public void saveAllOpenPages() {
    start("prefsP6");
    RichPopup popup = host.add(null, "prefsPopup", new RichPopup());
    RegionalPreferencesPageBean regional = new RegionalPreferencesPageBean();
    // The one shared save below is expected to persist changes from both pages: the date format
    // and currency here, and the screen-reader flag.
    regional.init();
    regional.setCurrentDateFormat("d MMM yyyy");
    regional.setCurrentCurrencyCode("JPY");
    AccessibilityPreferencesPageBean accessibility = new AccessibilityPreferencesPageBean();
    accessibility.init();
    accessibility.setScreenReader(true);
    UserPreferences.getInstance().setUserPreferencesActive(true);
    // The button sits inside the popup; the save hides the popup with a cancel script and clears
    // the active flag.
    PreferencesPageListenerBean.getInstance().save(new ActionEvent(host.add(popup, "ok", new RichCommandButton())));
    assertEquals(Arrays.asList("AdfPage.PAGE.findComponent('prefsPopup').cancel();"), host.scripts());
    assertFalse(UserPreferences.getInstance().isUserPreferencesActive());
    assertEquals("d MMM yyyy", UserPreferences.getInstance().getDateFormat());
    // The next session finds the saved currency and accessibility mode.
    host = host.newSession("prefsP6");
    assertEquals("JPY", UserPreferences.getInstance().getCurrencyCode());
    assertEquals("screenReader", UserPreferences.getInstance().getAccessibilityMode());
    popup = host.add(null, "prefsPopup", new RichPopup());
    // Second round: a newly registered accessibility page and a regional page set to country JP;
    // this time the country is stored, but no script is added and the preferences stay active.
    PreferencesPageListenerBean.getInstance().registerListener(new AccessibilityPreferencesPageBean());
    regional = new RegionalPreferencesPageBean();
    regional.init();
    regional.setCurrentCountry("JP");
    UserPreferences.getInstance().setUserPreferencesActive(true);
    PreferencesPageListenerBean.getInstance().save(new ActionEvent(host.add(popup, "ok", new RichCommandButton())));
    assertEquals("JP", stored().get("COUNTRY"));
    assertTrue(host.scripts().isEmpty());
    assertTrue(UserPreferences.getInstance().isUserPreferencesActive());
  }

  @Test
  public void applicationPreferencePages() {
    start("prefsP7");
    XMLMenuModel menu = new XMLMenuModel();
    menu.setSource("/WEB-INF/preferences-menu.xml");
    host.getFacesContext().getExternalContext().getSessionMap().put("UserPreferencesMenu", menu);
    Map<String, Object> pageFlow = AdfFacesContext.getCurrentInstance().getPageFlowScope();
    ApplicationPreferencesFlowBean flows = new ApplicationPreferencesFlowBean();
    UserPreferencesBean bean = new UserPreferencesBean();
    pageFlow.put("ApplicationPreferencesFlowBean", flows);
    pageFlow.put("UserPreferencesBean", bean);
    bean.init();
    // init runs twice, as on a reopened page; the checks below hold after the second run.
    bean.init();
    assertEquals("/WEB-INF/billing.xml#billing", flows.getDynamicTaskFlowId1().getFullyQualifiedName());
    assertEquals("/WEB-INF/routing.xml#routing", flows.getDynamicTaskFlowId2().getFullyQualifiedName());
    // The third slot gets the platform's empty flow.
    assertEquals("/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty",
      flows.getDynamicTaskFlowId3().getFullyQualifiedName());
    // The third child of the panel is the Network group, whose first link is Routing.
    RichShowDetail group = (RichShowDetail) bean.getApplicationPanelGroupLayout().getChildren().get(2);
    assertEquals("Network", group.getDisclosedText());
    RichCommandLink routing = (RichCommandLink) group.getChildren().get(0).getChildren().get(0);
    assertEquals("Routing", routing.getText());
    // The link's listener switches the shown facet to the second application page.
    routing.getActionListeners()[0].processAction(new ActionEvent(routing));
    assertEquals("ApplicationPreferences2", bean.getFacetToShow());
  }
}
