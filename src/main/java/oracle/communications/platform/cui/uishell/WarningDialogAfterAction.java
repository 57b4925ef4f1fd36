package oracle.communications.platform.cui.uishell;

import java.util.logging.Logger;

/**
 * Base class for the actions run after the warning dialog is confirmed.
 *
 */
public abstract class WarningDialogAfterAction {

	/**
	 * Shared logger, with the same name as WarningDialog's logger.
	 */
	protected static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui");

}
