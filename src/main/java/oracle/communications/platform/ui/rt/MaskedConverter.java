/*
 * Converts between submitted text and stored value for a JSF component. Each call builds a new
 * MaskedPatternFormat from the component's "mask" attribute, falling back to a fixed default mask.
 * getAsObject parses the text, and getAsString formats the object.
 */
package oracle.communications.platform.ui.rt;

import java.text.ParseException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class MaskedConverter implements Converter {
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uIComponent, String string) {

		//get the component's mask
		Object maskObject = uIComponent.getAttributes().get("mask");
		// The default applies only when the component has no "mask" attribute; a present attribute
		// is used through its toString.
		String mask = "\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d";
		if (maskObject != null) {
			mask = maskObject.toString();
		}

		MaskedPatternFormat f = new MaskedPatternFormat(mask);
		String value = "";
		try {
			value = (String) f.parseObject(string);
			return value;
		} catch (ParseException e) {
			// Wrapping the parse failure in ConverterException lets JSF treat the input as a
			// conversion error.
			throw new ConverterException(e);
		}

	}

	@Override
	public String getAsString(FacesContext facesContext, UIComponent uIComponent, Object object) {
		//get the component's mask
		Object maskObject = uIComponent.getAttributes().get("mask");
		String mask = "\\d\\d\\d-\\d\\d\\d-\\d\\d\\d\\d";
		if (maskObject != null) {
			mask = maskObject.toString();
		}
		MaskedPatternFormat f = new MaskedPatternFormat(mask);
		return f.format(object);
	}
}
