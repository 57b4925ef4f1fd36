/*
 * Checks that UI-hint layers chosen from an entity change what MDS shows for /searchHints.jsff,
 * and how UIHintsService builds bundle keys, layer values and attribute ids. seedLayers runs once
 * for the class and writes a static-layer headerText on column c1 and a dynamic-layer one on c2.
 * headers() then reads the page through StaticCC and DynamicCC, so its result shows which layers
 * the code under test has applied: Name/City for none and Widget name/Gold city for both. Each
 * test starts its own host with its own user.
 */
package oracle.communications.platform.ui.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import adfhost.AdfHost;

import oracle.adf.share.ADFContext;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;
import oracle.communications.platform.ui.bean.query.util.XmlUtil;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CacheHint;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UI-hint layers through the stand-in host and MDS, and the bundle keys of UI-hint labels.
 */
public class SearchHintsTest {
  static final File DOC_ROOT = new File("src/test/resources/search");
  static final String PAGE = "/searchHints.jsff";

  /** An inventory entity made from a specification. */
  public static class Widget extends PersistentBaseImpl implements CharacteristicExtensible {
    private final String spec;

    public Widget(String spec) {
      this.spec = spec;
    }

    public Specification getSpecification() {
      // The lambda compiles only if Specification has one abstract method. That method returns the
      // name, e.g. Gold Plan, from which the dynamic layer value is made.
      return () -> spec;
    }

    public Set<CharValue> getCharacteristics() {
      return Collections.emptySet();
    }
  }

  /** A page bean showing one metadata object. */
  static class HintsBean extends UIHintsBean {
    private final String mo;

    HintsBean(String mo) {
      this.mo = mo;
    }

    @Override
    public String[] getMetadataObjects() {
      return new String[] { mo };
    }
  }

  AdfHost host;

  /** The cartridge's customizations: the Widget entity type and the "Gold Plan" specification relabel columns. */
  @BeforeClass
  public static void seedLayers() {
    // The seed host gives customize a FacesContext and the cartridge id, and it is closed before
    // any test starts its own host.
    AdfHost seed = start("search-h0");
    // A layer value is the cartridge id inv, an underscore and the encoded name. Here that is the
    // entity type Widget for the static layer, and Gold Plan with its space written as u0020 for
    // the dynamic layer.
    customize("static", "inv_Widget", "c1", "Widget name");
    customize("dynamic", "inv_Goldu0020Plan", "c2", "Gold city");
    seed.close();
  }

  @After
  public void close() {
    // bundleKeys starts no host, so host is still null when close runs after it.
    if (host != null) {
      host.close();
    }
  }

  static AdfHost start(String user) {
    AdfHost host = AdfHost.start(DOC_ROOT, user);
    // Without this init parameter no layer is applied, as noCartridgeNoLayers checks.
    host.setInitParameter(UIHintsService.CARTRIDGE_ID_PARM, "inv");
    host.setViewId(PAGE);
    return host;
  }

  static CustClassList layer(String name, String... values) {
    // The single class gives the same layer values whatever the metadata object, so customize
    // writes into exactly the one layer value it names.
    return new CustClassList(new CustomizationClass[] { new CustomizationClass() {
        public CacheHint getCacheHint() {
          return CacheHint.REQUEST;
        }

        public String getName() {
          return name;
        }

        public String[] getValue(RestrictedSession session, MetadataObject mo) {
          return values;
        }
      } });
  }

  static void customize(String layer, String value, String id, String headerText) {
    MDSSession mds = new MDSSession();
    // Opening the page mutable under that one layer makes the attribute change land in it. The
    // change is saved only by flushChanges.
    Document page = mds.getMutableMO(MOReference.create(PAGE), layer(layer, value), Locale.ENGLISH).getDocument();
    ((Element) XmlUtil.getNodeById(page, id)).setAttribute("headerText", headerText);
    mds.flushChanges();
  }

  /** The header texts of c1 and c2 as MDS shows the page with the static and dynamic UI-hint layers. */
  static String headers() {
    StaticCC staticCC = new StaticCC();
    DynamicCC dynamicCC = new DynamicCC();
    staticCC.setIgnoreMutableMOCheck(true);
    dynamicCC.setIgnoreMutableMOCheck(true);
    // Both classes are listed, static first, so a page carrying both layers shows both header
    // texts.
    Document page = new MDSSession().getMutableMO(MOReference.create(PAGE),
      new CustClassList(new CustomizationClass[] { staticCC, dynamicCC }), Locale.ENGLISH).getDocument();
    return ((Element) XmlUtil.getNodeById(page, "c1")).getAttribute("headerText") + "/" +
      ((Element) XmlUtil.getNodeById(page, "c2")).getAttribute("headerText");
  }

  @Test
  public void applyEntityTypeAndSpecificationLayers() {
    host = start("search-h1");
    // applyLayers takes the static value from the entity's class and the dynamic one from its
    // specification name. clearLayers removes both.
    UIHintsService.getInstance().applyLayers(new Widget("Gold Plan"));
    assertEquals("Widget name/Gold city", headers());
    UIHintsService.getInstance().clearLayers();
    assertEquals("Name/City", headers());
    HintsBean bean = new HintsBean(PAGE);
    // Setting the entity object and class on a bean applies both layers.
    bean.setEntityObject(new Widget("Gold Plan"));
    bean.setEntityClass(Widget.class);
    HintsBean other = new HintsBean("/otherHints.jsff");
    // A second bean, for another page and the Silver specification, leaves the Gold Plan layers in
    // place, as the unchanged headers show.
    other.setEntityObject(new Widget("Silver"));
    other.setEntityClass(Widget.class);
    assertEquals("Widget name/Gold city", headers());
    bean.clearLayers();
    assertEquals("Name/City", headers());
  }

  @Test
  public void bundleKeys() {
    // The label key writes the space as u0020 and appends _LABEL. The tooltip key doubles the
    // underscore in serial_no.
    assertEquals("Widgetu0020Name_LABEL", UIHintsService.getKeyForElementLabel("Widget Name"));
    assertEquals("Widget_serial__no_TOOLTIP", UIHintsService.getKeyForAttributeTooltip("Widget", "serial_no"));
    // The page-scoped key writes the slash and dot of /page.jsff as u002f and u002e, but the space
    // in max speed as _20.
    assertEquals("u002fpageu002ejsffWidget_max_20speed_LABEL",
                 UIHintsService.getLabelKeyForLayerAndPage("/page.jsff", "Widget", "max speed"));
    // Non-ASCII letters are written as underscore-prefixed pairs, and the literal underscore is
    // doubled.
    assertEquals("Gr_C3_B6_C3_9Fe__1", UIHintsService.encodeAdfId("Größe_1"));
  }

  /** Layer values: cartridge id, then the sanitized name; names over 128 characters become their SHA-1. */
  @Test
  public void layerValues() throws Exception {
    host = start("search-h2");
    StringBuilder longName = new StringBuilder();
    // Each append adds 13 characters, so the loop stops at 130 characters, the first length over
    // 128, which forces the SHA-1 branch.
    while (longName.length() <= 128) {
      longName.append("Premium Plan ");
    }
    UIHintsService.getInstance().applyDynamicLayer(longName.toString());
    // The slash of Fiber/Link is written as u002f. Each layer value is kept in the session as a
    // one-element String array under STATIC_CC or DYNAMIC_CC.
    UIHintsService.getInstance().applyStaticLayer("Fiber/Link");
    Map<String, Object> session = ADFContext.getCurrent().getSessionScope();
    assertArrayEquals(new String[] { "inv_" + UIHintsService.SHA1(longName.toString()) },
                      (String[]) session.get(UIHintsService.DYNAMIC_CC));
    assertArrayEquals(new String[] { "inv_Fiberu002fLink" }, (String[]) session.get(UIHintsService.STATIC_CC));
  }

  /** Without the cartridge id (web.xml) no layer is applied. */
  @Test
  public void noCartridgeNoLayers() {
    // This host is started without setInitParameter, so the cartridge id is missing.
    host = AdfHost.start(DOC_ROOT, "search-h3");
    host.setViewId(PAGE);
    UIHintsService.getInstance().applyLayers(new Widget("Gold Plan"));
    assertEquals("Name/City", headers());
  }

  /** Attribute ids decode back to the names they were encoded from. */
  @Test
  public void adfIdRoundTrip() {
    // The names cover an underscore, a space, a leading digit, non-ASCII letters, doubled and
    // trailing underscores, and a character stored as a surrogate pair.
    for (String name : new String[] { "serial_no", "max speed", "1st", "Größe_ü", "a__b_", "x\ud83d\ude00y" }) {
      String id = UIHintsService.encodeAdfId(name);
      // Every id must be a valid identifier: a letter or underscore first, then letters, digits
      // and underscores. The id itself serves as the failure message.
      assertTrue(id, id.matches("[A-Za-z_][A-Za-z0-9_]*"));
      assertEquals(name, UIHintsService.decodeAdfId(id));
    }
  }
}
