// Stand-in for Oracle MDS oracle.mds.cust.CacheHint: only the members this project calls.
package oracle.mds.cust;

/** How long a customization class value may be cached. */
public enum CacheHint {
  /**
   * This stub has only USER and REQUEST; MDS also defines ALL_USERS and MULTI_USER.
   */
  USER, REQUEST
}
