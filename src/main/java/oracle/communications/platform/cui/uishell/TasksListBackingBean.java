/*
 * Drives a popup that hosts a dynamic task flow. showTaskPopup finds the sibling "TaskPopup"
 * component and queues a browser script to show it. It then copies the task flow id, parameters
 * and title from page flow scope into fields. getDynamicTaskFlowId parses the stored id for the
 * region, and clears isPopupLoaded, which showTaskPopup had set to true.
 */
package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class TasksListBackingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskFlowId;
    private Map parametersMap;
    private String dialogTitle;
    /**
     * Null until showTaskPopup first runs.
     */
    private Boolean isPopupLoaded;

    private static final String TASK_POPUP = "TaskPopup";
    private String filePathURI;

    public TasksListBackingBean() {
        // Shown before any popup is opened, in the "document#flow" form that TaskFlowId.parse
        // expects.
        taskFlowId = "/WEB-INF/oracle/communications/platform/cui/flows/empty.xml#empty";
        parametersMap = null;
    }

    public void showTaskPopup( ActionEvent actionEvent ) {
        Map map = null;
        UIComponent uic = (UIComponent)actionEvent.getSource();
        uic = uic.findComponent( TASK_POPUP );
        // The browser script locates components by client id, not by the server-side id used in
        // findComponent.
        String popUpId = uic.getClientId(FacesContext.getCurrentInstance());
        ExtendedRenderKitService erks =
            Service.getRenderKitService(FacesContext.getCurrentInstance(),
                                        ExtendedRenderKitService.class);
        isPopupLoaded = true;
        // For a client id "r1:TaskPopup" this yields
        // AdfPage.PAGE.findComponent('r1:TaskPopup').show();.
        String script = "AdfPage.PAGE.findComponent('" + popUpId + "').show();";        
        erks.addScript(FacesContext.getCurrentInstance(), script);
        map = AdfFacesContext.getCurrentInstance().getPageFlowScope();
        // These page flow scope keys must already be set; a missing key leaves the field null.
        String openTaskFlowId = (String)map.get("openTaskFlowId");
        this.taskFlowId = openTaskFlowId;
        this.parametersMap = (Map)map.get("parametersMap");
        
        this.dialogTitle = (String)map.get("openTaskLabel");
    }    
    
    public TaskFlowId getDynamicTaskFlowId() {
        isPopupLoaded = false;
        return TaskFlowId.parse(this.taskFlowId);
    }

    public Map getParametersMap() {
        return parametersMap;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public Boolean getIsPopupLoaded() {
        return isPopupLoaded;
    }

    public void setFilePathURI(String filePathURI) {
        this.filePathURI = filePathURI;
    }

    public String getFilePathURI() {
        return filePathURI;
    }
}
