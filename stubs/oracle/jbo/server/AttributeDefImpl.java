// Stand-in for Oracle ADF BC oracle.jbo.server.AttributeDefImpl: only the members this project calls.
package oracle.jbo.server;

/** An attribute definition; one made with an entity definition registers itself in it. */
public class AttributeDefImpl {
  private final EntityDefImpl entityDef;
  private final String name;
  private final byte historyKind;

  /** historyKind 0 = no history column; uniqueKey adds it to the entity's unique key. */
  public AttributeDefImpl(EntityDefImpl entityDef, String name, byte historyKind, boolean uniqueKey) {
    this.entityDef = entityDef;
    this.name = name;
    this.historyKind = historyKind;
    if (entityDef != null) {
      entityDef.attributeDefs.put(name, this);
      if (uniqueKey) {
        entityDef.uniqueKeys.add(this);
      }
    }
  }

  public EntityDefImpl getEntityDef() {
    return entityDef;
  }

  public String getName() {
    return name;
  }

  public byte getHistoryKind() {
    return historyKind;
  }
}
