// Stand-in for Oracle ADF BC oracle.jbo.server.EntityDefImpl: only the members this project calls.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An entity definition: its attributes by name and its unique-key attributes. */
public class EntityDefImpl {
  final Map<String, AttributeDefImpl> attributeDefs = new LinkedHashMap<String, AttributeDefImpl>();
  final List<AttributeDefImpl> uniqueKeys = new ArrayList<AttributeDefImpl>();

  public AttributeDefImpl getAttributeDefImpl(String name) {
    return attributeDefs.get(name);
  }

  public AttributeDefImpl[] getUniqueKeys() {
    return uniqueKeys.toArray(new AttributeDefImpl[0]);
  }
}
