/**
 * A singly linked list of Objects that keeps its length in a public size field. add walks from
 * head to the tail on every call, so each append costs time proportional to size. insert splices a
 * node in at an index, and get returns null for any index at or past the end.
 */
public final class ObjectList {
	public final void add(Object value) {
		ObjectListNode node = new ObjectListNode(this);
		node.value = value;
		if (size == 0) {
			head = node;
		} else {
			ObjectListNode current = head;
			// The loop follows size - 1 links to reach the last node.
			for (int i = 1; i < size; i++) {
				current = current.next;
			}
			current.next = node;
		}
		size++;
	}

	public final void addAll(Object[] values) {
		for (int i = 0; i < values.length; i++) {
			add(values[i]);
		}
	}

	public final void addAll(ObjectList list) {
		for (int i = 0; i < list.size; i++) {
			add(list.get(i));
		}
	}

	public final void insert(int index, Object value) {
		// An index at or past the end becomes an append.
		if (index > size - 1) {
			add(value);
			return;
		}
		ObjectListNode node = new ObjectListNode(this);
		node.value = value;
		if (index == 0) {
			node.next = head;
			head = node;
		} else {
			ObjectListNode current = head;
			// The walk stops at the node before index so the new node can be linked after it.
			for (int i = 0; i < index - 1; i++) {
				current = current.next;
			}
			node.next = current.next;
			current.next = node;
		}
		size++;
	}

	public final Object get(int index) {
		if (index > size - 1) {
			return null;
		}
		ObjectListNode current = head;
		for (int i = 0; i < index; i++) {
			current = current.next;
		}
		return current.value;
	}

	public final void clear() {
		// Dropping head releases every node at once.
		head = null;
		size = 0;
	}

	public int size;

	private ObjectListNode head;
}
