// Host stand-in: a page definition methodAction binding (a FacesCtrlActionBinding, as ADF declares it for a page).
package adfhost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import oracle.adf.model.adapter.AdapterDCService;
import oracle.adfinternal.view.faces.model.binding.FacesCtrlActionBinding;

/**
 * execute() calls the target's method with the params map values (in declared order); a data control
 * target runs it through invokeOperation on its data provider. An exception is reported as an error
 * FacesMessage and gives a null result, as ADF's error handler does. The result can be passed on as a
 * contextual event to a consumer method.
 */
public class MethodAction extends FacesCtrlActionBinding {
  private static final Logger LOG = Logger.getLogger("adfhost");

  private final String name;
  private final Object target;
  private final String methodName;
  private final Map<String, Object> params = new LinkedHashMap<String, Object>();
  private Object result;
  private Object consumer;
  private String consumerMethod;

  public MethodAction(String name, Object target, String methodName, String... paramNames) {
    this.name = name;
    this.target = target;
    this.methodName = methodName;
    for (String paramName : paramNames) {
      params.put(paramName, null);
    }
  }

  public String getName() {
    return name;
  }

  public String getMethodName() {
    return methodName;
  }

  public Map getParamsMap() {
    return params;
  }

  public Object getResult() {
    return result;
  }

  public void setResult(Object result) {
    this.result = result;
  }

  /** After execute(), pass the result to consumer.consumerMethod(result). */
  public void setEventConsumer(Object consumer, String consumerMethod) {
    this.consumer = consumer;
    this.consumerMethod = consumerMethod;
  }

  public Object execute() {
    result = null;
    try {
      if (target instanceof AdapterDCService) {
        ((AdapterDCService) target).invokeOperation(new LinkedHashMap(), this);
      } else {
        result = invoke(target, methodName, params);
      }
    } catch (RuntimeException e) {
      LOG.log(Level.WARNING, "methodAction " + name + " failed", e);
      FacesContext fc = FacesContext.getCurrentInstance();
      if (fc != null) {
        fc.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, String.valueOf(e.getMessage()), null));
      }
      return null;
    }
    if (consumer != null) {
      invoke(consumer, consumerMethod, java.util.Collections.singletonMap("payload", result));
    }
    return result;
  }

  /** Calls target's public method `method` with the map's values as arguments, in the map's order. */
  public static Object invoke(Object target, String method, Map params) {
    Object[] args = params.values().toArray();
    for (Method m : target.getClass().getMethods()) {
      if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
        try {
          m.setAccessible(true);
          return m.invoke(target, args);
        } catch (IllegalArgumentException e) {
          continue;
        } catch (InvocationTargetException e) {
          Throwable cause = e.getCause();
          throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    throw new IllegalArgumentException("No method " + method + " with " + args.length + " parameters in "
      + target.getClass().getName());
  }

  @Override
  public String toString() {
    return name;
  }
}
