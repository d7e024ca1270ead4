package TorviNix;

/** The arguments of a function call; an entry may be null (CASE without an operand). */
public class ArgumentList extends ItemList<EntityArray> {
}
