/*
 * Holds one session's display preferences (country, language, date, time and number formats,
 * currency, time zone and accessibility flags) and applies them to the JSF view. Construction
 * stores the instance under the session-scope EL name and then runs loadFromDB. loadFromDB reads a
 * string map from UIPersistence and fills each field from its key or from a locale-derived
 * default. It also sets the view root locale, from which the later defaults and the currency
 * symbol are computed. getInstance returns the session copy or builds one, the accessibility
 * getters turn the three flags into mode and profile values, and showUserPreferencesPopup sets a
 * page-flow flag and opens the bound popup.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.context.AccessibilityProfile;

/**
 * This class is used for storing session scoped data relating to the user session.
 */
public class UserPreferences
{
    /**
     * This and the other _KEY constants are the keys looked up in the persisted preferences map
     * read by loadFromDB.
     */
    public static final String COUNTRY_KEY = "COUNTRY";
    private String country;
    /**
     * Fallback used by getDefaultCountry when the view locale has no two-letter country.
     */
    private String defaultCountry = "US";

    public static final String DATE_FORMAT_KEY = "DATE_FORMAT";
    private String dateFormat;

    public static final String TIME_FORMAT_KEY = "TIME_FORMAT";
    private String timeFormat;

    public static final String NUMBER_FORMAT_KEY = "NUMBER_FORMAT";
    private String numberFormat;
    /**
     * DecimalFormat-style pattern used when no NUMBER_FORMAT entry exists: it groups thousands and
     * keeps up to three fractional digits, so 1234.5 reads as 1,234.5.
     */
    private String defaultNumberFormat = "#,##0.###";

    public static final String CURRENCY_CODE_KEY = "CURRENCY_CODE";
    private String currencyCode;
    /**
     * Currency code used when the view locale has no two-letter country to derive one from.
     */
    private String defaultCurrencyCode = "USD";

    // symbol for current locale
    public static final String CURRENCY_SYMBOL_KEY = "CURRENCY_SYMBOL";
    /**
     * Derived from currencyCode and the view locale by setCurrencyCode, unless a stored
     * CURRENCY_SYMBOL entry overrides it afterwards in loadFromDB.
     */
    private String currencySymbol;

    public static final String TIMEZONE_ID_KEY = "TIMEZONE_ID";
    private String timeZoneId;
    /**
     * Kept in step with timeZoneId, because setTimeZoneId resolves and stores this zone too.
     */
    private TimeZone timeZone;

    public static final String APPLICATION_LANGUAGE_CODE_KEY = "APPLICATION_LANGUAGE_CODE";
    private String applicationLanguageCode;
    /**
     * Language used for the view locale. It is set only while still null, so it survives repeated
     * loadFromDB calls on this instance, while applicationLanguageCode is reloaded each time.
     */
    private String sessionLanguageCode;

    public static final String SCREEN_READER_KEY = "SCREEN_READER";
    private boolean screenReader;

    public static final String HIGH_CONTRAST_KEY = "HIGH_CONTRAST";
    private boolean highColorContrast;

    public static final String LARGE_FONT_KEY = "LARGE_FONT";
    private boolean largeFont;

    /**
     * Popup component bound through setPreferencesPopup; it has to be set before
     * showUserPreferencesPopup runs.
     */
    private RichPopup preferencesPopup;

    public UserPreferences()
    {
        super();

        // Store this instance in session in order to persist throughout user session.
        ADFUtil.setEL("#{sessionScope.UserPreferences}", this);
        // loadFromDB reads and replaces the view root locale, so construction needs a current
        // FacesContext with a view root, that is, a JSF request in progress.
        loadFromDB();
    }

    /**
     * Will get the current instance of the UserPreferences object and will create it if it does not exist.
     * @return UserPreferences - A valid instance of the UserPreferences object.
     */
    public static UserPreferences getInstance()
    {
        UserPreferences userPreferences = (UserPreferences) ADFUtil.evaluateEL("#{UserPreferences}");

        // A new instance is built only when the expression yields nothing; its constructor has
        // already run loadFromDB, so the returned object is fully populated.
        if (userPreferences == null)
        {
            userPreferences = new UserPreferences();
            ADFUtil.setEL("#{sessionScope.UserPreferences}", userPreferences);
        }

        return userPreferences;
    }

    /**
     * Will check if the application is using the User Preferences feature.
     * @return boolean - True when using the User Preferences feature, otherwise false.
     */
    public static boolean isAppUsingUserPreferences()
    {
        UserPreferences userPreferences = (UserPreferences) ADFUtil.evaluateEL("#{UserPreferences}");

        // The only test is whether an object exists under the UserPreferences name; none of its
        // field values are checked.
        if (userPreferences != null)
            return true;
        else
            return false;
    }
    
    /**
     * This method is used to load the user specific preferences from the database.
     * @return Map - Map containing the user's preferences.
     */
    public Map<String, String> loadFromDB()
    {
        // Fields are filled in a fixed order. Country and language come first, then the view
        // locale is set, and only after that are the date, time and currency defaults derived from
        // getLocale(). That way they follow the preferred locale rather than the request's
        // original one. Any key missing from the map falls back to a default, and the map itself
        // is returned.
        UIPersistence uiPersistence = UIPersistence.getInstance();
        Map<String, String> userPreferencesMap = uiPersistence.getUserPreferencesUIPersistence().getUserPreferences();

        // getDefaultCountry reads the view locale before it is replaced below, so this fallback
        // comes from the request's own locale.
        if (userPreferencesMap.get(COUNTRY_KEY) == null)
        {
            setCountry(getDefaultCountry());
        }
        else
        {
            setCountry(userPreferencesMap.get(COUNTRY_KEY));
        }

        if (userPreferencesMap.get(APPLICATION_LANGUAGE_CODE_KEY) == null)
        {
            // With no stored language, the request locale's language becomes the application
            // language, for example "fr" for fr_CA.
            setApplicationLanguageCode(getLocale().getLanguage());
        }
        else
        {
            setApplicationLanguageCode(userPreferencesMap.get(APPLICATION_LANGUAGE_CODE_KEY));
        }

        // The first call on this instance copies the application language; later calls keep the
        // existing session value.
        if (getSessionLanguageCode() == null)
        {
            setSessionLanguageCode(getApplicationLanguageCode());
        }

        // Only the text before the first hyphen is used as the language, combined with the chosen
        // country. For example, session code "en-GB" with country "IE" gives locale en_IE.
        Locale userPreferencesLocale = new Locale(getSessionLanguageCode().split("-")[0], getCountry());
        FacesContext.getCurrentInstance().getViewRoot().setLocale(userPreferencesLocale);

        if (userPreferencesMap.get(DATE_FORMAT_KEY) == null)
        {
            DateFormat tempDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
            // Only SimpleDateFormat exposes a pattern. Any other result leaves dateFormat
            // unchanged, which means null on the first load.
            if (tempDateFormat instanceof SimpleDateFormat)
                setDateFormat(((SimpleDateFormat) tempDateFormat).toLocalizedPattern());
        }
        else
        {
            setDateFormat(userPreferencesMap.get(DATE_FORMAT_KEY));
        }

        if (userPreferencesMap.get(TIME_FORMAT_KEY) == null)
        {
            DateFormat tempTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, getLocale());
            // Same rule as for the date pattern: a non-SimpleDateFormat result leaves timeFormat
            // unchanged.
            if (tempTimeFormat instanceof SimpleDateFormat)
                setTimeFormat(((SimpleDateFormat) tempTimeFormat).toLocalizedPattern());
        }

        else
        {
            setTimeFormat(userPreferencesMap.get(TIME_FORMAT_KEY));
        }

        if (userPreferencesMap.get(NUMBER_FORMAT_KEY) == null)
            setNumberFormat(defaultNumberFormat);
        else
            setNumberFormat(userPreferencesMap.get(NUMBER_FORMAT_KEY));

        if (userPreferencesMap.get(CURRENCY_CODE_KEY) == null)
        {
            // Currency.getInstance(Locale) throws IllegalArgumentException for a locale without a
            // supported country. A language-only locale such as "en" (country "") therefore falls
            // back to USD instead.
            if (getLocale().getCountry().length() == 2)
                setCurrencyCode(Currency.getInstance(getLocale()).getCurrencyCode());
            else
                setCurrencyCode(Currency.getInstance(defaultCurrencyCode).getCurrencyCode());
        }
        else
        {
            setCurrencyCode(userPreferencesMap.get(CURRENCY_CODE_KEY));
        }

        // This check comes after setCurrencyCode because that call overwrites currencySymbol; a
        // stored symbol therefore wins over the derived one.
        if (userPreferencesMap.get(CURRENCY_SYMBOL_KEY) != null)
        {
            setCurrencySymbol(userPreferencesMap.get(CURRENCY_SYMBOL_KEY));
        }

        if (userPreferencesMap.get(TIMEZONE_ID_KEY) == null)
        {
            setTimeZoneId(TimeZone.getDefault().getID());
            setTimeZone(TimeZone.getDefault());
        }
        else
        {
            // setTimeZoneId already resolves and stores the zone, so the next line stores the same
            // value again. An unknown ID resolves to GMT per TimeZone.getTimeZone, while
            // timeZoneId keeps the stored text.
            setTimeZoneId(userPreferencesMap.get(TIMEZONE_ID_KEY));
            setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
        }

        if (userPreferencesMap.get(SCREEN_READER_KEY) == null)
        {
                setScreenReader(false);
        }
        else
        {
            // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
            // stored text turns the flag off, and the same holds for the two flags below.
            boolean use508 = Boolean.parseBoolean(userPreferencesMap.get(SCREEN_READER_KEY));
            setScreenReader(use508);
        }

        if (userPreferencesMap.get(HIGH_CONTRAST_KEY) == null)
        {
            setHighColorContrast(false);
        }
        else
        {
            boolean useHighColor = Boolean.parseBoolean(userPreferencesMap.get(HIGH_CONTRAST_KEY));
            setHighColorContrast(useHighColor);
        }

        if (userPreferencesMap.get(LARGE_FONT_KEY) == null)
        {

            setLargeFont(false);
        }
        else
        {
            boolean useLargeFont = Boolean.parseBoolean(userPreferencesMap.get(LARGE_FONT_KEY));
            setLargeFont(useLargeFont);
        }
        
        return userPreferencesMap;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getCountry()
    {
        return country;
    }

    public void setDateFormat(String dateFormat)
    {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat()
    {
        return dateFormat;
    }

    public void setTimeFormat(String timeFormat)
    {
        this.timeFormat = timeFormat;
    }

    public String getTimeFormat()
    {
        return timeFormat;
    }

    public void setNumberFormat(String numberFormat)
    {
        this.numberFormat = numberFormat;
    }

    public String getNumberFormat()
    {
        return numberFormat;
    }

    public void setCurrencyCode(String currencyCode)
    {
        // The symbol is computed before the field is assigned. An unknown code makes
        // Currency.getInstance throw IllegalArgumentException and leaves both fields unchanged.
        // The symbol reflects the view locale at call time, for example "EUR" in a de_DE view
        // gives "€".
        setCurrencySymbol(Currency.getInstance(currencyCode).getSymbol(getLocale()));
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    /**
     * Private, so callers outside this class can change the symbol only through setCurrencyCode.
     */
    private void setCurrencySymbol(String currencySymbol)
    {
        this.currencySymbol = currencySymbol;
    }
    
    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public void setTimeZoneId(String timeZoneId)
    {
        // An unrecognised ID yields GMT as the zone, but timeZoneId still records the text that
        // was given.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        setTimeZone(timeZone);

        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneId()
    {
        return timeZoneId;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;

    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setApplicationLanguageCode(String languageCode)
    {
        this.applicationLanguageCode = languageCode;
    }

    public String getApplicationLanguageCode()
    {
        return applicationLanguageCode;
    }

    public void setSessionLanguageCode(String sessionLanguageCode)
    {
        this.sessionLanguageCode = sessionLanguageCode;
    }

    public String getSessionLanguageCode()
    {
        return sessionLanguageCode;
    }

    public void setScreenReader(boolean screenReader)
    {
        this.screenReader = screenReader;
    }

    public boolean isScreenReader()
    {
        return screenReader;
    }

    public void setHighColorContrast(boolean highColorContrast)
    {
        this.highColorContrast = highColorContrast;
    }

    public boolean isHighColorContrast()
    {
        return highColorContrast;
    }

    public void setLargeFont(boolean largeFont)
    {
        this.largeFont = largeFont;
    }

    public boolean isLargeFont()
    {
        return largeFont;
    }

    public String getAccessibilityMode()
    {
        // Only the screen-reader flag affects the mode; the contrast and font flags go through
        // getAccessibilityProfile instead.
        if (isScreenReader())
        {
            return "screenReader";
        }
        else
        {
            return "default";
        }
    }

    @SuppressWarnings("deprecation")
    public AccessibilityProfile getAccessibilityProfile()
    {
        // Defaults are standard contrast and medium font, and each flag raises only its own
        // setting. For example, high contrast without large font gives HIGH with MEDIUM.
        AccessibilityProfile.ColorContrast colorContrast = AccessibilityProfile.ColorContrast.STANDARD;

        AccessibilityProfile.FontSize fontSize = AccessibilityProfile.FontSize.MEDIUM;

        if (isHighColorContrast())
        {
            colorContrast = AccessibilityProfile.ColorContrast.HIGH;
        }
        if (isLargeFont())
        {
            fontSize = AccessibilityProfile.FontSize.LARGE;
        }

        return AccessibilityProfile.getInstance(colorContrast, fontSize);
    }

    public void setUserPreferencesActive(boolean userPreferencesActive)
    {
        ADFUtil.setEL("#{pageFlowScope.userPreferencesActive}", userPreferencesActive);
    }

    public boolean isUserPreferencesActive()
    {
        // An unset flag reads as false. A stored value is cast to Boolean, so it has to be stored
        // as a Boolean, which setUserPreferencesActive does.
        if (ADFUtil.evaluateEL("#{pageFlowScope.userPreferencesActive}") == null)
        {
            return false;
        }

        return (Boolean) ADFUtil.evaluateEL("#{pageFlowScope.userPreferencesActive}");
    }

    /**
     * Opens the User Preferences popup for the user to make changes.
     * @param actionEvent - ActionEvent
     */
    public void showUserPreferencesPopup(ActionEvent actionEvent)
    {
        // The flag is set before the popup is shown, so isUserPreferencesActive already returns
        // true while it renders; the empty hints pass no alignment overrides.
        setUserPreferencesActive(true);
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        getPreferencesPopup().show(hints);
    }

    public void setPreferencesPopup(RichPopup preferencesPopup)
    {
        this.preferencesPopup = preferencesPopup;
    }

    public RichPopup getPreferencesPopup()
    {
        return preferencesPopup;
    }

    /**
     * Will get the locale from the ViewRoot of the session.
     * @return Locale - The current Locale.
     */
    private Locale getLocale()
    {
        // After loadFromDB this returns the preference locale that method wrote to the same view
        // root.
        return FacesContext.getCurrentInstance().getViewRoot().getLocale();
    }

    /**
     * Will get the default country from the Locale of the session.
     * @return String - The country is an ISO-3166 two-character upper case country code.
     */
    private String getDefaultCountry()
    {
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String country = locale.getCountry();

        // For example, view locale fr_CA gives "CA", while language-only "fr" has country "" and
        // gets "US".
        if (country.length() != 2)
            return defaultCountry;
        else
            return country;
    }
}
