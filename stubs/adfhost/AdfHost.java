// Host stand-in: plays the ADF host's start for one request (FacesContext, user, EL, bindings, component tree).
package adfhost;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.el.ELContextEvent;
import javax.el.ELContextListener;
import javax.faces.FacesException;
import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.render.RenderKitFactory;
import javax.faces.view.Location;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.FaceletHandler;
import javax.faces.view.facelets.Tag;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagException;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspTagException;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.binding.OperationBinding;

import org.apache.myfaces.config.element.facelets.FaceletFunction;
import org.apache.myfaces.config.element.facelets.FaceletTagLibrary;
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
import org.apache.myfaces.view.facelets.AbstractFacelet;
import org.apache.myfaces.view.facelets.FaceletCompositionContext;
import org.apache.myfaces.view.facelets.compiler.TagLibraryConfig;
import org.apache.myfaces.view.facelets.compiler.TagLibraryConfigUnmarshallerImpl;
import org.apache.myfaces.view.facelets.impl.FaceletCompositionContextImpl;
import org.apache.myfaces.view.facelets.tag.TagAttributesImpl;
import org.apache.myfaces.view.facelets.tag.TagLibrary;
import org.apache.myfaces.view.facelets.tag.jsf.TagHandlerDelegateFactoryImpl;
import org.apache.myfaces.view.facelets.util.Classpath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The stand-in host: a myfaces-test servlet context (document root = web resources), session, request and
 * FacesContext, the user principal, the ADF ELResolver, ADF's component types, the registrations of every
 * META-INF/faces-config.xml and the tag libraries (META-INF/*.tld, *.taglib.xml) on the classpath. The caller
 * declares the page's bindings and component tree.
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
  private static List<FaceletTagLibrary> taglibs;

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
    FactoryFinder.setFactory(FactoryFinder.TAG_HANDLER_DELEGATE_FACTORY, TagHandlerDelegateFactoryImpl.class.getName());
    MockApplication22 application = new MockApplication22();
    ((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).setApplication(application);
    ((RenderKitFactory) FactoryFinder.getFactory(FactoryFinder.RENDER_KIT_FACTORY))
      .addRenderKit(RenderKitFactory.HTML_BASIC_RENDER_KIT, new ScriptRenderKit());
    application.setExpressionFactory(new com.sun.el.ExpressionFactoryImpl());
    application.setPropertyResolver(new ElPropertyResolver());
    application.addELResolver(new AdfELResolver());
    application.addELContextListener(new ELContextListener() {
      public void contextCreated(ELContextEvent event) {
        mapFunctions(event);
      }
    });
    for (String[] type : ADF_COMPONENTS) {
      application.addComponent(type[0], type[1]);
    }
    MockLifecycle lifecycle = new MockLifecycle();
    List<PhaseListener> listeners = new ArrayList<PhaseListener>();
    applyFacesConfig(application, lifecycle, listeners);
    return new AdfHost(servletContext, contextPath, application, lifecycle, listeners, user);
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

  /** The JSP tag a page's taglib directive for uri reaches by name: its tag-class in the META-INF/*.tld of that uri. */
  public UIComponentClassicTagBase jspTag(String uri, String name) throws Exception {
    for (URL url : Classpath.search("META-INF/", ".tld")) {
      Element tld = parse(url).getDocumentElement();
      if (tld.getElementsByTagNameNS("*", "uri").getLength() > 0 && uri.equals(text(tld, "uri"))) {
        NodeList tags = tld.getElementsByTagNameNS("*", "tag");
        for (int i = 0; i < tags.getLength(); i++) {
          if (name.equals(text((Element) tags.item(i), "name"))) {
            return (UIComponentClassicTagBase) Class.forName(text((Element) tags.item(i), "tag-class"), true,
              Thread.currentThread().getContextClassLoader()).newInstance();
          }
        }
        throw new JspTagException("No tag \"" + name + "\" defined in tag library " + uri);
      }
    }
    throw new JspTagException("The absolute uri: " + uri + " cannot be resolved");
  }

  /**
   * Builds, as the Facelets compiler does, the handler of the tag named name in the META-INF/*.taglib.xml of
   * namespace, and adds the component it creates under parent.
   */
  public UIComponent handler(UIComponent parent, final String id, String namespace, String name) throws Exception {
    final Tag tag = new Tag(new Location(name, 0, 0), namespace, name, name, new TagAttributesImpl(new TagAttribute[0]));
    for (FaceletTagLibrary taglib : taglibs(facesContext)) {
      if (namespace.equals(taglib.getNamespace())) {
        TagLibrary library = TagLibraryConfig.create(facesContext, taglib);
        if (!library.containsTagHandler(namespace, name)) {
          throw new TagException(tag, "Tag Library supports namespace: " + namespace + ", but no tag was defined for name: " + name);
        }
        ComponentHandler handler = (ComponentHandler) library.createTagHandler(namespace, name, new TagConfig() {
          public Tag getTag() {
            return tag;
          }

          public String getTagId() {
            return id;
          }

          public FaceletHandler getNextHandler() {
            return null;
          }
        });
        Constructor<?> context = Class.forName("org.apache.myfaces.view.facelets.impl.DefaultFaceletContext")
          .getDeclaredConstructor(FacesContext.class, AbstractFacelet.class, FaceletCompositionContext.class);
        context.setAccessible(true); // the implementation's own FaceletContext, package-private
        return add(parent, id, handler.createComponent(
          (FaceletContext) context.newInstance(facesContext, null, new FaceletCompositionContextImpl(null, facesContext))));
      }
    }
    throw new TagException(tag, "No tag library for namespace " + namespace);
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
    // Unlike the JSF lifecycle, which calls after-phase listeners in reverse order of
    // registration, this stub calls them in registration order.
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
      // As above, the after-phase listeners run in registration order here, not reversed as in the
      // JSF lifecycle.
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

  /** Applies the component, phase-listener and converter-id entries of every META-INF/faces-config.xml on the classpath. */
  private static void applyFacesConfig(MockApplication22 application, MockLifecycle lifecycle,
                                       List<PhaseListener> listeners) {
    try {
      Enumeration<URL> configs = Thread.currentThread().getContextClassLoader().getResources("META-INF/faces-config.xml");
      while (configs.hasMoreElements()) {
        Document doc = parse(configs.nextElement());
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
        NodeList converters = doc.getElementsByTagNameNS("*", "converter");
        for (int i = 0; i < converters.getLength(); i++) {
          Element converter = (Element) converters.item(i);
          if (converter.getElementsByTagNameNS("*", "converter-id").getLength() > 0) { // not the by-class ones
            application.addConverter(text(converter, "converter-id"), text(converter, "converter-class"));
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot apply META-INF/faces-config.xml", e);
    }
  }

  private static Document parse(URL url) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    InputStream in = url.openStream();
    try {
      return factory.newDocumentBuilder().parse(in);
    } finally {
      in.close();
    }
  }

  /** Every META-INF/*.taglib.xml on the classpath, read once by the JSF implementation. */
  private static synchronized List<FaceletTagLibrary> taglibs(FacesContext context) {
    if (taglibs == null) {
      try {
        List<FaceletTagLibrary> read = new ArrayList<FaceletTagLibrary>();
        for (URL url : Classpath.search("META-INF/", ".taglib.xml")) {
          read.add(TagLibraryConfigUnmarshallerImpl.create(context.getExternalContext(), url));
        }
        taglibs = read;
      } catch (java.io.IOException e) {
        throw new FacesException("Cannot read the tag libraries", e);
      }
    }
    return taglibs;
  }

  /** Maps, in a new ELContext, each tag library's functions under its short name, as a page's prefix reaches them. */
  private static void mapFunctions(ELContextEvent event) {
    FacesContext context = (FacesContext) event.getELContext().getContext(FacesContext.class);
    for (FaceletTagLibrary taglib : taglibs(context)) {
      if (!taglib.getFunctions().isEmpty()) {
        TagLibrary library = TagLibraryConfig.create(context, taglib);
        for (FaceletFunction function : taglib.getFunctions()) {
          Method method = library.createFunction(taglib.getNamespace(), function.getFunctionName());
          event.getELContext().getFunctionMapper().mapFunction(taglib.getShortName(), function.getFunctionName(), method);
        }
      }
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

    /**
     * Empty in this stub: added scripts stay in the request map for scripts(), whereas Trinidad's
     * render kit writes them into the response.
     */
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
