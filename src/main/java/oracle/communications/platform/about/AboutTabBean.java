package oracle.communications.platform.about;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.communications.platform.ui.utils.ResourceBundleUtil;

import org.apache.commons.io.IOUtils;

/**
 * Holds the About tab's version text, read once when the bean is built. Any read that fails leaves
 * its fields at "Not Set".
 */
public class AboutTabBean implements Serializable {
  @SuppressWarnings("compatibility:776683860901679672")
  private static final long serialVersionUID = 1L;

  private static final Logger LOG =
    Logger.getLogger("oracle.communications.platform.ui.about");
  private static final String EMPTY_STRING = "";
  private static final String COMMSUISHELL_BUNDLE =
    "oracle.communications.platform.ui.CommsUIShell";
  private static final String DETAILED_COPYRIGHT_TEXT =
    "DETAILED_COPYRIGHT_TEXT";

  private String applicationName = null;
  private String detailedCopyrightText = null;
  private String platformVersion = "Not Set";
  private String platformDetails = "Not Set";
  private String applicationVersion = "Not Set";
  private String applicationDetails = "Not Set";
  private boolean versionDisplayed = false;

  /**
   * Platform and application are read on their own, so a failure in one leaves the other's values
   * in place.
   */
  public AboutTabBean() {
    // Initialize the platform object
    initPlatform();
    // Initialize the application object
    initApplication();
  }

  /**
   * Reads the application changes file named by the APPLICATION_CHANGES_PATH
   * init parameter; its first line is the application version.
   */
  private void initApplication() {
    // Catches everything: no current FacesContext, a missing init parameter, or a missing resource
    // (a null stream, which then fails in the copy and in close()). In each case the application
    // fields stay "Not Set".
    try {
      String appPath;
      InputStream is;

      FacesContext context = FacesContext.getCurrentInstance();
      ExternalContext ctx = context.getExternalContext();

      // Retrieve application changes detail, if exists
      appPath = ctx.getInitParameter("APPLICATION_CHANGES_PATH");
      is = this.getClass().getResourceAsStream(appPath);
      StringWriter writer = new StringWriter();
      try {
        IOUtils.copy(is, writer);
        // The fields change only after the whole stream is copied, so an IOException leaves them
        // at "Not Set".
        this.applicationDetails = writer.toString();
        // The version is taken before newlines are replaced. "12.1\nFix A" gives version "12.1"
        // and details "12.1<br>Fix A". An empty file gives version "". With "\r\n" line endings
        // the version keeps a trailing "\r".
        this.applicationVersion = this.applicationDetails.split("\n", 2)[0];
        this.applicationDetails = this.applicationDetails.replaceAll("\n", "<br>");
      } catch (IOException ioe) {
        LOG.log(Level.WARNING, "Error reading changes.txt", ioe);
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          // Ignore simply closing
        }
      }
    } catch (Exception e) {
      // Ignore - if anything fails we just don't have any information on the
      // application
    }

  }

  /**
   * Reads the visibility system property and the platform changes file;
   * its first line is the platform version.
   */
  private void initPlatform() {
    try {

      // Set the version displayed property, which controls whether or not the version
      // information is visible
      try {
        String key =
          "APPLICATION_CHANGES_VISIBLE";
        String versionDisplayedStr;
        versionDisplayedStr = System.getProperty(key, "FALSE");
        // Case-insensitive, so "true" and "True" also enable it. An absent property defaults to
        // "FALSE", and any other value hides the version.
        if ("TRUE".equals(versionDisplayedStr.toUpperCase())) {
          versionDisplayed = true;
        } else {
          versionDisplayed = false;
        }
      } catch (Exception e) {
        // Covers a failure reading the property (e.g. a SecurityException); the version then stays
        // hidden.
        versionDisplayed = false;
      }

      // Get the platform version from the changes.txt file in the about
      // package
      StringWriter writer = new StringWriter();
      InputStream is =
        this.getClass().getResourceAsStream("/oracle/communications/platform/about/changes.txt");
      try {
        IOUtils.copy(is, writer);
        this.platformDetails = writer.toString();
        this.platformVersion = this.platformDetails.split("\n", 2)[0];
        this.platformDetails = this.platformDetails.replaceAll("\n", "<br>");
      } catch (IOException ioe) {
        LOG.log(Level.WARNING, "Error reading changes.txt", ioe);
      } finally {
        try {
          is.close();
        } catch (IOException e) {
          // Ignore simply closing
        }
      }
    } catch (Exception e) {
      // Ignore - if anything fails we just don't have any information on the
      // platform
    }
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getApplicationName() {
    return this.applicationName;
  }

  public void setDetailedCopyrightText(String detailedCopyrightText) {
    this.detailedCopyrightText = detailedCopyrightText;
  }

  /**
   * Returns the copyright text, loading it from the resource bundle for the
   * request locale when it has not been set.
   */
  public String getDetailedCopyrightText() {
    // The text is loaded only when null or empty. The first non-empty result is kept for the
    // bean's life, so later requests with other locales still get the first locale's text.
    if (this.detailedCopyrightText == null ||
        EMPTY_STRING.equals(this.detailedCopyrightText)) {
      Locale clientLocale =
        FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
      this.detailedCopyrightText =
          ResourceBundleUtil.getXlifLocalizedString(COMMSUISHELL_BUNDLE,
                                                    DETAILED_COPYRIGHT_TEXT,
                                                    clientLocale);
    }
    return this.detailedCopyrightText;
  }

  /**
   * Get the platform version
   * @return an informative version string or "Not Set" if it hasn't been initialized 
   */
  public String getPlatformVersion() {
    return this.platformVersion;
  }

  /**
   * Get the platform version details
   * @return details on the version or "Not Set" if it has not been initialized
   */
  public String getPlatformDetails() {
    return this.platformDetails;
  }

  /**
   * @return the applicationVersion
   */
  public String getApplicationVersion() {
    return applicationVersion;
  }
  /**
   * @return the applicationDetails
   */
  public String getApplicationDetails() {
    return applicationDetails;
  }

  /**
   * @return the versionDisplayed
   */
  public boolean isVersionDisplayed() {
    return versionDisplayed;
  }
}
