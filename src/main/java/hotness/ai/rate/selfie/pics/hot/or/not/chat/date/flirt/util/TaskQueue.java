package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Priority queue built on an unbalanced binary search tree. Every mutator synchronizes on the
 * queue.
 */
public class TaskQueue {
	QueueNode head;
	
	//
	// Push a new task into the queue
	// 
	public synchronized void push(Object value, int priority) {
		QueueNode node = new QueueNode(value, priority);
		if (head == null) {
			head = node;
		} else {
			head.insert(node);
		}
	}
	
	
	// 
	// Check if the queue is empty
	// 
	public synchronized boolean isEmpty() {
		return head == null;
	}
	
	
	//
	// Remove and return the element with the lowest priority value from the queue
	// 
	public synchronized Object pop() {
		if (head == null) return null;
		
		// A null result means head has no left child, so head itself is the minimum and its right
		// subtree becomes the new root.
		QueueNode node = head.removeMin();
		if (node == null) {
			node = head;
			head = node.right;
		}
		
		return node.value;
	}
	
	
	//
	// Describe the queue in ascending order of priority
	// 
	public String toString() {
		return isEmpty() ? "empty" : head.toString();
	}
};
