// Stand-in for Oracle MDS oracle.mds.core.MDSSession: only the members this project calls.
package oracle.mds.core;

import java.io.IOException;
import java.io.InputStream;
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
import org.xml.sax.SAXException;

/**
 * An MDS session over an in-memory repository shared by all sessions of the process. The repository
 * keeps, per document name, the base document (layer "") and one customized document per layer value
 * ("layerName=value"). A base document not yet in the repository is read from the web application
 * (ExternalContext resource of the same name). Changes made to mutable objects are kept in the
 * session until flushChanges().
 */
public class MDSSession {
  private static final Map<String, Map<String, Document>> REPOSITORY =
    new ConcurrentHashMap<String, Map<String, Document>>();

  /** Mutable objects of this session not yet flushed, by name and tip layer. */
  private final Map<String, MetadataObject> pending = new LinkedHashMap<String, MetadataObject>();

  /**
   * The document with the layers of the list applied, lowest first: every value of every class is a
   * layer; the last one found is the tip that changes are written to.
   */
  public synchronized MetadataObject getMutableMO(MOReference reference, CustClassList custClassList,
                                                  Locale locale) {
    Map<String, Document> layers = layers(reference.name);
    RestrictedSession restrictedSession = new RestrictedSession(true);
    MetadataObject probe = new MetadataObject(reference.name, null, "");
    Document document = layers.get("");
    String tipLayer = "";
    for (CustomizationClass custClass : custClassList.getCustomizationClasses()) {
      String[] values = custClass.getValue(restrictedSession, probe);
      if (values == null) {
        continue;
      }
      for (String value : values) {
        tipLayer = custClass.getName() + "=" + value;
        if (layers.containsKey(tipLayer)) {
          document = layers.get(tipLayer);
        }
      }
    }
    String key = reference.name + "#" + tipLayer;
    MetadataObject mo = pending.get(key);
    if (mo == null) {
      mo = new MetadataObject(reference.name, (Document) document.cloneNode(true), tipLayer);
      pending.put(key, mo);
    }
    return mo;
  }

  /** Stores the changed documents of this session in their tip layers. */
  public synchronized void flushChanges() {
    for (MetadataObject mo : pending.values()) {
      layers(mo.getName()).put(mo.tipLayer, (Document) mo.getDocument().cloneNode(true));
    }
    pending.clear();
  }

  /** Drops the changes of this session. */
  public synchronized void cancelChanges() {
    pending.clear();
  }

  /** Removes at once the customization of the last layer value the class gives for the document. */
  public synchronized void deleteCustomization(MOReference reference, CustomizationClass custClass) {
    String[] values = custClass.getValue(new RestrictedSession(true), new MetadataObject(reference.name, null, ""));
    if (values == null || values.length == 0) {
      return;
    }
    String layer = custClass.getName() + "=" + values[values.length - 1];
    layers(reference.name).remove(layer);
    pending.remove(reference.name + "#" + layer);
  }

  private static Map<String, Document> layers(String name) {
    return REPOSITORY.computeIfAbsent(name, n -> {
      Map<String, Document> layers = new ConcurrentHashMap<String, Document>();
      layers.put("", readBase(n));
      return layers;
    });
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
