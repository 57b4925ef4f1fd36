// Stand-in for Oracle ADF BC oracle.jbo.common.JBOClass: only the members this project calls.
package oracle.jbo.common;

/** Class loading through the thread's context class loader. */
public class JBOClass {

  public static Class forName(String name) throws ClassNotFoundException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return Class.forName(name, true, loader != null ? loader : JBOClass.class.getClassLoader());
  }
}
