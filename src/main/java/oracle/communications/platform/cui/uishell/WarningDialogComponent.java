/*
 * Concrete component type created for warning dialog tags; adds nothing to WarningDialog.
 */
package oracle.communications.platform.cui.uishell;

public class WarningDialogComponent extends WarningDialog {
}
