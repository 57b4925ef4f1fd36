// Stand-in for Oracle ADF Model oracle.adf.model.bean.DCDataRow: only the members this project calls.
package oracle.adf.model.bean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * A row over a data object (a bean): its attributes are the bean's properties.
 */
public class DCDataRow implements Row {
  private final Object dataProvider;
  private final Key key;

  public DCDataRow(Object dataProvider, Key key) {
    this.dataProvider = dataProvider;
    this.key = key;
  }

  /** The data object of this row. */
  public Object getDataProvider() {
    return dataProvider;
  }

  public Object getAttribute(String name) {
    return readProperty(dataProvider, name);
  }

  public Key getKey() {
    return key;
  }

  /** The row reads its bean directly and keeps no pending changes, so there is nothing to undo or re-read. */
  public void refresh(int refreshMode) {
  }

  /** Reads bean property `name` of `bean`; an unknown property is an error, as in ADF. */
  public static Object readProperty(Object bean, String name) {
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
        if (pd.getName().equals(name) && pd.getReadMethod() != null) {
          Method read = pd.getReadMethod();
          read.setAccessible(true);
          return read.invoke(bean);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read attribute " + name + " of " + bean.getClass().getName(), e);
    }
    throw new IllegalArgumentException("Attribute " + name + " not found in " + bean.getClass().getName());
  }
}
