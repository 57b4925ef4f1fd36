/*
 * Builds the navigation panel of the user-preferences page at runtime from the menu model bound to
 * #{UserPreferencesMenu}. init creates a panel group layout and publishes it in backing-bean scope
 * through setApplicationPanelGroupLayout. It then walks the model's top-level nodes, turning each
 * item into a command link and each group into a disclosed section holding links for its items.
 * Every link gets a running number N, and clicking it copies the literal "ApplicationPreferencesN"
 * into facetToShow. The item's taskFlowId is registered under the same N with
 * ApplicationPreferencesFlowBean, so facet name and task flow share one index.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.layout.RichPanelFormLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichPanelList;
import oracle.adf.view.rich.component.rich.layout.RichShowDetail;
import oracle.adf.view.rich.component.rich.nav.RichCommandLink;
import oracle.adf.view.rich.component.rich.output.RichSpacer;
import oracle.communications.platform.ui.utils.ADFUtil;

import org.apache.myfaces.trinidad.event.SetActionListener;
import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidadinternal.menu.GroupNode;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;
import org.apache.myfaces.trinidadinternal.menu.MenuNode;

public class UserPreferencesBean
{

    private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.userPreferences");
    /**
     * Name of the facet chosen by the last clicked link, written through the EL path
     * #{pageFlowScope.UserPreferencesBean.facetToShow}.
     */
    private String facetToShow;

    public UserPreferencesBean() {
    }

    public void init()
    {
        Application application = FacesContext.getCurrentInstance().getApplication();

        FacesContext context = FacesContext.getCurrentInstance();
        ExpressionFactory ef = context.getApplication().getExpressionFactory();

        RichPanelGroupLayout panelGroupLayout = (RichPanelGroupLayout)application.createComponent("oracle.adf.RichPanelGroupLayout");

        // The layout is published before the try block, so the page still receives it when reading
        // the menu fails, possibly empty or only partly filled.
        setApplicationPanelGroupLayout(panelGroupLayout);

        try
        {
            XMLMenuModel menuModel = (XMLMenuModel)ADFUtil.evaluateEL("#{UserPreferencesMenu}");

            // The model is unwrapped twice to reach the raw collection of top-level nodes; deeper
            // nodes are reached only through GroupNode children.
            ChildPropertyTreeModel treeModel = (ChildPropertyTreeModel) menuModel.getWrappedData();

            Collection nodes = (Collection) treeModel.getWrappedData();

             // One counter is shared by top-level and grouped items, so numbers are unique across
             // the whole menu. For example, item, group(item, item), item gives 1, 2, 3, 4.
             int applicationPreferencesNumber = 0;

            for (Object node : nodes)
            {
                if (node instanceof ItemNode)
                {
                    applicationPreferencesNumber++;
                    ItemNode itemNode = (ItemNode) node;
                    String label = itemNode.getLabel();
                    // May be null when the item defines no taskFlowId property; it is passed on
                    // unchanged.
                    String taskFlowId = itemNode.getCustomPropList().get("taskFlowId");
                    String applicationPreferencesFacetName = "ApplicationPreferences" + applicationPreferencesNumber;

                    RichCommandLink link = (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");
                    link.setText(label);

                    SetActionListener taskFlowIdSetActionListener = new SetActionListener();
                    // This text has no #{...}, so it is a literal expression that evaluates to the
                    // facet name itself, such as "ApplicationPreferences2".
                    ValueExpression ve = ef.createValueExpression(context.getELContext(),applicationPreferencesFacetName, String.class);
                    taskFlowIdSetActionListener.setValueExpression("from", ve);
                    ve = ef.createValueExpression(context.getELContext(), "#{pageFlowScope.UserPreferencesBean.facetToShow}", String.class);
                    taskFlowIdSetActionListener.setValueExpression("to", ve);
                    link.addActionListener(taskFlowIdSetActionListener);

                    ApplicationPreferencesFlowBean applicationPreferencesFlowBean = (ApplicationPreferencesFlowBean) ADFUtil.evaluateEL("#{pageFlowScope.ApplicationPreferencesFlowBean}");
                    // Registers the task flow under the same number as the facet name, which ties
                    // the clicked facet to its task flow.
                    applicationPreferencesFlowBean.setTaskFlowId(applicationPreferencesNumber, taskFlowId);

                    RichPanelFormLayout formLayout = (RichPanelFormLayout)application.createComponent("oracle.adf.RichPanelFormLayout");
                    // Each top-level link is wrapped in its own form layout before being added to
                    // the panel group; grouped links below are not.
                    formLayout.setLabelWidth("12");

                    formLayout.getChildren().add(link);

                    panelGroupLayout.getChildren().add(formLayout);
                }
                else if (node instanceof GroupNode)
                {

                    GroupNode groupNode = (GroupNode) node;
                    String label = groupNode.getLabel();
                    List<MenuNode> groupedNodes = groupNode.getChildren();

                    RichShowDetail showDetail = (RichShowDetail) application.createComponent("oracle.adf.RichShowDetail");

                    RichSpacer heightSpacer = (RichSpacer)application.createComponent("oracle.adf.RichSpacer");
                    heightSpacer.setWidth("0");
                    heightSpacer.setHeight("4");
                    // A spacer of height 4 and zero width precedes every group section.
                    panelGroupLayout.getChildren().add(heightSpacer);
                    panelGroupLayout.getChildren().add(showDetail);

                    // The section starts expanded and shows the group label in both states.
                    showDetail.setDisclosed(true);
                    showDetail.setDisclosedText(label);
                    showDetail.setUndisclosedText(label);

                    RichPanelList panelList = (RichPanelList) application.createComponent("oracle.adf.RichPanelList");

                    showDetail.getChildren().add(panelList);

                    for (MenuNode groupedNode : groupedNodes)
                    {
                        // Only direct ItemNode children get links, and they go straight into the
                        // panel list. Nested groups and any other node kinds inside a group are
                        // skipped.
                        if (groupedNode instanceof ItemNode)
                        {
                            applicationPreferencesNumber++;
                            ItemNode groupedItemNode = (ItemNode) groupedNode;
                            String groupedItemNodeLabel = groupedItemNode.getLabel();
                            String groupedItemNodeTaskFlowId = groupedItemNode.getCustomPropList().get("taskFlowId");

                            String applicationPreferencesFacetName = "ApplicationPreferences" + applicationPreferencesNumber;

                            RichCommandLink link = (RichCommandLink)application.createComponent("oracle.adf.RichCommandLink");
                            link.setText(groupedItemNodeLabel);

                            SetActionListener taskFlowIdSetActionListener = new SetActionListener();
                            ValueExpression ve = ef.createValueExpression(context.getELContext(), applicationPreferencesFacetName, String.class);
                            taskFlowIdSetActionListener.setValueExpression("from", ve);
                            ve = ef.createValueExpression(context.getELContext(), "#{pageFlowScope.UserPreferencesBean.facetToShow}", String.class);
                            taskFlowIdSetActionListener.setValueExpression("to", ve);
                            link.addActionListener(taskFlowIdSetActionListener);

                            ApplicationPreferencesFlowBean applicationPreferencesFlowBean = (ApplicationPreferencesFlowBean) ADFUtil.evaluateEL("#{pageFlowScope.ApplicationPreferencesFlowBean}");
                            applicationPreferencesFlowBean.setTaskFlowId(applicationPreferencesNumber, groupedItemNodeTaskFlowId);

                            panelList.getChildren().add(link);

                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing menu model or flow bean, stops the walk. Components
            // already added stay in place, and the error is logged with an empty message.
            LOG.log(Level.SEVERE, "", e);
        }

    }

    public void setApplicationPanelGroupLayout(RichPanelGroupLayout applicationPanelGroupLayout) {
        // Stored in backingBeanScope rather than a field, so the getter reads it back from that
        // scope and sees it only while that scope lasts.
        ADFUtil.setEL("#{backingBeanScope.applicationPanelGroupLayout}", applicationPanelGroupLayout);
    }

    public RichPanelGroupLayout getApplicationPanelGroupLayout() {
        return (RichPanelGroupLayout) ADFUtil.evaluateEL("#{backingBeanScope.applicationPanelGroupLayout}");
    }

    public void setFacetToShow(String facetToShow) {
        this.facetToShow = facetToShow;
    }

    public String getFacetToShow() {
        return facetToShow;
    }
}
