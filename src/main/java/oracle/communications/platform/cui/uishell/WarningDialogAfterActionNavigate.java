package oracle.communications.platform.cui.uishell;

/**
 * After-action that navigates with the given JSF outcome once the warning dialog is confirmed.
 */
public class WarningDialogAfterActionNavigate extends WarningDialogAfterAction {

	/**
	 * The outcome is set only by the constructor and has no setter.
	 */
	private String action;

	public WarningDialogAfterActionNavigate(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

}
