/*
 * Holds shared constant values for the UI shell: command names, popup ids, action method names,
 * grid toolbar actions, state keys, menu model names, profile names and one EL expression. The
 * groups are tied by naming patterns, so a command value, its popup id and its action name should
 * change together.
 */
package oracle.communications.platform.cui.uishell;

/**
 * This is an interface where statically defined  values are used for 
 * the patterns frame work. 
 * 
 *
 */
public interface PatternsConstants {

	//list of command links

	public static final String OK = "ok";
	/**
	 * Command names: OK has only a matching action below, the two icon values have no popup id or
	 * action, and every other command has both.
	 */
	public static final String SAVE = "save";
	public static final String SUBMIT = "submit";
	public static final String CANCEL = "cancel";
	public static final String BACK = "back";
	public static final String CONTINUE = "continue";
	public static final String SAVE_AND_CREATE_ANOTHER = "saveAndCreateAnother";
	public static final String REVERT = "revert";
	public static final String SAVE_AND_NEXT = "saveAndNext";
	public static final String SAVE_AND_CONTINUE = "saveAndContinue";
	public static final String SAVE_AND_CLOSE = "saveAndClose";
	public static final String CREATE_ANOTHER = "createAnother";
	public static final String PREVIOUS = "previous";
	public static final String NEXT = "next";
	public static final String NEXT_ICON = "nextIcon" ;
	public static final String PREVIOUS_ICON = "previousIcon" ;

	//list of popup elements
	public static final String SAVE_POPUP_ID = "savePopupId" ;
	/**
	 * Each popup id is the command value plus "PopupId", e.g. SAVE "save" gives "savePopupId".
	 */
	public static final String SUBMIT_POPUP_ID = "submitPopupId" ;
	public static final String CANCEL_POPUP_ID = "cancelPopupId" ;
	public static final String BACK_POPUP_ID = "backPopupId" ;
	public static final String CONTINUE_POPUP_ID = "continuePopupId" ;
	public static final String SAVE_AND_CREATE_ANOTHER_POPUP_ID = "saveAndCreateAnotherPopupId" ;
	public static final String REVERT_POPUP_ID = "revertPopupId" ;
	public static final String SAVE_AND_NEXT_POPUP_ID = "saveAndNextPopupId" ;
	public static final String SAVE_AND_CONTINUE_POPUP_ID = "saveAndContinuePopupId" ;
	public static final String SAVE_AND_CLOSE_POPUP_ID = "saveAndClosePopupId" ;
	public static final String CREATE_ANOTHER_POPUP_ID = "createAnotherPopupId" ;
	public static final String PREVIOUS_POPUP_ID = "previousPopupId" ;
	public static final String NEXT_POPUP_ID = "nextPopupId" ;

	//list of actions
	public static final String OK_ACTION = "processOk";
	/**
	 * Each action is "process" plus the command value with its first letter upper-cased, e.g.
	 * "saveAndNext" gives "processSaveAndNext".
	 */
	public static final String SAVE_ACTION = "processSave";
	public static final String SUBMIT_ACTION = "processSubmit";
	public static final String CANCEL_ACTION = "processCancel";
	public static final String BACK_ACTION = "processBack";
	public static final String CONTINUE_ACTION = "processContinue";
	public static final String SAVE_AND_CREATE_ANOTHER_ACTION = "processSaveAndCreateAnother";
	public static final String REVERT_ACTION = "processRevert";
	public static final String SAVE_AND_NEXT_ACTION = "processSaveAndNext";
	public static final String SAVE_AND_CONTINUE_ACTION = "processSaveAndContinue";
	public static final String SAVE_AND_CLOSE_ACTION = "processSaveAndClose";
	public static final String CREATE_ANOTHER_ACTION = "processCreateAnother";
	public static final String PREVIOUS_ACTION = "processPrevious";
	public static final String NEXT_ACTION = "processNext";
	
	//list of grid toolbar selection actions
	public static final String CREATE = "create";
	/**
	 * Plain lower-case values, unlike the "process" names used for the command actions.
	 */
	public static final String DUPLICATE = "duplicate";
	public static final String EDIT = "edit";
	public static final String DELETE = "delete";
	
	public static final String ACTION = "Action";
	public static final String ACTION_LISTENER = "ActionListener";
	
	/** Export file delimiter **/
	public static final String EXPORT_DELIMITER = ",";

    // UISHELL common constants
    public static final String APPSTREE_NODE_SELECTED = "appstreeNodeSelected";
   
    /**
     * The spelling differs from APPSTREE_NODE_SELECTED ("appsTree" against "appstree"), and string
     * keys match case-sensitively, so refer to the constant rather than retyping the literal.
     */
    public static final String APPSTREE_NODE_DEPTH = "appsTreeNodeDepth";
    public static final String ROOT_MODEL_KEY = "root_menu"; 
    public static final String FND_UI_SHELL_MENU_MODEL = "fndUIShellMenuModel";
    
	/**
	 * The "fnd" keys and the unprefixed keys below are separate strings, so a value stored under
	 * one is not found under the other.
	 */
	public static final String FND_REGIONAL_AREA_COLLAPSED ="fndRegionalAreaCollapsed";	
	public static final String FND_REGIONAL_AREA_WIDTH ="fndRegionalAreaWidth";	
	public static final String IS_REGIONAL_AREA_COLLAPSED ="isRegionalAreaCollapsed";	
	public static final String REGIONAL_AREA_WIDTH ="regionalAreaWidth";		
	public static final String REGIONAL_AREA_RENDERED ="regionalAreaRendered";	
	/**
	 * Defaults are expanded, 256 wide. The same 256 appears again below as the primitive
	 * DEFAULT_CONTEXTUAL_AREA_WIDTH.
	 */
	public static final boolean DEFAULT_REGIONAL_AREA_COLLAPSED_VALUE = false;
	/**
	 * A boxed Integer made with new, so it is a distinct object. Compare it with equals or by
	 * unboxing, not with ==.
	 */
	public static final Integer DEFAULT_REGIONAL_AREA_WIDTH = new Integer(256);	
	public static final String FND_CUSTOM_OBJECT ="fndCustomObject";
	public static final String WEBAPP_NAME ="webApp";
	public static final String DEFAULT_HOME ="defaultHome";
	/**
	 * A charset name in the form that String and URL encoding methods accept.
	 */
	public static final String UTF_8 ="UTF-8";
	public static final String PAGE_PARAMS_LIST ="pageParamsList";
	public static final String GROUP_NODE ="groupNode";
	public static final String ITEM_NODE ="itemNode";
	
	public static final boolean DEFAULT_CONTEXTUAL_AREA_COLLAPSED = false;
	public static final int DEFAULT_CONTEXTUAL_AREA_WIDTH = 256;	
	/**
	 * Same text as the customPropList element name that SimpleMenuNode declares in its propOrder.
	 */
	public static final String CUSTOM_ATTR_LIST ="customPropList";	
	
	public static final String NAVIGATOR_MENU_MODEL = "fndNavigatorMenuModel";
	public static final String HOMEPAGE_MENU_MODEL = "fndHomepageMenuModel";
	public static final String PREFERENCES_MENU_MODEL = "fndPreferencesMenuModel";
	public static final String HOMEPAGE_VIEW_ID = "fndHomePageViewId";
	
    /**
     * These three values are upper-case names with underscores, not camel-case keys like the rest.
     */
    public static final String DIAGNOSTICS_LINK_PROFILE_NAME = "DIAGNOSTICS_DASHBOARD_URL";
    public static final String HELP_PORTAL_PROFILE_NAME = "ATK_HELPPORTAL_WEBPAGE_URL";
    public static final String HELP_PORTAL_WEBSERVICE_URL = "ATK_HELPPORTAL_WEBSERVICE_URL";
     
    //tabs layout
    public static final String UISHELL_MAINTABS_RENDERED = "uiShellMainTabsRendered";	
    public static final String UISHELL_MAINTABS_DISCLOSED = "uiShellMainTabsDisclosed";	
    public static final String UISHELL_REGIONALTABS_RENDERED = "uiShellRegionalTabsRendered";	
    public static final String UISHELL_REGIONALTABS_DISCLOSED = "uiShellRegionalTabsDisclosed";	
	/**
	 * A single key, unlike the EL string below, which is an expression and has to be evaluated to
	 * yield the shell key.
	 */
	public static final String UISHELL_SESSION_MAP = "uiShellSessMap";
	public static final  String UISHELL_SHELLKEY_EL = "#{UIShellContext.shellKey}";
	
	// the maximum menuitem characters displayed in the TAB
	public static final int MAX_MENUITEM_CHARS = 27;
	
	/* The UI Shell Backing bean key */
	public static final String UISHELL_BACKING_BEAN = "UIShellBackingBean";
	
 }
