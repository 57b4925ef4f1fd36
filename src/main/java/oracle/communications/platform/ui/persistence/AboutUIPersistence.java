/*
 * Reads the cartridge and application component lists as ComponentsBean entries, on top of the
 * shared transaction calls.
 */
package oracle.communications.platform.ui.persistence;

import java.util.List;

import oracle.communications.platform.about.ComponentsBean;

public interface AboutUIPersistence extends UIPersistenceCommon {
	public List<ComponentsBean> getCartridges();
	public List<ComponentsBean> getApplications();
}
