// Stand-in for Oracle MDS oracle.mds.core.RestrictedSession: only the members this project calls.
package oracle.mds.core;

/** The view of the session a customization class gets while its layer values are asked. */
public class RestrictedSession {
  private final boolean forMutableMO;

  RestrictedSession(boolean forMutableMO) {
    this.forMutableMO = forMutableMO;
  }

  /** True when the values are asked for a metadata object that is to be changed. */
  public boolean isForMutableMO() {
    return forMutableMO;
  }
}
