// Host stand-in: plays the ADF host's start for one request (FacesContext, user, EL, bindings, component tree).
package adfhost;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.render.RenderKitFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.binding.OperationBinding;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockApplicationFactory;
import org.apache.myfaces.test.mock.MockExceptionHandlerFactory;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockPartialViewContextFactory;
import org.apache.myfaces.test.mock.MockRenderKit;
import org.apache.myfaces.test.mock.MockRenderKitFactory;
import org.apache.myfaces.test.mock.MockServletContext;
import org.apache.myfaces.test.mock.lifecycle.MockLifecycle;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The stand-in host: a myfaces-test servlet context (document root = web resources), session, request and
 * FacesContext, the user principal, the ADF ELResolver, ADF's component types and the registrations of every
 * META-INF/faces-config.xml on the classpath. The caller declares the page's bindings and component tree.
 */
public class AdfHost {
  private static final String[][] ADF_COMPONENTS = {
    { "oracle.adf.RichCommandLink", "oracle.adf.view.rich.component.rich.nav.RichCommandLink" },
    { "oracle.adf.RichPanelFormLayout", "oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout" },
    { "oracle.adf.RichPanelGroupLayout", "oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout" },
    { "oracle.adf.RichPanelList", "oracle.adf.view.rich.component.rich.layout.RichPanelList" },
    { "oracle.adf.RichPanelStretchLayout", "oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout" },
    { "oracle.adf.RichShowDetail", "oracle.adf.view.rich.component.rich.layout.RichShowDetail" },
    { "oracle.adf.RichSeparator", "oracle.adf.view.rich.component.rich.output.RichSeparator" },
    { "oracle.adf.RichSpacer", "oracle.adf.view.rich.component.rich.output.RichSpacer" } };

  private static AdfHost current;

  private final MockServletContext servletContext;
  private final String contextPath;
  private final MockApplication22 application;
  private final MockLifecycle lifecycle;
  private final List<PhaseListener> phaseListeners;
  private final MockHttpSession session;
  private final Principal user;
  private MockFacesContext22 facesContext;
  private RequestContext requestContext;

  private AdfHost(MockServletContext servletContext, String contextPath, MockApplication22 application,
                  MockLifecycle lifecycle, List<PhaseListener> phaseListeners, String user) {
    this.servletContext = servletContext;
    this.contextPath = contextPath;
    this.application = application;
    this.lifecycle = lifecycle;
    this.phaseListeners = phaseListeners;
    this.session = new MockHttpSession(servletContext);
    this.user = user == null ? null : new User(user);
    request(null);
  }

  /**
   * Starts the host on a new servlet context whose document root is docRoot (context path "/" + its name),
   * for user (null: anonymous). The first view is "/index.jspx".
   */
  public static AdfHost start(File docRoot, String user) {
    MockServletContext servletContext = new MockServletContext();
    servletContext.setDocumentRoot(docRoot);
    FactoryFinder.releaseFactories();
    FactoryFinder.setFactory(FactoryFinder.APPLICATION_FACTORY, MockApplicationFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, MockRenderKitFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.PARTIAL_VIEW_CONTEXT_FACTORY, MockPartialViewContextFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.EXCEPTION_HANDLER_FACTORY, MockExceptionHandlerFactory.class.getName());
    MockApplication22 application = new MockApplication22();
    ((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).setApplication(application);
    ((RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY))
      .addRenderKit(RenderKitFactory.HTML_BASIC_RENDER_KIT, new MockRenderKit());
    application.setExpressionFactory(new com.sun.el.ExpressionFactoryImpl());
    application.addELResolver(new AdfELResolver());
    for (String[] type : ADF_COMPONENTS) {
      application.addComponent(type[0], type[1]);
    }
    MockLifecycle lifecycle = new MockLifecycle();
    List<PhaseListener> listeners = new ArrayList<PhaseListener>();
    applyFacesConfig(application, lifecycle, listeners);
    return new AdfHost(servletContext, "/" + docRoot.getName(), application, lifecycle, listeners, user);
  }

  /** The host of the current request. */
  public static AdfHost current() {
    return current;
  }

  /** Same session and application; a fresh request and FacesContext on the same view root. */
  public AdfHost newRequest() {
    request(facesContext.getViewRoot());
    return this;
  }

  /** Same application; a new session (and request) for user. */
  public AdfHost newSession(String user) {
    close();
    return new AdfHost(servletContext, contextPath, application, lifecycle, phaseListeners, user);
  }

  public FacesContext getFacesContext() {
    return facesContext;
  }

  /** Shows a new, empty view root with that view id. */
  public void setViewId(String viewId) {
    UIViewRoot root = new UIViewRoot();
    root.setViewId(viewId);
    root.setRenderKitId(RenderKitFactory.HTML_BASIC_RENDER_KIT);
    facesContext.setViewRoot(root);
  }

  public void setInitParameter(String name, String value) {
    servletContext.addInitParameter(name, value);
  }

  /** Adds child with that id to parent (null: the view root); returns child. */
  public <T extends UIComponent> T add(UIComponent parent, String id, T child) {
    child.setId(id);
    (parent == null ? facesContext.getViewRoot() : parent).getChildren().add(child);
    return child;
  }

  /** The page's binding container (#{bindings}). */
  public DCBindingContainer bindings() {
    return (DCBindingContainer) BindingContext.getCurrent().getCurrentBindingsEntry();
  }

  /** The page template's binding container ("pageTemplateBinding" in the page's), created on demand. */
  public DCBindingContainer templateBindings() {
    DCBindingContainer page = bindings();
    DCBindingContainer template = (DCBindingContainer) page.get("pageTemplateBinding");
    if (template == null) {
      template = new DCBindingContainer("pageTemplateBinding");
      page.put("pageTemplateBinding", template);
    }
    return template;
  }

  /** Declares in `in` an operation binding that calls target.method(params in paramNames order). */
  public OperationBinding methodAction(DCBindingContainer in, String name, Object target, String method,
                                       String... paramNames) {
    MethodAction binding = new MethodAction(name, target, method, paramNames);
    in.put(name, binding);
    return binding;
  }

  /** After b executes, its result is passed on as a contextual event: consumer.consumerMethod(result). */
  public void eventTo(OperationBinding b, Object consumer, String consumerMethod) {
    ((MethodAction) b).setEventConsumer(consumer, consumerMethod);
  }

  /** Declares any other binding (e.g. a DCIteratorBinding) in `in`. */
  public void put(DCBindingContainer in, String name, Object binding) {
    in.put(name, binding);
  }

  /** Runs the phase: the current phase id is set and the registered phase listeners are called (before, then after). */
  public void runPhase(PhaseId phase) {
    facesContext.setCurrentPhaseId(phase);
    PhaseEvent event = new PhaseEvent(facesContext, phase, lifecycle);
    for (PhaseListener listener : phaseListeners) {
      if (listener.getPhaseId() == PhaseId.ANY_PHASE || listener.getPhaseId() == phase) {
        listener.beforePhase(event);
      }
    }
    for (PhaseListener listener : phaseListeners) {
      if (listener.getPhaseId() == PhaseId.ANY_PHASE || listener.getPhaseId() == phase) {
        listener.afterPhase(event);
      }
    }
  }

  /** Releases the FacesContext (and Trinidad's RequestContext). */
  public void close() {
    if (requestContext != null) {
      requestContext.release();
      requestContext = null;
    }
    if (facesContext != null && !facesContext.isReleased()) {
      facesContext.release();
    }
  }

  private void request(UIViewRoot root) {
    close();
    MockHttpServletRequest request = new MockHttpServletRequest(session);
    request.setServletContext(servletContext);
    request.setPathElements(contextPath, "/faces", null, null);
    request.setUserPrincipal(user);
    MockExternalContext22 external = new MockExternalContext22(servletContext, request, new MockHttpServletResponse());
    facesContext = new MockFacesContext22(external, lifecycle);
    facesContext.setApplication(application);
    MockFacesContext.setCurrentInstance(facesContext);
    requestContext = new RequestContextFactoryImpl().createContext(external);
    current = this;
    if (root != null) {
      facesContext.setViewRoot(root);
    } else {
      setViewId("/index.jspx");
    }
  }

  /** Applies the component and phase-listener entries of every META-INF/faces-config.xml on the classpath. */
  private static void applyFacesConfig(MockApplication22 application, MockLifecycle lifecycle,
                                       List<PhaseListener> listeners) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Enumeration<URL> configs = Thread.currentThread().getContextClassLoader().getResources("META-INF/faces-config.xml");
      while (configs.hasMoreElements()) {
        InputStream in = configs.nextElement().openStream();
        Document doc;
        try {
          doc = factory.newDocumentBuilder().parse(in);
        } finally {
          in.close();
        }
        NodeList components = doc.getElementsByTagNameNS("*", "component");
        for (int i = 0; i < components.getLength(); i++) {
          Element component = (Element) components.item(i);
          application.addComponent(text(component, "component-type"), text(component, "component-class"));
        }
        NodeList phaseListeners = doc.getElementsByTagNameNS("*", "phase-listener");
        for (int i = 0; i < phaseListeners.getLength(); i++) {
          PhaseListener listener = (PhaseListener) Class.forName(phaseListeners.item(i).getTextContent().trim(), true,
            Thread.currentThread().getContextClassLoader()).newInstance();
          lifecycle.addPhaseListener(listener);
          listeners.add(listener);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot apply META-INF/faces-config.xml", e);
    }
  }

  private static String text(Element parent, String name) {
    return parent.getElementsByTagNameNS("*", name).item(0).getTextContent().trim();
  }

  /** The user principal. */
  private static class User implements Principal, Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    User(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof User && name.equals(((User) o).name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
