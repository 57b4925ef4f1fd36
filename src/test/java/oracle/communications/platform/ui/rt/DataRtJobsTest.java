/*
 * Drives characteristic editing, the mask and phone-number converters, the EL page helpers and
 * ComparisonUtils against a host started for each test on src/test/resources/data as user
 * dataRtUser. setUp also puts one HtmlInputText with id value under the view root, and most checks
 * run through it. MaskedConverter, TnConverter and getMaskedValue take their mask from that
 * input's "mask" attribute, so a mask a test puts there stays in force for the rest of that test.
 * A new input is built for each test.
 */
package oracle.communications.platform.ui.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlInputText;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;

import adfhost.AdfHost;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.model.AutoSuggestUIHints;
import oracle.communications.platform.persistence.NameValuePair;
import oracle.communications.platform.ui.model.ComboboxDataItem;
import oracle.communications.platform.ui.model.ComboboxListOfValuesModel;
import oracle.communications.platform.ui.model.DataModelJobsTest.Char;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Characteristic editing, masked and phone number converters and page helpers. */
public class DataRtJobsTest {
  private AdfHost host;
  private HtmlInputText input;

  @Before
  public void setUp() {
    host = AdfHost.start(new File("src/test/resources/data"), "dataRtUser");
    input = host.add(null, "value", new HtmlInputText());
  }

  @After
  public void tearDown() {
    host.close();
  }

  /** The details of characteristic c whose list of values holds three colours. */
  private CharacteristicDetails details(Char c) {
    CharacteristicDetails details = new CharacteristicDetails();
    details.setCharacteristic(c);
    // A LinkedHashMap keeps Red, Green and Dark red in this order. The row index in
    // pickFromListOfValues and the suggestion order in suggestWhileTyping both assume that order.
    Map<String, String> lov = new LinkedHashMap<String, String>();
    lov.put("java.lang.String-1", "Red");
    lov.put("java.lang.String-2", "Green");
    lov.put("java.lang.String-3", "Dark red");
    details.setKeyValueMap(lov);
    return details;
  }

  /** The converter a page names by its id in faces-config. */
  private Converter converter(Class<?> type) {
    // The converter id asked for is the class's fully qualified name, so this finds a converter
    // only where a faces-config converter-id entry uses that name.
    return host.getFacesContext().getApplication().createConverter(type.getName());
  }

  private String format(String mask, Object value) {
    // The mask is set on the shared input because the converter reads it from the component it is
    // given. It stays on input after this call.
    input.getAttributes().put("mask", mask);
    return new MaskedConverter().getAsString(host.getFacesContext(), input, value);
  }

  @Test
  public void pickFromListOfValues() {
    // With a null value, the list model puts an empty item first, so the three colours become
    // items 1 to 3.
    Char color = new Char("color", null);
    CharacteristicDetails details = details(color);
    ComboboxListOfValuesModel lov = details.getListOfValuesModel();
    assertEquals(4, lov.getItems().size());
    assertEquals("", ((ComboboxDataItem) lov.getItems().get(0)).getValue());
    CollectionModel rows = lov.getTableModel().getCollectionModel();
    // Row 2 is Green, not Dark red, because row 0 is the empty item.
    rows.setRowIndex(2);
    RowKeySetImpl selected = new RowKeySetImpl();
    selected.add(rows.getRowKey());
    // Selecting that row's key sets the characteristic's value to the item's key,
    // java.lang.String-2.
    lov.valueSelected(selected);
    assertEquals("java.lang.String-2", color.getValue());
    assertEquals("Green", details.getSelectedComboboxDataItem().getLabel());
    assertEquals(String.class, details.getEntityLinkClass());
    // valueSelected also accepts a list holding the item itself instead of row keys. Item 1 is
    // Red, and its label is copied onto the Char as well.
    lov.valueSelected(new ArrayList<Object>(Arrays.asList(lov.getItems().get(1))));
    assertEquals("java.lang.String-1", color.getValue());
    assertEquals("Red", color.label);
  }

  @Test
  public void suggestWhileTyping() {
    List<SelectItem> items = details(new Char("color", null)).getSuggestItems(host.getFacesContext(),
      new AutoSuggestUIHints() {
        public String getSubmittedValue() {
          return "re";
        }
      });
    // Matching is case sensitive. Red holds "Re" but not "re", so it is left out, while Green and
    // Dark red match in list order. The empty item never matches.
    assertEquals(2, items.size());
    assertEquals("Green", items.get(0).getLabel());
    // Each suggestion's value is the ComboboxDataItem itself, not the key string.
    assertEquals("java.lang.String-3", ((ComboboxDataItem) items.get(1).getValue()).getValue());
  }

  @Test
  public void editCharacteristic() {
    Char phone = new Char("phone", "5551234567");
    CharacteristicDetails details = details(phone);
    input.getAttributes().put("mask", "(\\d\\d\\d)\\d\\d\\d-\\d\\d\\d\\d");
    // getMaskedValue finds its mask on the component this bean returns, here the shared input with
    // the phone mask.
    details.setBean(new CharacteristicDetails.DependentComponent() {
      public UIComponent getComponent(CharacteristicDetails chars) {
        return input;
      }
    });
    // Digits fill the \d tokens in order and the literals (, ) and - are put between them:
    // 5551234567 gives (555)123-4567.
    assertEquals("(555)123-4567", details.getMaskedValue());
    // Setting the masked value strips those literals again, so only the ten digits are stored.
    details.setMaskedValue("(555)765-4321");
    assertEquals("5557654321", phone.getValue());
    // A value in MM/dd/yyyy form is read as a Date. Writing that Date back stores the text of
    // UIHintsService's date-time formatter, so the check compares with that formatter's output
    // rather than with 03/01/2024.
    phone.setValue("03/01/2024");
    Date date = details.getDateValue();
    details.setDateValue(date);
    assertEquals(UIHintsService.getDateTimeFormatter().format(date), phone.getValue());
    assertEquals(date, details.getDateValue());
    // Without LOV items, the map holds the current value as both key and label.
    assertEquals(Collections.singletonMap(phone.getValue(), phone.getValue()), details.getLovItemLabelsByValue());
    CharacteristicDetails listed = details(new Char("size", "1"));
    UISelectItems items = new UISelectItems();
    items.setValue(Arrays.asList(new SelectItem(1, "One")));
    // With UISelectItems, the map goes from each item's value as text (1 becomes "1") to its
    // label.
    listed.setLovItems(items);
    assertEquals(Collections.singletonMap("1", "One"), listed.getLovItemLabelsByValue());
    // the component asked of the bean is kept in viewScope until another characteristic is set
    assertEquals(input, AdfFacesContext.getCurrentInstance().getViewScope().get("hints-phone-component"));
    // A new Char counts as another characteristic even though it has the same name, phone.
    details.setCharacteristic(new Char("phone", null));
    assertNull(AdfFacesContext.getCurrentInstance().getViewScope().get("hints-phone-component"));
  }

  @Test
  public void formatAndParseMaskedValue() {
    Converter converter = converter(MaskedConverter.class);
    // With no mask attribute on input, ten digits are grouped 3-3-4, the same grouping
    // MaskedPatternFormat gives for Locale.US. Parsing drops the dashes again.
    assertEquals("123-456-7890", converter.getAsString(host.getFacesContext(), input, "1234567890"));
    assertEquals("1234567890", converter.getAsObject(host.getFacesContext(), input, "123-456-7890"));
  }

  @Test
  public void maskRules() throws ParseException {
    // With too few characters, the group being filled is padded with spaces and the literal after
    // it is written, but the last group is dropped. So 1234 gives 123-4, two spaces and a dash.
    // TnConverter instead pads every group.
    assertEquals("123-4  -", format("\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d", "1234"));
    // A null value gives an empty string, without the literals.
    assertEquals("", format("\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d", null));
    // \d? is optional, so three digits fill \d?\d\d and come back as 123 unchanged.
    assertEquals("123", format("\\d?\\d\\d", "123"));
    // + and * take as many matching characters as follow. \D+ takes ab, the dash is inserted, and
    // \d* takes 12.
    assertEquals("ab-12", format("\\D+-\\d*", "ab12"));
    assertEquals("12-x", format("\\d*-\\D", "12x"));
    // {3} and {12} repeat the token before them. In \d{3}-\d{4}, seven digits gain one dash.
    assertEquals("123456789012", format("\\d{12}", "123456789012"));
    assertEquals("123-4567", format("\\d{3}-\\d{4}", "1234567"));
    // \w matches letters, digits and the underscore, and \s matches the space.
    assertEquals("a_1 x", format("\\w\\w\\w\\s\\D", "a_1 x"));
    // parseObject removes the literals the mask inserted. An empty mask returns the text
    // unchanged.
    assertEquals("123456789012", new MaskedPatternFormat("\\d{12}").parseObject("123456789012"));
    assertEquals("ab12", new MaskedPatternFormat("\\D+-\\d*").parseObject("ab-12"));
    assertEquals("abc", new MaskedPatternFormat("").parseObject("abc"));
    // a quantifier after a class token is no literal: parse keeps what format keeps
    assertEquals(format("\\D+\\d", "ab12"), new MaskedPatternFormat("\\D+\\d").parseObject("ab12"));
    assertEquals("555-123-4567", new MaskedPatternFormat(java.util.Locale.US).format("5551234567"));
  }

  @Test
  public void formatAndParsePhoneNumber() {
    Converter converter = converter(TnConverter.class);
    assertEquals("555-123-4567", converter.getAsString(host.getFacesContext(), input, "5551234567"));
    // Parsing keeps only the digits, so the parentheses, space and dash of (555) 123-4567 all go.
    assertEquals("5551234567", converter.getAsObject(host.getFacesContext(), input, "(555) 123-4567"));
    // In this mask each # takes a digit and every other character is copied.
    input.getAttributes().put("mask", "(###) ###-####");
    assertEquals("(415) 555-0123", converter.getAsString(host.getFacesContext(), input, "4155550123"));
    // For five digits, each unfilled # becomes a space and every literal stays, so the result
    // keeps the mask's full length of fourteen.
    assertEquals("(123) 45 -    ", converter.getAsString(host.getFacesContext(), input, "12345"));
    // An empty mask differs from no mask. Text passes through unchanged both ways, without the
    // default 3-3-4 grouping.
    input.getAttributes().put("mask", "");
    assertEquals("555-1", converter.getAsString(host.getFacesContext(), input, "555-1"));
    assertEquals("555-1", converter.getAsObject(host.getFacesContext(), input, "555-1"));
  }

  @Test
  public void pageHelpers() throws ParseException {
    host.getFacesContext().getExternalContext().getRequestMap().put("order", "42");
    // id appears bare in the first list and with a value in the second. Both id and copy come out
    // as 42, evaluated from requestScope.order.
    Map keys = ElFunctions.closeParameters("/WEB-INF/t.xml#t", "id;copy=#{requestScope.order}",
                                           "id=#{requestScope.order};bad").getKeyMap();
    assertEquals("42", keys.get("id"));
    assertEquals("42", keys.get("copy"));
    NameValuePair pair = new NameValuePair();
    // A pair with no value gets the default, and a null pair gives null rather than a new pair.
    assertEquals("dflt", ElFunctions.defaultCharacteristic(pair, "dflt").getValue());
    assertNull(ElFunctions.defaultCharacteristic(null, "dflt"));
    assertTrue(ElFunctions.equals("a", "a"));
    // The same equals is reachable from EL as cui:equals, where it compares the request value "42"
    // with the literal '42'.
    assertEquals(Boolean.TRUE, host.getFacesContext().getApplication().evaluateExpressionGet(host.getFacesContext(),
      "#{cui:equals(requestScope.order, '42')}", Boolean.class));
    // convertToDate reads a timestamp with zone offset (the epoch gives Date(0)) and MM/dd/yyyy
    // text. For text it cannot read, it returns null instead of throwing.
    assertEquals(new Date(0), ElFunctions.convertToDate("1970-01-01T00:00:00+0000"));
    assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").parse("03/01/2024"), ElFunctions.convertToDate("03/01/2024"));
    assertNull(ElFunctions.convertToDate("someday"));
  }

  @Test
  public void comparisonRules() {
    assertTrue(ComparisonUtils.isTrue("on"));
    // nay is read as false, while maybe is not recognised and falls back to the default true.
    assertFalse(ComparisonUtils.isTrue("nay", true));
    assertTrue(ComparisonUtils.isTrue("maybe", true));
    assertTrue(ComparisonUtils.isNumber("12"));
    // isNumber accepts whole numbers only, and isFloat accepts the decimal.
    assertFalse(ComparisonUtils.isNumber("12.5"));
    assertTrue(ComparisonUtils.isFloat("12.5"));
    // compare puts null before any value: null against 1 gives -1, and 2 against null gives 1.
    assertEquals(-1, ComparisonUtils.compare(null, 1));
    assertEquals(1, ComparisonUtils.compare(2, null));
    assertTrue(ComparisonUtils.compare(1, 2) < 0);
    assertTrue(ComparisonUtils.equals(null, null));
    assertFalse(ComparisonUtils.equals("a", null));
    // The key in square brackets, whatever its case, counts as empty. Real text such as Key text
    // does not.
    assertTrue(ComparisonUtils.isEmpty("[KEY]", "key"));
    assertFalse(ComparisonUtils.isEmpty("Key text", "key"));
    assertTrue(ComparisonUtils.isEnclosedBy("[x]", '[', ']'));
    assertTrue(ComparisonUtils.isLetter("a"));
  }
}
