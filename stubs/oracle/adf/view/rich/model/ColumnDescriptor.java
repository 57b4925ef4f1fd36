// Stand-in for Oracle ADF Faces oracle.adf.view.rich.model.ColumnDescriptor: only the members this project calls.
package oracle.adf.view.rich.model;

/** Describes a column of a list-of-values table. */
public abstract class ColumnDescriptor extends AttributeDescriptor {
}
