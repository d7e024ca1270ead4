/*
 * An ItemList whose getItem casts each stored item to NodeItem.
 */
package TorviNix;

class NodeList extends ItemList {
	public NodeItem getItem(int index) {
		return (NodeItem)items.get(index);
	}

}
