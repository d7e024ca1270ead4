package TorviNix;

/** Describes one property. */
public interface PropertyInfo {
}
