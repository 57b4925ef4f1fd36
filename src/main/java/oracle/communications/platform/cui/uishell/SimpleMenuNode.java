package oracle.communications.platform.cui.uishell;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for simpleMenuNode complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="simpleMenuNode">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://oracle.apps.fnd.applcore.menu.service/}simpleMenuNode" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="customPropList" type="{}customPropList"/>
 *         <element name="parametersMap" type="{}parametersMap"/>
 *       </sequence>
 *       <attribute name="accessKey" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="action" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="actionListener" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="defaultFocusPath" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="destination" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="disabled" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="disclosed" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="documentName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="dynamicTabNavigation" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="focusViewId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="formUsesUpload" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="icon" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="idRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="immediate" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="inflexibleHeight" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       <attribute name="keyList" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="labelAndAccessKey" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="launchListener" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="loadDependentFlow" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="loadPopup" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="nodeType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="parametersList" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="readOnly" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="regionalAreaCollapsed" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="regionalAreaWidth" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       <attribute name="rendered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="returnListener" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="reuseInstance" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="targetFrame" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="taskFlowId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="taskType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="useWindow" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="visible" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="webapp" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="windowHeight" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       <attribute name="windowWidth" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "simpleMenuNode", propOrder = {
    "simpleMenuNode",
    "customPropList",
    "parametersMap"
})
public class SimpleMenuNode {

    // These are the child nodes, so the tree is recursive. Only this element is bound in the menu
    // service namespace; customPropList and parametersMap are bound in no namespace. Changing the
    // namespace stops children from binding.
    @XmlElement(namespace = "http://oracle.apps.fnd.applcore.menu.service/")
    protected List<SimpleMenuNode> simpleMenuNode;
    // Required is recorded for the schema only. A node built in code keeps null here until the
    // setter is called.
    @XmlElement(required = true)
    protected SimpleMenuNode.CustomPropList customPropList;
    // As with customPropList, this stays null until it is set or unmarshalled.
    @XmlElement(required = true)
    protected SimpleMenuNode.ParametersMap parametersMap;
    // Every String attribute in this class is null when the attribute is absent.
    @XmlAttribute
    protected String accessKey;
    @XmlAttribute
    protected String action;
    @XmlAttribute
    protected String actionListener;
    // Every required boolean is a primitive, so it reads false when absent or unset and can never
    // be null.
    @XmlAttribute(required = true)
    protected boolean defaultFocusPath;
    @XmlAttribute
    protected String destination;
    @XmlAttribute(required = true)
    protected boolean disabled;
    @XmlAttribute(required = true)
    protected boolean disclosed;
    @XmlAttribute
    protected String documentName;
    @XmlAttribute(required = true)
    protected boolean dynamicTabNavigation;
    @XmlAttribute
    protected String focusViewId;
    @XmlAttribute(required = true)
    protected boolean formUsesUpload;
    @XmlAttribute
    protected String icon;
    // id and idRef are plain strings. Without @XmlID or @XmlIDREF, JAXB does not resolve idRef to
    // another node.
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String idRef;
    @XmlAttribute(required = true)
    protected boolean immediate;
    // As a primitive int this reads 0 when absent. The same holds for regionalAreaWidth,
    // windowHeight and windowWidth.
    @XmlAttribute(required = true)
    protected int inflexibleHeight;
    @XmlAttribute
    protected String keyList;
    @XmlAttribute
    protected String label;
    // This is stored apart from label and accessKey. Setting one never updates the others.
    @XmlAttribute
    protected String labelAndAccessKey;
    @XmlAttribute
    protected String launchListener;
    @XmlAttribute(required = true)
    protected boolean loadDependentFlow;
    @XmlAttribute(required = true)
    protected boolean loadPopup;
    @XmlAttribute
    protected String nodeType;
    // This single string is independent of the parametersMap element, and both may be present at
    // once.
    @XmlAttribute
    protected String parametersList;
    @XmlAttribute(required = true)
    protected boolean readOnly;
    // When absent this reads false, which matches
    // PatternsConstants.DEFAULT_REGIONAL_AREA_COLLAPSED_VALUE.
    @XmlAttribute(required = true)
    protected boolean regionalAreaCollapsed;
    // When absent this reads 0, not PatternsConstants.DEFAULT_REGIONAL_AREA_WIDTH (256). Any
    // default must be applied by whoever reads the node.
    @XmlAttribute(required = true)
    protected int regionalAreaWidth;
    @XmlAttribute(required = true)
    protected boolean rendered;
    @XmlAttribute
    protected String returnListener;
    @XmlAttribute(required = true)
    protected boolean reuseInstance;
    @XmlAttribute
    protected String targetFrame;
    @XmlAttribute
    protected String taskFlowId;
    @XmlAttribute
    protected String taskType;
    @XmlAttribute(required = true)
    protected boolean useWindow;
    @XmlAttribute(required = true)
    protected boolean visible;
    @XmlAttribute
    protected String webapp;
    // When absent this reads 0, as does windowWidth. No minimum is enforced here.
    @XmlAttribute(required = true)
    protected int windowHeight;
    @XmlAttribute(required = true)
    protected int windowWidth;

    /**
     * Gets the value of the simpleMenuNode property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the simpleMenuNode property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSimpleMenuNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SimpleMenuNode }
     * 
     * 
     */
    public List<SimpleMenuNode> getSimpleMenuNode() {
        // The list is created on first access, so this never returns null. Calling it on a leaf
        // node leaves an empty list attached. An empty list writes no child elements, since
        // minOccurs is 0.
        if (simpleMenuNode == null) {
            simpleMenuNode = new ArrayList<SimpleMenuNode>();
        }
        return this.simpleMenuNode;
    }

    /**
     * Gets the value of the customPropList property.
     * 
     * @return
     *     possible object is
     *     {@link SimpleMenuNode.CustomPropList }
     *     
     */
    public SimpleMenuNode.CustomPropList getCustomPropList() {
        // Returns null when the element was absent or never set. Callers must check before reading
        // entries.
        return customPropList;
    }

    /**
     * Sets the value of the customPropList property.
     * 
     * @param value
     *     allowed object is
     *     {@link SimpleMenuNode.CustomPropList }
     *     
     */
    public void setCustomPropList(SimpleMenuNode.CustomPropList value) {
        // Passing null leaves the required customPropList element out of marshalled output.
        this.customPropList = value;
    }

    /**
     * Gets the value of the parametersMap property.
     * 
     * @return
     *     possible object is
     *     {@link SimpleMenuNode.ParametersMap }
     *     
     */
    public SimpleMenuNode.ParametersMap getParametersMap() {
        return parametersMap;
    }

    /**
     * Sets the value of the parametersMap property.
     * 
     * @param value
     *     allowed object is
     *     {@link SimpleMenuNode.ParametersMap }
     *     
     */
    public void setParametersMap(SimpleMenuNode.ParametersMap value) {
        // Passing null likewise omits the required parametersMap element on marshalling.
        this.parametersMap = value;
    }

    /**
     * Gets the value of the accessKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Sets the value of the accessKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessKey(String value) {
        this.accessKey = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the actionListener property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActionListener() {
        return actionListener;
    }

    /**
     * Sets the value of the actionListener property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActionListener(String value) {
        this.actionListener = value;
    }

    /**
     * Gets the value of the defaultFocusPath property.
     * 
     */
    public boolean isDefaultFocusPath() {
        return defaultFocusPath;
    }

    /**
     * Sets the value of the defaultFocusPath property.
     * 
     */
    public void setDefaultFocusPath(boolean value) {
        this.defaultFocusPath = value;
    }

    /**
     * Gets the value of the destination property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestination(String value) {
        this.destination = value;
    }

    /**
     * Gets the value of the disabled property.
     * 
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Sets the value of the disabled property.
     * 
     */
    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    /**
     * Gets the value of the disclosed property.
     * 
     */
    public boolean isDisclosed() {
        return disclosed;
    }

    /**
     * Sets the value of the disclosed property.
     * 
     */
    public void setDisclosed(boolean value) {
        this.disclosed = value;
    }

    /**
     * Gets the value of the documentName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Sets the value of the documentName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentName(String value) {
        this.documentName = value;
    }

    /**
     * Gets the value of the dynamicTabNavigation property.
     * 
     */
    public boolean isDynamicTabNavigation() {
        return dynamicTabNavigation;
    }

    /**
     * Sets the value of the dynamicTabNavigation property.
     * 
     */
    public void setDynamicTabNavigation(boolean value) {
        this.dynamicTabNavigation = value;
    }

    /**
     * Gets the value of the focusViewId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFocusViewId() {
        return focusViewId;
    }

    /**
     * Sets the value of the focusViewId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFocusViewId(String value) {
        this.focusViewId = value;
    }

    /**
     * Gets the value of the formUsesUpload property.
     * 
     */
    public boolean isFormUsesUpload() {
        return formUsesUpload;
    }

    /**
     * Sets the value of the formUsesUpload property.
     * 
     */
    public void setFormUsesUpload(boolean value) {
        this.formUsesUpload = value;
    }

    /**
     * Gets the value of the icon property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Sets the value of the icon property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIcon(String value) {
        this.icon = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the idRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdRef() {
        return idRef;
    }

    /**
     * Sets the value of the idRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdRef(String value) {
        this.idRef = value;
    }

    /**
     * Gets the value of the immediate property.
     * 
     */
    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Sets the value of the immediate property.
     * 
     */
    public void setImmediate(boolean value) {
        this.immediate = value;
    }

    /**
     * Gets the value of the inflexibleHeight property.
     * 
     */
    public int getInflexibleHeight() {
        return inflexibleHeight;
    }

    /**
     * Sets the value of the inflexibleHeight property.
     * 
     */
    public void setInflexibleHeight(int value) {
        this.inflexibleHeight = value;
    }

    /**
     * Gets the value of the keyList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyList() {
        return keyList;
    }

    /**
     * Sets the value of the keyList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyList(String value) {
        this.keyList = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the labelAndAccessKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabelAndAccessKey() {
        return labelAndAccessKey;
    }

    /**
     * Sets the value of the labelAndAccessKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabelAndAccessKey(String value) {
        this.labelAndAccessKey = value;
    }

    /**
     * Gets the value of the launchListener property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLaunchListener() {
        return launchListener;
    }

    /**
     * Sets the value of the launchListener property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLaunchListener(String value) {
        this.launchListener = value;
    }

    /**
     * Gets the value of the loadDependentFlow property.
     * 
     */
    public boolean isLoadDependentFlow() {
        return loadDependentFlow;
    }

    /**
     * Sets the value of the loadDependentFlow property.
     * 
     */
    public void setLoadDependentFlow(boolean value) {
        this.loadDependentFlow = value;
    }

    /**
     * Gets the value of the loadPopup property.
     * 
     */
    public boolean isLoadPopup() {
        return loadPopup;
    }

    /**
     * Sets the value of the loadPopup property.
     * 
     */
    public void setLoadPopup(boolean value) {
        this.loadPopup = value;
    }

    /**
     * Gets the value of the nodeType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNodeType() {
        return nodeType;
    }

    /**
     * Sets the value of the nodeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNodeType(String value) {
        this.nodeType = value;
    }

    /**
     * Gets the value of the parametersList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParametersList() {
        return parametersList;
    }

    /**
     * Sets the value of the parametersList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParametersList(String value) {
        this.parametersList = value;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     * 
     */
    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the value of the regionalAreaCollapsed property.
     * 
     */
    public boolean isRegionalAreaCollapsed() {
        return regionalAreaCollapsed;
    }

    /**
     * Sets the value of the regionalAreaCollapsed property.
     * 
     */
    public void setRegionalAreaCollapsed(boolean value) {
        this.regionalAreaCollapsed = value;
    }

    /**
     * Gets the value of the regionalAreaWidth property.
     * 
     */
    public int getRegionalAreaWidth() {
        return regionalAreaWidth;
    }

    /**
     * Sets the value of the regionalAreaWidth property.
     * 
     */
    public void setRegionalAreaWidth(int value) {
        // No range check is made; zero and negative widths are stored as given.
        this.regionalAreaWidth = value;
    }

    /**
     * Gets the value of the rendered property.
     * 
     */
    public boolean isRendered() {
        return rendered;
    }

    /**
     * Sets the value of the rendered property.
     * 
     */
    public void setRendered(boolean value) {
        this.rendered = value;
    }

    /**
     * Gets the value of the returnListener property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnListener() {
        return returnListener;
    }

    /**
     * Sets the value of the returnListener property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnListener(String value) {
        this.returnListener = value;
    }

    /**
     * Gets the value of the reuseInstance property.
     * 
     */
    public boolean isReuseInstance() {
        return reuseInstance;
    }

    /**
     * Sets the value of the reuseInstance property.
     * 
     */
    public void setReuseInstance(boolean value) {
        this.reuseInstance = value;
    }

    /**
     * Gets the value of the targetFrame property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetFrame() {
        return targetFrame;
    }

    /**
     * Sets the value of the targetFrame property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetFrame(String value) {
        this.targetFrame = value;
    }

    /**
     * Gets the value of the taskFlowId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskFlowId() {
        return taskFlowId;
    }

    /**
     * Sets the value of the taskFlowId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskFlowId(String value) {
        this.taskFlowId = value;
    }

    /**
     * Gets the value of the taskType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * Sets the value of the taskType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskType(String value) {
        this.taskType = value;
    }

    /**
     * Gets the value of the useWindow property.
     * 
     */
    public boolean isUseWindow() {
        return useWindow;
    }

    /**
     * Sets the value of the useWindow property.
     * 
     */
    public void setUseWindow(boolean value) {
        this.useWindow = value;
    }

    /**
     * Gets the value of the visible property.
     * 
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the value of the visible property.
     * 
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Gets the value of the webapp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWebapp() {
        return webapp;
    }

    /**
     * Sets the value of the webapp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWebapp(String value) {
        this.webapp = value;
    }

    /**
     * Gets the value of the windowHeight property.
     * 
     */
    public int getWindowHeight() {
        return windowHeight;
    }

    /**
     * Sets the value of the windowHeight property.
     * 
     */
    public void setWindowHeight(int value) {
        // Any int is accepted, including 0 and negatives, and the same is true of setWindowWidth.
        this.windowHeight = value;
    }

    /**
     * Gets the value of the windowWidth property.
     * 
     */
    public int getWindowWidth() {
        return windowWidth;
    }

    /**
     * Sets the value of the windowWidth property.
     * 
     */
    public void setWindowWidth(int value) {
        this.windowWidth = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{}entry" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entry"
    })
    public static class CustomPropList {

        // Entries are a list, not a map. Duplicate keys are kept in document order, and nothing
        // here looks up a key.
        protected List<SimpleMenuNode.CustomPropList.Entry> entry;

        /**
         * Gets the value of the entry property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the entry property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEntry().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link SimpleMenuNode.CustomPropList.Entry }
         * 
         * 
         */
        public List<SimpleMenuNode.CustomPropList.Entry> getEntry() {
            // The list is created lazily like getSimpleMenuNode, so it never returns null. Changes
            // to it go straight into this object.
            if (entry == null) {
                entry = new ArrayList<SimpleMenuNode.CustomPropList.Entry>();
            }
            return this.entry;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element name="key" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *         <element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "value"
        })
        public static class Entry {

            // Key and value are optional elements, so either may be null after unmarshalling.
            protected String key;
            protected String value;

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setKey(String value) {
                this.key = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{}entry" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "entry"
    })
    public static class ParametersMap {

        // As with CustomPropList, this is an ordered list that may hold duplicate keys, not a real
        // map.
        protected List<SimpleMenuNode.ParametersMap.Entry> entry;

        /**
         * Gets the value of the entry property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the entry property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getEntry().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link SimpleMenuNode.ParametersMap.Entry }
         * 
         * 
         */
        public List<SimpleMenuNode.ParametersMap.Entry> getEntry() {
            // This is created on first access and is never null.
            if (entry == null) {
                entry = new ArrayList<SimpleMenuNode.ParametersMap.Entry>();
            }
            return this.entry;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element name="key" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
         *         <element name="value" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
         *       </sequence>
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "value"
        })
        public static class Entry {

            // Key and value are typed as Object (xs:anyType), so callers must cast. On
            // marshalling, a value must be of a type the JAXB context can write.
            protected Object key;
            protected Object value;

            /**
             * Gets the value of the key property.
             * 
             * @return
             *     possible object is
             *     {@link Object }
             *     
             */
            public Object getKey() {
                return key;
            }

            /**
             * Sets the value of the key property.
             * 
             * @param value
             *     allowed object is
             *     {@link Object }
             *     
             */
            public void setKey(Object value) {
                this.key = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link Object }
             *     
             */
            public Object getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link Object }
             *     
             */
            public void setValue(Object value) {
                this.value = value;
            }

        }

    }

}
