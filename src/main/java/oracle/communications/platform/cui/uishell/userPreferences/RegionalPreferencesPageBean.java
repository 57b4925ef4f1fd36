/*
 * Backs the regional settings page: country, date format, time format, number format, currency and
 * time zone. init fills each option list and then loads the six current values from
 * UserPreferences. The page binds to the lists and current values, save writes all six through
 * user-preference persistence, and setDefaults derives them from the browser's request locale and
 * the JVM defaults. Date, time and number options store their pattern string as the value and show
 * a sample formatted with that pattern as the label.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.model.SelectItem;

import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.persistence.UserPreferencesUIPersistence;

public class RegionalPreferencesPageBean 
  extends PreferencesPageBean {
  private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

  /**
   * Fixed sample moment, January 1 2001 at 01:01:01 local time (month 0 is January), so every date
   * and time label shows the same instant. In an English view locale, "MM/dd/yyyy" renders it as
   * "01/01/2001" and "h:mm:ss a" as "1:01:01 AM".
   */
  private Date sampleDate = 
    new GregorianCalendar(2001, 0, 1, 1, 1, 1).getTime();
  /**
   * Negative and with three decimals, so the labels show both the negative form and the rounding.
   * With English number symbols, "#,##0.###" gives "-123,456.789" and "#,##0.##" gives
   * "-123,456.79".
   */
  private static final double sampleNumber = -123456.789;
  private List<SelectItem> countries = new ArrayList<SelectItem>();
  private String currentCountry;
  private List<SelectItem> dateFormats = new ArrayList<SelectItem>();
  /**
   * Offered in the date format list in this order; that list is not sorted.
   */
  private String[] dateFormatPatterns = 
  { "M/d/yy", "MM/dd/yyyy", "MMM d, yyyy", "MMMM d, yyyy", "d/M/yy", 
    "dd/MM/yyyy", "d MMM yyyy", "d MMMM yyyy", "EEEE, MMMM d, yyyy", 
    "EEEE, d MMMM yyyy" };
  private String currentDateFormat;
  private List<SelectItem> timeFormats = new ArrayList<SelectItem>();
  /**
   * Offered in the time format list in this order. Labels are formatted in the view locale, so "a"
   * shows that locale's AM/PM marker.
   */
  private String[] timeFormatPatterns = 
  { "h:mm:ss a", "H:mm", "HH.mm", "HH.mm.ss", "HH:mm", "HH:mm:ss", 
    "a h:mm", "a hh.mm", "a hh.mm.ss", "a hh:mm", "a hh:mm:ss", "ah:mm", 
    "h.mm.a", "h:mm", "h:mm a", "hh.mm a", "hh.mm.ss a", "hh:mm", 
    "hh:mm a", "hh:mm:ss a" };
  // h: 1-12
  // hh: 01-12
  // HH: 00-23
  private String currentTimeFormat;
  private List<SelectItem> numberFormatsSelectItems = 
    new ArrayList<SelectItem>();
  private String currentNumberFormat;
  private List<SelectItem> currencySelectItems = new ArrayList<SelectItem>();
  private String currentCurrencyCode;
  private List<SelectItem> timeZoneSelectItems = new ArrayList<SelectItem>();
  private String currentTimeZoneId;

  public RegionalPreferencesPageBean() {
  }

  /**
   * Each list is rebuilt from scratch on every init, which replaces anything a setter stored
   * earlier.
   */
  public void init() {
    super.init();
    createCountrySelectItems();
    createDateFormatSelectItems();
    createTimeFormatSelectItems();
    createNumberFormatSelectItems();
    createCurrencySelectItems();
    createTimeZoneSelectItems();

    setCurrentCountry(UserPreferences.getInstance().getCountry());
    setCurrentDateFormat(UserPreferences.getInstance().getDateFormat());
    setCurrentTimeFormat(UserPreferences.getInstance().getTimeFormat());
    setCurrentNumberFormat(UserPreferences.getInstance().getNumberFormat());
    setCurrentCurrencyCode(UserPreferences.getInstance().getCurrencyCode());
    setCurrentTimeZoneId(UserPreferences.getInstance().getTimeZoneId());
  }


  public void save() {
    UserPreferencesUIPersistence uiPersistence = 
      UIPersistence.getInstance().getUserPreferencesUIPersistence();
    uiPersistence.saveUserPreference("COUNTRY", currentCountry);
    uiPersistence.saveUserPreference("CURRENCY_CODE", currentCurrencyCode);
    uiPersistence.saveUserPreference("DATE_FORMAT", currentDateFormat);
    uiPersistence.saveUserPreference("NUMBER_FORMAT", currentNumberFormat);
    uiPersistence.saveUserPreference("TIME_FORMAT", currentTimeFormat);
    uiPersistence.saveUserPreference("TIMEZONE_ID", currentTimeZoneId);
  }

  /**
   * Date and time defaults use the MEDIUM style of the browser locale, and only when that format
   * is a SimpleDateFormat; otherwise the earlier values stay. The number default is the first
   * offered pattern. The currency is set only for a two-letter default country: browser language
   * de with country DE gives EUR, and with no such country the earlier currency remains. The time
   * zone comes from the JVM, not from the browser.
   */
  public void setDefaults() {
    currentCountry = getDefaultCountry();
    DateFormat tempDateFormat = 
      DateFormat.getDateInstance(DateFormat.MEDIUM, 
                                 getDefaultLocale());
    DateFormat tempTimeFormat = 
      DateFormat.getTimeInstance(DateFormat.MEDIUM, getDefaultLocale());
    if (tempDateFormat instanceof SimpleDateFormat) {
      currentDateFormat = 
          ((SimpleDateFormat)tempDateFormat).toLocalizedPattern();
    }
    if (tempTimeFormat instanceof SimpleDateFormat) {
      currentTimeFormat = 
          ((SimpleDateFormat)tempTimeFormat).toLocalizedPattern();
    }
    currentNumberFormat = "#,##0.###";
    if (getDefaultCountry().length() == 2) {
      Locale tempLocale = 
        new Locale(getDefaultLocale().getLanguage(), getDefaultCountry());
      currentCurrencyCode = Currency.getInstance(tempLocale).getCurrencyCode();
    }
    currentTimeZoneId = TimeZone.getDefault().getID();
  }

  /**
   * Pairs the view locale's language with each ISO country code and names the country in the view
   * locale. Entries with an empty code or name are left out before sorting.
   */
  private void createCountrySelectItems() {
    countries = new ArrayList<SelectItem>();
    String[] isoCountries = Locale.getISOCountries();
    for (String isoCountry : isoCountries) {
      Locale locale = new Locale(getLocale().getLanguage(), isoCountry);
      String code = locale.getCountry();
      String name = locale.getDisplayCountry(getLocale());
      if (!"".equals(code) && !"".equals(name)) {
        countries.add(new SelectItem(code, name));
      }
    }
    Collections.sort(countries, new UserPreferenceSelectItemComparator());
  }

  private void createDateFormatSelectItems() {
    dateFormats = new ArrayList<SelectItem>();
    for (String dateFormatPattern : dateFormatPatterns) {
      SelectItem dateFormatSelectItem = 
        createDateFormatSelectItem(dateFormatPattern);
      dateFormats.add(dateFormatSelectItem);
    }
  }

  private SelectItem createDateFormatSelectItem(String dateFormatPattern) {
    Object value = dateFormatPattern;
    DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern,
                                                 getLocale());
    String label = dateFormat.format(sampleDate);
    SelectItem dateFormatSelectItem = new SelectItem(value, label);
    return dateFormatSelectItem;
  }

  private void createTimeFormatSelectItems() {
    timeFormats = new ArrayList<SelectItem>();
    for (String timeFormatPattern : timeFormatPatterns) {
      SelectItem timeFormatSelectItem = 
        createTimeFormatSelectItem(timeFormatPattern);
      timeFormats.add(timeFormatSelectItem);
    }
  }

  private SelectItem createTimeFormatSelectItem(String timeFormatPattern) {
    Object value = timeFormatPattern;
    DateFormat timeFormat = new SimpleDateFormat(timeFormatPattern
                                                 , getLocale());
    String label = timeFormat.format(sampleDate);
    SelectItem timeFormatSelectItem = new SelectItem(value, label);
    return timeFormatSelectItem;
  }

  private void createNumberFormatSelectItems() {
    numberFormatsSelectItems = new ArrayList<SelectItem>();
    numberFormatsSelectItems.add(createNumberFormatSelectItem("#,##0.###"));
    // The part after ';' is the negative subpattern, so -123456.789 shows as "123,456.789-" here
    // and as "(123,456.789)" for the last pattern.
    numberFormatsSelectItems.add(createNumberFormatSelectItem("#,##0.###;#,##0.###-"));
    numberFormatsSelectItems.add(createNumberFormatSelectItem("#,##0.##"));
    numberFormatsSelectItems.add(createNumberFormatSelectItem("#,##0.###;#,##0.##-"));
    numberFormatsSelectItems.add(createNumberFormatSelectItem("#,##0.###;(#,##0.###)"));
  }

  private SelectItem createNumberFormatSelectItem(String numberFormat) {
    DecimalFormat decimalFormat = new DecimalFormat(numberFormat);
    Object value = numberFormat;
    String label = decimalFormat.format(sampleNumber);
    SelectItem numberFormatSelectItem = new SelectItem(value, label);
    return numberFormatSelectItem;
  }

  /**
   * Adds one item for each available locale that has a two-letter country. Locales that share a
   * currency each add their own item, such as EUR for several countries, and the items differ only
   * in their labels. Currency.getInstance throws IllegalArgumentException for countries it does
   * not support, and that locale is then skipped with a FINE log entry.
   */
  private void createCurrencySelectItems() {
    currencySelectItems = new ArrayList<SelectItem>();
    Locale[] locales = Locale.getAvailableLocales();
    for (Locale locale : locales) {
      try {
        if (locale.getCountry().length() == 2) {
            Currency currency = Currency.getInstance(locale);
            currencySelectItems.add(createCurrencySelectItem(currency, locale));
        }
      } catch (IllegalArgumentException e) {
        LOG.log(Level.FINE, "", e);
      }
    }
    Collections.sort(currencySelectItems, 
                     new UserPreferenceSelectItemComparator());
  }

  private SelectItem createCurrencySelectItem(Currency currency, Locale locale) {
    Object value = currency.getCurrencyCode();
    // Joins the code and the locale's display name in the JVM default locale, for example "EUR -
    // German (Germany)".
    String label = new StringBuffer(currency.getCurrencyCode()).append(" - ").append(locale.getDisplayName()).toString();
    SelectItem currencySelectItem = new SelectItem(value, label);
    return currencySelectItem;
  }

  /**
   * Takes every ID from TimeZone.getAvailableIDs, including aliases that share an offset, and
   * sorts the items afterwards.
   */
  private void createTimeZoneSelectItems() {
    timeZoneSelectItems = new ArrayList<SelectItem>();
    String[] availableTimeZoneIDs = TimeZone.getAvailableIDs();
    for (String timeZoneId : availableTimeZoneIDs) {
      TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
      timeZoneSelectItems.add(createTimeZoneSelectItem(timeZone));
    }
    Collections.sort(timeZoneSelectItems, new UserPreferenceSelectItemComparator());
  }

  /**
   * The label is built from GMT, the whole hours of the raw offset, optional minutes, the ID and
   * the short name. For 19800000 ms, hour is 5 and minutes are 330 % 60 = 30, giving "GMT5:30".
   * For -12600000 ms the division truncates to -3 and minutes become 30, giving "GMT-3:30".
   * Positive offsets get no plus sign, and the raw offset ignores daylight saving time.
   */
  private SelectItem createTimeZoneSelectItem(TimeZone timeZone) {
    Object value = timeZone.getID();

    Date today = new Date();
    // The daylight flag is checked for the current date, so the short name can change with the
    // season, for example "PST" or "PDT" for America/Los_Angeles.
    String shortName = timeZone.getDisplayName(timeZone.inDaylightTime(today),
                                               TimeZone.SHORT);
    

    int rawOffset = timeZone.getRawOffset();
    int hour = rawOffset/ (60 * 60 *1000); 
    int minutes = Math.abs(rawOffset / (60 * 1000)) % 60;
    String label = new StringBuilder("GMT").append(hour).append(minutes == 0 ? "" : ":" + minutes).append(", ").append(timeZone.getID()).append(", ").append(shortName).toString();
    SelectItem timeZoneSelectItem = new SelectItem(value, label);
    return timeZoneSelectItem;
  }

  public void setCountries(List<SelectItem> countries) {
    this.countries = countries;
  }

  public List<SelectItem> getCountries() {
    return countries;
  }

  public String getCurrentCountry() {
    return currentCountry;
  }

  public void setCurrentCountry(String currentCountry) {
    this.currentCountry = currentCountry;
  }

  public void setDateFormats(List<SelectItem> dateFormats) {
    this.dateFormats = dateFormats;
  }

  public List<SelectItem> getDateFormats() {
    return dateFormats;
  }

  public void setCurrentDateFormat(String currentDateFormat) {
    this.currentDateFormat = currentDateFormat;
  }

  public String getCurrentDateFormat() {
    return currentDateFormat;
  }

  public void setTimeFormats(List<SelectItem> timeFormats) {
    this.timeFormats = timeFormats;
  }

  public List<SelectItem> getTimeFormats() {
    return timeFormats;
  }

  public void setCurrentTimeFormat(String currentTimeFormat) {
    this.currentTimeFormat = currentTimeFormat;
  }

  public String getCurrentTimeFormat() {
    return currentTimeFormat;
  }
  
  public void setNumberFormatsSelectItems(List<SelectItem> numberFormatsSelectItems) {
    this.numberFormatsSelectItems = numberFormatsSelectItems;
  }

  public List<SelectItem> getNumberFormatsSelectItems() {
    return numberFormatsSelectItems;
  }

  public void setCurrentNumberFormat(String currentNumberFormat) {
    this.currentNumberFormat = currentNumberFormat;
  }

  public String getCurrentNumberFormat() {
    return currentNumberFormat;
  }

  public void setCurrencySelectItems(List<SelectItem> currencySelectItems) {
    this.currencySelectItems = currencySelectItems;
  }

  public List<SelectItem> getCurrencySelectItems() {
    return currencySelectItems;
  }

  public void setCurrentCurrencyCode(String currentCurrencyCode) {
    this.currentCurrencyCode = currentCurrencyCode;
  }

  public String getCurrentCurrencyCode() {
    return currentCurrencyCode;
  }

  public void setTimeZoneSelectItems(List<SelectItem> timeZoneSelectItems) {
    this.timeZoneSelectItems = timeZoneSelectItems;
  }

  public List<SelectItem> getTimeZoneSelectItems() {
    return timeZoneSelectItems;
  }

  public void setCurrentTimeZoneId(String currentTimeZoneId) {
    this.currentTimeZoneId = currentTimeZoneId;
  }

  public String getCurrentTimeZoneId() {
    return currentTimeZoneId;
  }
}
