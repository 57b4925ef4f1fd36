// Host stand-in: the ELResolver ADF's configuration adds (pageFlowScope, viewScope, backingBeanScope, bindings, securityContext).
package adfhost;

import java.beans.FeatureDescriptor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.faces.context.FacesContext;

import oracle.adf.model.BindingContext;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adfinternal.controller.state.BackingBeanScope;

/**
 * Resolves the top-level names pageFlowScope, viewScope, backingBeanScope, bindings and securityContext,
 * then any name held in pageFlowScope, viewScope or backingBeanScope. It comes after the request, session and
 * application scopes, so an unknown name resolves to null, as JSF's scoped-attribute resolver does.
 */
public class AdfELResolver extends ELResolver {
  public static final String BACKING_BEAN_SCOPE_KEY = "oracle.adf.backingBeanScope";

  /** The request's backingBeanScope, created on first use. */
  public static BackingBeanScope backingBeanScope() {
    Map<String, Object> request = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
    BackingBeanScope scope = (BackingBeanScope) request.get(BACKING_BEAN_SCOPE_KEY);
    if (scope == null) {
      scope = new BackingBeanScope();
      request.put(BACKING_BEAN_SCOPE_KEY, scope);
    }
    return scope;
  }

  @Override
  public Object getValue(ELContext context, Object base, Object property) {
    if (base != null || property == null || FacesContext.getCurrentInstance() == null) {
      return null;
    }
    context.setPropertyResolved(true);
    return resolve(property.toString());
  }

  private Object resolve(String name) {
    AdfFacesContext adf = AdfFacesContext.getCurrentInstance();
    if ("pageFlowScope".equals(name)) {
      return adf.getPageFlowScope();
    }
    if ("viewScope".equals(name)) {
      return adf.getViewScope();
    }
    if ("backingBeanScope".equals(name)) {
      return backingBeanScope();
    }
    if ("bindings".equals(name)) {
      return BindingContext.getCurrent().getCurrentBindingsEntry();
    }
    if ("securityContext".equals(name)) {
      return ADFContext.getCurrent().getSecurityContext();
    }
    for (Map<String, Object> scope : new Map[] { adf.getPageFlowScope(), adf.getViewScope(), backingBeanScope() }) {
      if (scope.containsKey(name)) {
        return scope.get(name);
      }
    }
    return null;
  }

  @Override
  public Class<?> getType(ELContext context, Object base, Object property) {
    Object value = getValue(context, base, property);
    return value == null ? null : value.getClass();
  }

  @Override
  public void setValue(ELContext context, Object base, Object property, Object value) {
    if (base == null && property != null && FacesContext.getCurrentInstance() != null) {
      AdfFacesContext adf = AdfFacesContext.getCurrentInstance();
      for (Map<String, Object> scope : new Map[] { adf.getPageFlowScope(), adf.getViewScope(), backingBeanScope() }) {
        if (scope.containsKey(property.toString())) {
          scope.put(property.toString(), value);
          context.setPropertyResolved(true);
          return;
        }
      }
    }
  }

  @Override
  public boolean isReadOnly(ELContext context, Object base, Object property) {
    return false;
  }

  @Override
  public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
    return Collections.<FeatureDescriptor>emptyIterator();
  }

  @Override
  public Class<?> getCommonPropertyType(ELContext context, Object base) {
    return base == null ? String.class : null;
  }
}
