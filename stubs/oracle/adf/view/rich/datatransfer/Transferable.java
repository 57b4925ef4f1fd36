// Stand-in for Oracle ADF Faces oracle.adf.view.rich.datatransfer.Transferable: only the members this project calls.
package oracle.adf.view.rich.datatransfer;

/**
 * The data of a drag and drop, per flavor.
 */
public interface Transferable {
  /** The data in the given flavor, or null if it is not offered in that flavor. */
  <T> T getData(DataFlavor<T> flavor);
}
