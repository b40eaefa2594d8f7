/*
 * Node of an unbalanced binary search tree keyed by priority. Ties go left, so among equal
 * priorities the newest node is the leftmost and is removed first.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

class QueueNode {
	QueueNode left;
	QueueNode right;
	
	Object value;
	int priority;
	
	public QueueNode(Object value, int priority) {
		this.value = value;
		this.priority = priority;
	}
	
	public void insert(QueueNode node) {
		if (node.priority <= priority) {
			if (left == null) {
				left = node;
			} else {
				left.insert(node);
			}
		} else {
			if (right == null) {
				right = node;
			} else {
				right.insert(node);
			}
		}
	}
	
	/**
	 * Returns null when this node has no left child, letting the caller take this node. Otherwise
	 * the leftmost descendant is detached and returned.
	 */
	public QueueNode removeMin() {
		QueueNode node;
		if (left == null) {
			node = null;
		} else {
			node = left.removeMin();
			if (node == null) {
				node = left;
				// The detached node's right subtree takes its place, keeping the larger
				// priorities.
				left = left.right;
			}
		}
		return node;
	}
	
	public String toString() {
		String l = (left != null) ? left.toString() : "";
		String r = (right != null) ? right.toString() : "";
		// In-order traversal lists values in ascending priority.
		return l + " " + value.toString() + " " + r; 
	}
};
