// Stand-in for Oracle ADF BC oracle.jbo.AttributeDef: only the members this project calls.
package oracle.jbo;

import java.util.Map;

/** The definition of a row attribute. */
public interface AttributeDef {
  String getName();

  Class getJavaType();

  /** 0 = read only. */
  byte getUpdateableFlag();

  boolean isPrimaryKey();

  Map getProperties();
}
