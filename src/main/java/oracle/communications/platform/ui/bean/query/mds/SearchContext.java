/*
 * Keeps the state of one ADF query search: the query descriptor in use and whether it is being
 * created, updated or deleted. Constructing an instance stores it in page-flow scope under
 * "searchContext", and getInstance reads it back from there. A request-scope flag stops
 * getInstance from nesting inside itself. Static helpers hold a session-scope switch for saving
 * result layouts and a request-scope flag marking a search in progress.
 */
package oracle.communications.platform.ui.bean.query.mds;

import oracle.adf.share.ADFContext;
import oracle.communications.platform.ui.bean.query.QueryDescriptorImpl;
import oracle.communications.platform.ui.lifecycle.CurrentPhaseListener;

/**
 * This class is responsible for managing ADF query component based search operations.
 * 
 *
 */
public class SearchContext {
    
    public enum Operation {CREATE, UPDATE, DELETE}
    
    private QueryDescriptorImpl queryDescriptor;
    private Operation currentOperation;
    
    public static void setSaveSearchResultsLayoutEnabled(boolean saveSearchResultsLayoutEnabled) {
        ADFContext.getCurrent().getSessionScope().put("saveSearchResultsLayoutEnabled", saveSearchResultsLayoutEnabled);
    }

    public static boolean isSaveSearchResultsLayoutEnabled() {
        Object enabled = ADFContext.getCurrent().getSessionScope().get("saveSearchResultsLayoutEnabled");
        // Comparing against Boolean.TRUE makes a missing key, or any value that is not true, read
        // as false.
        return enabled != null && enabled.equals(Boolean.TRUE);
    }

    
    public SearchContext() {
        // Each new instance replaces whatever was stored under "searchContext" in the current page
        // flow, so getInstance returns the most recently constructed one.
        ADFContext.getCurrent().getPageFlowScope().put("searchContext" , this);
    }
    
    public static SearchContext getInstance() {
        // Guards against re-entrant lookups of the search context within the same request
        SearchContext searchContext = null;
        boolean alreadyFetchingSearchContext = false;
        // The flag is absent on the first lookup in a request, and an absent flag counts as false.
        if (ADFContext.getCurrent().getRequestScope().get("alreadyFetchingSearchContext") != null) {
            alreadyFetchingSearchContext = (Boolean) ADFContext.getCurrent().getRequestScope().get("alreadyFetchingSearchContext");
        }

        // Returns null without touching page-flow scope when a lookup is already running in this
        // request or when no lifecycle phase is current.
        if (!alreadyFetchingSearchContext && CurrentPhaseListener.getCurrentPhaseId() != null) {
            if(ADFContext.getCurrent() != null) {
                if(ADFContext.getCurrent().getPageFlowScope() != null) {
                    try {
                        // The flag is set before the scope read so that any lookup triggered
                        // during that read sees it and returns null.
                        ADFContext.getCurrent().getRequestScope().put("alreadyFetchingSearchContext", true);
                        searchContext = (SearchContext)ADFContext.getCurrent().getPageFlowScope().get("searchContext");
                    } catch (Throwable e) {
                        // A StackOverflowError is printed and swallowed, so the method goes on to
                        // clear the flag and returns null. Any other throwable clears the flag
                        // before it is rethrown.
                        if (e instanceof StackOverflowError) {
                            e.printStackTrace();
                        } else {
                            ADFContext.getCurrent().getRequestScope().put("alreadyFetchingSearchContext", false);
                            throw e;
                        }
                    }
                }
            }
        }
        
        // Clearing the flag on every normal exit lets the next lookup in the same request proceed.
        ADFContext.getCurrent().getRequestScope().put("alreadyFetchingSearchContext", false);        
        return searchContext;
    }
    
     public void setCurrentOperation(Operation currentOperation) {
         this.currentOperation = currentOperation;
     }

    public Operation getCurrentOperation() {
        return currentOperation;
    }

    public void setQueryDescriptor(QueryDescriptorImpl queryDescriptor) {
        this.queryDescriptor = queryDescriptor;
    }

    public QueryDescriptorImpl getQueryDescriptor() {
        return queryDescriptor;
    }
    
    /*
     * Tells whether a search operation is in progress in the current request.
     */
    public static boolean isInSearchOperation() {
        // A missing key reads as false, so only an explicit true set through setInSearchOperation
        // reports a search in progress.
        boolean inSearchOperation = (ADFContext.getCurrent().getRequestScope().get("inSearchOperation") == null) ? false : (Boolean) ADFContext.getCurrent().getRequestScope().get("inSearchOperation");
        
        return inSearchOperation;
    }
    
    /*
     * Marks whether a search operation is in progress in the current request.
     */
    public static void setInSearchOperation(boolean inSearchOperation) {
        ADFContext.getCurrent().getRequestScope().put("inSearchOperation", inSearchOperation);
    }
}
