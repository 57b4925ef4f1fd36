/*
 * Holds shell-wide settings: whether navigation features are used, whether cartridges and
 * applications appear in Help About, a persistence manager name and a release number. They live on
 * a bean resolved through the EL name UIShellPreferences. getInstance returns the bean registered
 * under that name, or a new default object when EL yields null. That fallback is not stored
 * anywhere, so setters called on it are lost on the next call.
 */
package oracle.communications.platform.cui.uishell;

import oracle.communications.platform.ui.utils.ADFUtil;

public class UIShellPreferences {

	/**
	 * Defaults to true, as do both Help About flags, so a fallback instance from getInstance
	 * enables all three.
	 */
	private boolean useNavigationFeatures = true; 
	private boolean showCartridgesInHelpAbout = true;
	private boolean showApplicationsInHelpAbout = true;
	private String persistenceManager;
	private String applicationReleaseNumber = "";
	
	public static UIShellPreferences getInstance(){
		
		UIShellPreferences uiShellPreferences = (UIShellPreferences)ADFUtil.evaluateEL("#{UIShellPreferences}");
	    
	    if (uiShellPreferences == null){
	    	uiShellPreferences = new UIShellPreferences();
	    }
	    
	    return uiShellPreferences;
	}

	public void setUseNavigationFeatures(boolean useNavigationFeatures) {
		this.useNavigationFeatures = useNavigationFeatures;
	}

	public boolean isUseNavigationFeatures() {
		return this.useNavigationFeatures;
	}

	/**
	 * Has the same effect as setUseNavigationFeatures, since both overwrite the flag.
	 */
	public void initUseNavigationFeatures(boolean useNavigationFeatures) {
		this.useNavigationFeatures = useNavigationFeatures;

	}

	public void setShowCartridgesInHelpAbout(boolean showCartridgesInHelpAbout) {
		this.showCartridgesInHelpAbout = showCartridgesInHelpAbout;
	}

	public boolean isShowCartridgesInHelpAbout() {
		return this.showCartridgesInHelpAbout;
	}

	public void setApplicationReleaseNumber(String applicationReleaseNumber) {
		this.applicationReleaseNumber = applicationReleaseNumber;
	}

	public String getApplicationReleaseNumber() {
		return this.applicationReleaseNumber;
	}

	public void setShowApplicationsInHelpAbout(boolean showApplicationsInHelpAbout) {
		this.showApplicationsInHelpAbout = showApplicationsInHelpAbout;
	}

	public boolean isShowApplicationsInHelpAbout() {
		return this.showApplicationsInHelpAbout;
	}
	
	public void setPersistenceManager(String persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	public String getPersistenceManager() {
		return this.persistenceManager;
	}

}
