// Stand-in for Oracle ADF oracle.jbo.uicli.mom.JUMetaObjectManager: only the members this project calls.
package oracle.jbo.uicli.mom;

import oracle.adf.model.BindingContext;

/** The ADF metadata object manager; gives the current binding context. */
public class JUMetaObjectManager {
  private static final JUMetaObjectManager MOM = new JUMetaObjectManager();

  public static JUMetaObjectManager getJUMom() {
    return MOM;
  }

  public BindingContext getBindingContext() {
    return BindingContext.getCurrent();
  }
}
