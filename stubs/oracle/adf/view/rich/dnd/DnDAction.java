// Stand-in for Oracle ADF Faces oracle.adf.view.rich.dnd.DnDAction: only the members this project calls.
package oracle.adf.view.rich.dnd;

/**
 * The action a drop listener performed.
 */
public enum DnDAction {
  /**
   * Only NONE and MOVE here; ADF Faces also has COPY and LINK.
   */
  NONE,
  MOVE
}
