package TorviNix;

/** A group of attributes of an entry. */
public interface AttributeGroup {
}
