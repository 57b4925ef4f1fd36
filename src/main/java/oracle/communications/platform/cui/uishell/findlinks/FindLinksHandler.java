package oracle.communications.platform.cui.uishell.findlinks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.nav.RichCommandImageLink;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.communications.platform.ui.utils.ResourceBundleUtil;

/**
 * Find Links topology association.
 * A reference to this backing bean should be placed in any widget utilizing Find Links
 * functionality.
 * 
 * #getTaskFlowId
 * #buildSuggestionsList
 * #provideSuggestions
 * #setSuggestedItem
 * #getSuggestedItem
 * #getForceRefresh
 * #getReuseInstance
 * #handleSuggestions
 * #getDisplayName
 ***/
public class FindLinksHandler implements Serializable {
   @SuppressWarnings("compatibility:-1070808154047461830")
   private static final long serialVersionUID = 1L;

   private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.findlinks");
   private static final String FIND_LINKS_INITIALIZER = "#{findLinksInitializer}";
   private static final String SESSION_FIND_LINK_COLLECTION = "#{sessionScope.findLinksMap}";
   private static final String FIND_LINKS_BUNDLE = "oracle.communications.platform.ui.CommsUIShell";
   private static final String KEY_FIND_LINKS_ERROR = "FIND_LINKS_ERROR";
   private static final String KEY_FIND_LINKS_NO_RECORDS = "FIND_LINKS_NO_RECORDS";
   private static final String KEY_FIND_LINKS_EMPTY_CRITERIA = "FIND_LINKS_EMPTY_CRITERIA";
   private static final String SEARCH_FIELD_BINDING = "#{backingBeanScope.findLinksBackingBean.searchString}";
   private static final String EMPTY_STRING = "";
   private static final String ACTION_SELF = "self";
   private static final String ACTION_NAVIGATE = "navigate";
   /**
    * One list is reused across calls. Each provideSuggestions call clears and refills it, so a
    * list returned earlier changes too.
    */
   private List<SelectItem> filteredSuggestionList = new ArrayList<SelectItem>();
   private List<SelectItem> suggestionList = null;
   private Map<String,FindLinksBean> suggestionMapping = null;
   /**
    * Per-view caches keyed by root view ID, so each view's suggestions are built once per handler
    * instance.
    */
   private Map<String,List<SelectItem>> suggestionViewIDMapping = new HashMap<String,List<SelectItem>>();
   private Map<String,Map<String,FindLinksBean>> mappingViewIDMapping = new HashMap<String,Map<String,FindLinksBean>>();
   private String taskFlowId = null;
   private String forceRefresh = null;
   private String reuseInstance = null;
   private String displayName = null;
   private String suggestedItem = null;

   public FindLinksHandler() {
   }

   /**
    * Generate the Suggestions from View Criteria Collection Managed Bean.
    * Update the Menu Items with Find Links Suggestions.
    */
   public void buildSuggestionsList(){
      FindLinksInitializer findLinksInitializer = (FindLinksInitializer)ADFUtil.evaluateEL(FIND_LINKS_INITIALIZER);
      // Runs first so the session map holds links for the current view before they are read below.
      findLinksInitializer.initializeFindLinks();
      ControllerContext controllerContext = ControllerContext.getInstance();
      String currentViewId = controllerContext.getCurrentRootViewPort().getViewId();
      suggestionList = suggestionViewIDMapping.get(currentViewId);
      // Rebuilds only when this view has no cached list or an empty one.
      if(suggestionList == null || suggestionList.isEmpty()){
         SelectItem item = null;
         LOG.fine("Suggestions List empty for : " + currentViewId);
         suggestionList = new ArrayList<SelectItem>();
         suggestionMapping = new HashMap<String,FindLinksBean>();
         Map<String,List<FindLinksBean>> findLinksMap = (Map<String, List<FindLinksBean>>)ADFUtil.evaluateEL(SESSION_FIND_LINK_COLLECTION);
         List<FindLinksBean> currentFindLinks = findLinksMap.get(currentViewId);
         for(FindLinksBean bean : currentFindLinks){
            item = new SelectItem();
            item.setLabel(bean.getDisplayName());
            // Label and value are both the display name, so the submitted value is the key into
            // suggestionMapping. With duplicate names both items appear, but the later bean wins
            // the mapping.
            item.setValue(bean.getDisplayName());
            suggestionList.add(item);
            suggestionMapping.put(bean.getDisplayName(), bean);
         }
         suggestionViewIDMapping.put(currentViewId,suggestionList);
         mappingViewIDMapping.put(currentViewId, suggestionMapping);
         LOG.fine("Suggestions List Built for : " + currentViewId);
      }
      // Reset from the cache on every call so suggestionMapping always matches the current view,
      // also when the cached list was reused.
      suggestionMapping = mappingViewIDMapping.get(currentViewId);
   }

   /**
    * Provide Auto-Suggestions.
    * @param input input string
    * @return List of menu items.
    */
   public List<SelectItem> provideSuggestions(String input){
      // Requires buildSuggestionsList to have run, since suggestionList is set there. Matching is
      // a case-insensitive substring test, and empty input matches every item.
      LOG.fine("Input String : " + input);
      filteredSuggestionList.clear();
      for(SelectItem item : suggestionList){
         String label = item.getLabel().toLowerCase();
         String inputString = input.toLowerCase();
         if(label.contains(inputString)){
            filteredSuggestionList.add(item);
         }
      }
      return filteredSuggestionList;
   }

   /**
    * Set value for Suggested Item
    * @param suggestedItem
    */
   public void setSuggestedItem(String suggestedItem) {
      this.suggestedItem = suggestedItem;
   }

   /**
    * Gets Suggested Item.
    * @return suggested Item
    */
   public String getSuggestedItem() {
      return suggestedItem;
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
    * Handle Suggestion Invocation
    * @param actionEvent action event
    */
   public void handleSuggestions(ActionEvent actionEvent){
      LOG.fine("Suggested Item : " + suggestedItem);
      RichCommandImageLink link = (RichCommandImageLink)actionEvent.getComponent();
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elContext = facesContext.getELContext();
      Application application = facesContext.getApplication();
      ExpressionFactory exprFactory = application.getExpressionFactory();
      // Navigate is set by default. The empty-input branch replaces it with the self outcome while
      // the error message is shown.
      MethodExpression alternateExpr = exprFactory.createMethodExpression(elContext, ACTION_SELF, null, new Class[0]);
      MethodExpression actualExpr = exprFactory.createMethodExpression(elContext, ACTION_NAVIGATE, null, new Class[0]);
      link.setActionExpression(actualExpr);
      if(suggestedItem != null && !EMPTY_STRING.equals(suggestedItem)){
         FindLinksBean bean = suggestionMapping.get(suggestedItem);
         // Copies the selected link's settings into the handler, where they are exposed through
         // its getters.
         taskFlowId = bean.getTaskFlowId();
         reuseInstance = bean.getReuseInstance();
         forceRefresh = bean.getForceRefresh();
         displayName = bean.getDisplayName();
         LOG.fine("Task Flow ID : " + taskFlowId);
      } else {
         Map<String,String> findLinksBundle = ResourceBundleUtil.getResourceBundleMap(FIND_LINKS_BUNDLE);
         String errSummary = findLinksBundle.get(KEY_FIND_LINKS_ERROR);
         String errMessage = findLinksBundle.get(KEY_FIND_LINKS_EMPTY_CRITERIA);
         // The error is attached to the search field through its backing bean binding.
         RichInputText searchStringField = (RichInputText)ADFUtil.evaluateEL(SEARCH_FIELD_BINDING);
         String clientId = searchStringField.getClientId(facesContext);
         ADFUtil.displayMessage(errSummary, errMessage, clientId, FacesMessage.SEVERITY_ERROR);
         link.setActionExpression(alternateExpr);
      }
   }

   /**
    * Validate Input Value.
    * @param context facesContext
    * @param component component
    * @param value backing value from component
    */
   public void validateInput(FacesContext context, UIComponent component, Object value){
      boolean valid = true;
      RichInputText textField = (RichInputText) component;
      // Reads the raw submitted text rather than the value argument. It requires an exact,
      // case-sensitive match with a display name, unlike the substring matching of suggestions.
      String inputValue = (String)textField.getSubmittedValue();
      LOG.fine("Input Value for Find Links Search : " + inputValue);
      if(suggestionMapping.get(inputValue) == null){
         Map<String,String> findLinksBundle = ResourceBundleUtil.getResourceBundleMap(FIND_LINKS_BUNDLE);
         String errSummary = findLinksBundle.get(KEY_FIND_LINKS_ERROR);
         String errMessage = findLinksBundle.get(KEY_FIND_LINKS_NO_RECORDS);
         String clientId = component.getClientId(context);
         ADFUtil.displayMessage(errSummary, errMessage, clientId, FacesMessage.SEVERITY_ERROR);
         valid = false;
      }
      // A match sets the field valid again, clearing an earlier failed state.
      textField.setValid(valid);
   }

   /**
    * Set Task Flow Name associated with Find Link.
    * @param taskFlowId
    */
   public void setTaskFlowId(String taskFlowId) {
      this.taskFlowId = taskFlowId;
   }

   /**
    * Gets task flow name associated with Find Link
    * @return task flow name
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
}
