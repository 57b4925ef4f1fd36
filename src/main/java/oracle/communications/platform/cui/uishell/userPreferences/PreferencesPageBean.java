/*
 * Base for the preferences page beans. init registers the bean with the session's
 * PreferencesPageListenerBean so that a single save action reaches every page, and subclasses
 * supply save and setDefaults. It also offers three locale lookups: the view's rendering locale,
 * the browser's request locale, and a two-letter country taken from the browser or, failing that,
 * from the JVM default locale.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.util.Locale;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public abstract class PreferencesPageBean {

  public PreferencesPageBean() {
  }

  public void init() {
    PreferencesPageListenerBean.getInstance().registerListener(this);
  }

  public void setDefaults(ActionEvent actionEvent) {
    setDefaults();
  }

  public abstract void save();

  public abstract void setDefaults();
    
  public Locale getLocale() {
    Locale locale = 
      FacesContext.getCurrentInstance().getViewRoot().getLocale();
    return locale;
  }

  public Locale getDefaultLocale() {
    Locale browserLocale = 
      FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
    return browserLocale;
  }

  public String getDefaultCountry() {
    Locale browserLocale = 
      FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
    if (browserLocale.getCountry().length() == 2) {
      return browserLocale.getCountry();
    } else {
      Locale defaultLocale = Locale.getDefault();
      return defaultLocale.getCountry();
    }
  }
}
