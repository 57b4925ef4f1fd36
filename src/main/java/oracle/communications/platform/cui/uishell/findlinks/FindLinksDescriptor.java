package oracle.communications.platform.cui.uishell.findlinks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adf.view.rich.model.AttributeCriterion;
import oracle.adf.view.rich.model.ConjunctionCriterion;
import oracle.adf.view.rich.model.Criterion;
import oracle.adf.view.rich.model.FilterableQueryDescriptor;
import oracle.adf.view.rich.model.QueryDescriptor;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.SortableModel;

/***
 * This class provides the data provider for View Criteria List.
 * The descriptor provides a filterable data model.
 * It overrides the default provider search mechanism.
 * 
 */
public class FindLinksDescriptor extends FilterableQueryDescriptor implements Serializable {

   @SuppressWarnings("compatibility:-6371911861933780085")
   private static final long serialVersionUID = 1L;

   private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.findlinks");
   private static final String SESSION_FIND_LINK_COLLECTION = "#{sessionScope.findLinksMap}";
   private static final String DISPLAY_NAME = "displayName";
   private static final String EMPTY_STRING = "";
   private CollectionModel collectionModel = null;
   private Map<String, List<FindLinksBean>> findLinksMap = null;
   private Map<String,Object> filterCriteria = null;
   private List<FindLinksBean> filteredLinks = null;
   private List<FindLinksBean> findLinks = null;
   private String taskFlowId = null;
   private String displayName = null;
   private String forceRefresh = null;
   private String reuseInstance = null;
   

   /**
    * Links are resolved once, for the view that is current at construction, so an instance stays
    * tied to that view.
    */
   public FindLinksDescriptor() {
      determineCurrentLinks();
   }

   /**
    * Return the collection model for the table.
    * @return collection model for the table.
    */
   public CollectionModel getCollectionModel() {
      // Built on first call. filteredLinks starts as a separate copy because processQuery clears
      // it, and clearing findLinks itself would lose the source list.
      if (collectionModel == null) {
         collectionModel = new SortableModel();
         collectionModel.setWrappedData(findLinks);
         filteredLinks = new ArrayList<FindLinksBean>();
         filteredLinks.addAll(findLinks);
      }
      return collectionModel;
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#getFilterCriteria()
*/
   public Map<String, Object> getFilterCriteria(){
      // Created on first request and handed out by reference, so criteria reach processQuery by
      // being written into this map. setFilterCriteria ignores its argument.
      if(filterCriteria == null){
         filterCriteria = new HashMap<String, Object>();
      }
      return filterCriteria;
   }

   /**
    * The method must be capable of taking the filter criteria which are being passed and process them to generate a user friendly list.
    * newly generated list representing the model.
    */
   public void processQuery(QueryEvent queryEvent) {
      // Relies on getCollectionModel having run first, since that is where filteredLinks is
      // created.
      filteredLinks.clear();
      FilterableQueryDescriptor queryDescriptor = (FilterableQueryDescriptor)queryEvent.getDescriptor();
      Map<String,Object> criteria = queryDescriptor.getFilterCriteria();
      LOG.fine("Criteria : " + criteria);
      // Retrieve the Criteria.
      String nameCriteria = (String)criteria.get(DISPLAY_NAME);
      // Convert to Lower Case.
      if(nameCriteria != null){
         nameCriteria = nameCriteria.toLowerCase();
      }
      LOG.fine("nameCriteria : " + nameCriteria);
      String displayName = null;
      // A missing or empty criterion shows every link. Otherwise matching is a case-insensitive
      // substring test, so "ord" keeps "New Order".
      if(nameCriteria != null && !EMPTY_STRING.equals(nameCriteria)){
         for(FindLinksBean bean : findLinks){
            // Convert the Display Name to Lower Case for Matching.
            displayName = bean.getDisplayName().toLowerCase();
            if(displayName.contains(nameCriteria)){
               filteredLinks.add(bean);
            }
         }
      } else {
         filteredLinks.addAll(findLinks);
      }
      // Going through getCollectionModel keeps the same model and only swaps its data to the
      // filtered list.
      getCollectionModel().setWrappedData(filteredLinks);
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#setFilterCriteria(java.util.Map)
*/
   public void setFilterCriteria(Map<String, Object> map){

   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#addCriterion(java.lang.String)
*/
   public void addCriterion(String str) {

   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#changeMode(oracle.adf.view.rich.model.QueryDescriptor.QueryMode)
*/
   public void changeMode(QueryDescriptor.QueryMode queryMode) {

   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#getConjunctionCriterion()
*/
   public ConjunctionCriterion getConjunctionCriterion() {
      // No structured criteria are exposed. Only the display name entry in the filter criteria map
      // affects results.
      return null;
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#getName()
*/
   public String getName() {
      return null;
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#getUIHints()
*/
   public Map<String, Object> getUIHints() {
      return Collections.emptyMap();
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#removeCriterion(oracle.adf.view.rich.model.Criterion)
*/
   public void removeCriterion(Criterion criterion) {

   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#getCurrentCriterion()
*/
   public AttributeCriterion getCurrentCriterion() {
      return null;
   }

   /* (non-Javadoc)
* @see oracle.adf.view.rich.model.FilterableQueryDescriptor#setCurrentCriterion(oracle.adf.view.rich.model.AttributeCriterion)
*/
   public void setCurrentCriterion(AttributeCriterion attributeCriterion) {

   }
    
   /**
    * Set Task Flow Identifier Name associated with Find Link.
    * @param taskFlowId
    */
   public void setTaskFlowId(String taskFlowId) {
      this.taskFlowId = taskFlowId;
   }
    
   /**
    * Get Task Flow Name associated with Find Links.
    * @return task flow name associated with Find Link.
    */
   public String getTaskFlowId() {
      return taskFlowId;
   }
    
   /**
    * Set the display name of the Find Link
    * @param displayName Display Name of Find Link.
    */
   public void setDisplayName(String displayName){
      this.displayName = displayName;
   }
    
   /**
    * Get the display name of the Find Link.
    * @return Display Name of Find Link.
    */
   public String getDisplayName(){
      return displayName;
   }
    
   /**
    * Set Force Refresh value for the Find Link.
    * @param forceRefresh
    */
   public void setForceRefresh(String forceRefresh) {
      this.forceRefresh = forceRefresh;
   }
    
   /**
    * Get the forced refresh value for the Find Link.
    * @return force refresh value.
    */
   public String getForceRefresh() {
      return forceRefresh;
   }
    
   /**
    * Set the reuse instance value to be reused for Find Link.
    * @param reuseInstance
    */
   public void setReuseInstance(String reuseInstance) {
      this.reuseInstance = reuseInstance;
   }
    
   /**
    * Get the reuse instance marked for tracking the task flow associated with Find Link.
    * @return reuse instance value
    */
   public String getReuseInstance() {
      return reuseInstance;
   }
    
   /**
    * Populate the Find Links based on session startup configuration.
    */
   private void determineCurrentLinks() {
      // Reads the map the initializer stored in session. Links are keyed by root view ID, so the
      // current root view selects the list.
      findLinksMap = (Map<String, List<FindLinksBean>>)ADFUtil.evaluateEL(SESSION_FIND_LINK_COLLECTION);
      ControllerContext controllerContext = ControllerContext.getInstance();
      String currentViewId = controllerContext.getCurrentRootViewPort().getViewId();
      findLinks = findLinksMap.get(currentViewId);
   }
}
