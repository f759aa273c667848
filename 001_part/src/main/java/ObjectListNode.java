/**
 * One cell of ObjectList, holding a value and a link to the next cell.
 */
public final class ObjectListNode {
	public Object value;
	public ObjectListNode next;

	public ObjectListNode(ObjectList list) {
	}
}
