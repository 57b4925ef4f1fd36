/*
 * Backs an ADF rich query component by lazily building a query model and then handling the query
 * operation events the component fires. The model is built from subclass hooks (attribute
 * descriptors and system queries) plus user queries loaded through a persistence layer. Create,
 * update, delete and reset each run inside a user transaction that is committed on success and
 * rolled back on failure. When a descriptor asks for it and layout saving is enabled, each
 * results-table column's visibility, width and display index are written into the page's MDS
 * document. A new column can also be appended there as generated markup. The RichQuery component
 * is kept in backing-bean scope through EL rather than in a field, so every getter call
 * re-evaluates the expression.
 */
package oracle.communications.platform.ui.bean.query;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.transaction.UserTransaction;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.view.rich.component.rich.RichQuery;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.output.RichOutputText;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adf.view.rich.event.QueryOperationEvent;
import oracle.adf.view.rich.model.AttributeDescriptor;
import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.communications.platform.ui.bean.query.mds.SearchContext;
import oracle.communications.platform.ui.bean.query.mds.UserCC;
import oracle.communications.platform.ui.bean.query.util.MdsUtil;
import oracle.communications.platform.ui.bean.query.util.XmlUtil;
import oracle.communications.platform.ui.lifecycle.LifecycleNotifier;
import oracle.communications.platform.ui.persistence.QueryUIPersistence;
import oracle.communications.platform.ui.persistence.UIPersistence;
import oracle.communications.platform.ui.rt.DynamicCC;
import oracle.communications.platform.ui.rt.StaticCC;
import oracle.communications.platform.ui.rt.UIHintsBean;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.jbo.LocaleContext;
import oracle.jbo.uicli.mom.JUMetaObjectManager;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.cust.CustClassList;
import oracle.mds.cust.CustomizationClass;

import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * Base for the Query backing beans.
 */
abstract public class QueryBean extends UIHintsBean implements Serializable {

    /**
     * Static, so the logger is shared by all instances and is not part of the serialized bean
     * state.
     */
    private final static Logger LOG = Logger.getLogger("oracle.communications.platform.ui.query");

    /**
     * Transient, so after deserialization this is null and the next getQueryModel call rebuilds
     * the model, reloading system and user queries.
     */
    private transient QueryModelImpl queryModel;
    /**
     * When this is empty, getQueryId falls back to the RichQuery component id; saving, updating
     * and fetching user queries refuse to run when both are empty.
     */
    private String queryId; //The key under which user queries are saved
    
    /**
     * Read once at construction from the binding context; the locale below is what gets passed to
     * MDS when a mutable metadata object is fetched, not one looked up per request.
     */
    private LocaleContext localeContext = JUMetaObjectManager.getJUMom().getBindingContext().getLocaleContext();
    private Locale locale = localeContext.getLocale();

    /**
     * Each new instance starts by emptying the child list of whatever RichQuery is currently
     * stored in backing-bean scope.
     */
    public QueryBean() {
        //Clear any children left on the query binding.
        clearComponentBindings();
    }

    protected void clearComponentBindings() {
        // Any Throwable is printed and swallowed, so construction never fails because of this
        // step; each getRichQueryBinding call here is a separate EL evaluation.
        try {
            if (getRichQueryBinding() != null && getRichQueryBinding().getChildren() != null) {
                getRichQueryBinding().getChildren().clear();
            }
        } catch (Throwable e) {
            System.out.println("I had a problem clearing the component bindings in the QueryBean");
            e.printStackTrace();
        }
    }

    /**
     * Handles QueryOperationEvent fired for {@link oracle.adf.view.rich
     * .component.rich.RichQuery} components with
     * {@link oracle.communications.platform.ui.bean.query
     * .ConjunctionCriterionImpl} component descendents.
     * 
     * @param queryOperationEvent Event fired by RichQuery
     */
    public void processQueryOperation(QueryOperationEvent queryOperationEvent) {

        QueryBean.LOG.info("processQueryOperation " + queryOperationEvent.getOperation());
        // CRITERION_UPDATE returns before SearchContext is flagged; handleDependantCriterion
        // routes such events back into this method, and this early exit ends that path in this
        // class.
        if (queryOperationEvent.getOperation() == QueryOperationEvent.Operation.CRITERION_UPDATE) return;
        // The in-search flag is set for every operation except CRITERION_UPDATE, before any branch
        // of the switch runs.
        SearchContext.setInSearchOperation(true);
        RichQuery richQuery = (RichQuery) queryOperationEvent.getComponent();
        SearchContext searchContext = new SearchContext();
        // The cast means an event carrying any other descriptor type fails here with
        // ClassCastException, before any operation is handled.
        QueryDescriptorImpl queryDescriptor = (QueryDescriptorImpl) queryOperationEvent.getDescriptor();
        searchContext.setQueryDescriptor(queryDescriptor);
        QueryBean.LOG.info("QueryDescriptor" + queryDescriptor.getName());
        switch (queryOperationEvent.getOperation()) {
        case CREATE:{
            // CREATE saves the model's current descriptor rather than the event's; saveSearch
            // still receives the event so it can restore the descriptor the user started from.
            queryDescriptor = getQueryModel().getCurrentDescriptor();
            searchContext.setQueryDescriptor(queryDescriptor);
            searchContext.setCurrentOperation(SearchContext.Operation.CREATE);
            
            saveSearch(queryOperationEvent , queryDescriptor);
            break;
        }
        case UPDATE:{
            searchContext.setCurrentOperation(SearchContext.Operation.UPDATE);
           
            //can't update system queries
            if (getQueryModel().getSystemQueries().contains(queryDescriptor)) {
                // System-query membership uses List.contains, so it depends on the descriptor's
                // equals; a matching system query is silently left unchanged.
                return;
            }
            updateSearch(queryOperationEvent, queryDescriptor);
            break;
        }
        case DELETE:{
            searchContext.setCurrentOperation(SearchContext.Operation.DELETE);
            QueryDescriptorImpl queryDescriptorToDelete = (QueryDescriptorImpl) queryOperationEvent.getDescriptor();
            deleteSearch(queryOperationEvent, queryDescriptorToDelete);
            break;
        }
        case SELECT:
            // SELECT only repaints the results; the model's current descriptor is not changed
            // here.
            refreshResults(richQuery);
            break;
        case RESET:
            // Resetting a system query rebuilds the whole system list and picks the entry at the
            // old position. If the reset descriptor was at index 1, element 1 of the freshly built
            // list becomes current, which assumes fetchSystemQueries rebuilds the list in the same
            // order.
            if (getQueryModel().getSystemQueries().contains(queryDescriptor)) {
                //This is a system query. There is nothing to reset.
                //Build the system queries again. In this way parameters are set to null
                int index = getQueryModel().getSystemQueries().indexOf(queryDescriptor);
                // The index was taken before this call because fetchSystemQueries replaces the
                // list with new descriptors.
                fetchSystemQueries(getQueryModel());
                getQueryModel().setCurrentDescriptor(getQueryModel().getSystemQueries().get(index));
            } else {
                // A user query is reset by reloading its persisted copy by id and copying
                // criterion, hints, filter criteria, additional info and conjunction criterion
                // into the live descriptor, so the same object stays in the model's lists.
                QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
                UserTransaction ut = null;
                try {
                    ut = uiPersistence.getTransaction();
                    ut.begin();
                    QueryDescriptorImpl resetQueryDescriptor = uiPersistence.fetchQueryDescriptorImpl(queryDescriptor.getQueryModel(), queryDescriptor.getId());
                    queryDescriptor.setCurrentCriterion(resetQueryDescriptor.getCurrentCriterion());
                    queryDescriptor.setUIHints(resetQueryDescriptor.getUIHints());
                    queryDescriptor.setFilterCriteria(resetQueryDescriptor.getFilterCriteria());
                    queryDescriptor.setAdditionalInfo(resetQueryDescriptor.getAdditionalInfo());
                    queryDescriptor.setConjunctionCriterion(resetQueryDescriptor.getConjunctionCriterion());
                    // Dependent-criterion events are re-fired after the criteria are restored,
                    // since the restored conjunction holds new criterion objects.
                    handleDependantCriterion(queryDescriptor);
                    refreshResults(richQuery);
                    uiPersistence.commit(ut);
                } catch (Exception e) {
                    // The error is shown to the user and logged before rollback; a failure during
                    // rollback is ignored so the original error is the one reported.
                    ADFUtil.displayMessage("Error Resetting Search", "The following error occured while resetting search " + queryDescriptor.getName() + "."  + System.getProperty("line.separator") + e,
                                           FacesMessage.SEVERITY_ERROR);
                    LOG.log(Level.SEVERE, "The following error occured while resetting search " + queryDescriptor.getName(), e);
                    try {
                        uiPersistence.rollback(ut);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }
    /**
     * Walks only the top-level criteria of the conjunction; nested conjunctions are skipped. For
     * each attribute criterion whose hasDependentCriterion(0) is true, and only while a RichQuery
     * is bound, it builds a CRITERION_UPDATE event and passes it to processQueryOperation. That
     * method returns at once for this operation, so any handling has to come from an override.
     */
    private void handleDependantCriterion(QueryDescriptorImpl queryDescriptor){
        ConjunctionCriterionImpl conjunctionCriterion = queryDescriptor.getConjunctionCriterion();
        List<Criterion> criteria = conjunctionCriterion.getCriterionList();
        for(Criterion criterion : criteria){
            if(criterion instanceof AttributeCriterionImpl){
                AttributeCriterionImpl attributeCriterion = (AttributeCriterionImpl)criterion;
                if(attributeCriterion.hasDependentCriterion(0) && getRichQueryBinding() != null){
                     QueryOperationEvent queryOperationEventForCriterionUpdate = new QueryOperationEvent(getRichQueryBinding(),QueryOperationEvent.Operation.CRITERION_UPDATE, queryDescriptor,attributeCriterion);
                     processQueryOperation(queryOperationEventForCriterionUpdate);
                }
            }else if (criterion instanceof ConjunctionCriterionImpl){
                //not handling conjunction criterion
            }
        } 
    }

    /**
     * Populates the QueryModel with the attribute descriptors, the system queries and the user queries.
     *
     * @param queryModel
     */
    protected void populateQueryModel(QueryModelImpl queryModel) {

        // Attributes are added first, then system queries, then user queries. Because user queries
        // load last, a default user query becomes the current descriptor even if
        // fetchSystemQueries set one.
        List<AttributeDescriptor> attributeDescriptors = createAttributeDescriptors();
        queryModel.getAttributes().addAll(attributeDescriptors);
        fetchSystemQueries(queryModel);
        fetchUserQueries(queryModel);
        /*
         Pick the current search query. This is happening very early in initialization.
         */
        if (queryModel.getCurrentDescriptor() != null) {
            QueryDescriptorImpl queryDescriptor = queryModel.getCurrentDescriptor();
            SearchContext searchContext = new SearchContext();
            searchContext.setQueryDescriptor(queryDescriptor);
            if (queryDescriptor.isDefault() && queryDescriptor.isAutoExecute() && getRichQueryBinding() != null) {
                //The current query is not selected automatically here.
            }
        }
    }

    /**
     * Called by populateQueryModel() for creating AttributeDescriptor objects.   Implement in subclass to provide
     * AttributeDescriptor ojects for the query.
     *
     * @return
     *
     * @see populateQueryModel()
     */
    protected List<AttributeDescriptor> createAttributeDescriptors() {
        // The base returns an empty mutable list; populateQueryModel appends whatever is returned
        // to the model's attribute list.
        List<AttributeDescriptor> attributeDescriptors = new ArrayList<AttributeDescriptor>();
        return attributeDescriptors;
    }

    /**
     * Fetch system query Descriptors. Default/Custom
     * @param queryModel
     */
    protected void fetchSystemQueries(QueryModelImpl queryModel) {
        // The base installs a fresh empty list. RESET and saveSearch call this again to rebuild
        // system queries, so it can run many times for the same model.
        List<QueryDescriptor> systemQueries = new ArrayList<QueryDescriptor>();
        queryModel.setSystemQueries(systemQueries);

    }

    /**
     * Refresh the RichQuery.
     * @param richQuery
     */
    protected void refreshQuery(UIComponent richQuery) {
        // Registers the component for partial page refresh in the current request only.
        AdfFacesContext.getCurrentInstance().addPartialTarget(richQuery);
    }

    /**
     * Refreshes the results component handled using the the PPR Refresh mechanism provided by ADF faces context
     * @param richQuery
     */
    protected void refreshResults(RichQuery richQuery) {
        // The results component is looked up relative to the query using the id the query
        // declares; a missing component is logged and nothing is refreshed.
        String resultsComponentId = richQuery.getResultComponentId();
        UIComponent resultsComponent = ComponentUtils.findRelativeComponent(richQuery, resultsComponentId);

        if (resultsComponent == null) {
            LOG.severe("Could not find results component (id=" + resultsComponentId +
                       "). The results will not be refreshed.");
        } else {

            // If the results component is a table, its children are cleared directly; otherwise
            // the first RichTable found depth-first inside it is cleared. The warning below ties
            // this clearing to a saved layout being applied.
            RichTable table = null;
            if (!(resultsComponent instanceof RichTable)) {
                table = findTable(resultsComponent);
                if (table != null) {
                    table.getChildren().clear();
                } else {
                    LOG.warning("Could not find a RichTable in the " + resultsComponentId +
                                " component. Any saved layout may not be applied.");
                }
            } else {
                resultsComponent.getChildren().clear();
            }
            AdfFacesContext.getCurrentInstance().addPartialTarget(resultsComponent);
        }
    }

    private RichTable findTable(UIComponent uiComponent) {
        // Plain delegation to the recursive depth-first search.
        return findRichTable(uiComponent);
    }

    public void setRichQueryBinding(RichQuery richQueryBinding) {
        // The component is stored in backing-bean scope through EL, not in a field of this bean.
        ADFUtil.setEL("#{backingBeanScope.richQueryBinding}", richQueryBinding);
    }

    public RichQuery getRichQueryBinding() {
        // Re-evaluated on every call; returns null when nothing is stored under that expression.
        return (RichQuery) ADFUtil.evaluateEL("#{backingBeanScope.richQueryBinding}");
    }

    public QueryModelImpl getQueryModel() {
        // Built at most once per non-null model; calling setQueryModel(null) makes the next call
        // build and populate a new one.
        if (queryModel == null) {
            queryModel = new QueryModelImpl();
            populateQueryModel(queryModel);
        }
        return queryModel;
    }

    public void setQueryModel(QueryModelImpl queryModel) {
        this.queryModel = queryModel;
    }

    public void addAttributeDescriptorToQuery(String name, QueryDescriptorImpl queryDescriptor, boolean hasDependentCriterion) {
        // Reads the queryModel field directly, so the model must already exist (for example via
        // getQueryModel). An unknown name is logged and ignored. Otherwise the new criterion,
        // carrying the dependent flag, is appended to the descriptor's conjunction and made its
        // current criterion.
        AttributeDescriptorImpl attributeDescriptor = queryModel.getAttribute(name);
        if (attributeDescriptor != null) {
            AttributeCriterionImpl attributeCriterionImpl = new AttributeCriterionImpl(attributeDescriptor);
            attributeCriterionImpl.setHasDependentCriterion(hasDependentCriterion);
            queryDescriptor.getConjunctionCriterion().addCriterion(attributeCriterionImpl);
            queryDescriptor.setCurrentCriterion(attributeCriterionImpl);
        } else {
            LOG.severe("Can not find AttributeDescriptor named " + name);
        }
    }

     /**
     * Save a new User query.
     * @param queryOperationEvent
     */
    protected void saveSearch(QueryOperationEvent queryOperationEvent , QueryDescriptorImpl queryDescriptor) {
        // Saving needs a key: either queryId or the bound component's id must be non-empty,
        // otherwise the save is skipped after logging.
        if(getQueryId() == null || getQueryId().length() == 0) {
            LOG.log(Level.SEVERE, "QueryBean.getQueryId() is empty. The queryId field must be populated to save a search.");
            return;
        }
        QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
        UserTransaction ut = null;
        // The MDS session is opened before the transaction so that cancelChanges can discard
        // pending MDS edits if anything below fails.
        MDSSession mdsSession = MdsUtil.createMdsSession();
        try {
            ut = uiPersistence.getTransaction();
            ut.begin();

            // This is the descriptor the user edited before saving under a new name; it may be a
            // system or a user query.
            QueryDescriptorImpl originalQueryDescriptor = (QueryDescriptorImpl) queryOperationEvent.getDescriptor();

            // If that is a system query then reset the system queries List
            if (getQueryModel().getSystemQueries().contains(originalQueryDescriptor)) {
                // For a system query, the list is replaced and rebuilt so that edits made in the
                // UI are dropped from the system version.
                List<QueryDescriptor> systemQueries = new ArrayList<QueryDescriptor>();
                getQueryModel().setSystemQueries(systemQueries);
                fetchSystemQueries(queryModel);
            } else {
                //replace the original query descriptor in the queryModel with its original values
                QueryDescriptorImpl restoredOriginalQueryDescriptor = uiPersistence.fetchQueryDescriptorImpl(queryModel, originalQueryDescriptor.getId());
                // For a user query, the persisted copy replaces the edited one at the same
                // position, so the edits survive only in the descriptor being saved; an index of
                // -1 leaves the list unchanged.
                int index = queryModel.getUserQueries().indexOf(originalQueryDescriptor);
                if (index >= 0) {
                    queryModel.getUserQueries().set(index, restoredOriginalQueryDescriptor);
                }
            }

            if (queryDescriptor.isDefault()) {
                // Other default user queries are set to not-default in persistence before the
                // save, so the new search is the only default among the model's user queries.
                makeOtherSearchesNonDefault(queryDescriptor);
            }

            // The persisted descriptor returned here replaces the local reference, so layout
            // saving and the current descriptor use the saved instance.
            queryDescriptor = uiPersistence.saveSearch(queryDescriptor, this);
            // The layout is written inside the transaction; an exception from it reaches the catch
            // below and rolls back the search save as well.
            saveResultsLayout(getRichQueryBinding(), queryDescriptor);

            getQueryModel().setCurrentDescriptor(queryDescriptor);
            uiPersistence.commit(ut);

        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception", e);
            try {
                uiPersistence.rollback(ut);
            } catch (Exception e2) {
            }
            mdsSession.cancelChanges();
        }
    }

    protected void updateSearch(QueryOperationEvent queryOperationEvent, QueryDescriptorImpl queryDescriptor) {
            // Same precondition as saveSearch: without a query id nothing is updated.
            if(getQueryId() == null || getQueryId().length() == 0) {
                LOG.log(Level.SEVERE, "QueryBean.getQueryId() is empty. The queryId field must be populated to save a search.");
                return;
            }
            QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
            UserTransaction ut = null;
            MDSSession mdsSession = MdsUtil.createMdsSession();
            try {
                ut = uiPersistence.getTransaction();
                ut.begin();
                /*
                 *  If the currently selected Filter is set as a Default Filter then reset the Default property of
                 *  all the other Filters in the List
                 */
                if (queryDescriptor.isDefault()) {
                       makeOtherSearchesNonDefault(queryDescriptor);
                }

                // An update is a delete followed by a save of the same descriptor inside one
                // transaction, so a failure in either step leads to rollback of both.
                uiPersistence.deleteSearch(queryDescriptor);

                uiPersistence.saveSearch(queryDescriptor, this);
                uiPersistence.commit(ut);
                RichQuery richQuery = (RichQuery) queryOperationEvent.getComponent();
                // The results layout is written only after the commit, using the component from
                // the event rather than the bean-scoped binding.
                saveResultsLayout(richQuery, queryDescriptor);

            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Exception", e);
                try {
                    uiPersistence.rollback(ut);
                } catch (Exception e2) {
                }
                mdsSession.cancelChanges();
            }
    }


    /**
     * deletes a search.
     * @param queryOperationEvent
     */
    protected void deleteSearch(QueryOperationEvent queryOperationEvent , QueryDescriptorImpl queryDescriptor) {
        QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
        UserTransaction ut = null;
        try{
            ut = uiPersistence.getTransaction();
            ut.begin();
            // The persisted search and its MDS layout are both removed before the single commit;
            // an exception from either leads to rollback.
            uiPersistence.deleteSearch(queryDescriptor);
            /*
             Delete any saved layout from MDS.
              */
            MDSSession mdsSession = MdsUtil.createMdsSession();
            RichQuery richQuery = (RichQuery) queryOperationEvent.getComponent();
            MdsUtil.deleteSearchLayout(mdsSession , richQuery);
            uiPersistence.commit(ut);
        }catch(Exception e){
            LOG.log(Level.SEVERE, "Exception", e);
            try {
                uiPersistence.rollback(ut);
            } catch (Exception e2) {
            }
        }
    }
    /**
     * Parses markup as UTF-8 into a new DOM document and moves its root element into a fragment
     * owned by that document. Any parse failure is printed to standard output and null is
     * returned. Namespace awareness is needed because the generated markup declares the af prefix
     * with xmlns:af.
     */
    protected static DocumentFragment markupToFragment(String markup) {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware( true );
        factory.setValidating( false );
        //No DOCTYPE, so no external entities are resolved
        try {
            // This parser feature rejects any DOCTYPE; a parser that does not support it throws,
            // and the fallback only turns off entity-reference expansion.
            factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
        } catch ( Exception fe ) {
            factory.setExpandEntityReferences( false );
        }

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse( new ByteArrayInputStream( markup.getBytes( StandardCharsets.UTF_8 ) ) );
            DocumentFragment fragment = document.createDocumentFragment();
            fragment.appendChild( document.getDocumentElement() );
            return fragment;
        }
        catch ( Exception pce ) {
            System.out.println("Exception occurred:" + pce);
        }
        return null;
    }

    /**
     * Two guards come first: the descriptor's hint and the global layout-saving switch. Then it
     * opens the page's MDS document under static, dynamic and user customization classes and
     * updates each RichColumn child's node. For a hidden column with width 120 and display index
     * 2, the node gets visible="false", width="120" and displayIndex="2".
     */
    private void saveResultsLayout(RichQuery richQuery , QueryDescriptorImpl queryDescriptor) throws Exception{
        //If the UI Hint is not set to true don't do any thing
        if(!queryDescriptor.isSaveResultsLayout()){
            return;
        }
        if (!SearchContext.isSaveSearchResultsLayoutEnabled()) {
            QueryBean.LOG.info("Saving the search results layout is not enabled. The layout with not be saved. To enable, follow the uptake to configure MDS appropriately.");
            return;
        }
        MDSSession mdsSession = MdsUtil.createMdsSession();
        String resultsComponentId = richQuery.getResultComponentId();
        ComponentUtils.findRelativeComponent(richQuery, resultsComponentId);
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // The page path identifies which MDS metadata object holds the query's page.
        String pagePath= ADFUtil.getPagePath(facesContext , richQuery);
        MOReference moReference = MOReference.create(pagePath);

        /*
        Customize with the static, dynamic and user customization classes.
        */
        StaticCC staticCC = new StaticCC();
        DynamicCC dynamicCC = new DynamicCC();
        staticCC.setIgnoreMutableMOCheck(true);
        dynamicCC.setIgnoreMutableMOCheck(true);
        // Customization classes are applied in this array order: static, then dynamic, then user.
        CustomizationClass[] custClassArray = {staticCC, dynamicCC, new UserCC()};
        CustClassList custClassList = new CustClassList(custClassArray);
        MetadataObject searchLayoutMetadataObject = mdsSession.getMutableMO(moReference, custClassList, locale);
        Document document = searchLayoutMetadataObject.getDocument();

        // If no table is found, the method returns before flushChanges, so nothing is written to
        // MDS.
        RichTable richTable = getResultsTable(richQuery);
        if(richTable == null){
            QueryBean.LOG.log(Level.SEVERE, "Can not find a RichTable component inside of the component with ID=" + richQuery.getResultComponentId() + " The layout will not be saved.");
            return;
        }

        for(UIComponent resultsComponent: richTable.getChildren()){
            // Only RichColumn children are written; a column with no matching node in the document
            // is logged and skipped while the rest continue.
            if(resultsComponent instanceof RichColumn){
                RichColumn column = (RichColumn)resultsComponent;
                Node columnNode = XmlUtil.getNodeById(document , column.getId());
                if(columnNode == null){
                    LOG.log(Level.SEVERE, "Can not find a column node in document. Column ID=" + column.getId() + " The column will not be saved.");
                    continue;
                }
                // Boxed so toString yields the text "true" or "false" for the attribute.
                Boolean newVisible = column.isVisible();
                Node currentVisibleNode = columnNode.getAttributes().getNamedItem("visible");
                // Each attribute is created on the column node when absent and overwritten when
                // present; the same pattern repeats for width and displayIndex.
                if (currentVisibleNode == null ) {
                    currentVisibleNode = columnNode.getOwnerDocument().createAttribute( "visible" );
                    currentVisibleNode.setNodeValue( newVisible.toString() );
                    columnNode.getAttributes().setNamedItem( currentVisibleNode );
                } else {
                    currentVisibleNode.setNodeValue( newVisible.toString() );
                }
                
                String newWidth = column.getWidth();
                Node currentWidthNode = columnNode.getAttributes().getNamedItem("width");
                if (currentWidthNode == null) {
                    currentWidthNode = columnNode.getOwnerDocument().createAttribute( "width" );
                    currentWidthNode.setNodeValue( newWidth );
                    columnNode.getAttributes().setNamedItem( currentWidthNode );
                } else {
                    currentWidthNode.setNodeValue( newWidth);
                }

                // The int index is turned into text by concatenation before being stored.
                int newDisplayIndex = column.getDisplayIndex();
                Node currentDisplayIndexNode = columnNode.getAttributes().getNamedItem("displayIndex");
                if (currentDisplayIndexNode == null ) {
                    currentDisplayIndexNode = columnNode.getOwnerDocument().createAttribute( "displayIndex" );
                    currentDisplayIndexNode.setNodeValue( newDisplayIndex+"" );
                    columnNode.getAttributes().setNamedItem( currentDisplayIndexNode );
                } else {
                    currentDisplayIndexNode.setNodeValue( newDisplayIndex+"" );
                }
                
            }            
        }
        // One flush after all columns are updated, so the layout changes are written together.
        mdsSession.flushChanges();
    }

    protected void fetchUserQueries(QueryModelImpl queryModel) {

        // The list is reset first, so an empty query id still leaves the model with an empty,
        // non-null user list.
        queryModel.setUserQueries( new ArrayList<QueryDescriptor>());

        if(getQueryId() == null || getQueryId().length() == 0) {
            LOG.log(Level.SEVERE, "QueryBean.getQueryId() is empty. The queryId field must be populated to fetch saved searches.");
            return;
        }
        QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
        List<QueryDescriptorImpl> queryDescriptors = null;
        UserTransaction ut = null;
        try {
            ut = uiPersistence.getTransaction();
            ut.begin();
            queryDescriptors = uiPersistence.fetchUserQueries(queryModel, getQueryId());
            /*
            If there is any default search then the current search will be set to the same.
             */
            if (null != queryDescriptors) {
                // Every default descriptor becomes current as it is visited, so the last default
                // wins: with A and C both default, C ends up current. Dependent criteria are
                // processed before each descriptor is added.
                for (QueryDescriptorImpl queryDescriptor : queryDescriptors) {
                    if (queryDescriptor.isDefault()) {
                        queryModel.setCurrentDescriptor(queryDescriptor);
                    }
                    handleDependantCriterion(queryDescriptor);
                    queryModel.addUserQuery(queryDescriptor);
                }

            }
            uiPersistence.commit(ut);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Error fetching user queries. User ID=" + ADFUtil.getUsername() + " query ID=" + queryId, e);
            // Unlike the other methods, a rollback failure here is not caught and propagates to
            // the caller.
            uiPersistence.rollback(ut);
        }
    }

    /**
     * Descriptors are compared by identity, not equals, so only the exact instance passed in is
     * skipped. It reads the queryModel field directly, and a persistence exception propagates to
     * the caller's rollback.
     */
    private void makeOtherSearchesNonDefault(QueryDescriptorImpl queryDescriptor) throws Exception {
        QueryUIPersistence uiPersistence = UIPersistence.getInstance().getQueryUIPersistence();
        List<QueryDescriptor> userQueries = queryModel.getUserQueries();
        for (QueryDescriptor qd : userQueries) {
            if (qd != queryDescriptor) {
                QueryDescriptorImpl otherQueryDescriptor = (QueryDescriptorImpl) qd;
                if (otherQueryDescriptor.isDefault()) {
                    uiPersistence.setToNotDefault(otherQueryDescriptor);
                }
            }
        }
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getQueryId() {
        // If queryId is null or empty and a RichQuery is bound, the component's id is returned
        // instead; for a component with id "qry1" and no queryId set, the result is "qry1".
        if ( (null == queryId || queryId.length() == 0)
                && getRichQueryBinding() != null)
            return getRichQueryBinding().getId();

        return queryId;
    }// getQueryId()


    public void optimizedPomsQuery(ClientEvent clientEvent) {
        // Every client-event parameter is copied into request scope so later EL evaluation in this
        // request can read it; the FINE check avoids building log text when that level is off.
        Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        for (Map.Entry<String, Object> e : clientEvent.getParameters().entrySet()) {
            requestMap.put(e.getKey(), e.getValue());
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("added " + e + " to requestScope in phase " + LifecycleNotifier.getCurrentPhaseId());
            }
        }

        // An ActionEvent on the client event's component is created only to call queryAction.
        queryAction(new ActionEvent(clientEvent.getComponent()));
    }

    public void queryAction(ActionEvent actionEvent) {
        // Queues a QueryEvent carrying the model's current descriptor on the bound RichQuery; the
        // JSF lifecycle delivers it later. A RichQuery must be bound in backing-bean scope.
        QueryEvent qe = new QueryEvent(getRichQueryBinding(), getQueryModel().getCurrentDescriptor());
        getRichQueryBinding().queueEvent(qe);
    }

    private RichTable getResultsTable(RichQuery richQuery){
        // Tries a lookup relative to the query, then the query's parent. Returns the component if
        // it is itself a table, otherwise the first table found depth-first inside it, or null.
        String resultsComponentId = richQuery.getResultComponentId();
        UIComponent resultsComponent = ComponentUtils.findRelativeComponent(richQuery, resultsComponentId);
        if (resultsComponent == null) {
            //Fall back to a lookup from the query's parent
            resultsComponent = richQuery.getParent().findComponent(resultsComponentId);
        }
        if(resultsComponent instanceof RichTable){
            return (RichTable)resultsComponent;
        }
        return findRichTable(resultsComponent);
    }
    /**
     * Depth-first, pre-order. Each child is tested before its own descendants, and a child's whole
     * subtree is searched before the next sibling. With children [panel containing T2, T1], T2 is
     * returned.
     */
    private RichTable findRichTable(UIComponent uiComponent) {
        if(uiComponent != null && uiComponent.getChildren() != null ){
            List<UIComponent> children = uiComponent.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                UIComponent child = (UIComponent) iterator.next();
                if (child instanceof RichTable) {
                    return (RichTable) child;
                }
                RichTable richTable = findRichTable(child);
                if (richTable != null) {
                    return richTable;
                }
            }
        }
        return null;

    }
    /**
     * The ampersand is replaced first so the entities produced by the later replacements are not
     * escaped again; a"b&c becomes a&quot;b&amp;c. The attribute name is written unescaped.
     */
    private void addAttribute(StringBuilder markup , String attributeName , String attributeValue){
        //Escape the value so it stays a single well-formed attribute
        String escapedValue = attributeValue.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        markup.append( " " + attributeName + "=\"" ).append( escapedValue ).append( "\" ");
    }
    /**
     * Writes every attribute that passes includeInMarkup as text, adds the af namespace
     * declaration last and closes the element empty, then parses the result into a fragment.
     */
    private DocumentFragment columnToMarkup(RichColumn column){


        StringBuilder columnMarkup = new StringBuilder();
        columnMarkup.append("<af:column ");
        Map<String, Object> attributes = column.getAttributes();
        for(Map.Entry<String, Object> entry : attributes.entrySet()) {
            String key = entry.getKey();
            if(!includeInMarkup(key)){
                continue;
            }
            Object value = entry.getValue();
            addAttribute(columnMarkup,key,value.toString());

        }
        columnMarkup.append(" xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\">\n");
        columnMarkup.append("</af:column>");
        return markupToFragment(columnMarkup.toString());
    }
    /**
     * Same start tag as the single-argument version, with the output text's markup nested inside
     * the column element before it closes.
     */
    private DocumentFragment columnToMarkup(RichColumn column , RichOutputText outputText){


        StringBuilder columnMarkup = new StringBuilder();
        columnMarkup.append("<af:column ");
        Map<String, Object> attributes = column.getAttributes();
        for(Map.Entry<String, Object> entry : attributes.entrySet()) {
            String key = entry.getKey();
            if(!includeInMarkup(key)){
                continue;
            }
            Object value = entry.getValue();
            addAttribute(columnMarkup,key,value.toString());

        }
        columnMarkup.append(" xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\">\n");
        columnMarkup.append(outputTextToMarkup(outputText));
        columnMarkup.append("</af:column>");
        return markupToFragment(columnMarkup.toString());
    }

    /**
     * Null keys and rendererType are excluded; every other attribute name is written into the
     * generated markup.
     */
    private boolean includeInMarkup(String attribute){
        if(attribute == null){
            return false;
        }
        //rendererType is not written out
        if(attribute.equals("rendererType")){
            return false;
        }
        return true;
    }

    /**
     * Produces a self-closing af:outputText element carrying its own xmlns:af declaration, as a
     * string to be embedded in the column markup.
     */
    private String outputTextToMarkup(RichOutputText outputText){
        StringBuilder outputTextMarkup = new StringBuilder();
        outputTextMarkup.append("<af:outputText ");
        Map<String, Object> attributes = outputText.getAttributes();
        for(Map.Entry<String, Object> entry : attributes.entrySet()) {
            String key = entry.getKey();
            if(!includeInMarkup(key)){
                continue;
            }
            Object value = entry.getValue();
            addAttribute(outputTextMarkup,key,value.toString());
        }
        outputTextMarkup.append(" xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\"/>\n");

        return outputTextMarkup.toString();
    }
    // add a new Column to an existing Query Layout, 
    public void addColumn(RichColumn newColumn , RichOutputText outputText){
        // Unlike saveResultsLayout, only the user customization class is used. The column is
        // appended only when neither the column id nor the output text id already exists in the
        // document, so repeating the call with the same ids adds nothing. Every exception is
        // logged and swallowed.
        try{
        if (!SearchContext.isSaveSearchResultsLayoutEnabled()) {
            QueryBean.LOG.info("Saving the search results layout is not enabled. The column will not be added. To enable, follow the uptake to configure MDS appropriately.");
            return;
        }
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String pagePath= ADFUtil.getPagePath(facesContext , getRichQueryBinding());
        MOReference moReference = MOReference.create(pagePath);
        MDSSession mdsSession = MdsUtil.createMdsSession();
        CustomizationClass[] custClassArray = {new UserCC()};
        CustClassList custClassList = new CustClassList(custClassArray);
        MetadataObject searchLayoutMetadataObject = mdsSession.getMutableMO(moReference, custClassList, locale);
        Document document = searchLayoutMetadataObject.getDocument();
        Node newColumnNode = XmlUtil.getNodeById(document , newColumn.getId());
        Node newOutputTextNode = XmlUtil.getNodeById(document , outputText.getId());
        if(newColumnNode == null && newOutputTextNode == null){
            RichTable table = getResultsTable(getRichQueryBinding());
            Node tableNode = XmlUtil.getNodeById(document,table.getId());
            DocumentFragment newColumnDocumentFragment = columnToMarkup(newColumn,outputText);
            // The fragment belongs to the parser's document, so it must be imported into the MDS
            // document before it can be appended; appending an imported fragment appends its
            // children.
            newColumnNode = document.importNode(newColumnDocumentFragment,true);
            newColumnNode = tableNode.appendChild(newColumnNode);
            // Changes are flushed only on the branch that appended a column.
            mdsSession.flushChanges();
        }
        LOG.finest(newColumn.getHeaderText() + " " + newColumn.getId());
        LOG.finest("");
        }catch(Exception e){
            LOG.log(Level.SEVERE, "The following error occured while adding a column " + newColumn.getHeaderText(), e);
        }
        
    }
}
