/*
 * Orders JSF SelectItems by label using locale-sensitive collation rather than plain string
 * comparison.
 */
package oracle.communications.platform.cui.uishell.userPreferences;

import java.text.Collator;
import java.util.Comparator;

import javax.faces.model.SelectItem;

/**
 * Sorts the SelectItems based on label.
 *
 */
public class UserPreferenceSelectItemComparator implements Comparator<SelectItem>
{
    /**
     * Collator for the JVM default locale, so labels are ordered by that locale's rules rather
     * than by raw character codes.
     */
    private Comparator comparator = Collator.getInstance();

    public UserPreferenceSelectItemComparator()
    {
        super();
    }

    public int compare(SelectItem o1, SelectItem o2)
    {
        return comparator.compare(o1.getLabel(), o2.getLabel());
    }
}
