/*
 * Lets the user pick an application language and a session language from the JSF application's
 * default and supported locales. init builds the option list and loads both current codes from
 * UserPreferences. save stores the application code through user-preference persistence but only
 * sets the session code on the UserPreferences object. Codes take the form language or
 * language-country, such as "de" or "de-DE", which matches the values of the select items.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;

public class LanguagePreferencesPageBean 
  extends PreferencesPageBean {

  /**
   * Rebuilt each time init runs, so it reflects the locales the faces application reports at that
   * moment.
   */
  private List<SelectItem> languagesSelectItems = 
    new ArrayList<SelectItem>();
  private String currentApplicationLanguageCode;
  private String currentSessionLanguageCode;

  public LanguagePreferencesPageBean() {
  }

  public void init() {
    super.init();
    createLanguageSelectItems();

    setCurrentApplicationLanguageCode(UserPreferences.getInstance().getApplicationLanguageCode());
    setCurrentSessionLanguageCode(UserPreferences.getInstance().getSessionLanguageCode());
  }

  public void save() {
    UserPreferencesUIPersistence uiPersistence = 
      UIPersistence.getInstance().getUserPreferencesUIPersistence();
    uiPersistence.saveUserPreference("APPLICATION_LANGUAGE_CODE", 
                                     getCurrentApplicationLanguageCode());
    // The session language is kept only on the UserPreferences object and is not written to
    // persistence here.
    UserPreferences.getInstance().setSessionLanguageCode(getCurrentSessionLanguageCode());
  }

  /**
   * Derives one code from the browser's request locale and getDefaultCountry, and applies it to
   * both fields. For a request locale of fr_CA the result is "fr-CA". For a bare "en" with a JVM
   * default of en_US it is "en-US". If both countries are empty it is just "en".
   */
  public void setDefaults() {
    StringBuffer defaultLanguageCodeStringBuffer = new StringBuffer(getDefaultLocale().getLanguage());
    if (getDefaultCountry() != null && getDefaultCountry().length() > 0) {
      defaultLanguageCodeStringBuffer.append("-").append(getDefaultCountry());
    }
    String defaultLanguageCode = defaultLanguageCodeStringBuffer.toString();
    setCurrentApplicationLanguageCode(defaultLanguageCode);
    setCurrentSessionLanguageCode(defaultLanguageCode);
  }

  private void createLanguageSelectItems() {
    languagesSelectItems = new ArrayList<SelectItem>();
    // The default locale goes in first and the supported locales follow. If the default is also
    // listed as supported, it appears twice before sorting.
    Locale defaultLocale = FacesContext.getCurrentInstance().getApplication().getDefaultLocale();
    languagesSelectItems.add(createSelectItem(defaultLocale));
    Iterator<Locale> supportedLocales = FacesContext.getCurrentInstance().getApplication().getSupportedLocales();
    while (supportedLocales.hasNext()) {
      Locale supportedLocale = supportedLocales.next();
      languagesSelectItems.add(createSelectItem(supportedLocale));
    }
    Collections.sort(languagesSelectItems, 
                     new UserPreferenceSelectItemComparator());
  }

  private SelectItem createSelectItem(Locale locale) {
    StringBuffer valueStringBuffer = new StringBuffer(locale.getLanguage());
    if (locale.getCountry() != null && locale.getCountry().length() > 0) {
      valueStringBuffer.append("-").append(locale.getCountry());
    }
    String value = valueStringBuffer.toString();
    String label = locale.getDisplayName();
    SelectItem languageSelectItem = new SelectItem(value, label);
    return languageSelectItem;
  }

  public void setLanguagesSelectItems(List<SelectItem> languagesSelectItems) {
    this.languagesSelectItems = languagesSelectItems;
  }

  public List<SelectItem> getLanguagesSelectItems() {
    return languagesSelectItems;
  }

  public void setCurrentApplicationLanguageCode(String currentApplicationLanguageCode) {
    this.currentApplicationLanguageCode = currentApplicationLanguageCode;
  }

  public String getCurrentApplicationLanguageCode() {
    return currentApplicationLanguageCode;
  }

  public void setCurrentSessionLanguageCode(String currentSessionLanguageCode) {
    this.currentSessionLanguageCode = currentSessionLanguageCode;
  }

  public String getCurrentSessionLanguageCode() {
    return currentSessionLanguageCode;
  }
}
