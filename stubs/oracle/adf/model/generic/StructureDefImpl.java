// Stand-in for Oracle ADF Model oracle.adf.model.generic.StructureDefImpl: only the members this project calls.
package oracle.adf.model.generic;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.AttributeDef;

/**
 * The structure of a bean class, read by introspection: its scalar-or-bean properties are attributes,
 * its Collection and array properties are accessors (to the structure of their element type).
 */
public class StructureDefImpl {
  private final String name;
  private final String fullName;
  private final Class<?> beanClass;
  private boolean collection;
  private final Map properties = new HashMap();

  /** Structure named `name` of the bean class named `fullName` (`parent` is the owning structure, if any). */
  public StructureDefImpl(StructureDefImpl parent, String name, String fullName) {
    this.name = name;
    this.fullName = fullName;
    this.beanClass = load(fullName);
  }

  public String getName() {
    return name;
  }

  public String getDefFullName() {
    return fullName;
  }

  public boolean isElementsScalar() {
    return beanClass != null && isScalar(beanClass);
  }

  public boolean isCollection() {
    return collection;
  }

  public void setIsCollection(boolean collection) {
    this.collection = collection;
  }

  public Map getProperties() {
    return properties;
  }

  public AttributeDef[] getAttributeDefs() {
    List<AttributeDef> defs = new ArrayList<AttributeDef>();
    for (PropertyDescriptor pd : properties()) {
      if (elementType(pd) == null) {
        defs.add(new Attribute(pd));
      }
    }
    return defs.toArray(new AttributeDef[defs.size()]);
  }

  public StructureDefImpl[] getAccessors() {
    List<StructureDefImpl> accessors = new ArrayList<StructureDefImpl>();
    for (PropertyDescriptor pd : properties()) {
      Class<?> element = elementType(pd);
      if (element != null) {
        StructureDefImpl accessor = new StructureDefImpl(this, pd.getName(), element.getName());
        accessor.setIsCollection(true);
        accessors.add(accessor);
      }
    }
    return accessors.toArray(new StructureDefImpl[accessors.size()]);
  }

  /** The accessor named `accessorName`, or null. A plain bean declares no add method for it. */
  public AccessorDefImpl getAccessorDef(String accessorName) {
    for (PropertyDescriptor pd : properties()) {
      if (pd.getName().equals(accessorName) && elementType(pd) != null) {
        return new AccessorDefImpl(null);
      }
    }
    return null;
  }

  private List<PropertyDescriptor> properties() {
    List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
    if (beanClass == null || isScalar(beanClass)) {
      return result;
    }
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
        if (pd.getReadMethod() != null && pd.getPropertyType() != null && !"class".equals(pd.getName())) {
          result.add(pd);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot introspect " + fullName, e);
    }
    return result;
  }

  /** Element class of a Collection or array property; null for an attribute. */
  private Class<?> elementType(PropertyDescriptor pd) {
    Class<?> type = pd.getPropertyType();
    if (type.isArray()) {
      return type.getComponentType().isPrimitive() ? null : type.getComponentType();
    }
    if (!Collection.class.isAssignableFrom(type)) {
      return null;
    }
    Type generic = pd.getReadMethod().getGenericReturnType();
    if (generic instanceof ParameterizedType) {
      Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
      if (arg instanceof TypeVariable) {
        arg = resolve((TypeVariable<?>) arg);
      }
      if (arg instanceof Class) {
        return (Class<?>) arg;
      }
      if (arg instanceof ParameterizedType) {
        return (Class<?>) ((ParameterizedType) arg).getRawType();
      }
    }
    return Object.class;
  }

  /** Resolves a type variable of a superclass against the type arguments the bean class gives it. */
  private Type resolve(TypeVariable<?> variable) {
    for (Class<?> c = beanClass; c != null && c.getSuperclass() != null; c = c.getSuperclass()) {
      Type sup = c.getGenericSuperclass();
      if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == variable.getGenericDeclaration()) {
        TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
        for (int i = 0; i < vars.length; i++) {
          if (vars[i].getName().equals(variable.getName())) {
            return ((ParameterizedType) sup).getActualTypeArguments()[i];
          }
        }
      }
    }
    return variable.getBounds()[0];
  }

  private static boolean isScalar(Class<?> type) {
    return type.isPrimitive() || type.isEnum() || Number.class.isAssignableFrom(type) || type == String.class
      || type == Boolean.class || type == Character.class || Date.class.isAssignableFrom(type);
  }

  private static Class<?> load(String className) {
    try {
      return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /** An attribute of the structure: a readable bean property. */
  private static class Attribute implements AttributeDef {
    private final PropertyDescriptor property;

    Attribute(PropertyDescriptor property) {
      this.property = property;
    }

    public String getName() {
      return property.getName();
    }

    public Class getJavaType() {
      return property.getPropertyType();
    }

    public byte getUpdateableFlag() {
      return (byte) (property.getWriteMethod() == null ? 0 : 1);
    }

    /** A bean structure declares no key attributes. */
    public boolean isPrimaryKey() {
      return false;
    }

    public Map getProperties() {
      return new HashMap();
    }
  }
}
