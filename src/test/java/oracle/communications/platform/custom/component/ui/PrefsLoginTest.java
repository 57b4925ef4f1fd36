/*
 * Creates the login declarative component twice: through its JSP tag, with value expressions set
 * as a page would set them, and through the Facelets handler. It checks that the attributes reach
 * the component and that it is placed in the view under its id.
 */
package oracle.communications.platform.custom.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.el.ExpressionFactory;

import adfhost.AdfHost;

import org.junit.After;
import org.junit.Test;

/** The login declarative component created by its page tag (JSP and Facelets). */
public class PrefsLoginTest {
  private static final String CUI = "http://xmlns.oracle.com/communications/platform/cui";
  private AdfHost host;

  @After
  public void close() {
    host.close();
  }

  @Test
  public void loginComponent() throws Exception {
    host = AdfHost.start(new File("src/test/resources/prefs"), null);
    ExpressionFactory factory = host.getFacesContext().getApplication().getExpressionFactory();
    // The invalid-login message is bound by EL to this request attribute, so the component reads
    // its value from there.
    host.getFacesContext().getExternalContext().getRequestMap().put("loginError", "Invalid user name or password");
    CommsUILoginTag tag = (CommsUILoginTag) host.jspTag(CUI, "commsUILogin");
    tag.setInvalidLoginMessage(factory.createValueExpression(host.getFacesContext().getELContext(),
      "#{requestScope.loginError}", String.class));
    // A literal expression, so the splash text is the constant string.
    tag.setSplashImageText(factory.createValueExpression("Inventory", String.class));
    CommsUILoginComponent login = (CommsUILoginComponent) host.tag(null, "login", tag);
    assertEquals("Invalid user name or password", login.getInvalidLoginMessage());
    assertEquals("Inventory", login.getSplashImageText());
    assertEquals(login, host.getFacesContext().getViewRoot().findComponent("login"));
    // The Facelets path must yield the same component class.
    assertTrue(host.handler(null, "login2", CUI, "commsUILogin") instanceof CommsUILoginComponent);
  }
}
