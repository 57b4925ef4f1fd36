/*
 * Extends the Trinidad menu ItemNode with per-item settings for how the shell opens a task: task
 * flow id, parameter and key lists, popup, dependent-flow and upload flags, layout sizes and
 * partial-refresh use. Each setting is a plain field with a getter and setter and no checks. The
 * action string is the only value with logic. It has no getter and is read only through doAction,
 * which evaluates it when it is an EL expression.
 */
package oracle.communications.platform.cui.uishell;

import java.io.Serializable;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

import org.apache.myfaces.trinidadinternal.menu.ItemNode;

public class CommsItemNode extends ItemNode implements Serializable {
  /**
   * Raw action text as it was set, either a literal outcome or an EL expression; null means no
   * action.
   */
  private String _action = null;
  private String _taskFlowId = null;
  /**
   * Disclosed, reuseInstance, dynamicTabNavigation and usePPR start true; every other flag starts
   * false, and the two sizes start at 0 until set.
   */
  private boolean _disclosed = true;
  private String _parametersList = null;
  private boolean _reuseInstance = true;
  private boolean _dynamicTabNavigation = true;
  private int _inflexibleHeight = 0;
  /**
   * Untyped map with no default, so getParametersMap returns null until setParametersMap is
   * called.
   */
  private Map _parametersMap;
  private String _keyList = null;
  private boolean _loadPopup = false;
  private boolean _loadDependentFlow = false;
  private boolean _formUsesUpload = false;
  private int _regionalAreaWidth = 0;
  private boolean _regionalAreaCollapsed = false;

  private String nodeType;

  private boolean usePPR = true;

  public CommsItemNode() {
    super();
  }

  @Override
  public void setCustomPropList(Map<String, String> attrMap) {
    super.setCustomPropList(attrMap);
  }

  public void setDisclosed(boolean _disclosed) {
    this._disclosed = _disclosed;
  }

  public boolean isDisclosed() {
    return _disclosed;
  }

  public void setParametersList(String _parametersList) {
    this._parametersList = _parametersList;
  }

  public String getParametersList() {
    return _parametersList;
  }

  public void setReuseInstance(boolean _reuseInstance) {
    this._reuseInstance = _reuseInstance;
  }

  public boolean isReuseInstance() {
    return _reuseInstance;
  }

  public void setDynamicTabNavigation(boolean _dynamicTabNavigation) {
    this._dynamicTabNavigation = _dynamicTabNavigation;
  }

  public boolean isDynamicTabNavigation() {
    return _dynamicTabNavigation;
  }

  public void setInflexibleHeight(int _inflexibleHeight) {
    this._inflexibleHeight = _inflexibleHeight;
  }

  public int getInflexibleHeight() {
    return _inflexibleHeight;
  }

  public void setParametersMap(Map _parametersMap) {
    this._parametersMap = _parametersMap;
  }

  public Map getParametersMap() {
    return _parametersMap;
  }

  public void setKeyList(String _keyList) {
    this._keyList = _keyList;
  }

  public String getKeyList() {
    return _keyList;
  }

  public void setLoadPopup(boolean _loadPopup) {
    this._loadPopup = _loadPopup;
  }

  public boolean isLoadPopup() {
    return _loadPopup;
  }

  public void setLoadDependentFlow(boolean _loadDependentFlow) {
    this._loadDependentFlow = _loadDependentFlow;
  }

  public boolean isLoadDependentFlow() {
    return _loadDependentFlow;
  }

  public void setFormUsesUpload(boolean _formUsesUpload) {
    this._formUsesUpload = _formUsesUpload;
  }

  public boolean isFormUsesUpload() {
    return _formUsesUpload;
  }

  public void setRegionalAreaWidth(int _regionalAreaWidth) {
    this._regionalAreaWidth = _regionalAreaWidth;
  }

  public int getRegionalAreaWidth() {
    return _regionalAreaWidth;
  }

  public void setRegionalAreaCollapsed(boolean _regionalAreaCollapsed) {
    this._regionalAreaCollapsed = _regionalAreaCollapsed;
  }

  public boolean isRegionalAreaCollapsed() {
    return _regionalAreaCollapsed;
  }

  public void setTaskFlowId(String _taskFlowId) {
    this._taskFlowId = _taskFlowId;
  }

  public String getTaskFlowId() {
    return _taskFlowId;
  }

  /**
   * Returns the action outcome. An EL value reference such as "#{bean.outcome}" is evaluated on
   * each call against the current FacesContext and coerced to String, while a literal such as
   * "home" comes back unchanged. A null action returns null without touching FacesContext, so only
   * expression actions need an active request.
   */
  public  String doAction() {
    String value = _action;
    if (value != null) {
        if (UIComponentTag.isValueReference(value)) {
          FacesContext ctx = FacesContext.getCurrentInstance();
          value = ctx.getApplication().evaluateExpressionGet(ctx, value, String.class);
       }
    }
    return value;
  }

  public void setAction(String action) {
    this._action = action;
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }

  public String getNodeType() {
    return nodeType;
  }

  public void setUsePPR(boolean usePPR) {
    this.usePPR = usePPR;
  }

  public boolean isUsePPR() {
    return usePPR;
  }

}
