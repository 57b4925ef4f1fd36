/*
 * Before each render response, scans the task flow history stack shared through MainAreaHandler
 * and sorts each entry into dirty page labels, dirty tab ids and clean tab ids. From these it
 * queues browser scripts through the Trinidad ExtendedRenderKitService: dirty tabs turn italic and
 * clean tabs normal. When any entry is dirty, the window's onbeforeunload handler is set to return
 * a message naming the dirty pages; otherwise the handler is cleared. Escaping each text keeps it
 * valid inside the generated JavaScript string literals.
 */
package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import oracle.communications.platform.cui.uishell.TaskFlowHistory;
import oracle.communications.platform.cui.uishell.mainarea.MainAreaHandler;
import oracle.communications.platform.ui.utils.ResourceBundleUtil;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class UnsavedDataPhaseListener implements PhaseListener 
	{

	private static final Logger LOG = Logger.getLogger(
			"oracle.communications.platform.ui");

	//called after the render response phase
	  public void afterPhase(PhaseEvent phaseEvent) {
	  }
	  
	//called before the render response phase
	  public void beforePhase(PhaseEvent phaseEvent) {
		boolean dirty = false;  
	    FacesContext facesContext = FacesContext.getCurrentInstance();
	    ExtendedRenderKitService erks = null;
	    
	    // If the render kit service cannot be obtained, a warning is logged and no tab or unload
	    // script is queued for this request.
	    try {
	        // Get the ExtendedRenderKitService
	         erks = Service.getRenderKitService(facesContext, ExtendedRenderKitService.class);
	    }
	    catch (Exception e) {
	    	LOG.log(Level.WARNING, "Error occurred in the UnsavedDataPhaseListener", e);
	    	return;
	    }
	     
	    // collect the dirty pages and the dirty and clean tabs from the task flow histories
	    MainAreaHandler mainAreaHandler = new MainAreaHandler();
	    Stack<TaskFlowHistory> taskFlowHistoryStack = mainAreaHandler.getTaskFlowHistoryStack();
	    
	    // With no history stack there is nothing to report, so neither the unload handler nor any
	    // tab style is touched.
	    if (taskFlowHistoryStack == null ) 
	    	{
	    	return;
	    	}
	    
	    List<String> dirtyPages = new ArrayList<String>();
	    List<String> cleanTabIDs = new ArrayList<String>();
	    List<String> dirtyTabIDs = new ArrayList<String>();
	    // Each dirty entry adds its tab id and a page label; a clean entry that still holds a tab
	    // id is collected so its tab can be set back to normal.
	    for ( TaskFlowHistory taskFlowHistory : taskFlowHistoryStack )
	    	{
	    	if ( taskFlowHistory.isDirty())
	    		{
		    	dirty = true;
		    	dirtyTabIDs.add(taskFlowHistory.getDirtyTabId());
		    	
		    	String label = taskFlowHistory.getTaskFlowLabel();
		    	
		    	// A sub-flow is reported under the label of its root task, found by following
		    	// getParentTask until it returns null. The contains check below then collapses
		    	// several dirty sub-flows of one root into a single label.
		    	if  ( "SubFlow".equals(taskFlowHistory.getTaskType() ) )
					{
					TaskFlowHistory parentTaskHistory = taskFlowHistory.getParentTask();
					
					while ( parentTaskHistory.getParentTask() != null )
						{
						parentTaskHistory = parentTaskHistory.getParentTask();
						}
					label = parentTaskHistory.getTaskFlowLabel(); 
					}
			    
	    		if ( ! dirtyPages.contains(label))
	    			{
	    			dirtyPages.add(label);
	    			}
	    		}
	    	else if ( taskFlowHistory.getDirtyTabId() != null)
	    		{
	    		cleanTabIDs.add(taskFlowHistory.getDirtyTabId());
	    		}
	    }

	    // if at least one of the task flow history objects indicates that it has unsaved data, 
	    // then generate the scripts to indicate the unsaved data
    	if ( dirty)
    		{
    		String page;
    		
			StringBuilder dirtyPagesMessage = new StringBuilder();
			// Joins the labels as a readable list: labels A, B and C give "A, B and C " and a
			// single label A gives "A ", always with a trailing space.
			for ( int index = 0; index < dirtyPages.size(); index++)
				{
				dirtyPagesMessage.append(dirtyPages.get(index));
				boolean lastOne = (index == dirtyPages.size()-1);
				boolean secondToLastOne = (index == dirtyPages.size()-2);
				
				if ( lastOne)
					{
					dirtyPagesMessage.append(" ");
					}
				else if ( secondToLastOne)
					{
					dirtyPagesMessage.append(" ").append("and").append(" ");
					}
				else
					{
					dirtyPagesMessage.append(", ");
					}
				}
			for ( String dirtyTabId : dirtyTabIDs )
				{
				// The target element's id is the tab's client id with the "::disAcr" suffix;
				// italic text marks the tab as holding unsaved data.
				StringBuilder dirtyTabScript = new StringBuilder("var tabText = document.getElementById('").append(escapeForJavaScript(dirtyTabId)).append("::disAcr');");
				dirtyTabScript.append("tabText.style.fontStyle='italic';");
	    		erks.addScript(facesContext, dirtyTabScript.toString());
				}
			
			for ( String cleanTabId : cleanTabIDs )
				{
				StringBuilder cleanTabScript = new StringBuilder("var tabText = document.getElementById('").append(escapeForJavaScript(cleanTabId)).append("::disAcr');");
				cleanTabScript.append("tabText.style.fontStyle='normal';");
	    		erks.addScript(facesContext, cleanTabScript.toString());
				}
			
			String theFollowing = ResourceBundleUtil.getXlifLocalizedString("oracle.communications.platform.ui.CommsUIShell", "THE_FOLLOWING");
			String containsUnsavedData = ResourceBundleUtil.getXlifLocalizedString("oracle.communications.platform.ui.CommsUIShell", "CONTAINS_UNSAVED_DATA");
			String onePage = ResourceBundleUtil.getXlifLocalizedString("oracle.communications.platform.ui.CommsUIShell", "PAGE");
			String severalPages = ResourceBundleUtil.getXlifLocalizedString("oracle.communications.platform.ui.CommsUIShell", "PAGES");
			// Fewer than two labels select the singular PAGE text, two or more the plural PAGES
			// text.
			page = dirtyPages.size() < 2  ? onePage : severalPages;
			
			StringBuilder masterMessageBuilder = new StringBuilder();
			// Each localized part and the page list are escaped because they are placed inside a
			// single-quoted string that the handler returns.
			masterMessageBuilder.append("window.onbeforeunload = function (evt) { return '").append(escapeForJavaScript(theFollowing)).append(" ").append(escapeForJavaScript(page)).append(" ").append(escapeForJavaScript(containsUnsavedData)).append(" ").append(escapeForJavaScript(dirtyPagesMessage.toString())).append("';}");

			erks.addScript(facesContext, masterMessageBuilder.toString());
    		}
    	else
    		{
 			// With nothing dirty, clean tabs are restored to normal and the unload handler is
 			// removed so leaving the page no longer prompts.
 			for ( String cleanTabId : cleanTabIDs )
				{
				StringBuilder cleanTabScript = new StringBuilder("var tabText = document.getElementById('").append(escapeForJavaScript(cleanTabId)).append("::disAcr');");
				cleanTabScript.append("tabText.style.fontStyle='normal';");
	    		erks.addScript(facesContext, cleanTabScript.toString());
				}

    		StringBuilder masterNullMessageBuilder = new StringBuilder();
    		masterNullMessageBuilder.append("window.onbeforeunload = null;");
			erks.addScript(facesContext, masterNullMessageBuilder.toString());
    		}

	    }
	  
	  // escapes a value for use inside a single-quoted JavaScript string literal
	  private static String escapeForJavaScript(String value) {
	    // A null value passes through unchanged as null.
	    if (value == null)
	    	{
	    	return null;
	    	}
	    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003C");
	  }
	  
	  //the phase we are interested in is the render response
	  public PhaseId getPhaseId() {
	    // Limits beforePhase and afterPhase calls to the render response phase.
	    return PhaseId.RENDER_RESPONSE;
	  }
	}
