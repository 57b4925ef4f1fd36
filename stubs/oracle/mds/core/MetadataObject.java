// Stand-in for Oracle MDS oracle.mds.core.MetadataObject: only the members this project calls.
package oracle.mds.core;

import org.w3c.dom.Document;

/** A metadata document as seen through the customization layers of a session. */
public class MetadataObject {
  private final String name;
  private final Document document;
  /** The layer ("name=value", "" for the base document) that changes are written to. */
  final String tipLayer;
  /** The document as the layers below the tip make it. */
  final Document below;

  MetadataObject(String name, Document document, Document below, String tipLayer) {
    this.name = name;
    this.document = document;
    this.below = below;
    this.tipLayer = tipLayer;
  }

  /** The absolute document name. */
  public String getName() {
    return name;
  }

  /** The customized DOM; changes to it are stored when the session is flushed. */
  public Document getDocument() {
    return document;
  }
}
