// Stand-in for Oracle ADF Model oracle.adf.model.bean.DCDataRow: only the members this project calls.
package oracle.adf.model.bean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * A row over a data object (a bean): its attributes are the bean's properties.
 */
public class DCDataRow implements Row {
  private final Object dataProvider;
  private final Key key;
  private final Map<String, Object> fetched = new HashMap<String, Object>();

  public DCDataRow(Object dataProvider, Key key) {
    this.dataProvider = dataProvider;
    this.key = key;
    for (PropertyDescriptor pd : writableProperties()) {
      fetched.put(pd.getName(), readProperty(dataProvider, pd.getName()));
    }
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

  /** Undoes the changes made to the bean since the row was fetched (the modes this project passes). */
  public void refresh(int refreshMode) {
    try {
      for (PropertyDescriptor pd : writableProperties()) {
        pd.getWriteMethod().invoke(dataProvider, fetched.get(pd.getName()));
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot refresh the row of " + dataProvider.getClass().getName(), e);
    }
  }

  /** The bean's properties that can be read and written. */
  private List<PropertyDescriptor> writableProperties() {
    List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(dataProvider.getClass()).getPropertyDescriptors()) {
        if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
          properties.add(pd);
        }
      }
    } catch (IntrospectionException e) {
      throw new IllegalStateException("Cannot describe " + dataProvider.getClass().getName(), e);
    }
    return properties;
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
