/*
 * Checks the help URLs built for topic ids. Init parameters give the help URL and the topic
 * prefix, and OnlineHelpProvider is registered for that prefix. The expected URLs show the topic
 * with its prefix removed and appended to the base.
 */
package oracle.communications.platform.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import adfhost.AdfHost;

import org.junit.After;
import org.junit.Test;

/** The online help URL of a topic, as ADF's help lookup asks the registered provider. */
public class PrefsHelpTest {
  private AdfHost host;

  @After
  public void close() {
    host.close();
  }

  private AdfHost start() throws Exception {
    host = AdfHost.start(new File("src/test/resources/prefs"), "prefsHelp");
    host.setInitParameter("ONLINE_HELP_URL", "http://docs.example.com/help?topic=");
    host.setInitParameter("ONLINE_HELP_XLF_PREFIX", "OHW_");
    host.helpProvider("OHW_", OnlineHelpProvider.class.getName());
    return host;
  }

  @Test
  public void onlineHelpUrl() throws Exception {
    assertEquals("http://docs.example.com/help?topic=createOrder", start().helpUrl(null, "OHW_createOrder"));
  }

  @Test
  public void baseUrlIsRelativeToTheContextRoot() throws Exception {
    start().setInitParameter("ONLINE_HELP_BASE_URL", "/help/");
    // A base URL that starts with "/" gets the context root "/prefs" in front; a topic without the
    // OHW_ prefix gives null.
    assertEquals("/prefs/help/createOrder", host.helpUrl(null, "OHW_createOrder"));
    assertNull(host.helpUrl(null, "OTHER_createOrder"));
  }
}
