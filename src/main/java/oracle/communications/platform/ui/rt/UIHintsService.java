package oracle.communications.platform.ui.rt;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.ui.lifecycle.LifecycleNotifier;
import oracle.communications.platform.ui.utils.ADFUtil;
import oracle.mds.naming.DocumentName;

/**
 * Manages the static and dynamic UI hint layers of a session.
 */
public class UIHintsService implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Logger name. */
	private static final Logger log = Logger.getLogger("oracle.communications.platform.ui");
	
	/** Session key for the static layers. */
    public static final String STATIC_CC = "static.uihints";
    /** Session and page flow scope key for the dynamic layers. */
    public static final String DYNAMIC_CC = "dynamic.uihints";
	/**
	 * Param used to store CARTRIDGE_ID, used to prepend to layer names.
	 */
    public static final String CARTRIDGE_ID_PARM = "oracle.communications.platform.uihints.CARTRIDGE_ID";
	/**
	 * Param used to store DATE_FORMAT, used to format dates.
	 */
    public static final String DATE_FORMAT_PARM = "oracle.communications.platform.uihints.DATE_FORMAT";
    /** Default date format for UI hints with date attributes: <code>"yyyy-MM-dd'T'HH:mm:ssZ"</code>. */
    private static final String DATE_FORMAT_GMT = "yyyy-MM-dd'T'HH:mm:ssZ";
    
	/**
	 * Mapping of metadata objects to an array of layer ids.
	 * This is for datamodel binding and non-ADF components.
	 */
	protected Map<String, String[]> dynamicLayers = new ConcurrentHashMap<String, String[]>();

	/**
	 * Mapping of metadata objects to an array of layer ids.
	 * This is for datamodel binding and non-ADF components.
	 */
	protected Map<String, String[]> staticLayers = new ConcurrentHashMap<String, String[]>();
    
	/** Formatter for date-times in UI Hints; callers format and parse with copies of it. */
	protected static volatile SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(DATE_FORMAT_GMT);
    
	/** Default constructor. */
	protected UIHintsService() {
		
	}
	
	/**
	 * Returns the session key.
	 * @return session key
	 */
	private static String getSessionKey() {
		// The fully qualified class name. It differs from the STATIC_CC and DYNAMIC_CC session
		// keys.
		return UIHintsService.class.getName();
	}
	
	/**
	 * Returns the instance stored in session, creating one if needed.
	 * The instance is only stored in session once the cartridge id is set.
	 * @return service instance
	 */
	public static UIHintsService getInstance() {
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		UIHintsService service = (UIHintsService) session.get(getSessionKey());
		if (service != null) {
			return service;
		}
		service = new UIHintsService();
		try {
			final FacesContext context = FacesContext.getCurrentInstance();
			if (context != null) {
				final ExternalContext ec = context.getExternalContext();
				if (ec != null) {
                    String cartridgeId = ec.getInitParameter(CARTRIDGE_ID_PARM);
                    if (cartridgeId != null && cartridgeId.trim().length() > 0) {
                        service.cartridgeIds = new String[] { cartridgeId };
                        service.cartridgeIdSet = true;
						if (log.isLoggable(Level.FINE)) {
							log.fine("Initialized UIHintsService with cartridgeId: " + cartridgeId + ".");
						}
                    } else {
						log.severe("The cartridgeId is not set. This should be set in web.xml"
								+ " <context-param> " + CARTRIDGE_ID_PARM + ". UIHintsService will not be usable until this parm is set.");
                    }
				}
			}
		} catch (Exception e) {
			log.warning("Exception initializing UIHintsService cartridgeId.");
		}
        // A new instance never has dateFormatSet, so this runs every time an instance is built.
        // The static formatter shared by all sessions is then replaced with the configured
        // pattern.
        if (!service.dateFormatSet) {
            try {
                final FacesContext context = FacesContext.getCurrentInstance();
                if (context != null) {
                    final ExternalContext ec = context.getExternalContext();
                    if (ec != null) {
                        String dateFormat = ec.getInitParameter(DATE_FORMAT_PARM);
                        if (dateFormat != null && dateFormat.trim().length() > 0) {
							// The volatile field lets other threads see the replaced formatter.
							dateTimeFormatter = new SimpleDateFormat(dateFormat);
							service.dateFormat = dateFormat;
                            service.dateFormatSet = true;
    						if (log.isLoggable(Level.FINE)) {
    							log.fine("Initialized UIHintsService with dateFormat: " + dateFormat + ".");
    						}
                        }
                    }
                }
            } catch (Exception e) {
                log.warning("Exception initializing UIHintsService dateFormat.");
            }
        }
        // The instance is kept in session only when a cartridge id was found. Otherwise every call
        // builds a fresh instance whose cartridgeIds is empty, and all apply methods produce
        // zero-length layer arrays.
        if (service.cartridgeIdSet) {
        	session.put(getSessionKey(), service);
        }
		return service;
	}

	/**
	 * Releases the current ADF binding container, if any.
	 */
	private void releaseBindings() {
		DCBindingContainer bindings = (DCBindingContainer)
			ADFUtil.evaluateEL("#{bindings}");
		if (bindings != null) {
			bindings.release();
		}
	}

	/** Cache of getSpecification methods keyed by class name and method name. */
	private static Map<String, Method> getSpecificationMethods = new ConcurrentHashMap<String, Method>();
	
	/**
	 * Apply static AND dynamic layers for the Persistent provided.
	 * @param persistent Persistent that will have layer used. 
	 * @throws RuntimeException if there is a problem applying layers for the Persistent provided.
	 */
	public void applyLayers(Persistent persistent) {
		// Bindings are released and both layers cleared before applying. An entity without a
		// specification then leaves no dynamic layer from an earlier entity.
		releaseBindings();
		clearLayers();
		applyStaticLayer(persistent);
		if (persistent instanceof CharacteristicExtensible) {
			try {
				Class clazz = persistent.getClass();
				String methodName = "getSpecification";
				// Methods are cached per concrete class name, shared across sessions.
				String key = clazz.getName() + "." + methodName;
				Method method = getSpecificationMethods.get(key);
				if (method == null) {
					method = clazz.getMethod(methodName, (Class[]) null);
					if (method != null) {
						getSpecificationMethods.put(key, method);
					}
				}
				if (method != null) {
					Specification spec = (Specification) method.invoke(persistent, (Object[]) null);
					if (spec != null) {
						String specificationName = spec.getName();
						applyDynamicLayer(specificationName);
					}
				}
			} catch (Exception e) {
				// Any reflection or cast failure surfaces unchecked, tagged with the entity type.
				throw new RuntimeException("Exception applying layer for " + persistent.getEntityType(), e);
			}
		}
	}
	
	/**
	 * Apply static layer for the Persistent provided.
	 * @param persistent Persistent that will have layer used. 
	 */
	public void applyStaticLayer(Persistent persistent) {
		releaseBindings();
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		String[] layers = (String[]) session.get(STATIC_CC);
		// The session array is rebuilt when its length differs from the cartridge count. Each
		// entry is "<cartridgeId>_<layer>": with cartridgeIds {"c1"} and entity "Service" it is
		// "c1_Service".
		int cartridgeCount = cartridgeIds.length;
		if (layers == null || layers.length != cartridgeCount) {
			layers = new String[cartridgeCount];
			session.put(STATIC_CC, layers);
		}
		String value = shortenIfLong(persistent.getEntityType().getSimpleName());
		String layer = sanitize(value);
		for (int i = 0; i < cartridgeCount; i++) {
			layers[i] = cartridgeIds[i] + "_" + layer;
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("Apply static layer:" + Arrays.toString(layers) + ".");
		}
		// Stored again after filling, also when the existing array was reused in place.
		session.put(STATIC_CC, layers);
	}
	
	/**
	 * Apply static layer for the name provided.
	 * @param simpleName Name that the layer is built from.
	 */
	public void applyStaticLayer(String simpleName) {
		releaseBindings();
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		String[] layers = (String[]) session.get(STATIC_CC);
		int cartridgeCount = cartridgeIds.length;
		if (layers == null || layers.length != cartridgeCount) {
			layers = new String[cartridgeCount];
			session.put(STATIC_CC, layers);
		}
		// Unlike the Persistent form, the name is not passed through shortenIfLong.
		String layer = sanitize(simpleName);
		for (int i = 0; i < cartridgeCount; i++) {
			layers[i] = cartridgeIds[i] + "_" + layer;
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("Apply static layer:" + Arrays.toString(layers) + ".");
		}
		session.put(STATIC_CC, layers);
	}
	
	/**
	 * Apply dynamic layer for the specification name provided.
	 * @param specificationName Specification name
	 */
	public void applyDynamicLayer(String specificationName) {
		// Unlike the static forms, bindings are not released here.
		specificationName = shortenIfLong(specificationName);
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		String[] layers = (String[]) session.get(DYNAMIC_CC);
		int cartridgeCount = cartridgeIds.length;
		if (layers == null || layers.length != cartridgeCount) {
			layers = new String[cartridgeCount];
			session.put(DYNAMIC_CC, layers);
		}
		String layer =  sanitize(specificationName);
		for (int i = 0; i < cartridgeCount; i++) {
			layers[i] = cartridgeIds[i] + "_" + layer;
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("Apply dynamic layer:" + Arrays.toString(layers) + ".");
		}
		session.put(DYNAMIC_CC, layers);
	}
	
	/**
	 * Apply dynamic layers for the datamodel name provided and store them
	 * in the page flow scope.
	 * @param name Binding name
	 * @param values Dynamic metadata values to apply for this datamodel.
	 */
	public void applyDynamicLayersToMetadataObject(String name, String[] values) {
		// The layout is cartridge-major at index c * values.length + i. With cartridges {"a","b"}
		// and values {"x","y"} it gives [a_x, a_y, b_x, b_y]. Empty values give an empty array.
		String[] allLayers = new String[values.length * cartridgeIds.length];
		int c = 0;
		for (String id : cartridgeIds) {
			int i = 0;
			for (String value : values) {
				value = shortenIfLong(value);
				allLayers[c * values.length + i] = id + "_" + sanitize(value);
				i++;
			}
			c += 1;
		}
		// Kept in the instance map too, so lookups outside render response, or with no page flow
		// scope, still find them.
		dynamicLayers.put(name, allLayers);
		if (log.isLoggable(Level.FINE)) {
			log.fine("Apply dynamic layers:" + Arrays.toString(allLayers) + " for mo: " + name + ".");
		}
		try {
			final AdfFacesContext context = AdfFacesContext.getCurrentInstance();
			if (context != null) {
				final Map<String, Object> pfs = context.getPageFlowScope();
				if (pfs != null) {
					pfs.put(DYNAMIC_CC + name, allLayers);
					ControllerContext.getInstance().markScopeDirty(pfs);
				}
			}
		} catch (Throwable e) {
			log.log(Level.WARNING, "Exception getting page flow scope for metadata object " + name + ".", e);
		}
	}

	/**
	 * Get layer ids for a non-ADF component.
	 * @param name Id of the datamodel or task flow
	 * @return layer ids for a datamodel or task flow
	 */
	public String[] getDynamicLayersForMetadataObject(String name) {
		String[] layerValue = null;
		// Page flow scope is consulted only during render response. When it holds nothing for the
		// name, the instance map is used.
		if (LifecycleNotifier.isPhaseRenderResponse()) {
			try {
				final AdfFacesContext context = AdfFacesContext.getCurrentInstance();
				if (context != null) {
					try {
						final Map<String, Object> pfs = context.getPageFlowScope();
						layerValue = (String[]) pfs.get(DYNAMIC_CC + name);
					} catch (Throwable e) {
						log.log(Level.WARNING, "Exception getting page flow scope for metadata object " + name + ".", e);
						// A failure here returns null without trying the instance map.
						return layerValue;
					}
				}
			} catch (Exception e) {
				log.log(Level.WARNING, "Exception getting AdfFacesContext for metadata object " + name + ".");
				return layerValue;
			}
		}
		if (layerValue == null) {
			layerValue = dynamicLayers.get(name);
		}
		return layerValue;
	}

	/**
	 * Clear layer ids for a metadata object.
	 * @param name Id of the datamodel or task flow
	 * @return layer id for a metadata object
	 */
	public String[] clearDynamicLayersForMetadataObject(String name) {
		try {
			final AdfFacesContext context = AdfFacesContext.getCurrentInstance();
			if (context != null) {
				try {
					final Map<String, Object> pfs = context.getPageFlowScope();
					if (pfs != null) {
						// A non-null marker is written rather than a removal. The render-response
						// lookup then returns the marker instead of falling back to the instance
						// map.
						pfs.put(DYNAMIC_CC + name, new String[] { "LAYER_NOT_SET" });
						ControllerContext.getInstance().markScopeDirty(pfs);
					}
				} catch (Throwable e) {
					log.log(Level.WARNING, "Exception getting page flow scope for metadata object " + name + ".", e);
				}
			}
		} catch (Exception e) {
			log.log(Level.WARNING, "Exception getting AdfFacesContext for metadata object " + name + ".");
		}
		// Returns the previous instance-map layers, or null if none were set.
		return dynamicLayers.remove(name);
	}

	/**
	 * Apply static layers for the datamodel name provided.
	 * @param name Binding name
	 * @param values Static metadata values to apply for this datamodel.
	 */
	public void applyStaticLayersToMetadataObject(String name, String[] values) {
		String[] allLayers = new String[values.length * cartridgeIds.length];
		int c = 0;
		for (String id : cartridgeIds) {
			int i = 0;
			for (String value : values) {
				value = shortenIfLong(value);
				allLayers[c * values.length + i] = id + "_" + sanitize(value);
				i++;
			}
			c += 1;
		}
		staticLayers.put(name, allLayers);
		if (log.isLoggable(Level.FINE)) {
			log.fine("Apply static layers:" + Arrays.toString(allLayers) + " for mo: " + name + ".");
		}
	}

	/**
	 * Get layer ids for a non-ADF component.
	 * @param name Id of the datamodel or task flow
	 * @return layer ids for a datamodel or task flow
	 */
	public String[] getStaticLayersForMetadataObject(String name) {
		return staticLayers.get(name);
	}

	/**
	 * Clear layer id for a non-ADF component.
	 * @param name Id of the datamodel or task flow
	 * @return previous layer id for a datamodel or task flow
	 */
	public String[] clearStaticLayersForMetadataObject(String name) {
		// Returns the previous layers, or null if none were set.
		return staticLayers.remove(name);
	}

	/**
	 * Clears the static and dynamic layers.
	 */
	public void clearLayers() {
		clearStaticLayer();
		clearDynamicLayer();
	}

	/**
	 * Clears the static layers in session.
	 */
	public void clearStaticLayer() {
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		session.remove(STATIC_CC);
	}

	/**
	 * Clears the dynamic layer in session.
	 */
	public void clearDynamicLayer() {
		ADFContext adfContext = ADFContext.getCurrent();
		Map session = adfContext.getSessionScope();
		session.remove(DYNAMIC_CC);
		try {
			final AdfFacesContext context = AdfFacesContext.getCurrentInstance();
			if (context != null) {
				try {
					final Map<String, Object> pfs = context.getPageFlowScope();
					if (pfs != null) {
						// The marker goes under the bare DYNAMIC_CC key, not a per-object key.
						pfs.put(DYNAMIC_CC, new String[] { "LAYER_NOT_SET" });
						ControllerContext.getInstance().markScopeDirty(pfs);
					}
				} catch (Throwable e) {
					log.log(Level.WARNING, "Exception getting page flow scope" , e);
				}
			}
		} catch (Exception e) {
			log.log(Level.WARNING, "Exception getting AdfFacesContext for metadata object.");
		}
	}
	
    /** Cartridge identifiers */
    protected String[] cartridgeIds= new String[0];
    /** If Cartridge identifiers set */
    protected boolean cartridgeIdSet = false;
    /** If date format set */
    protected boolean dateFormatSet = false;
    /** Configured date format */
    protected String dateFormat = DATE_FORMAT_GMT;
    
	/**
	 * ASCII letters, digits and underscore: the chars kept as is in resource bundle prefixes.
	 */
	protected static String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";
	protected static char[] validChars = valid.toCharArray();

	/**
	 * Returns the key for element used to lookup label from resource bundle.
	 * @param element Element name
	 * @return key for element Label
	 */
	public static String getKeyForElementLabel(String element) {
		// Element "My_Page" gives "My__Page_LABEL".
		return sanitizeResourceBundlePrefix(element) + "_LABEL";
	}
	/**
	 * Returns the key for element used to lookup tooltip from resource bundle.
	 * @param element Element name
	 * @return key for element Tooltip
	 */
	public static String getKeyForElementTooltip(String element) {
		return sanitizeResourceBundlePrefix(element) + "_TOOLTIP";
	}

	/**
	 * Returns the key for element + attribute used to lookup label from resource bundle.
	 * @param element Element name
	 * @param attribute Attribute to append to element name
	 * @return key for element Label
	 */
	public static String getKeyForAttributeLabel(String element, String attribute) {
		return sanitizeResourceBundlePrefix(element) + "_" + encodeAdfId(attribute) + "_LABEL";
	}
	/**
	 * Returns the key for element + attribute used to lookup tooltip from resource bundle.
	 * @param element Element name
	 * @param attribute Attribute to append to element name
	 * @return key for element Tooltip
	 */
	public static String getKeyForAttributeTooltip(String element, String attribute) {
		return sanitizeResourceBundlePrefix(element) + "_" + encodeAdfId(attribute) + "_TOOLTIP";
	}

	/**
	 * Overloaded form which takes page, entity and attribute name.
	 */
	public static String getLabelKeyForLayerAndPage(String page, String entity, String attribute) {
    	// Page and entity are joined before sanitizing: page "P" and entity "Ent" give the prefix
    	// "PEnt".
    	return sanitizeResourceBundlePrefix(page + entity) + "_" +
    		encodeAdfId(attribute) + "_LABEL";
	}
	/**
	 * Overloaded form which takes page and entity.
	 */
	public static String getLabelKeyForLayerAndPage(String page, String entity) {
    	return sanitizeResourceBundlePrefix(page + entity) + "_LABEL";
	}

	/**
	 * Overloaded form which takes page, entity and attribute name.
	 */
	public static String getTooltipKeyForLayerAndPage(String page, String entity, String attribute) {
    	return sanitizeResourceBundlePrefix(page + entity) + "_" +
    		encodeAdfId(attribute) + "_TOOLTIP";
	}
	/**
	 * Overloaded form which takes page and entity.
	 */
	public static String getTooltipKeyForLayerAndPage(String page, String entity) {
    	return sanitizeResourceBundlePrefix(page + entity) + "_TOOLTIP";
	}

	/**
	 * Sanitize a string for use as a valid resource bundle prefix by making it a valid identifier.
	 * @param value name
	 * @return name in valid form.
	 */
	protected static String sanitizeResourceBundlePrefix(String value) {
		// sanitize runs first, so ASCII punctuation is already in "uXXXX" form. Only non-ASCII
		// identifier chars reach the '_' replacement.
		value = sanitize(value);
		StringBuilder builder = new StringBuilder();
		for (char ch : value.toCharArray()) {
			boolean isValid = false;
			for (char validChar : validChars) {
				if (ch == validChar) {
					isValid = true;
					break;
				}
			}
			// An original underscore is doubled, and every other char outside validChars becomes a
			// single '_', so the two stay distinct. After sanitize, "a_b" gives "a__b", and a
			// non-ASCII letter such as 'é' gives "_".
			if (ch == '_') {
				builder.append(ch).append(ch);
			} else if (isValid) {
				builder.append(ch);
			} else {
				builder.append('_');
			}
		}
		return builder.toString();
	}

    /**
     * Multi-byte encode the provided string.
     * @param id id to encode
     * @return encoded id
     */
    public static String encodeAdfId(String id) {
        try {
            return AdfIdEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so callers need no handler.
            throw new RuntimeException(e);
        }
    }

    /**
     * Multi-byte decode the provided string.
     * @param id id to decode
     * @return decoded id
     */
    public static String decodeAdfId(String id) {
        try {
            return AdfIdDecoder.decode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    	
	/**
	 * Place non-word characters in escaped unicode form so the
	 * result is a valid document name.
	 * @param value name
	 * @return name in valid form.
	 */
	public static String sanitize(String value) {
	    StringBuilder strippedValue = new StringBuilder(value.length());
	    for (char ch : value.toCharArray()) {
	    	if (ch == '/' || !Character.isJavaIdentifierPart(ch)) {
		    	// Escapes one char as "u" plus exactly four lowercase hex digits. OR-ing with
		    	// 0x10000 forces five hex digits and substring(1) drops the leading 1, giving zero
		    	// padding: '-' (0x2D) gives "1002d", then "002d", then "u002d".
		    	strippedValue.append("u" + Integer.toHexString(ch | 0x10000).substring(1));
			} else {
		    	strippedValue.append(ch);
			}
		}
	    value = strippedValue.toString();
	    boolean valid = isValidName(value);
	    if (valid)
	    	return value;
		// Second pass for names that are still invalid. It grows a prefix one char at a time. The
		// first char that makes the prefix fail is escaped, and the prefix restarts from the
		// accepted output. The escaped text itself is not re-checked.
		StringBuilder builder = new StringBuilder(value.length() + 10);
		StringBuilder validValue = new StringBuilder(builder.length());
		for (char ch : value.toCharArray()) {
			builder.append(ch);
			String test = builder.toString();
			if (isValidName(test)) {
		    	validValue.append(ch);
			} else {
				validValue.append("u" + Integer.toHexString(ch | 0x10000).substring(1));
				builder = new StringBuilder(validValue.toString());
	        }
		}
	    return validValue.toString();
	}

	/**
	 * Used for testing name validity.
	 * @param value name
	 * @return true if the name is a valid document name
	 */
	public static boolean isValidName(String value) {
		boolean valid = false;
		try {
			valid=DocumentName.isValidName(value);
		} catch (Exception e) {valid=false;}
		return valid;
	}

    /** Converts bytes to a lowercase hex string. */
    private static String convertToHex(byte[] data) { 
        StringBuffer buf = new StringBuffer();
        for (int i=0;i<data.length;i++) { 
            // The unsigned shift and the 0x0F mask drop sign extension, so a negative byte such as
            // 0xA3 gives nibble 10, not a negative value. The loop body runs twice per byte: high
            // nibble, then low nibble, so 0xA3 gives "a3".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do { 
                if ((0 <= halfbyte) && (halfbyte <= 9)) 
                    buf.append((char) ('0' + halfbyte));
                else 
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        } 
        return buf.toString();
    } 

    /** Replaces values longer than 128 characters by their SHA-1 hex digest. */
    private static String shortenIfLong(String value) {
    	// Over 128 chars, the value becomes a 40-char SHA-1 hex string. null and short values pass
    	// through unchanged. If hashing fails, the long value is returned as is.
    	if(value != null && value.length() > 128) {
    		try {
				String digest = SHA1(value);
				if (log.isLoggable(Level.FINE)) {
					log.fine("shortenIfLong("+value+")="+digest);
				}
				return digest;
			} catch (NoSuchAlgorithmException e) {
				return value;
			} catch (UnsupportedEncodingException e) {
				return value;
			}
    	} else {
    		return value;
    	}
    }
    
    /** Returns the SHA-1 hex digest of the ISO-8859-1 bytes of the text, or of its UTF-8 bytes when ISO-8859-1 cannot hold it. */
    public static String SHA1(String text)
    		throws NoSuchAlgorithmException, UnsupportedEncodingException  { 
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1"); 
        byte[] sha1hash = new byte[40]; 
        // ISO-8859-1 is chosen whenever it can encode every char, so the same text always hashes
        // the same way. The digest is 20 bytes, giving 40 hex chars.
        md.update(text.getBytes(Charset.forName("iso-8859-1").newEncoder().canEncode(text) ? "iso-8859-1" : "UTF-8")); 
        sha1hash = md.digest(); 
        return convertToHex(sha1hash); 
    } 

    /**
     * Returns a copy of the date-time formatter, for the caller's use alone.
     * @return date-time formatter
     */
    public static SimpleDateFormat getDateTimeFormatter() {
    	// SimpleDateFormat is not thread-safe and the static instance is shared. Each caller gets
    	// its own clone.
    	return (SimpleDateFormat) dateTimeFormatter.clone();
    }
}
