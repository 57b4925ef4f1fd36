/*
 * Manages per-user MDS customizations of the page that holds a RichQuery. It takes the MDS session
 * already attached to the current ADF context and appends search-layout XML under an element of
 * the user-layer document, found by its id. It also deletes that page's user-layer customization,
 * but only when the session-scope layout switch is on. The customization class lists it builds,
 * and the session options made by the nested factory, contain only a UserCC, so the lookups use
 * that class's values.
 */
package oracle.communications.platform.ui.bean.query.util;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.SessionOptionsFactory;
import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.communications.platform.ui.bean.query.mds.SearchContext;
import oracle.communications.platform.ui.bean.query.mds.UserCC;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.jbo.LocaleContext;
import oracle.jbo.uicli.mom.JUMetaObjectManager;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is responsible for managing MDS session object.
 * 
 *
 */
public class MdsUtil {
    private static final Logger LOG =
        Logger.getLogger("oracle.communications.platform.ui.query.mds");
    
    /**
     * These are read once, when the class is initialized. addSearchLayout reads the locale again
     * on each call instead of using them.
     */
    public static final LocaleContext localeContext = JUMetaObjectManager.getJUMom().getBindingContext().getLocaleContext();
    public static final Locale locale = localeContext.getLocale();
        
    /**
     * Adds search XML to the MDS.
     * 
     * @param mdsSession
     * @param richQuery
     * @param xml
     * @param parentId
     * @throws Exception when the page or its parent node can't be had or the XML can't be added
     */
    public static void addSearchLayout( MDSSession mdsSession , RichQuery richQuery, String xml, String parentId) throws Exception {
        
        // Declared outside the first try so that the second step can work on the object fetched in
        // the first.
        MetadataObject metadataObject = null;

        try {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            // The page path of the query component becomes the MDS reference, so the customization
            // applies to the whole page, not to one component.
            String pagePath = ADFUtil.getPagePath(facesContext, richQuery);
            MOReference moReference = MOReference.create(pagePath);
            // Returns the mutable document of the user customization layer, using the locale the
            // binding context has at the time of the call.
            metadataObject = mdsSession.getMutableMO(moReference, MdsUtil.getUserCC(),
                                                JUMetaObjectManager.getJUMom().getBindingContext().getLocaleContext().getLocale());
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception occurred while adding a search layout", e);
            // Logging and rethrowing the same exception lets the caller both see the failure and
            // abort its own work.
            throw e;
        }
        
        try {
            Document document = metadataObject.getDocument();
            // Searches the page's descendants depth-first for the first node with an id attribute
            // equal to parentId. If none matches, null is passed on, and appendXmlFragment fails
            // on it inside this try, so the exception is logged and rethrown.
            Node parentNode = XmlUtil.getNodeById(document, parentId);
            // The fragment is parsed with DOCTYPE declarations rejected, imported into the page
            // document, and appended as the last child of the matched node.
            XmlUtil.appendXmlFragment(parentNode, xml);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception occurred while adding a search layout", e);
            throw e;
        }
    }
    
    /**
     * Deletes a search xml
     * 
     * @param mdsSession Mds Session Object
     * @param richQuery Rich Query
     * @throws Exception 
     */
    public static void deleteSearchLayout( MDSSession mdsSession , RichQuery richQuery) throws Exception {
        
        // The switch is set to true by UserCC.getValue whenever MDS asks it for customization
        // values. Until then, deletion is a no-op.
        if(!SearchContext.isSaveSearchResultsLayoutEnabled()) {
            return;
        }
        
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String pagePath = ADFUtil.getPagePath(facesContext, richQuery);
        MOReference moReference = MOReference.create(pagePath);
        // Removes the layer named by a fresh UserCC, which is always "user", for this page.
        mdsSession.deleteCustomization(moReference, new UserCC());
    }
    
    /**
     * Returns a customized user CustClass List object
     * 
     * @return CustClassList
     */
    public static CustClassList getUserCC() {
        
        // The list holds a single class, so any lookup made with it resolves only the user layer.
        CustomizationClass[] custClassArray = {new UserCC()};
        CustClassList custClassList = new CustClassList(custClassArray);
        
        return custClassList;
    } 
    
    /**
     * Returns the MDS Session Object of the current ADF context
     * 
     * @return MDSSession
     */
    public static MDSSession createMdsSession() {
        
        MDSSession mdsSession = null;

        ADFContext adfContext = ADFContext.getCurrent();
        // Returns the session already bound to the current ADF context rather than creating a new
        // one, so changes made through it share that context's session.
        mdsSession = (MDSSession) adfContext.getMDSSessionAsObject();

        return mdsSession;
    }
    
    /**
     * Builds session options that copy every default setting except the customization
     * configuration. That configuration is replaced by one mapping to a UserCC-only class list.
     */
    static class MySessionOptionsFactory implements SessionOptionsFactory {
      public SessionOptions createSessionOptions( SessionOptions defaultOptions) {
        SessionOptions myoptions = null;
        try {
            CustomizationClass[] custClassArray = { new UserCC()};
            CustClassList custClassList = new CustClassList(custClassArray);
            String namePattern = "/";
           String namespace = null;
            String localName = null;
            CustClassListMapping custClassListMapping = new CustClassListMapping(namePattern, namespace, localName, custClassList );
            CustClassListMapping[] custClassListMappings = {custClassListMapping};
            CustConfig custConfig = new CustConfig(custClassListMappings);
            
            // The constructor that takes a servlet context is used only when the default options
            // carry one.
            if (defaultOptions.getServletContextAsObject()!= null) {
                myoptions = new SessionOptions(defaultOptions.getIsolationLevel(),
                                          defaultOptions.getLocale(),
                                          custConfig,  /* Update the customization configuration */
                                          defaultOptions.getVersionContext(),
                                          defaultOptions.getVersionCreatorName(),
                                          defaultOptions.getCustomizationPolicy(), /* Leave the old one */   
                                          defaultOptions.getServletContextAsObject());
            } else {
                myoptions = new SessionOptions(defaultOptions.getIsolationLevel(),
                                          defaultOptions.getLocale(),
                                          custConfig,  /* Update the customization configuration */
                                          defaultOptions.getVersionContext(),
                                          defaultOptions.getVersionCreatorName(),
                                          defaultOptions.getCustomizationPolicy()); /* Leave the old one */            
            }
        } catch (Exception e) {
            // A failure is logged and the factory returns null instead of options.
            LOG.log(Level.SEVERE, "Exception occurred while creating MySessionOptionsFactory", e);
        }
          return myoptions;
      }
    }
}
