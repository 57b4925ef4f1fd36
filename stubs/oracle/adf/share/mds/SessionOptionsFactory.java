// Stand-in for Oracle ADF oracle.adf.share.mds.SessionOptionsFactory: only the members this project calls.
package oracle.adf.share.mds;

import oracle.mds.core.SessionOptions;

/** Lets an application change the options of the MDS sessions ADF creates. */
public interface SessionOptionsFactory {
  SessionOptions createSessionOptions(SessionOptions defaultOptions);
}
