package TorviNix;

/**
 * A catalog of connection properties as one flat array, 19 strings per property: 0 name, 1 label,
 * 2 type, 3 default, 4 allowed values (comma-separated), 5 description, 7 category, 8 shown,
 * 9 PASSWORD/SENSITIVE marker, 11 category order, 14 editor hint.
 */
interface PropertyCatalog {
  /**
   * Property i starts at index 19 * i, so property 2's name is at 38.
   */
  String[] getPropertyMetadata();
}
