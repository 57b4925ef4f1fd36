/*
 * Extends the Trinidad menu GroupNode with two string properties, a node type and a web app name,
 * each kept in a plain field behind a getter and setter.
 */
package oracle.communications.platform.cui.uishell;

import java.io.Serializable;

import org.apache.myfaces.trinidadinternal.menu.GroupNode;

public class CommsGroupNode extends GroupNode implements Serializable {

  private String nodeType;
  private String webApp;

  public CommsGroupNode() {
    super();
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }

  public String getNodeType() {
    return nodeType;
  }

  public void setWebApp(String webApp) {
    this.webApp = webApp;
  }

  public String getWebApp() {
    return webApp;
  }

}
