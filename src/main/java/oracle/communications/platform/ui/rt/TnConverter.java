/*
 * Converts telephone numbers between the text shown in a JSF component and the stored value. When
 * uimMask is set, both directions build a StringPatternFormat from the component's "mask"
 * attribute, falling back to three-three-four digits with dashes. Parsing keeps only the input's
 * digits, and formatting fills each # of the mask with the value's characters in order. The other
 * branches split on dashes when reading and insert dashes after the third and sixth characters
 * when writing.
 */
package oracle.communications.platform.ui.rt;

import java.text.ParseException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class TnConverter implements Converter {
    private boolean uimMask = true;

    @Override
    public Object getAsObject(FacesContext facesContext, UIComponent component,
                              String input) {

        if (!uimMask) {
            StringBuilder value = new StringBuilder();
            try {
                String[] parts = input.split("-");
                for (String p : parts) {
                    value.append(p);
                }
            } catch (Exception e) {
                throw new ConverterException(e);
            }

            return value.toString();
        }

        Object maskObject = component.getAttributes().get("mask");
        String mask = "###-###-####";
        if (maskObject != null) {
            mask = maskObject.toString();
        }
        StringPatternFormat patternFormat = new StringPatternFormat(mask);
        String value = "";
        try {
            // Every non-digit is discarded, so "555-123-4567" and "(555) 123 4567" both give
            // "5551234567". A ParseException is wrapped so JSF reports a conversion error.
            value = (String) patternFormat.parseObject(input);
        } catch (ParseException e) {
            throw new ConverterException(e);
        }

        return value;
    }

    @Override
    public String getAsString(FacesContext facesContext, UIComponent component,
                              Object object) {

        if (!uimMask) {
            String obj = object.toString();
            StringBuilder value = new StringBuilder();

            if ("".equals(obj)) {
                return "   -   -    ";
            }
            try {
                // A value shorter than six characters makes substring throw, which is reported as
                // a ConverterException.
                value.append(obj.substring(0, 3));
                value.append("-");
                value.append(obj.substring(3, 6));
                value.append("-");
                value.append(obj.substring(6));
            } catch (Exception e) {
                throw new ConverterException(e);
            }

            return value.toString();
        }

        Object maskObject = component.getAttributes().get("mask");
        String mask = "###-###-####";
        if (maskObject != null) {
            mask = maskObject.toString();
        }
        StringPatternFormat patternFormat = new StringPatternFormat(mask);
        // A value shorter than the number of # placeholders leaves the rest as spaces; "555123"
        // becomes "555-123-" followed by four spaces.
        return patternFormat.format(object);
    }
}
