package oracle.communications.platform.cui.uishell.unsavedDataMonitor;

import oracle.communications.platform.cui.uishell.unsavedDataMonitor.UnsavedDataMonitor;

public class UnsavedDataMonitorComponent extends UnsavedDataMonitor {
}
