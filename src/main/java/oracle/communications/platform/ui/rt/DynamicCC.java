package oracle.communications.platform.ui.rt;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.RestrictedSession;
import oracle.mds.cust.CacheHint;
import oracle.mds.cust.CustomizationClass;

/**
 * MDS customization class that supplies the "dynamic" layer values for UI hints.
 */
public class DynamicCC extends CustomizationClass {

	Logger log = Logger.getLogger("oracle.communications.platform.ui");

	private final String DYNAMIC_CC = "dynamic.uihints";
	private boolean ignoreMutableMOCheck = false;
	
	public DynamicCC() {
		log.fine("Constructing DynamicCC" + this.hashCode());
	}

	// when set, the isForMutableMO check is skipped
	public void setIgnoreMutableMOCheck(boolean ignoreMutableMOCheck) {
	    this.ignoreMutableMOCheck = ignoreMutableMOCheck;
	}
	
	protected String layerName = "dynamic";
	
	protected String layerValue = "Dynamic";
	public void setLayerValue(String layerValue) {
		this.layerValue = layerValue;
	}

	public CacheHint getCacheHint() {
		// Evaluated per request, so a change in page flow or session scope takes effect on the
		// next request.
		return CacheHint.REQUEST;
	}

	public String getName() {
		return layerName;
	}

	public String[] getValue(RestrictedSession restrictedSession,
			MetadataObject metadataObject) {

		// no layers for mutable metadata objects unless the check is ignored
		String[] layers = null;
		// Mutable metadata objects get no layer unless the check is switched off.
		if (!ignoreMutableMOCheck && restrictedSession.isForMutableMO()) {
			// exit mutable
			return layers;
		}

		// jsff check
		if (!metadataObject.getName().endsWith(".jsff")){
			// Only .jsff fragments are customized; everything else gets null.
			return layers;
		}

		try {

			// A page-flow value for this object takes precedence over the session-wide value.
			layers = getDynamicLayersForMetadataObject(metadataObject.getName());

			// if value not set by pageFlowScope check session
			if (layers == null) {
				// The session key has no name suffix, so it applies to every fragment.
				layers = (String[]) ADFContext.getCurrent().getSessionScope()
						.get(DYNAMIC_CC);
				if (log.isLoggable(Level.FINE) && layers != null) {
					log.log(Level.FINE,
							"Dynamic hints using session supplied layer: "
									+ Arrays.toString(layers) + ".");
				}
			} else if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE,
						"Dynamic hints using pageFlowScope supplied layer: "
								+ Arrays.toString(layers) + " for mo: "
								+ metadataObject.getName() + ".");
			}

		} catch (Exception e) {
			// Any failure here gives null layers.
			log.severe(e.toString());
		}

		return layers;
	}

	protected String generateIDPrefix(RestrictedSession restrictedSession,
			MetadataObject metadataObject) {
		return "dyna";
	}

	/** 
	 * Looks up the dynamic layer values in the page flow scope.
	 * @param name name of the metadata object, used for logging
	 * @return the layer values, or null if none are set
	 */
	public String[] getDynamicLayersForMetadataObject(String name) {

		String[] layerValue = null;
		
		try {
			ADFContext context = ADFContext.getCurrent();
			if (context == null) {
				return layerValue;
			}
			try {
				Map<String, Object> pfs = context.getPageFlowScope();
				
				if (pfs != null) {
					
					// The key is the prefix joined directly to the name, e.g. "/x/a.jsff" gives
					// "dynamic.uihints/x/a.jsff". A value that is not a String[] is caught below
					// and yields null.
					layerValue = (String[]) pfs.get(DYNAMIC_CC + name);
				}
			}

			catch (Throwable e) {
				log.log(Level.WARNING,
						"Exception getting page flow scope for metadata object "
								+ name + ".", e);
			}

		} catch (Exception e) {
			log.log(Level.WARNING,
					"Exception getting AdfFacesContext for metadata object "
							+ name + ".");
		}
		return layerValue;
	}
}
