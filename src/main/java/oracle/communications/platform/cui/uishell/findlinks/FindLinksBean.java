package oracle.communications.platform.cui.uishell.findlinks;

import java.io.Serializable;

/***
 * Model Bean Representing the Find Links
 * 
 * #getDisplayName
 * #getTaskFlowId
 * #getForceRefresh
 * #getReuseInstance
 ***/
public class FindLinksBean implements Serializable {
   @SuppressWarnings("compatibility:-4486127808839613230")
   private static final long serialVersionUID = 1L;

   /**
    * Instances are kept in the session-scoped find links map, so every field must stay
    * serializable.
    */
   private String findLinkId = null;
   private String taskFlowId = null;
   private String displayName = null;
   private String reuseInstance = null;
   private String forceRefresh = null;

   public FindLinksBean(){}

   /**
    * Set Find Links Identifier Name.
    * @param findLinkId
    */
   public void setFindLinkId(String findLinkId) {
      this.findLinkId = findLinkId;
   }

   /**
    * Get Find Links Identifier Name.
    * @return Find Links Identifier String.
    */
   public String getFindLinkId() {
      return findLinkId;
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
      // The display name is the key the handler uses to look up this bean. It is also the text
      // that both searches match against.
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
    * Set the reuse instance value to be reused for Find Link.
    * @param reuseInstance
    */
   public void setReuseInstance(String reuseInstance) {
      // Reuse instance and force refresh are held as the raw menu property strings. Nothing here
      // parses or checks them.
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
    
   /*** 
    *  (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString() {
	  // Only display name and task flow ID are printed. A bean named Orders with no task flow
	  // prints " [ Display Name : Orders | Task Flow ID : null ] ".
	  StringBuilder builder = new StringBuilder();
      builder.append(" [ ");
      builder.append("Display Name : ");
      builder.append(displayName);
      builder.append(" | ");
      builder.append("Task Flow ID : ");
      builder.append(taskFlowId);
      builder.append(" ] ");
      return builder.toString();
   }
}
