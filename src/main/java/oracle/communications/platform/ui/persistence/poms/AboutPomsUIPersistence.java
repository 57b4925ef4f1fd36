/*
 * Reads cartridge and application records through the POMS persistence managers and turns each
 * into a ComponentsBean for display. Both methods follow the same steps: create the info manager,
 * open a transaction from the inherited getTransaction, and build search criteria naming the
 * entity class. They then run the search, copy the name, version and formatted dates into beans,
 * and commit. Any failure rolls the transaction back and is logged, and the list built so far is
 * returned instead of an exception.
 */
package oracle.communications.platform.ui.persistence.poms;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.UserTransaction;

import oracle.communications.platform.about.ComponentsBean;
import oracle.communications.platform.persistence.ApplicationInfoManager;
import oracle.communications.platform.persistence.ApplicationInfoSearchCriteria;
import oracle.communications.platform.persistence.CartridgeInfoManager;
import oracle.communications.platform.persistence.CartridgeInfoSearchCriteria;
import oracle.communications.platform.persistence.PersistenceHelper;
import oracle.communications.platform.persistence.entity.ApplicationInformation;
import oracle.communications.platform.persistence.entity.CartridgeInformation;
import oracle.communications.platform.ui.persistence.AboutUIPersistence;

public class AboutPomsUIPersistence extends PomsUIPersistenceCommon implements AboutUIPersistence {

	private static final Logger LOG = Logger.getLogger("oracle.communications.platform.ui.about");

	/**
	 * Query Cartridges from Poms
	 * @return a list containing all the Cartridges
	 */
	@Override
	public List<ComponentsBean> getCartridges() {

		// The list is created before the try block, so callers always get a list, never null, even
		// when the backend call fails.
		List<ComponentsBean> cartridges = null;
		cartridges = new ArrayList<ComponentsBean>();

		CartridgeInfoManager cartridgeInfoManager = null;
		UserTransaction ut = null;

		try {
			cartridgeInfoManager = PersistenceHelper.makeCartridgeInfoManager();

			ut = getTransaction();
			// The transaction is begun before the search so the lookup runs inside it, and the
			// commit below closes it on success.
			ut.begin();
			CartridgeInfoSearchCriteria cartridgeCriteria = cartridgeInfoManager.makeCartridgeInfoSearchCriteria();
			// Names CartridgeInformation as the entity class the search should return.
			cartridgeCriteria.setCartridgeInfoClass(CartridgeInformation.class);

			// call to POMS to get the cartridges
			LOG.fine("Getting cartridges information from backend...");
			Collection<CartridgeInformation> cartridgeInformations = cartridgeInfoManager
					.findCartridgeInformation(cartridgeCriteria);
			LOG.fine("Cartridge information obtained...");

			// A SimpleDateFormat built with no pattern uses the default locale's short date and
			// time style, and this one instance is reused for every record in the call.
			DateFormat dateFormat = new SimpleDateFormat();
			// A null result is treated as no cartridges: the transaction is still committed and an
			// empty list is returned.
			if (cartridgeInformations != null) {
				for (CartridgeInformation cartridgeInformation : cartridgeInformations) {
					ComponentsBean bean = new ComponentsBean();
					bean.setName(cartridgeInformation.getName());
					bean.setVersion(cartridgeInformation.getVersion());
					// The deployed date comes from the record's last-modified date. The created
					// date is set only when a build date exists, so beans without one keep
					// ComponentsBean's own default.
					bean.setDeployedDate(dateFormat.format(cartridgeInformation.getLastModifiedDate()));
                    if(cartridgeInformation.getBuildDate() != null){
                        bean.setCreatedDate(dateFormat.format(cartridgeInformation.getBuildDate()));
                    }
					cartridges.add(bean);
				}
			}

			commit(ut);

		} catch (Exception e) {
			try {
				// Exceptions from rollback are swallowed so that the original error is the one
				// logged.
				rollback(ut);
			} catch (Exception e2) {
			}
			LOG.log(Level.SEVERE, "Error getting components information", e);
		}
		// If a failure happens partway through the loop, the beans added before it are still
		// returned.
		return cartridges;
	}

	/**
	 * 
	 * @return a list containing all the Applications from Poms
	 */
	@Override
	public List<ComponentsBean> getApplications() {
		// Mirrors getCartridges using the application manager and criteria, and the same null,
		// partial-result and rollback rules apply.
		List<ComponentsBean> applications = null;
		applications = new ArrayList<ComponentsBean>();

		ApplicationInfoManager manager = null;
		UserTransaction ut = null;

		try {
			manager = PersistenceHelper.makeApplicationInfoManager();
			ut = getTransaction();
			ut.begin();
			ApplicationInfoSearchCriteria criteria = manager.makeApplicationInfoSearchCriteria();
			criteria.setApplicationInfoClass(ApplicationInformation.class);

			// call to POMS to get the applications
			LOG.fine("Getting application information from backend...");
			Collection<ApplicationInformation> applicationInformations = manager.findApplicationInformation(criteria); 
			LOG.fine("Application information obtained...");

			DateFormat dateFormat = new SimpleDateFormat();
			if (applicationInformations != null) {
				for (ApplicationInformation applicationInformation : applicationInformations) {
					ComponentsBean bean = new ComponentsBean();
					bean.setName(applicationInformation.getName());
					bean.setVersion(applicationInformation.getVersion());
					bean.setDeployedDate(dateFormat.format(applicationInformation.getLastModifiedDate()));
                    if(applicationInformation.getBuildDate() != null){
                        bean.setCreatedDate(dateFormat.format(applicationInformation.getBuildDate()));
                    }
					applications.add(bean);
				}
			}

			commit(ut);

		} catch (Exception e) {
			try {
				rollback(ut);
			} catch (Exception e2) {
			}
			LOG.log(Level.SEVERE, "Error getting components information", e);
		}
		return applications;
	}

}
