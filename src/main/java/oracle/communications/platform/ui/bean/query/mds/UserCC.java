package oracle.communications.platform.ui.bean.query.mds;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.lifecycle.LifecycleNotifier;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CacheHint;
import oracle.mds.cust.CustomizationClass;

/**
 * Responsible for saving search based layout changes for different users (sessions).
 * 
 *
 */
public class UserCC extends CustomizationClass {

    private static final Logger LOG =
            Logger.getLogger("oracle.communications.platform.ui.mds");
    private static final String DEFAULT_LAYER_NAME = "user";
    private String mLayerName = DEFAULT_LAYER_NAME;

    /*
     * @see oracle.mds.cust.CustomizationClass#getCacheHint()
     */
    @Override
    public CacheHint getCacheHint() {
        return CacheHint.USER;
    }

    /*
     * @see oracle.mds.cust.CustomizationClass#getName()
     */
    @Override
    public String getName() {
        return mLayerName;
    }

    /** 
     * This method returns the customer customization class values
     *  (used for looking up the appropriate customizations of a document).
     *  
     * @param restrictedSession - Can be used to retrieve the user name, the logged in status and so on.
     * @param metadataObject - Can be used if the class name must be derived online, such as if a path 
     *  name is employed.
     * @return - Returns an array of strings that represent the customer customization values for the
     *  session. This can be seen as string elements that define the customization class dimensions.
     */
    @Override
    public String[] getValue(RestrictedSession restrictedSession, MetadataObject metadataObject) {
        
        // Every customization lookup turns on the session flag, so deleteSearchLayout acts only
        // once this class has been consulted in the session.
        SearchContext.setSaveSearchResultsLayoutEnabled(true);
        List<String> returnValues = new ArrayList<String>();
        SearchContext searchContext = null;
        // A search context is used only during a search operation or render response; otherwise
        // the session's "selectedSearch" is the fallback.
        if(SearchContext.isInSearchOperation() || LifecycleNotifier.isPhaseRenderResponse()) {
            searchContext = SearchContext.getInstance();
        }
        // The user name is left out for DELETE and whenever no authenticated principal exists. For
        // example, user "u1" and search "q7" give ["u1","q7"], while DELETE gives ["q7"].
        if(searchContext == null || searchContext.getCurrentOperation() != SearchContext.Operation.DELETE) {
            Principal p = ADFContext.getCurrent().getSecurityContext().getUserPrincipal();
            if (p != null && ADFContext.getCurrent().getSecurityContext().isAuthenticated()) {
                returnValues.add(p.getName());
            }
        }
        
        if(searchContext != null) {
            // Any search context found here must hold a query descriptor.
            String searchId = searchContext.getQueryDescriptor().getId();
            if (searchId != null) {
                returnValues.add(searchId);
            }
        } else if( !restrictedSession.isForMutableMO() && ADFContext.getCurrent().getSessionScope().get("selectedSearch") != null) {
            QueryDescriptorImpl queryDescriptor = (QueryDescriptorImpl)ADFContext.getCurrent().getSessionScope().get("selectedSearch");
            String selectedSearchId = queryDescriptor.getId();
            returnValues.add(selectedSearchId);
        }
        
        // The result is empty when none of the values apply.
        return (returnValues.toArray(new String[0]));
    }
}
