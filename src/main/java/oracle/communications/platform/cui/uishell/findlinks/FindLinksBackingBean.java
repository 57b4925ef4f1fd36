/*
 * Keeps the bound search input component, which the find-links handler looks up to attach its
 * empty-search error message.
 */
package oracle.communications.platform.cui.uishell.findlinks;

import oracle.adf.view.rich.component.rich.input.RichInputText;

public class FindLinksBackingBean {
   private RichInputText searchString ;
    
    public void setSearchString(RichInputText searchString) {
        this.searchString = searchString;
    }

    public RichInputText getSearchString() {
        return searchString;
    }
}
