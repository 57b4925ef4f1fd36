// Stand-in for Oracle ADF Faces oracle.adf.view.rich.datatransfer.DataFlavor: only the members this project calls.
package oracle.adf.view.rich.datatransfer;

/**
 * A kind of transferred data: its Java class and a discriminant naming the model it came from.
 * Flavors of the same class and discriminant are equal.
 */
public final class DataFlavor<T> {
  private final Class<T> _class;
  private final String _discriminant;

  private DataFlavor(Class<T> clazz, String discriminant) {
    _class = clazz;
    _discriminant = discriminant;
  }

  public static <T> DataFlavor<T> getDataFlavor(Class<T> clazz, String discriminant) {
    return new DataFlavor<T>(clazz, discriminant);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DataFlavor)) {
      return false;
    }
    DataFlavor<?> other = (DataFlavor<?>)o;
    return _class.equals(other._class) &&
      (_discriminant == null ? other._discriminant == null : _discriminant.equals(other._discriminant));
  }

  @Override
  public int hashCode() {
    return _class.hashCode() * 31 + (_discriminant == null ? 0 : _discriminant.hashCode());
  }
}
