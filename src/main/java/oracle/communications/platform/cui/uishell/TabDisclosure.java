package oracle.communications.platform.cui.uishell;

import java.io.Serializable;

/**
 * This interface defines tab disclosure events.
 * 
 * 
 */
public interface TabDisclosure extends Serializable {
	/**
	 * Implementations are stored in TaskFlowHistory, so their state must serialize too.
	 */
	public void disclosed(final String tabId);
}
