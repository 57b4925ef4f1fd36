package oracle.communications.platform.cui.uishell;

import java.io.IOException;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelSplitter;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.adf.view.rich.component.rich.nav.RichNavigationPane;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.model.BaseMenuModel;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

public class UIShellBackingBean {
    private RichPanelSplitter regionalMainPanelSplitter;
    boolean regionalMainPanelSplitterCollapsed;
    int regionalMainPanelSplitterPosition;

    public void setRegionalMainPanelSplitter(RichPanelSplitter regionalMainPanelSplitter) {
        this.regionalMainPanelSplitter = regionalMainPanelSplitter;
    }

    public RichPanelSplitter getRegionalMainPanelSplitter() {
        return regionalMainPanelSplitter;
    }

    /**
     * Collapses or expands the splitter of the regional area and stores
     * the state in view scope.
     * 
     * @param regionalMainPanelSplitterCollapsed
     */
    public void setRegionalMainPanelSplitterCollapsed(boolean regionalMainPanelSplitterCollapsed) {
        // The value is stored in view scope first and then applied to the component. The splitter
        // binding must already be set, because this line dereferences it without a null check.
        Map<String, Object> viewScope = AdfFacesContext.getCurrentInstance().getViewScope();
        viewScope.put("fndRegionalAreaCollapsed", regionalMainPanelSplitterCollapsed);
        getRegionalMainPanelSplitter().setCollapsed(regionalMainPanelSplitterCollapsed); 
        // Adding the splitter as a partial target re-renders it, so the new collapsed state shows
        // without a full page refresh.
        refreshRegionalSplitter();
        // Marks view scope as changed so the updated entry is kept with it.
        ControllerContext.getInstance().markScopeDirty(viewScope); 
    }

    /**
     * Returns true if the regions splitter is collapsed.
     * @return
     */
    public boolean isRegionalMainPanelSplitterCollapsed() { 
        // Reads the live component state, not the view-scope entry written by the setter.
        return getRegionalMainPanelSplitter().isCollapsed();
    }

    /**
     * Sets the size of the region.
     * @param regionalMainPanelSplitterPosition
     */
    public void setRegionalMainPanelSplitterPosition(int regionalMainPanelSplitterPosition) {
        Map<String, Object> viewScope = AdfFacesContext.getCurrentInstance().getViewScope();
        viewScope.put("fndRegionalAreaWidth", regionalMainPanelSplitterPosition);
        getRegionalMainPanelSplitter().setSplitterPosition(regionalMainPanelSplitterPosition);
        refreshRegionalSplitter();
        ControllerContext.getInstance().markScopeDirty(viewScope); 
    }
    /**
     * Returns the size of the region.
     * @return
     */
    public int getRegionalMainPanelSplitterPosition() {
        return  getRegionalMainPanelSplitter().getSplitterPosition();
    }


    /**
     * refresh the splitter
     */
    public void refreshRegionalSplitter() {
        RichPanelSplitter regionalSplitter = getRegionalMainPanelSplitter();
        if (regionalSplitter != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(regionalSplitter); 
        }
    }
    

    // the homepage menu model
    private BaseMenuModel homepageMenuModel;



    /**
     * Returns the model for the Home Navigation menu.
     * The model is cached in view scope under 'fndHomepageMenuModel'.
     */
    public BaseMenuModel getHomepageMenuModel() {
        // The field cache is checked first, then view scope. The model is rebuilt only when
        // neither holds one with wrapped data.
        if (homepageMenuModel != null) {
            return homepageMenuModel;
        }
        
        Map<String, Object> viewScopeMap =
            AdfFacesContext.getCurrentInstance().getViewScope();
        // The view-scope entry must be a DistributedMenuModel, or this cast throws
        // ClassCastException.
        homepageMenuModel = (DistributedMenuModel)viewScopeMap.get("fndHomepageMenuModel");
        
        if ((  homepageMenuModel == null) ||
            (( homepageMenuModel != null) &&
             (( homepageMenuModel.getWrappedData()) == null))) {
            // get the Home Navigation MenuModel
             homepageMenuModel =
                    PatternsUtil.getCurrentDistributedMenuModel("fndHomepageMenuModel");
            viewScopeMap.put("fndHomepageMenuModel",  homepageMenuModel);
        }

        // Called only for its effect on the model; the result is discarded.
        PatternsUtil.getFocusItemNode(homepageMenuModel);

            
        ControllerContext.getInstance().markScopeDirty(viewScopeMap);    
        return homepageMenuModel;
    }
    
    private RichNavigationPane navigationPane1;



    public void setHomepageMenuModel(BaseMenuModel homepageMenuModel) {
        this.homepageMenuModel = homepageMenuModel;
    }

    public void setNavigationPane1(RichNavigationPane navigationPane1) {
        this.navigationPane1 = navigationPane1;
        // Binding the pane also gives it its value, so the pane must not be null here.
        navigationPane1.setValue(getHomepageMenuModel());
    }

    public RichNavigationPane getNavigationPane1() {
        return navigationPane1;
    }

    // link for the home page
    private RichCommandLink homePageCommandLink;

    /**
     * Action listener for the home page link.
     * @param actionEvent
     */
    public void homePageCommandLinkListener(ActionEvent actionEvent) {
        Map<String, Object> viewScopeMap =
            AdfFacesContext.getCurrentInstance().getViewScope();

        // Determine homePageWebApp and homePageViewId
        String homePageWebApp =
            (String)viewScopeMap.get("webApp");
        String homePageViewId =
            (String)viewScopeMap.get("fndHomePageViewId");

        // if there are request parameters 'webApp' and 'fndHomePageViewId', then
        // set the vars to these values
        FacesContext facesContext =
            FacesContext.getCurrentInstance();
        ExternalContext externalContext =
            facesContext.getExternalContext();
        Map requestParameterMap =
            externalContext.getRequestParameterMap();
    
        // View-scope values win. Request parameters are read only when both view-scope entries are
        // absent.
        if ((homePageWebApp == null) &&
            (homePageViewId == null)) {
            homePageWebApp =
                    (String)requestParameterMap.get("webApp");
            homePageViewId =
                    (String)requestParameterMap.get("fndHomePageViewId");
        }

        // a web app is one segment of this server's path: any other value is ignored
        if ((homePageWebApp != null) && !homePageWebApp.matches("[^/\\\\\\s]+")) {
            // Clearing both values makes the code below fall back to the default home node.
            homePageWebApp = null;
            homePageViewId = null;
        }

        /*
         *  if no webApp and fndHomePageViewId has been specified,
         *  in view scope or by a request parameter, then
         *  use the item with 'defaultHome=true', or the first item on the 
         *  Home Navigation menu
         */
        if ((homePageWebApp == null) &&
            (homePageViewId == null)) {
            BaseMenuModel homepageModel =
                getHomepageMenuModel();
            if (homepageModel != null) {
                // find the default home node                      
                ItemNode defaultHomeNode =
                    findDefaultHomeNode(homepageModel);
                // With no defaultHome item, the first row is used.
                if (defaultHomeNode == null) {
                    // the default home item was not found, so use the
                    // first item on the Home menu (AKA Application menu) 
                    homepageModel.setRowIndex(0);
                    defaultHomeNode    =
                            (ItemNode)homepageModel.getRowData();                    
                }
                Map customPropList =
                    defaultHomeNode.getCustomPropList();
                homePageWebApp  =
                        (String)customPropList.get("webApp");
                homePageViewId = defaultHomeNode.getFocusViewId();
            }
        }

        // redirect to the home view, in its web app (on this server its context root)
        String homeURL = homePageWebApp == null ?
            ControllerContext.getInstance().getGlobalViewActivityURL(homePageViewId) :
            "/" + homePageWebApp + "/faces" + homePageViewId;
        // With a web app the view is addressed by a context-relative path, for example webApp
        // "crm" and view "/home" give "/crm/faces/home". Without one, ADF builds the URL from the
        // view id alone.
        try {
            externalContext.redirect(homeURL);
        } catch (IOException ioe) {
            // A failed redirect is reported as a warning message rather than thrown, and view
            // scope is still marked dirty below.
            facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, ioe.getMessage(), ioe.toString()));
        }
        ControllerContext.getInstance().markScopeDirty(viewScopeMap);      
    }


    public void setHomePageCommandLink(RichCommandLink homePageCommandLink) {
        this.homePageCommandLink = homePageCommandLink;
    }
    
    /**
     * Stores the 'webApp' and 'fndHomePageViewId' request parameters in view scope.
     * @return
     */
    public RichCommandLink getHomePageCommandLink() {        
        FacesContext facesContext =
            FacesContext.getCurrentInstance();
        ExternalContext externalContext =
            facesContext.getExternalContext();
        Map requestParameterMap =
            externalContext.getRequestParameterMap();
        // This getter runs whenever the binding is read, so it overwrites both view-scope entries
        // with the current request parameters. It stores null when a parameter is absent.
        String homePageWebApp =
            (String)requestParameterMap.get("webApp");
        String homePageViewId =
            (String)requestParameterMap.get("fndHomePageViewId");
        
        Map<String, Object> viewScopeMap =
            AdfFacesContext.getCurrentInstance().getViewScope();
        viewScopeMap.put("webApp",homePageWebApp);
        viewScopeMap.put("fndHomePageViewId",homePageViewId);

        ControllerContext.getInstance().markScopeDirty(viewScopeMap);      
        return homePageCommandLink;    
    }



    public void handleTaskListItem(ActionEvent actionEvent) {
        
        FacesContext context = FacesContext.getCurrentInstance();        
        ExternalContext extCont = context.getExternalContext();
        Map requestMap = extCont.getRequestMap();

        // The request attribute takes precedence. The EL lookup is used only when it is absent.
        XMLMenuModel menuModel = (XMLMenuModel)requestMap.get("root_menu"); 
        if (menuModel == null) {
            menuModel = (XMLMenuModel)PatternsUtil.evaluateEL("#{root_menu}");
            }

        UIComponent comp = actionEvent.getComponent();

        String compId = comp.getId();
        // Only components with ids like "tasklist_orders" are handled; other ids are ignored.
        if (compId.startsWith("tasklist_")) {
            // 9 is the length of tasklist_, hack to strip out prefix
            String itemNodeId = compId.substring(9);
            ItemNode selectedNode = 
                (ItemNode)PatternsUtil.findNodeByPropertyValue(menuModel, itemNodeId, "id");
            
            // redirect to the selected page
            String destination = selectedNode.getDestination();
    
             try { 
                extCont.redirect(destination);
             } 
             catch (IOException ioe) {        
                 FacesMessage.Severity severity = FacesMessage.SEVERITY_WARN;                
                 FacesMessage facesMessage = new FacesMessage(severity, ioe.getMessage(), ioe.toString());                
                 context.addMessage(null, facesMessage);              
             } 
        }

    }
    


    /**
     * findDefaultHomeNode
     *
     * Search through the menu model and find the node tagged
     * with 'customProperty="defaultHome=true"'.
     */
    private ItemNode findDefaultHomeNode(BaseMenuModel menuModel) {
        // Only the model's rows at its current level are scanned, and non-ItemNode rows are
        // skipped. An empty model returns null.
        int rowCount = menuModel.getRowCount();
        int i;
        ItemNode defaultHomeNode = null;
        for (i = 0; i < rowCount; i++) {
            menuModel.setRowIndex(i);
            Object rowData = menuModel.getRowData();
            if (rowData instanceof ItemNode) {
                ItemNode currNode = (ItemNode)rowData;
                Map customPropList = currNode.getCustomPropList();
                 String isDefaultHome =
                           (String)customPropList.get("defaultHome");
                // The comparison is case-sensitive, so only the exact value "true" marks the
                // default home.
                if ((isDefaultHome != null) &&
                    (isDefaultHome.equals("true"))) {                         
                        defaultHomeNode = currNode;
                        // Ends the loop at the first match, so a later defaultHome item is never
                        // chosen.
                        i = rowCount;
                        // After a match the row index is reset to 0. Without a match it is left on
                        // the last row scanned.
                        menuModel.setRowIndex(0);   // and put what we erase back
                    }
                       
            }  // end of row model instance of ItemNode
        } // end of rowcnt

        return defaultHomeNode;
    }

    private RichPanelGroupLayout topPanelgroupLayout;


    public void setTopPanelgroupLayout(RichPanelGroupLayout topPanelgroupLayout) {
        this.topPanelgroupLayout = topPanelgroupLayout;
    }

    public RichPanelGroupLayout getTopPanelgroupLayout() {
        return topPanelgroupLayout;
    }
}
