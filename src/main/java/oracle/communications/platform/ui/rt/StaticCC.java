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
 * MDS customization class for the "static" layer. Its value comes from layers registered for the
 * object, or else from a session fallback.
 */
public class StaticCC extends CustomizationClass {
  Logger log = Logger.getLogger("oracle.communications.platform.ui");
  
  private boolean ignoreMutableMOCheck = false;
  
  private final String STATIC_CC = "static.uihints";

  public StaticCC() {
    log.fine("Constructing StaticCC" + this.hashCode());
  }

  public void setIgnoreMutableMOCheck(boolean ignoreMutableMOCheck) {
    this.ignoreMutableMOCheck = ignoreMutableMOCheck;
  }

  protected String layerName = "static"; //Name of the layer CC
  protected String layerValue = "Static"; //label of the layer CC 

  public void setLayerValue(String layerValue) {
    this.layerValue = layerValue;
  }

  public CacheHint getCacheHint() {
    // The layer value can change between requests, so MDS caches it only per request.
    return CacheHint.REQUEST;
  }

  public String getName() {
    return layerName;
  }

  /**
   * Assumes that any metadata objects that end in "jsff" are using UI Hints.
   * This can be inaccurate in some cases.
   */
  public String[] getValue(RestrictedSession restrictedSession, MetadataObject metadataObject) {
      
    String[] layers = null;
    
    // Sessions for mutable metadata objects get no static layer unless ignoreMutableMOCheck is
    // set.
    if (ignoreMutableMOCheck || !restrictedSession.isForMutableMO()) {
        if (!metadataObject.getName().endsWith(".jsff")) {
          // prevent wasted processing on metadata objects that can't possibly need uiHints logic
          return layers;
        }
      
      try {
          layers = getStaticLayersForMetadataObject(metadataObject.getName());
          
          // Layers registered for this object win. Otherwise the session attribute
          // "static.uihints" is used, and it must hold a String[].
          if (layers == null) {
              layers = (String[]) ADFContext.getCurrent().getSessionScope().get(STATIC_CC);

              if (log.isLoggable(Level.FINE) && layers != null) {
                  log.log(Level.FINE, "Static hints using session supplied layer: " + Arrays.toString(layers) + ".");
              }
          } else if (log.isLoggable(Level.FINE)) {
              log.log(Level.FINE, "Static hints using pageFlowScope supplied layer: " + Arrays.toString(layers) + " for mo: " + metadataObject.getName() + ".");
          }
      } catch (Exception e) {
          // Any failure here, including a session attribute of the wrong type, is logged and
          // leaves layers null, meaning no static layer.
          log.severe(e.toString());
      }
    }

    return layers;
  }

  protected String generateIDPrefix(RestrictedSession restrictedSession, MetadataObject metadataObject) {
    return "stat";
  }

  /**
   * Checks the pageFlowScope for the static layers of a given metadataObject.
   *  
   * @param metadataObject MDS Object name 
   * @return Arrays of Layers to apply to the metadataObject 
   */
  @SuppressWarnings("unchecked")
public String[] getStaticLayersForMetadataObject(String metadataObject) {
    // Returns null when there is no ADF context or page flow scope. The layers themselves come
    // from UIHintsService, and errors are logged and yield null.
    String[] layerValue = null;
    
    try {
        ADFContext context = ADFContext.getCurrent();

        if (context == null) {
            // no active ADF context
            return layerValue;
        }

        try {
            Map<String, Object> pageFlowScope = context.getPageFlowScope();
            if (pageFlowScope != null) {
                layerValue = UIHintsService.getInstance().getStaticLayersForMetadataObject(metadataObject);
            }
        } catch (Throwable e) {
            log.log(Level.WARNING, "Exception getting page flow scope for metadata object " + metadataObject + ".", e);
        }
    } catch (Exception e) {
        log.log(Level.WARNING, "Exception getting AdfFacesContext for metadata object " + metadataObject + ".");
    }
    
    return layerValue;
  }
}
