// Stand-in for Oracle ADF BC oracle.jbo.RowSet: only the members this project calls.
package oracle.jbo;

/** A set of rows, iterated from the start. */
public interface RowSet {
  boolean hasNext();

  Row next();
}
