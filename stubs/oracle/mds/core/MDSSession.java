// Stand-in for Oracle MDS oracle.mds.core.MDSSession: only the members this project calls.
package oracle.mds.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An MDS session over an in-memory repository shared by all sessions of the process. The repository
 * keeps, per document name, the base document and the changes of each layer value ("layerName=value"):
 * attribute values set on elements and elements added, both by element id. A base document not yet in
 * the repository is read from the web application (ExternalContext resource of the same name). Changes
 * made to mutable objects are kept in the session until flushChanges().
 */
public class MDSSession {
  /**
   * This stub keeps the base documents and all layer changes in static maps for the life of the
   * process, unlike MDS, which reads and stores them in its configured metadata repository.
   */
  private static final Map<String, Document> BASE = new ConcurrentHashMap<String, Document>();
  private static final Map<String, Map<String, Changes>> REPOSITORY =
    new ConcurrentHashMap<String, Map<String, Changes>>();

  /** Mutable objects of this session not yet flushed, by name and tip layer. */
  private final Map<String, MetadataObject> pending = new LinkedHashMap<String, MetadataObject>();

  /**
   * The document with the layers of the list applied, lowest first: every value of every class is a
   * layer; the last one is the tip that changes are written to.
   */
  public synchronized MetadataObject getMutableMO(MOReference reference, CustClassList custClassList,
                                                  Locale locale) {
    Map<String, Changes> layers = layers(reference.name);
    RestrictedSession restrictedSession = new RestrictedSession(true);
    MetadataObject probe = new MetadataObject(reference.name, null, null, "");
    Document document = (Document) BASE.get(reference.name).cloneNode(true);
    Document below = document;
    String tipLayer = "";
    for (CustomizationClass custClass : custClassList.getCustomizationClasses()) {
      String[] values = custClass.getValue(restrictedSession, probe);
      for (int i = 0; values != null && i < values.length; i++) {
        tipLayer = custClass.getName() + "=" + values[i];
        below = (Document) document.cloneNode(true);
        if (layers.containsKey(tipLayer)) {
          layers.get(tipLayer).applyTo(document);
        }
      }
    }
    String key = reference.name + "#" + tipLayer;
    MetadataObject mo = pending.get(key);
    if (mo == null) {
      mo = new MetadataObject(reference.name, document, below, tipLayer);
      pending.put(key, mo);
    }
    return mo;
  }

  /** Stores the changes of this session's objects in their tip layers (the base document if none). */
  public synchronized void flushChanges() {
    for (MetadataObject mo : pending.values()) {
      if (mo.tipLayer.isEmpty()) {
        BASE.put(mo.getName(), (Document) mo.getDocument().cloneNode(true));
      } else {
        layers(mo.getName()).put(mo.tipLayer, new Changes(mo.below, mo.getDocument()));
      }
    }
    pending.clear();
  }

  /** Drops the changes of this session. */
  public synchronized void cancelChanges() {
    pending.clear();
  }

  /** Removes at once the customization of the last layer value the class gives for the document. */
  public synchronized void deleteCustomization(MOReference reference, CustomizationClass custClass) {
    String[] values =
      custClass.getValue(new RestrictedSession(true), new MetadataObject(reference.name, null, null, ""));
    if (values == null || values.length == 0) {
      return;
    }
    String layer = custClass.getName() + "=" + values[values.length - 1];
    layers(reference.name).remove(layer);
    pending.remove(reference.name + "#" + layer);
  }

  private static Map<String, Changes> layers(String name) {
    BASE.computeIfAbsent(name, MDSSession::readBase);
    return REPOSITORY.computeIfAbsent(name, n -> new ConcurrentHashMap<String, Changes>());
  }

  /** The elements of the document by id. */
  private static Map<String, Element> ids(Document document) {
    Map<String, Element> ids = new HashMap<String, Element>();
    NodeList elements = document.getElementsByTagName("*");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      if (element.hasAttribute("id")) {
        ids.put(element.getAttribute("id"), element);
      }
    }
    return ids;
  }

  /** The changes of one layer: attribute values by element id, added elements with their parent's id. */
  private static class Changes {
    private final Map<String, Map<String, String>> attributes = new LinkedHashMap<String, Map<String, String>>();
    private final Map<Element, String> added = new LinkedHashMap<Element, String>();

    /** The changes that turn below into document. */
    Changes(Document below, Document document) {
      Map<String, Element> old = ids(below);
      for (Element element : ids(document).values()) {
        Element was = old.get(element.getAttribute("id"));
        Node parent = element.getParentNode();
        if (was == null && parent instanceof Element && old.containsKey(((Element) parent).getAttribute("id"))) {
          added.put((Element) element.cloneNode(true), ((Element) parent).getAttribute("id"));
        }
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; was != null && i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          if (!attr.getNodeValue().equals(was.hasAttribute(attr.getNodeName()) ? was.getAttribute(attr.getNodeName()) : null)) {
            attributes.computeIfAbsent(element.getAttribute("id"), k -> new LinkedHashMap<String, String>())
              .put(attr.getNodeName(), attr.getNodeValue());
          }
        }
      }
    }

    void applyTo(Document document) {
      Map<String, Element> ids = ids(document);
      for (Map.Entry<String, Map<String, String>> element : attributes.entrySet()) {
        for (Map.Entry<String, String> attr : element.getValue().entrySet()) {
          if (ids.containsKey(element.getKey())) {
            ids.get(element.getKey()).setAttribute(attr.getKey(), attr.getValue());
          }
        }
      }
      for (Map.Entry<Element, String> element : added.entrySet()) {
        if (ids.containsKey(element.getValue()) && !ids.containsKey(element.getKey().getAttribute("id"))) {
          ids.get(element.getValue()).appendChild(document.importNode(element.getKey(), true));
        }
      }
    }
  }

  private static Document readBase(String name) {
    try {
      InputStream in = FacesContext.getCurrentInstance().getExternalContext().getResourceAsStream(name);
      if (in == null) {
        throw new IllegalArgumentException("Metadata object not found: " + name);
      }
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
      } finally {
        in.close();
      }
    } catch (IOException | ParserConfigurationException | SAXException e) {
      throw new IllegalStateException("Cannot read metadata object " + name, e);
    }
  }
}
