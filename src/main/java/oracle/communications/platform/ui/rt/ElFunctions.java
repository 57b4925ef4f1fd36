package oracle.communications.platform.ui.rt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.communications.platform.cui.uishell.MethodParameters;
import oracle.communications.platform.cui.uishell.PatternsUtil;
import oracle.communications.platform.persistence.NameValuePair;

public class ElFunctions {

	private static final Logger log = Logger.getLogger(
			"oracle.communications.platform.ui.rt");

	/**
	 * Checks if two strings are equal or not
	 * @param s1 String 1
	 * @param s2 String 2
	 * @return true or false based on if two strings are equal or not 
	 */
	public static boolean equals(String s1, String s2) {
		// s1 must be non-null; s2 may be null.
		return s1.equals(s2);
	}
	
	/**
	 * Returns a characteristic with a default value set if no value has been set.
	 * 
	 * @param c the characteristic, may be null
	 * @param defaultValue value to set when the characteristic has no value
	 * @return the characteristic, or null if c is null
	 */
	public static NameValuePair defaultCharacteristic(NameValuePair c,
			String defaultValue) {

		if (c == null) {
			return null;
		}

		String value = c.getValue();
		// Whitespace-only counts as unset. The passed object is changed in place.
		if (value == null || value.trim().equals("")) {
			c.setValue(defaultValue);
		}
		
		return c;
	}
	
	
	/**
	 * "a=#{x};b=edit" gives a with the evaluated "#{x}" and b with the evaluated "edit". Pairs
	 * without '=' are skipped, only the first '=' splits so values may contain '=', and a repeated
	 * name keeps the last value.
	 */
	public static MethodParameters closeParameters(
			// task flow id
			String taskFlowId,
			String keyList, 
			// a list of name value pairs delimited by ';' and '='
			String parametersList
			) {
		MethodParameters p = new MethodParameters();
		p.setTaskFlowId(taskFlowId);
		Map parametersMap = new HashMap();
		if (parametersList != null) {
			String[] paramsListPairs = parametersList.split(";");
			if (paramsListPairs != null) {
				for (int i = 0; i < paramsListPairs.length; i++) {
					String paramPair = paramsListPairs[i];
		            int delimiterIndex = paramPair.indexOf('=');
		            if (delimiterIndex > -1) {
		              String paramName = paramPair.substring(0, delimiterIndex);
		              String paramValueStr = paramPair.substring(delimiterIndex + 1, paramPair.length());
		              Object paramValue = PatternsUtil.evaluateEL(paramValueStr);
		              parametersMap.put(paramName, paramValue);
		            }
				}
			}
			
			// With a null parametersList no key map is set on the result.
			Map keyMap = PatternsUtil.resolveKeyMap(keyList, parametersMap);
			p.setKeyMap(keyMap);
		}
		return p;
	}
	
	/**
	 * Returns null for null input or when both formats fail.
	 */
	public static Date convertToDate(String value) {
		
		Date dateValue = null;
		
		if (value != null) {
			try {
				dateValue = UIHintsService.getDateTimeFormatter().parse(value);
			} catch (ParseException pe) {
				try {
					SimpleDateFormat fallbackFormat = new SimpleDateFormat("MM/dd/yyyy");
					dateValue = fallbackFormat.parse(value);
				} catch (ParseException pe2) {
					log.log(Level.WARNING, "Exception parsing date value " + value, pe2);
				}
			}
		}
		return dateValue;	
	}
}
