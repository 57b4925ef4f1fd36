package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.platform.persistence.Persistent;

/**
 * Subclasses name the metadata objects to customize through getMetadataObjects. With the default
 * empty array, every apply and clear method does nothing.
 */
public abstract class UIHintsBean implements Serializable {

  private Class entityClass = null;
  /* object to be used in method invocations to get specifications */
  private Persistent entityObject = null;
  private Class entitySpecClass = null;


  private UIHintsService hints = UIHintsService.getInstance();

  public UIHintsBean() {
    super();
  }

  public void applyStaticLayersToMetadataObject(String metadataObject, String layer) {
    hints.applyStaticLayersToMetadataObject(metadataObject, new String[] { layer });
  }

  public void applyDynamicLayersToMetadataObject(String metadataObject, String layer) {
    hints.applyDynamicLayersToMetadataObject(metadataObject, new String[] { layer });
  }

  public String init() {
    clearLayers();
    return null;
  }

  public String[] getMetadataObjects() {
    return new String[0];
  }

  public void applyLayers() {
    for (String mo : getMetadataObjects()) {
      hints.applyStaticLayersToMetadataObject(mo, getStaticLayers());
      hints.applyDynamicLayersToMetadataObject(mo, getDynamicLayers());
    }
  }

  public void clearLayers() {
    for (String mo : getMetadataObjects()) {
      hints.clearDynamicLayersForMetadataObject(mo);
      hints.clearStaticLayersForMetadataObject(mo);
    }
  }

  public void clearStaticLayers() {
    for (String mo : getMetadataObjects()) {
      hints.clearStaticLayersForMetadataObject(mo);
    }
  }

  public void clearDynamicLayers() {
    for (String mo : getMetadataObjects()) {
      hints.clearDynamicLayersForMetadataObject(mo);
    }
  }

  /**
   * Clearing first removes layers from the previous class. Dynamic layers are read from the
   * current entity object, so set that object before the class.
   */
  public void setEntityClass(Class entityClass) {
    this.entityClass = entityClass;
    clearLayers();
    applyLayers();
  }

  /**
   * The class's simple name is the single static layer; with no class the array is empty.
   */
  public String[] getStaticLayers() {
    if (getEntityClass() != null) {
      return new String[] { getEntityClass().getSimpleName() };
    } else {
      return new String[0];
    }
  }

  /* cached Method objs to save reflection */
  private static Map<String, Method> getSpecificationMethods = new ConcurrentHashMap<String, Method>();

  public String[] getDynamicLayers() {
    String name = null;
    Class clazz = getEntityClass();
    Object object = getEntityObject();
    if (clazz == null || object == null) {
      // return empty
    } else {
      try {
        String methodName = "getSpecification";

        // The Method cache is static, shared by all beans, and keyed by class name plus
        // ".getSpecification".
        String key = clazz.getName() + "." + methodName;

        Method method = getSpecificationMethods.get(key);

        if (method == null) {
          // getMethod throws for a class without this method, so nothing is cached and the lookup
          // repeats on every call.
          method = clazz.getMethod(methodName, null);

          if (method != null) {
            getSpecificationMethods.put(key, method);
          }
        }

        if (method != null) {
          // A return value that is not a Specification, or any other failure, yields an empty
          // array rather than null.
          Specification spec = (Specification)method.invoke(object, null);
          if (spec != null) {
            name = spec.getName();
          }
        }
      } catch (Exception e) {
        // ignore exception.  getSpecification probably doesn't exist
        // for this Entity class
      } // end try/catch
    }

    if (name != null) {
      return new String[] { name };
    } else {
      return new String[0];
    }
  }

  public Class getEntityClass() {
    return entityClass;
  }

  public void setEntityObject(Persistent entityObject) {
    this.entityObject = entityObject;
  }

  public Persistent getEntityObject() {
    return entityObject;
  }

  public void setEntitySpecClass(Class entitySpecClass) {
    this.entitySpecClass = entitySpecClass;
  }

  public Class getEntitySpecClass() {
    return entitySpecClass;
  }
}
