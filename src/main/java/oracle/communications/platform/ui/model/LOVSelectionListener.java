package oracle.communications.platform.ui.model;

import oracle.communications.platform.ui.rt.CharacteristicDetails;

/**
 *   Creates LOV Selection event listener.
 */

public class LOVSelectionListener implements ComboboxSelectionListener {

  private ComboboxDataItem oldValue;
  private CharacteristicDetails details;

   /**
    *    Constructor for the LOV selection listener.
    */

  public LOVSelectionListener(ComboboxDataItem oldValue, CharacteristicDetails details) {
    this.oldValue = oldValue;
    this.details = details;
  }

  /**
   * User triggered event handled by the listener, which sets the value in the characteristics detail.
   */

  public void valueSelected(ComboboxDataItem selectedItem) {
    // A null selection is ignored and the previous one stays.
    if (null != selectedItem) {
      details.setSelectedComboboxDataItem(selectedItem);
      String oid = details.getSelectedComboboxDataItem().getValue();
      // Without a characteristic only the selected item is recorded. With one, its value and label
      // both come from that item.
      if (null != details.getCharacteristic()) {
        details.getCharacteristic().setValue(oid);
        details.getCharacteristic().setLabel(details.getSelectedComboboxDataItem().getLabel());
      }

    }
  }
}
