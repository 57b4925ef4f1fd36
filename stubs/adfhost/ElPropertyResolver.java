// Host stand-in: the JSF property resolver, answered by the standard EL resolvers (myfaces-test's traces every lookup).
package adfhost;

import javax.el.ArrayELResolver;
import javax.el.BeanELResolver;
import javax.el.CompositeELResolver;
import javax.el.ELContext;
import javax.el.ListELResolver;
import javax.el.MapELResolver;
import javax.faces.context.FacesContext;
import javax.faces.el.PropertyResolver;

/** Resolves a property of a map, list, array or bean, as a servlet container's JSF does. */
@SuppressWarnings("deprecation")
class ElPropertyResolver extends PropertyResolver {
  private final CompositeELResolver resolver = new CompositeELResolver();

  /**
   * Only map, list, array and bean resolvers are chained, so a ResourceBundle base is read as a
   * bean, unlike JSF, whose resolver chain also looks up bundle keys.
   */
  ElPropertyResolver() {
    resolver.add(new MapELResolver());
    resolver.add(new ListELResolver());
    resolver.add(new ArrayELResolver());
    resolver.add(new BeanELResolver());
  }

  private static ELContext context() {
    return FacesContext.getCurrentInstance().getELContext();
  }

  public Object getValue(Object base, Object property) {
    return resolver.getValue(context(), base, property);
  }

  public Object getValue(Object base, int index) {
    return getValue(base, Integer.valueOf(index));
  }

  public void setValue(Object base, Object property, Object value) {
    resolver.setValue(context(), base, property, value);
  }

  public void setValue(Object base, int index, Object value) {
    setValue(base, Integer.valueOf(index), value);
  }

  public boolean isReadOnly(Object base, Object property) {
    return resolver.isReadOnly(context(), base, property);
  }

  public boolean isReadOnly(Object base, int index) {
    return isReadOnly(base, Integer.valueOf(index));
  }

  public Class getType(Object base, Object property) {
    return resolver.getType(context(), base, property);
  }

  public Class getType(Object base, int index) {
    return getType(base, Integer.valueOf(index));
  }
}
