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
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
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
    if (current != null) {
      current.close(); // a request an earlier caller left open on this thread
    }
    final String contextPath = "/" + docRoot.getName();
    MockServletContext servletContext = new MockServletContext() {
      @Override
      public String getContextPath() {
        return contextPath;
      }
    };
    servletContext.setDocumentRoot(docRoot);
    FactoryFinder.releaseFactories();
    FactoryFinder.setFactory(FactoryFinder.APPLICATION_FACTORY, MockApplicationFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, MockRenderKitFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.PARTIAL_VIEW_CONTEXT_FACTORY, MockPartialViewContextFactory.class.getName());
    FactoryFinder.setFactory(FactoryFinder.EXCEPTION_HANDLER_FACTORY, MockExceptionHandlerFactory.class.getName());
    MockApplication22 application = new MockApplication22();
    ((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).setApplication(application);
    ((RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY))
      .addRenderKit(RenderKitFactory.HTML_BASIC_RENDER_KIT, new ScriptRenderKit());
    application.setExpressionFactory(new com.sun.el.ExpressionFactoryImpl());
    application.setPropertyResolver(new ElPropertyResolver());
    application.addELResolver(new AdfELResolver());
    for (String[] type : ADF_COMPONENTS) {
      application.addComponent(type[0], type[1]);
    }
    MockLifecycle lifecycle = new MockLifecycle();
    List<PhaseListener> listeners = new ArrayList<PhaseListener>();
    applyFacesConfig(application, lifecycle, listeners);
    return new AdfHost(servletContext, contextPath, application, lifecycle, listeners, user);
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

  /** Registers, for the application, the help provider class for topic ids starting with prefix (adf-settings.xml's help-provider). */
  public void helpProvider(String prefix, String providerClass) throws Exception {
    servletContext.setAttribute("adfhost.helpProvider." + prefix, Class.forName(providerClass).newInstance());
  }

  /** ADF's help lookup for a topic: the external URL from the provider registered for the topic's prefix, or null. */
  public String helpUrl(UIComponent component, String topicId) throws Exception {
    for (String name : java.util.Collections.list((Enumeration<String>) servletContext.getAttributeNames())) {
      if (name.startsWith("adfhost.helpProvider.") && topicId.startsWith(name.substring(21))) {
        java.lang.reflect.Method url = oracle.adf.view.rich.help.ELHelpProvider.class.getDeclaredMethod("getExternalUrl",
          FacesContext.class, UIComponent.class, String.class);
        url.setAccessible(true);
        return (String) url.invoke(servletContext.getAttribute(name), facesContext, component, topicId);
      }
    }
    return null;
  }

  /** Runs the page's JSP component tag: it creates its component and sets its attributes; added under parent. */
  public UIComponent tag(UIComponent parent, String id, javax.faces.webapp.UIComponentClassicTagBase tag) throws Exception {
    Class<?> base = javax.faces.webapp.UIComponentClassicTagBase.class;
    java.lang.reflect.Method create = base.getDeclaredMethod("createComponent", FacesContext.class, String.class);
    java.lang.reflect.Method set = base.getDeclaredMethod("setProperties", UIComponent.class);
    create.setAccessible(true);
    set.setAccessible(true);
    UIComponent component = (UIComponent) create.invoke(tag, facesContext, id);
    set.invoke(tag, component);
    return add(parent, id, component);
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

  /** Runs the phase with its work: the before-phase listeners, work, then the after-phase listeners. */
  public void runPhase(PhaseId phase, Runnable work) {
    facesContext.setCurrentPhaseId(phase);
    PhaseEvent event = new PhaseEvent(facesContext, phase, lifecycle);
    for (PhaseListener listener : phaseListeners) {
      if (listener.getPhaseId() == PhaseId.ANY_PHASE || listener.getPhaseId() == phase) {
        listener.beforePhase(event);
      }
    }
    try {
      work.run();
    } finally {
      for (PhaseListener listener : phaseListeners) {
        if (listener.getPhaseId() == PhaseId.ANY_PHASE || listener.getPhaseId() == phase) {
          listener.afterPhase(event);
        }
      }
    }
  }

  /** The scripts added to this request's response through ExtendedRenderKitService.addScript, in order. */
  public List<String> scripts() {
    return ScriptRenderKit.scripts(facesContext);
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
    request.setLocale(java.util.Locale.getDefault()); // no Accept-Language: the server's default locale, as a container gives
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

  /** The HTML render kit with ADF's ExtendedRenderKitService: added scripts are kept for the response. */
  private static class ScriptRenderKit extends MockRenderKit implements ExtendedRenderKitService {
    static List<String> scripts(FacesContext context) {
      List<String> scripts = (List<String>) context.getExternalContext().getRequestMap().get("adfhost.scripts");
      if (scripts == null) {
        scripts = new ArrayList<String>();
        context.getExternalContext().getRequestMap().put("adfhost.scripts", scripts);
      }
      return scripts;
    }

    public void addScript(FacesContext context, String script) {
      scripts(context).add(script);
    }

    public void encodeScripts(FacesContext context) {
    }

    public boolean shortCircuitRenderView(FacesContext context) {
      return false;
    }

    public boolean isStateless(FacesContext context) {
      return false;
    }

    public void encodeBegin(FacesContext context) {
    }

    public void encodeEnd(FacesContext context) {
    }

    public void encodeFinally(FacesContext context) {
    }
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
