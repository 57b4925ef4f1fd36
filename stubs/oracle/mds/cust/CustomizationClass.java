// Stand-in for Oracle MDS oracle.mds.cust.CustomizationClass: only the members this project calls.
package oracle.mds.cust;

import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;

/** A customization layer: its name and, per metadata object, the layer values to apply. */
public abstract class CustomizationClass {

  public abstract CacheHint getCacheHint();

  /** The layer name. */
  public abstract String getName();

  /** The layer values for this object, lowest first; null or empty means no layer. */
  public abstract String[] getValue(RestrictedSession restrictedSession, MetadataObject metadataObject);

  /** Prefix for ids of components added in this layer. */
  protected String generateIDPrefix(RestrictedSession restrictedSession, MetadataObject metadataObject) {
    return getName();
  }
}
