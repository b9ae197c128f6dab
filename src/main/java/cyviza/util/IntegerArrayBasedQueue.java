package cyviza.util;

/**
 * A first-in first-out queue of integers in a circular array of fixed capacity.
 */
public class IntegerArrayBasedQueue {

	private final int[] elements;
	private int head, size;

	public IntegerArrayBasedQueue(int capacity) {
		elements = new int[capacity];
	}

	public void add(int value) {
		if (size == elements.length) throw new Error("Error: the queue is full");
		elements[(head + size) % elements.length] = value;
		size++;
	}

	public int poll() {
		int value = elements[head];
		head = (head + 1) % elements.length;
		size--;
		return value;
	}

	public boolean isEmpty() {
		return size == 0;
	}
}
