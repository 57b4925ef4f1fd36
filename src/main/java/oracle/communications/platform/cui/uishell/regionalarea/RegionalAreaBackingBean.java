package oracle.communications.platform.cui.uishell.regionalarea;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelList;
import oracle.adf.view.rich.component.rich.layout.RichPanelStretchLayout;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.communications.platform.cui.uishell.menu.CommsMenuNode;
import oracle.communications.platform.cui.uishell.menu.NodeCharacteristics;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.event.SetActionListener;

/**
 * This is the RegionalAreaBackingBean.
 * It is used to create the RegionalArea links.
 * 
 */
public class RegionalAreaBackingBean{

    /**
     * Logger
     */
    private static final Logger LOG = 
        Logger.getLogger("oracle.communications.platform.ui.uishell.regionalarea");
    
    /**
     * String representing the main area flow EL
     */
    private static final String MAIN_AREA_FLOW_EL = "#{sessionScope.mainAreaFlow}";
    
    /**
     * String for ValueExpression FROM
     */
    private static final String VEXP_FROM = "from";
    
    /**
     * String for ValueExpression TO
     */
    private static final String VEXP_TO = "to";
    
    /**
     * String of the menu model map.
     */
    private static final String MENU_MODEL_MAP = "COMMS_MENU_MODEL_MAP";
    
    /**
     * Inline style to change size of fonts on the panel list
     */
    private static final String PANEL_LIST_STYLE = "font-size:medium;";
    
    private static final String TASK_PANEL_NAME = "#{pageFlowScope.taskPanelName}";
    
    private static final String EMPTY_STRING = "";
    private RichShowDetailItem taskPanel = null;

    public RegionalAreaBackingBean()
    {
        super();
    }
    
    /**
     * This method builds a Panel List component
     * and builds all RichCommandLink components
     * that should be in the panel list.
     * @return RichPanelList - the panel list
     */
    private RichPanelList buildPanelList(){
        //Create panelList programatically and add children
      Application application =
        FacesContext.getCurrentInstance().getApplication();
      RichPanelList panelList =
        (RichPanelList)application.createComponent("oracle.adf.RichPanelList");
        // lets get the menu model for the regional area and add the children
        // of each node as commandLinks to the listgroup.
        Map<String,Object> applicationScope = ADFContext.getCurrent().getApplicationScope();
        Map<String,NodeCharacteristics> menuModel = 
            (Map<String,NodeCharacteristics>) applicationScope.get(MENU_MODEL_MAP);
        // With no menu model, an empty panel list without the inline style is returned.
        if(menuModel != null && !menuModel.isEmpty()){
            LOG.fine("Setting Children for panelList");
            // Get the current view and root viewport id and then obtain
            // the curent parent menu node for the current ViewPort
            ControllerContext controllerContext = ControllerContext.getInstance();
            // The menu model is keyed by the view id of the root view port, so the links shown
            // depend on the current root view.
            String currentViewId = controllerContext.getCurrentRootViewPort().getViewId();
            // get the node characteristics 
            NodeCharacteristics nodeCharacteristics = 
                menuModel.get(currentViewId);
            // get the list of dynamic Main nodes.
            List<CommsMenuNode> dynamicMainNodes = 
                nodeCharacteristics.getDynamicMainNodes();
            // verify it's not null
            if(dynamicMainNodes != null){
                // create a node for each of the dynamic main nodes and add it as
                // a child of the panel list.
                for (CommsMenuNode node : dynamicMainNodes) {
                    RichCommandLink regionalLink = buildCommandLink(node);
                    // add the regional command link as child of the panel list.
                    panelList.getChildren().add(regionalLink);
                }
            }
            panelList.setInlineStyle(PANEL_LIST_STYLE);
        }
        return panelList;
    }
  
    /**
     * This method builds a single RichCommandLink component
     * to be added to the list group.
     * @param content - the CommsMenuNode 
     * @return RichCommandLink the command link.
     */
    private RichCommandLink buildCommandLink(CommsMenuNode content){
        FacesContext context = FacesContext.getCurrentInstance();
        ExpressionFactory expressionFactory = 
          context.getApplication().getExpressionFactory();
        // create a command link component
        Application application =
          FacesContext.getCurrentInstance().getApplication();
        RichCommandLink regionalLink =
          (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");
        regionalLink.setText(content.getLabel());
        // create a valueexpression that can be passed into the SetActionListener
        // from the Menu Characteristics.
        ValueExpression fromExpr = 
            expressionFactory.createValueExpression(context.getELContext(), 
                              content.getTaskFlowId(), 
                              String.class);

        // configure the to valueexpression
        ValueExpression toExpr = 
            expressionFactory.createValueExpression(context.getELContext(),
                              MAIN_AREA_FLOW_EL,
                              String.class);
        // create a setActionListener based on the from and to valueexpressions
        SetActionListener setActionListener = new SetActionListener();
        // On action, the SetActionListener copies the value of "from" (the node's task flow id)
        // into "to" (sessionScope.mainAreaFlow).
        setActionListener.setValueExpression(VEXP_FROM, fromExpr);
        setActionListener.setValueExpression(VEXP_TO, toExpr);
        // add the setActionListener to the command link.
        regionalLink.addActionListener(setActionListener);
        // add the command link javascript listener.
        FacesBean facesBean = regionalLink.getFacesBean();
        // Create our ClientListener
        PropertyKey k = facesBean.getType().findKey("clientListeners");
        // Any ClientListenerSet already on the link is reused, so listeners registered earlier are
        // kept; a new set is created only when none exists.
        ClientListenerSet cls = (ClientListenerSet)facesBean.getProperty(k);
        if (cls == null) {
            cls = new ClientListenerSet();
        }
        // Add our listener as one we care about...
        cls.addListener("action", "queueActionEventOnMainArea");
        // Writing the set back is required when a new set was created above, because until then it
        // is not attached to the link.
        facesBean.setProperty(k, cls);
        return regionalLink;
    }
  
    /**
     * This method listens to changes to the taskPanel
     * and builds the Panel List.
     * @param taskPanelComponent - the task panel.
     */
    public void setTaskPanel(RichShowDetailItem taskPanelComponent){
        taskPanel = taskPanelComponent;
        // Links are built only while the task panel has no children, so repeated calls of this
        // setter for the same component keep a single copy of the link tree instead of appending
        // another one each time.
        if(taskPanelComponent.getChildCount() == 0){
            LOG.fine("Building the regional area links.");
            Application application =
              FacesContext.getCurrentInstance().getApplication();
            RichPanelList panelList = buildPanelList();
            RichPanelFormLayout panelFormLayout =
                (RichPanelFormLayout)application.createComponent("oracle.adf.RichPanelFormLayout");
            panelFormLayout.getChildren().add(panelList);
            RichPanelGroupLayout panelGroupLayout = 
                (RichPanelGroupLayout)application.createComponent("oracle.adf.RichPanelGroupLayout");
            panelGroupLayout.setLayout("scroll");
            panelGroupLayout.getChildren().add(panelFormLayout);
            
            RichPanelStretchLayout panelStretchLayout =
            (RichPanelStretchLayout)
              application.createComponent("oracle.adf.RichPanelStretchLayout");
             
            // The scrolling group sits in the center facet so the link list scrolls inside the
            // stretched area instead of growing the panel.
            panelStretchLayout.setCenter(panelGroupLayout);
            String taskName = 
                  (String) ADFUtil.evaluateEL(TASK_PANEL_NAME);
            taskPanel.setText(taskName);
            // "first" stretches the single stretch layout added below to fill the task panel.
            taskPanel.setStretchChildren("first");
            taskPanel.setDisclosed(true);
            taskPanel.getChildren().add(panelStretchLayout);
        }
    }
    
    public void reset(){
        // Clears the same session value that the regional links write their task flow id into.
        ADFUtil.setEL(MAIN_AREA_FLOW_EL, EMPTY_STRING);
    }

    public RichShowDetailItem getTaskPanel() {
        return taskPanel;
    }
}
