package oracle.communications.platform.cui.uishell.UnsavedDataMonitor;

import oracle.communications.platform.cui.uishell.unsavedDataMonitor.UnsavedDataMonitor;

public class UnsavedDataMonitorComponent extends UnsavedDataMonitor {
}
