package oracle.communications.platform.cui.uishell;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.PropertyResolver;

import oracle.adf.model.BindingContext;
import oracle.adf.model.OperationBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.fragment.UIXPageTemplate;
import oracle.communications.platform.cui.uishell.menu.CommsMenuModel;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.myfaces.trinidad.model.BaseMenuModel;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.model.XMLMenuModel;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;
import org.apache.myfaces.trinidadinternal.menu.ItemNode;

/**
 * Utility classes for pattern implementation.
 */
public class PatternsUtil {
  private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");
  /**
   * Custom property key read from the focus item node by getWebAppName.
   */
  private static final String WEB_APP_NAME = "webApp";

  /**
   * Returns the parent component of a given child component by parent type.
   *
   * @param child
   *        UIComponent child component
   * @param parentType
   *        Class type of parent component
   * @return UIComponent parent component
   */
  public static UIComponent getParentByType(UIComponent child, Class parentType) {
    // The child itself is never tested. The nearest ancestor of the given type is returned, or
    // null once the top of the tree is passed.
    UIComponent parent = child.getParent();

    if(parent == null || parentType.isInstance(parent)) return parent;
    else return getParentByType(parent, parentType);
  }

  /**
   * Invokes a popup window or a panel used as a dialog, based on popup Id.
   *
   * @param popupId
   *        String specifying the popup Id
   */
  public static void invokePopup(String popupId) {
    // A null id queues no script.
    if (popupId != null) {
      ExtendedRenderKitService service =
        Service.getRenderKitService(
          FacesContext.getCurrentInstance(),
          ExtendedRenderKitService.class);

      StringBuilder popup = new StringBuilder();
      // The id is looked up in the browser by AdfPage.PAGE.findComponent, so it must be the
      // client-side id. The script is queued with the response.
      popup.append("var popup = AdfPage.PAGE.findComponent('");
      popup.append(popupId);
      popup.append("');");
      popup.append("popup.show();");

      service.addScript(FacesContext.getCurrentInstance(), popup.toString());
    }
  }

  /**
   * Obtains the attribute value of an attribute name from a
   * declarative component representing applications component.
   *
   * @param attrName
   *        String specifying the attribute name
   * @param appsComponent
   *        UIXDeclrarativeComponent representing applications component
   * @return String attribute value
   */
  public static String getAttribute(String attrName,
                                    UIXDeclarativeComponent appsComponent) {
    Map attrs = appsComponent.getAttributes();
    // The attribute must hold a String or nothing; a value of any other type fails the cast.
    String attrValue = (String)attrs.get(attrName);

    return attrValue;
  }

  /**
   * Obtains the attribute value of an attribute name from a
   * a page template.
   *
   * @param attrName
   *        String specifying the attribute name
   * @param appsComponent
   *        UIXPageTemplate representing the page template
   * @return String attribute value
   */
  public static String getAttribute(String attrName,
                                    UIXPageTemplate appsComponent) {
      Map attrs = appsComponent.getAttributes();
      // The attribute must hold a String or nothing; a value of any other type fails the cast.
      String attrValue = (String)attrs.get(attrName);

      return attrValue;
    }


  /**
   * Returns the absolute Id of a component representing
   * an applications component child component
   *
   * @param appsComp
   *        UIXDeclarativeComponent representing applications component
   * @param componentId
   *        String representing child component Id
   * @return String absolute Id of a component representing
   *         applications component child component
   */
  public static String getComponentAbsoluteId(UIXDeclarativeComponent appsComp,
                                              String componentId) {
    String delimiter = ":";
    StringBuilder componentAbsoluteId = new StringBuilder(20);

    // Without a component, the bare id is returned unchanged. Otherwise the client id is prefixed:
    // "pt1:ac1" and "btn" give "pt1:ac1:btn".
    if (appsComp == null) return componentId;

    FacesContext facesContext = FacesContext.getCurrentInstance();

    componentAbsoluteId.append(appsComp.getClientId(facesContext));
    componentAbsoluteId.append(delimiter);
    componentAbsoluteId.append(componentId);


    return componentAbsoluteId.toString();
  }

  /**
   * Returns the absolute Id of a component representing
   * an applications component child component
   *
   * @param appsComp
   *        UIXDeclarativeComponent representing applications component
   * @param componentId
   *        String representing child component Id
   * @return String absolute Id of a component representing
   *         applications component child component
   */
  public static String getAppsTableChildComponentAbsoluteId(
    UIXDeclarativeComponent appsComp,String componentId) {

    String delimiter = ":";
    StringBuilder componentAbsoluteId = new StringBuilder(20);

    if (appsComp == null) return componentId;

    FacesContext facesContext = FacesContext.getCurrentInstance();

    componentAbsoluteId.append(appsComp.getClientId(facesContext));
    componentAbsoluteId.append(delimiter);
    // For example, "pt1:ac1" and "btn" give "pt1:ac1:appTabPanelCollection:btn".
    componentAbsoluteId.append("appTabPanelCollection");
    componentAbsoluteId.append(delimiter);
    componentAbsoluteId.append(componentId);


    return componentAbsoluteId.toString();
  }

  /**
   * Returns the absolute Id of a component representing
   * an applications component child component
   *
   * @param appsComp
   *        UIXPageTemplate representing applications component
   * @param componentId
   *        String representing child component Id
   * @return String absolute Id of a component representing
   *         applications component child component
   */
  public static String getAppsTableChildComponentAbsoluteId(UIXPageTemplate appsComp,String componentId) {
      String delimiter = ":";
      StringBuilder componentAbsoluteId = new StringBuilder(20);

      if (appsComp == null) return componentId;

      FacesContext facesContext = FacesContext.getCurrentInstance();

      componentAbsoluteId.append(appsComp.getClientId(facesContext));
      componentAbsoluteId.append(delimiter);
      // For example, "pt1" and "btn" give "pt1:appTabPanelCollection:btn".
      componentAbsoluteId.append("appTabPanelCollection");
      componentAbsoluteId.append(delimiter);
      componentAbsoluteId.append(componentId);


      return componentAbsoluteId.toString();
    }

  /**
   * Returns the absolute Id of a component representing
   * an applications component child component
   *
   * @param appsComp
   *        UIXDeclarativeComponent representing applications component
   * @param componentId
   *        String representing child component Id
   * @return String absolute Id of a component representing
   *         applications component child component
   */
  public static String getAppsTreeChildComponentAbsoluteId(UIXDeclarativeComponent appsComp,
                                                           String componentId) {
    String delimiter = ":";
    StringBuilder componentAbsoluteId = new StringBuilder(20);

    if (appsComp == null) return componentId;

    FacesContext facesContext = FacesContext.getCurrentInstance();

    componentAbsoluteId.append(appsComp.getClientId(facesContext));
    componentAbsoluteId.append(delimiter);
    // For example, "pt1:ac1" and "btn" give "pt1:ac1:appsTreePanelCollection1:btn".
    componentAbsoluteId.append("appsTreePanelCollection1");
    componentAbsoluteId.append(delimiter);
    componentAbsoluteId.append(componentId);


    return componentAbsoluteId.toString();
  }

  /**
   * Returns the absolute Id of a component representing
   * an applications component child component
   *
   * @param appsComp
   *        UIXPageTemplate representing applications component
   * @param componentId
   *        String representing child component Id
   * @return String absolute Id of a component representing
   *         applications component child component
   */
  public static String getAppsTreeChildComponentAbsoluteId(UIXPageTemplate appsComp,
                                                           String componentId) {
      String delimiter = ":";
      StringBuilder componentAbsoluteId = new StringBuilder(20);

      if (appsComp == null) return componentId;

      FacesContext facesContext = FacesContext.getCurrentInstance();

      componentAbsoluteId.append(appsComp.getClientId(facesContext));
      componentAbsoluteId.append(delimiter);
      // For example, "pt1" and "btn" give "pt1:appsTreePanelCollection1:btn".
      componentAbsoluteId.append("appsTreePanelCollection1");
      componentAbsoluteId.append(delimiter);
      componentAbsoluteId.append(componentId);


      return componentAbsoluteId.toString();
    }

  /**
   * Returns a list of accessible tasks configured for the
   * currently selected task gallery folder. Item nodes are filtered based
   * on ViewId checks (the focus viewId must end with the shell key) and
   * Taskflow ID checks (taken from the custom property list and checked
   * against the viewable taskflows of the security context). Entries that
   * are not item nodes are kept.
   *
   * @param XMLMenuModel menuModel menu model
   *
   * @return List a list of accessible tasks configured for the
   *         currently selected task gallery folder
   */
  public static List<ItemNode> getTasks(XMLMenuModel menuModel) {
    List taskList = new ArrayList();
    if (menuModel == null) {
      return taskList;
    }
    // An empty model returns an empty list without reading the focus path or the shell key.
    if (menuModel.getRowCount() == 0) {
      // if there are no user tasks then no need to
      // process anything, as currently selected folder is empty
      return taskList;
    }

    // The elements of the focus row key are used as row indexes, one per level, from the top level
    // down to the focus node.
    List focusPath = (List)menuModel.getFocusRowKey();
    if (focusPath == null) {
      // no node of the menu focuses the current view
      return taskList;
    }
    // Every view id on the focus path and in the listed folder is compared against this suffix.
    String shellKey = (String)ADFUtil.evaluateEL("#{UIShellContext.shellKey}");
    Object node = null;
    int enterCount = 0;
    for (int i = 0; i < focusPath.size(); i++) {
      menuModel.setRowIndex((Integer)focusPath.get(i));
      node = menuModel.getRowData();

      // A focus-path item whose view id does not end with the shell key is passed over without
      // being entered, which keeps enterCount below the path size.
      if (node instanceof ItemNode && !((ItemNode)node).getFocusViewId().endsWith(shellKey)) {
        continue;
      } else if (menuModel.isContainer() && !menuModel.isContainerEmpty()) {
        menuModel.enterContainer();
        enterCount++;
      }
    }

    // This equals the path size only when every node on the focus path, including the focus node
    // itself, was a non-empty container that was entered. Any level that was passed over leaves
    // enterCount short, and then no tasks are listed.
    if (enterCount == focusPath.size()) {
      // we are at the appropriate container to display the active tasks from
      int size = menuModel.getRowCount();
      for (int i = 0; i < size; i++) {
        menuModel.setRowIndex(i);
        Object curTask = menuModel.getRowData();
        // Entries that are not item nodes are added without any check. An item with no taskFlowId
        // custom property is kept as long as its view id ends with the shell key.
        if (curTask instanceof ItemNode) {
          ItemNode taskNode = (ItemNode)curTask;
          if (!taskNode.getFocusViewId().endsWith(shellKey)) {
            //not a shell task, so don't add to list
            continue;
          } else {
            String taskFlowId = taskNode.getCustomPropList() == null ? null : taskNode.getCustomPropList().get("taskFlowId");
            if (taskFlowId != null && !isTaskFlowViewable(taskFlowId)) {
              //shell/dynamic case, but taskflow ID doesn't have viewable criteria-- don't add to list
              continue;
            }
          }
        }
        //we can add this item to the list
        taskList.add(curTask);
      }
    }
    // Undoes exactly the enterContainer calls made above, so the caller's model is back at its
    // starting depth whether or not tasks were collected.
    for (int i = 0; i < enterCount; i++) {
      menuModel.exitContainer();
    }
    return taskList;
  }

  /**
   * Check if the taskflow ID represented has viewable rights based on defined ACL
   * @param taskFlowId to be checked against securityContext permissions
   * @return boolean whether a taskflow is viewable for this user
   */
  public static boolean isTaskFlowViewable(String taskFlowId) {
    boolean viewable = false;
    if (taskFlowId != null) {
      Boolean hasAccess =
        (Boolean)ADFUtil.evaluateEL("#{securityContext.taskflowViewable['" + taskFlowId + "']}");
      // A null or non-true result counts as not viewable; the null check comes before unboxing.
      if (hasAccess != null && hasAccess) {
        viewable = true;
      }
    }
    return viewable;
  }

  /**
     * Get the focus ItemNode from a BaseMenuModel that represents navigation menuModel.
     *
     * @param menuModel BaseMenuModel the menu model from which the focus node is to be obtained
     *
     * @return ItemNode ItemNode object
     */
  public static ItemNode getFocusItemNode(BaseMenuModel menuModel) {
    ItemNode focusItemNode = null;
    // A null or empty model yields null.
    if (menuModel != null && menuModel.getRowCount() > 0) {
      List focusPath = null;
      try {
        focusPath = (List)menuModel.getFocusRowKey();
      } catch (NullPointerException ne) {
        /* This case is possible when Navigation menu changes while flash access
             was used and the focus node stored to flash is not present in current navigation model.  */
        focusPath = null;
      }
      if (focusPath == null)
        return null;
      Object node = null;

      int enterCount = 0;
      for (int i = 0; i < focusPath.size(); i++) {
        menuModel.setRowIndex((Integer)focusPath.get(i));
        node = menuModel.getRowData();
        // Because enterCount never exceeds i, this test can only hold at the last index of the
        // path, and only when every earlier level was entered as a container. For a path [2,0,3]
        // it matches at i = 2 with enterCount = 2. If any earlier level was not entered, the
        // result stays null.
        if (enterCount + 1 == focusPath.size() && node instanceof ItemNode) {
          // current iteration denotes last level in the focusNode path.
          // and this is the node whose label should be shown in the page title.
          focusItemNode = (ItemNode)node;
        }
        if (menuModel.isContainer() && !menuModel.isContainerEmpty()) {
          menuModel.enterContainer();
          enterCount++;
        }
      }
      // The model keeps its container depth after this method returns, so every enterContainer
      // above is undone here. Exiting fewer times would leave later users of the same model
      // positioned inside the focus path.
      for (int i = 0; i < enterCount; i++) {
        menuModel.exitContainer();
      }
    }

    return focusItemNode;
  }

  /**
   * Get the value for an EL expression represented by a string.
   *
   * @param el String EL expression whose value is to be computed
   *
   * @return Object returned value
   */
  public static Object evaluateEL(String el) {
    Object toReturn = null;
    if (el != null) {
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elContext = facesContext.getELContext();
      ExpressionFactory expressionFactory =
        facesContext.getApplication().getExpressionFactory();
      // Object as the expected type means the value is returned without coercion. A null el yields
      // null without touching the context.
      ValueExpression exp =
        expressionFactory.createValueExpression(elContext, el, Object.class);
      // Get the value of the expression
      toReturn = exp.getValue(elContext);
    }
    return toReturn;
  }

  /**
   * Construct a string pairings of key value based parameters obtained from a map.
   *
   * @param map Map object from which to construct the string pairings
   *
   * @return String a string of key value pairings
   */
  public static String convertMapToString(Map map) {
    String string = "";
    // The map must not be null.
    Iterator iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      // Key and value are tested separately. {"a"=1,"b"="x"} gives "a=1;b=x;" in the map's
      // iteration order. An entry contributes only the parts whose types pass their test.
      if (key instanceof String || key instanceof Number)
        string = string + key + '=';
      if (value instanceof String || value instanceof Number)
        string = string + value + ';';
    }
    // An empty map, or one in which nothing passed the tests, yields null instead of an empty
    // result.
    return "".equals(string) ? null : string;
  }

  /**
   * Obtain a map of page parameters pairings based on key=value pairs
   *
   * @param parametersMapEL String EL the parentParametersMap value from Table attribute
   * @param parametersList String like "k1=v1;k2=v2"
   *
   * @return Map with parameters map
   */
  public static Map resolveParametersMap(String parametersMapEL,
                                         String parametersList) {

    Map parametersMap = null;
    Object parametersMapValue = evaluateEL(parametersMapEL);
    // An existing Map from the EL is updated in place, so the pairs below are written into that
    // same map, not a copy. A null or non-Map result starts a new HashMap.
    if (parametersMapValue != null && parametersMapValue instanceof Map) {
      parametersMap = (Map)parametersMapValue;
    } else {
      parametersMap = new HashMap();
    }

    if (parametersList != null) {
      String[] paramsListPairs = parametersList.split(";");
      if (paramsListPairs != null) {
        for (int i = 0; i < paramsListPairs.length; i++) {
          String paramPair = paramsListPairs[i];
          // Only the first '=' splits a pair, so "k=a=b" gives name k and expression "a=b". Pairs
          // without '=' are ignored, and a repeated name keeps the last value.
          int delimiterIndex = paramPair.indexOf('=');
          if (delimiterIndex > -1) {
            String paramName =
              paramPair.substring(0, delimiterIndex);
            String paramValueStr =
              paramPair.substring(delimiterIndex + 1, paramPair.length());
            // The right-hand side is evaluated as EL, so "id=#{row.id}" stores the value of
            // row.id. Text without an EL delimiter comes back as the literal string.
            Object paramValue = evaluateEL(paramValueStr);
            parametersMap.put(paramName, paramValue);
          }
        }
      }
    }
    return parametersMap;
  }

  /**
   * Obtain a map of key based pairings from a list of key pairings, to which, the
   * corresponding value entities are added from an existing parameters Map, like "k1=v1;k2=v2"
   *
   * @param keyList Idnetifying the array of app level key parameters
   * @param parametersMap Map object
   *
   * @return Map map object with parameters.
   */
  public static Map resolveKeyMap(String keyList,
                                  Map parametersMap) {
    Map keyMap = new HashMap();
    if (keyList != null) {
      String[] keys = keyList.split(";");
      if (keys != null) {
        for (int i = 0; i < keys.length; i++) {
          String curKey = keys[i];
          // For example, "k1=#{x};k2" maps k1 to the value of #{x} and k2 to
          // parametersMap.get("k2").
          int delimiterIndex = curKey.indexOf('=');
          // check if key is given as Key=ELexpression format
          if (delimiterIndex > -1) {
            String key = curKey.substring(0, delimiterIndex);
            String valueStr =
              curKey.substring(delimiterIndex + 1, curKey.length());
            Object value = evaluateEL(valueStr);
            keyMap.put(key, value);
          } else {
            // Bare keys are dropped entirely when parametersMap is null.
            if (parametersMap != null) {
              // take the value for the key from the parametersMap
              keyMap.put(curKey, parametersMap.get(curKey)); // value could be null
            }
          }
        }
      }
    }
    return keyMap;
  }
  
  /**
   * Returns true if a column is defined as a changed/historic column. 
   *
   * @param attrDef AttributeDefImpl
   * @return true or false 
   */
  public static boolean isHistoryColumn(AttributeDefImpl attrDef) {
      boolean isHistoryColumn = false;
      
      EntityDefImpl entityDef = attrDef.getEntityDef();
      if(entityDef != null) {
          String attrName = attrDef.getName();
          // The history kind is read from the entity attribute of the same name. An attribute with
          // no entity definition, or with no matching entity attribute, counts as not historic.
          AttributeDefImpl entityAttrDef = entityDef.getAttributeDefImpl(attrName);
          if(entityAttrDef != null) {
              byte historyKind = entityAttrDef.getHistoryKind();
              // Any nonzero history kind counts as a history column.
              if(historyKind != 0) {
                  isHistoryColumn = true;
              }
          }
      }
      return isHistoryColumn;
  }
  
  /**
   * Returns true if a column is part of Unique Key for the Entity. 
   *
   * @param attrDef AttributeDefImpl
   * @return true or false 
   */
  public static boolean isUniqueKeyColumn(AttributeDefImpl attrDef) {
      boolean isUniqueKeyColumn = false;
      
      EntityDefImpl entityDef = attrDef.getEntityDef();
      if(entityDef != null) {
          String attrName = attrDef.getName();
          AttributeDefImpl[] uniqueKeyAttrDefs = entityDef.getUniqueKeys();
          if(uniqueKeyAttrDefs != null && uniqueKeyAttrDefs.length > 0) {
              for(int i=0; i<uniqueKeyAttrDefs.length; i++) {
                  // Matching is by attribute name against the entity's unique key attributes.
                  // Without an entity definition the result is false.
                  if(attrName.equals(uniqueKeyAttrDefs[i].getName())) {
                      isUniqueKeyColumn = true;
                  }
              }
          }
      }
      return isUniqueKeyColumn;
  }
  
  /**
   * Sets window title for the page.
   *
   * @param taskTitle String specifying the shell task title
   */
  public static void setWindowTitle(String taskTitle) {
    FacesContext context = FacesContext.getCurrentInstance();
    ExternalContext extCont = context.getExternalContext();
    Map requestMap = extCont.getRequestMap();
    // The request map is checked first; the EL lookup runs only when it has no "root_menu" entry.
    XMLMenuModel menuModel = (XMLMenuModel)requestMap.get("root_menu");

    // not in the request map, so resolve the root menu via EL
    if (menuModel == null) {
      menuModel = (XMLMenuModel)evaluateEL("#{root_menu}");
    }
    
    ItemNode itemNode = getFocusItemNode(menuModel);
    // When no focus item node is found, no script is queued and the browser title stays as it was.
    if(itemNode != null) {      
      String workAreaLabel = itemNode.getLabel();
      if (workAreaLabel == null) workAreaLabel = "";       
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ExternalContext ec = facesContext.getExternalContext();

      // With a task title the result is "Task - Area - App"; without one it is "Area - App". Area
      // is the focus item's label (empty when null) and App is the APPLICATION_NAME init
      // parameter.
      StringBuffer windowTitle = (taskTitle == null || taskTitle.length() == 0) ?
                                    new StringBuffer(workAreaLabel)
                                   .append(" - ")
                                   .append(ec.getInitParameter("APPLICATION_NAME")) :
                                    new StringBuffer(taskTitle)                                        
                                   .append(" - ")
                                   .append(workAreaLabel)
                                   .append(" - ")
                                   .append(ec.getInitParameter("APPLICATION_NAME"));          
      
      ExtendedRenderKitService service =
      Service.getRenderKitService((FacesContext.getCurrentInstance()),
        ExtendedRenderKitService.class);
      // escape javascript special characters to make windowTitle xss safe string
      String xssSafeString = StringEscapeUtils.escapeJavaScript(windowTitle.toString());      
      // The escaped title is placed inside a single-quoted JavaScript literal, so quotes and
      // backslashes in labels cannot end the string early.
      String changeWindowTitle = "document.title = '" + xssSafeString +"';";
      service.addScript(FacesContext.getCurrentInstance(), changeWindowTitle);
    }
  }
  
  /**
   * Construct the string of page parameters to be used to invoke a view/page in Navigation fragment
   *
   * @param pageParametersList input string parameter 
   *
   * @return String the URL encoded string used for page's params.
   */  
  public static String constructPageParamsForNav(String pageParametersList) {
    StringBuffer pageParamsBuffer = new StringBuffer();
    
    // A null EL makes resolveParametersMap start from a new HashMap. Only pairs from
    // pageParametersList end up here, and their order follows HashMap iteration, not the input
    // order.
    Map pageParametersMap = PatternsUtil.resolveParametersMap(null, pageParametersList);
    if (pageParametersMap != null) {
      Set pageParamsKeySet = pageParametersMap.keySet();
      Iterator pageParamsIter = pageParamsKeySet.iterator();
      int paramCount = 0;
      while (pageParamsIter.hasNext()) {
        String curKey = (String)pageParamsIter.next();
        Object curValueObj = pageParametersMap.get(curKey);
        // Entries whose value evaluated to null are left out. paramCount counts only appended
        // entries, so '&' appears only between pairs: "a=x y;b=1" gives "a=x+y&b=1" or
        // "b=1&a=x+y".
        if (curKey != null && curValueObj != null) {
          paramCount++;
          String curValueStr = curValueObj.toString();
          try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            curKey = URLEncoder.encode(curKey, "UTF-8");
            curValueStr =
                URLEncoder.encode(curValueStr, "UTF-8");
          } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
          }
          if (paramCount == 1) {
            pageParamsBuffer.append(curKey).append('=').append(curValueStr);
          } else {
            pageParamsBuffer.append('&').append(curKey).append('=').append(curValueStr);
          } 
        }
      }
    }
    return pageParamsBuffer.toString();
  }

  /**
   * Get the viewId from a XMLMenuModel that represents navigation menuModel. The viewId is
   * taken from the first node of the focus path.
   *
   * @param menuModel XMLMenuModel the menu model from which the viewId is to be obtained
   *
   * @return String ViewId of the first focus path node
   */
  public static String getViewId(XMLMenuModel menuModel) {
    String viewId = null;
    if (menuModel == null) {
      return viewId;
    }
    if (menuModel.getRowCount() == 0) {
      // nothing to look up in an empty model
      return viewId;
    }

    List focusPath = (List)menuModel.getFocusRowKey();
    if (focusPath == null)
      return viewId;
    ItemNode node = null;
    Object rowData = null;

    // Only the first element of the focus path, the top-level ancestor of the focus node, supplies
    // the view id. The model's row index is left on that row.
    if (focusPath.size() > 0) {
      menuModel.setRowIndex((Integer)focusPath.get(0));
      rowData = menuModel.getRowData();
      if (rowData instanceof ItemNode) {
        node = (ItemNode)rowData;
        viewId = node.getFocusViewId();
      }
    }

    return viewId;
  }
  
  /**
   * The method finds component by id starts from parent given component
   * @param parent
   * @param id
   * @return looking for component
   */
  public static UIComponent findComponentById(UIComponent parent, String id) {
      // Matches the plain component id, not the client id. Facets and children are searched
      // depth-first and the first hit is returned. id and parent must not be null.
      if ( id.equals(parent.getId()) ) {
          return parent;
      } else {
         Iterator childList = parent.getFacetsAndChildren();
         while ( childList.hasNext() ) {
             UIComponent child = (UIComponent) childList.next();
             UIComponent found = findComponentById( child, id );
             if ( found != null ) return found;
         }
      }
      return null;
  }
  
  /**
   * Gets the node in the current distributed menu model that matches the
   * property value specified in the parameters.
   * For usage in Java code with Trinidad's DistributedMenuModel and
   * adfm XMLMenuModel.
   *
   * @param tree - distributed menu model or adfm menu model
   * @param myVal - property value
   * @param myProp - property name
   * @return - the current node with the desired property/value, otherwise null
   */
  //loops over nodes until finds for any level until myProp, myVal match
  public static Object findNodeByPropertyValue(BaseMenuModel tree, String myVal,
                                        String myProp) {

      FacesContext context = FacesContext.getCurrentInstance();
      PropertyResolver resolver =
          context.getApplication().getPropertyResolver();

      int rowCount = tree.getRowCount();
      Object node, propVal;
      Object matchingNode = null;
      String propValStr;
      for (int i = 0; i < rowCount; i++) {
          tree.setRowIndex(i);
          node = tree.getRowData();
          propVal = null;
          // A node that lacks the property is treated as having a null value, and the search goes
          // on.
          try {
          propVal = resolver.getValue(node, myProp);
          } catch (PropertyNotFoundException pnfe) {              
          }
          // The property must resolve to a String or null; any other type fails this cast.
          propValStr = (String) propVal;
          // check the node's property value
          if (propValStr != null && propValStr.equals(myVal)) {
              matchingNode = node;
          } else if (tree.isContainer() && !tree.isContainerEmpty()) {
              // call again
              tree.enterContainer();
              // The search is depth-first: a container is searched before its next sibling, and it
              // is exited again before the loop goes on.
              node = findNodeByPropertyValue(tree, myVal, myProp);
              if (node != null) {
                  matchingNode = node;
              }
              tree.exitContainer();
          }
          // Setting i to rowCount ends the loop at the first hit, so the first match in
          // depth-first order is returned.
          if (matchingNode != null) {
              // getting out of for loop
              i = rowCount;
          }
      }
      return matchingNode;
  }

  /**
     * Get the document root directory of the web application
     *
     * @return String document root directory
     */
    static String getDocumentRoot() {
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extCont = context.getExternalContext();
        String documentRoot = extCont.getRequestContextPath();
        // Strips the leading slash of the context path, so "/shell" becomes "shell". The root
        // context, an empty path, is returned unchanged.
        documentRoot = documentRoot.length() > 0 ? documentRoot.substring(1) : documentRoot;
        return documentRoot;
    }

    /**
     * Get the webAppName from the custom properties of the focus item node.
     *
     * @param menuModel XMLMenuModel the menu model from which the focus node is to be obtained
     *
     * @return String webAppName
     */
    public static String getWebAppName(XMLMenuModel menuModel) {
        String webAppName = null;
        ItemNode focusItemNode = null;
        if (menuModel != null && menuModel.getRowCount() > 0) {
            List focusPath = null;
            try {
                focusPath =
                        (List)menuModel.getFocusRowKey();
            } catch (NullPointerException ne) {
                /* this case is possible when Navigation menu changes while flash access
                   was used and the focus node stored to flash is not present in current navigation model.  */
                focusPath = null;
            }
            if (focusPath == null) return null;
            Object node = null;

            int enterCount = 0;
            for (int i = 0; i < focusPath.size(); i++) {
                menuModel.setRowIndex((Integer)focusPath.get(i));
                node = menuModel.getRowData();
                // Same walk as getFocusItemNode: this test holds only at the last path index, and
                // only when every earlier level was entered.
                if (enterCount + 1 == focusPath.size() &&
                    node instanceof ItemNode) {
                    // current iteration denotes last level in the focusNode path.
                    focusItemNode = (ItemNode)node;
                }
                if (menuModel.isContainer() && !menuModel.isContainerEmpty()) {
                    menuModel.enterContainer();
                    enterCount++;
                }
            }

            // Restores the model's container depth before the property is read from the node.
            for (int i = 0; i < enterCount; i++) {
                menuModel.exitContainer();
            }

            // no focus item node found
            if(focusItemNode == null) return webAppName;

            // The value stored under WEB_APP_NAME must be a String.
            Map customProp = focusItemNode.getCustomPropList();
            // if the customProp is null return null
            if(customProp == null) return webAppName ;
            
            // at this point we should have access to the focussed ItemNode.
            webAppName = (String)customProp.get(WEB_APP_NAME);
        }
        return webAppName;
    }
    
    /**
   * Construct the string of parameters to be used in URL
   *
   * @param parametersMap map containing the calling parameters
      * @return String the URL encoded string formed from the parametersMap.
   */  
  public static String constructParamsForURL(Map parametersMap) {
    StringBuffer paramsBuffer = new StringBuffer();
    
    if (parametersMap != null) {
      Set paramsKeySet = parametersMap.keySet();
      Iterator paramsIter = paramsKeySet.iterator();
      int paramCount = 0;
      while (paramsIter.hasNext()) {
        paramCount++;
        String curKey = (String)paramsIter.next();
        Object curValueObj = parametersMap.get(curKey);
        if (curKey != null && curValueObj != null) {
          String curValueStr = curValueObj.toString();
          try {
            curKey = URLEncoder.encode(curKey, "UTF-8");
            curValueStr =
                URLEncoder.encode(curValueStr, "UTF-8");
          } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
          }
          // Pairs are joined with ';' here, unlike the '&' used by constructPageParamsForNav.
          if (paramCount == 1) {
            paramsBuffer.append(curKey).append('=').append(curValueStr);
          } else {
            paramsBuffer.append(';').append(curKey).append('=').append(curValueStr);
          } 
        }
      }
    }
    return paramsBuffer.toString();
  }
  
    /**
     * Builds a distributed menu model from copies of the item nodes found at
     * the top level of the root menu model.
     *
     * @param menuMode
     * @return - DistributedMenuModel
     */
    public static BaseMenuModel getCurrentDistributedMenuModel(String menuMode) {
        DistributedMenuModel menuModel = null;
        // #{root_menu} must resolve to a CommsMenuModel; any other non-null type fails this cast.
        CommsMenuModel commsModel = (CommsMenuModel)ADFUtil.evaluateEL("#{root_menu}");
        
        // get current flat node list of the menu model
        TreeModel model = (TreeModel)commsModel.getWrappedData();
        int count = model.getRowCount();
        List simpleNodes = new ArrayList();
        // Only ItemNode rows at the top level of the wrapped tree are copied. Nested nodes and
        // other node types are not included.
        for (int k = 0; k < count; k++) {
            model.setRowIndex(k);
            Object o = model.getRowData();
            if (o instanceof ItemNode) {
                ItemNode n = (ItemNode)o;
                // create copy of node
                SimpleMenuNode n2 = new SimpleMenuNode();
                // use the focus viewId to build a default action property
                String action = "adfMenu_" + n.getFocusViewId().substring(1);
                // The action drops the first character of the focus view id, so "/home" gives
                // adfMenu_home. The view id must be non-null and at least one character long.
                n2.setAction(action);
                n2.setLabel(n.getLabel());
                n2.setFocusViewId(n.getFocusViewId());
                // Copied ids get an x prefix; for example, id n1 becomes xn1.
                n2.setId("x" + n.getId());
                n2.setRendered(true);
                n2.setNodeType("itemNode");
                n2.setVisible(n.getVisible());
                // Custom properties are copied entry by entry into the node's own list. A node
                // without a list gets none.
                if (n.getCustomPropList() != null) {
                    n2.setCustomPropList(new SimpleMenuNode.CustomPropList());
                    for (Map.Entry<String, String> prop : n.getCustomPropList().entrySet()) {
                        SimpleMenuNode.CustomPropList.Entry entry = new SimpleMenuNode.CustomPropList.Entry();
                        entry.setKey(prop.getKey());
                        entry.setValue(prop.getValue());
                        n2.getCustomPropList().getEntry().add(entry);
                    }
                }
                simpleNodes.add(n2);
            }
        }
        // then add to list and create a new distributed menu model based on the list
        menuModel = new DistributedMenuModel(simpleNodes);

        return menuModel;
    }
    
    /**
     * Changes the displayed main task name to the given title.
     * @param taskTitle String secified name of the in-context object
     */
    public static void setTaskTitle(String taskTitle) {
        if (taskTitle != null) {
            BindingContext context = BindingContext.getCurrent();
            DCBindingContainer bindings =
                (DCBindingContainer)context.getCurrentBindingsEntry();
            DCBindingContainer templateBindings =
                (DCBindingContainer)bindings.get("pageTemplateBinding");
            // Only two levels are searched: this binding and a pageTemplateBinding nested directly
            // inside it. If neither has renameMainTask, nothing happens and nothing is logged.
            if (templateBindings != null) {
                OperationBinding renameMethod =
                    (OperationBinding)templateBindings.get("renameMainTask"); // try one level down of pageTemplateBinding
                if (renameMethod == null) {
                    // try two levels down, where pageTemplateBinding is nested
                    DCBindingContainer outerTemplateBindings =
                        (DCBindingContainer)templateBindings.get("pageTemplateBinding");
                    if (outerTemplateBindings != null) {
                        renameMethod =
                                (OperationBinding)outerTemplateBindings.get("renameMainTask");
                    }
                }
                if (renameMethod != null) {
                    renameMethod.getParamsMap().put("label", taskTitle);
                    renameMethod.execute();
                }
            }
        }
    }
    
    /**
     * Closes the current main task via the page template's closeMainTask operation binding.
     */
    public static void closeTask() {
        BindingContext context = BindingContext.getCurrent();
        DCBindingContainer bindings =
            (DCBindingContainer)context.getCurrentBindingsEntry();
        DCBindingContainer templateBindings =
            (DCBindingContainer)bindings.get("pageTemplateBinding");
        // A missing pageTemplateBinding is not logged here, while closeSubTask logs it.
        if (templateBindings != null) {
            OperationBinding closeMainTask =
            (OperationBinding)templateBindings.get("closeMainTask"); // try one level down of pageTemplateBinding
            if (closeMainTask == null) {
                // try further one level down if nothing found one level down
                DCBindingContainer outerTemplateBindings =
                  (DCBindingContainer)templateBindings.get("pageTemplateBinding");
                if (outerTemplateBindings != null) {
                    closeMainTask =
                            (OperationBinding)outerTemplateBindings.get("closeMainTask");
                }
            }
            if (closeMainTask != null) {
                closeMainTask.execute();
            } else {
                LOG.severe("Operation Binding closeMainTask was not found in the page def " +
                            bindings.getFullName());
            }
        }
    }
    
    /**
     * Closes the current sub task via the page template's closeSubTask operation binding.
     */
    public static void closeSubTask() {
      BindingContext context = BindingContext.getCurrent();
      DCBindingContainer bindings =
          (DCBindingContainer)context.getCurrentBindingsEntry();
      // get the template binding from the current bindings
      DCBindingContainer templateBindings =
          (DCBindingContainer)bindings.get("pageTemplateBinding");
      if (templateBindings != null) {
          // look for one level down of pageTemplateBinding
          OperationBinding closeSubTask =
              (OperationBinding)templateBindings.get("closeSubTask");
          if (closeSubTask == null) {
              // try further one level down if no methodbinding is found in one level down
              DCBindingContainer outerTemplateBindings =
                  (DCBindingContainer)templateBindings.get("pageTemplateBinding");
              if (outerTemplateBindings != null) {
                  closeSubTask = (OperationBinding)outerTemplateBindings.get("closeSubTask");
              }
          }
          if (closeSubTask != null) {
              closeSubTask.execute();
          } else {
              LOG.severe("Operation Binding closeSubTask was not found in the page def " +
                         bindings.getFullName());
          }
      } else {
          LOG.severe("pageTemplateBinding was not found in the page def " +
                     bindings.getFullName());
      }
    }

    /**
     * Marks the current task flow as not dirty by invoking the operation
     * binding method 'markCurrentTaskFlowNotDirty'.
     * 
     */
    public static void markCurrentTaskFlowNotDirty() {
        BindingContext context = BindingContext.getCurrent();
        DCBindingContainer bindings =
            (DCBindingContainer)context.getCurrentBindingsEntry();
        // get the template binding from the current bindings
        DCBindingContainer templateBindings =
            (DCBindingContainer)bindings.get("pageTemplateBinding");
        // Same two-level lookup as closeSubTask. A missing operation is logged, not thrown.
        if (templateBindings != null) {
            // look for one level down of pageTemplateBinding
            OperationBinding markCurrentTaskFlowNotDirty =
                (OperationBinding)templateBindings.get("markCurrentTaskFlowNotDirty");
            if (markCurrentTaskFlowNotDirty == null) {
                // if nothing found, look for one level further down
                DCBindingContainer outerTemplateBindings =
                    (DCBindingContainer)templateBindings.get("pageTemplateBinding");
                if (outerTemplateBindings != null) {
                    markCurrentTaskFlowNotDirty =
                            (OperationBinding)outerTemplateBindings.get("markCurrentTaskFlowNotDirty");
                }
            }
            if (markCurrentTaskFlowNotDirty != null) {
                // if we found operation in the current or one of its targets execute it 
                markCurrentTaskFlowNotDirty.execute();
            } else {
                LOG.severe("Operation Binding markCurrentTaskFlowNotDirty " +
                           "was not found in the page def " +
                           bindings.getFullName());
            }
        } else {
            LOG.severe("pageTemplateBinding was not found in the page def " +
                       bindings.getFullName());
        }
    }
    
    /**
     * Checks whether any component on the task page is dirty/changed. 
     * @return true is any component is dirty , else false.
     */
    public static boolean isCurrentTaskFlowDirty(){
        // When neither level provides isCurrentTaskFlowDirty, the flow is reported as not dirty.
        boolean isDirty = false;
        BindingContext context = BindingContext.getCurrent();
        DCBindingContainer bindings =
            (DCBindingContainer)context.getCurrentBindingsEntry();
        // get the template binding from the current bindings
        DCBindingContainer templateBindings =
            (DCBindingContainer)bindings.get("pageTemplateBinding");
        if (templateBindings != null) {
            // look for one level down of pageTemplateBinding            
            OperationBinding isCurrentTaskFlowDirty =
                (OperationBinding)templateBindings.get("isCurrentTaskFlowDirty");
            if (isCurrentTaskFlowDirty == null) {
                // if nothing found, look for one level further down
                DCBindingContainer outerTemplateBindings =
                    (DCBindingContainer)templateBindings.get("pageTemplateBinding");
                if (outerTemplateBindings != null) {
                    isCurrentTaskFlowDirty =
                            (OperationBinding)outerTemplateBindings.get("isCurrentTaskFlowDirty");
                }
            }
            if (isCurrentTaskFlowDirty != null) {
                // if we found operation in the current or one of its targets execute it 
                isDirty = (Boolean)isCurrentTaskFlowDirty.execute();      
            } else {
                LOG.severe("Operation Binding isCurrentTaskFlowDirty " +
                           "was not found in the page def " +
                           bindings.getFullName());
            }
        } else {
            LOG.severe("pageTemplateBinding was not found in the page def " +
                       bindings.getFullName());
        }
        
        return isDirty;
    }

    /**
     * Sets the window title for the home page.
     *
     * @param taskTitle
     */
    public static void setHomePageWindowTitle(String taskTitle) {
      if (taskTitle != null) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext ec = facesContext.getExternalContext();

        // Gives "Task - App". A null task title queues no script.
        StringBuffer windowTitle = new StringBuffer(taskTitle)
                                      .append(" - ")
                                      .append(ec.getInitParameter("APPLICATION_NAME"));

        ExtendedRenderKitService service =
        Service.getRenderKitService((FacesContext.getCurrentInstance()),
          ExtendedRenderKitService.class);
        // escape javascript special characters to make windowTitle xss safe string
        String xssSafeString = StringEscapeUtils.escapeJavaScript(windowTitle.toString());
        String changeWindowTitle = "document.title = '" + xssSafeString +"';";
        service.addScript(FacesContext.getCurrentInstance(), changeWindowTitle);
      }
    }

}
