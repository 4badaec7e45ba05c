/*
 * A fixed-size circular byte queue that keeps one slot empty so that front == rear means empty;
 * front points at the slot just before the first element.
 */
package o3;

import java.io.Serializable;

class ByteQueue implements Serializable
{
	private static final long serialVersionUID = -4694695249934105027L;

	private final static int defaultSize = 10240;

	private int size;
	private int front;
	private int rear;
	private byte[] listArray;

	ByteQueue() {
		setup(defaultSize);
	}

	ByteQueue(int sz) {
		setup(sz);
	}

	void setup(int sz) {
		// One extra slot is allocated, so sz bytes fit; enqueue does not check whether the queue
		// is full.
		size = sz + 1;
		rear = 0; front = 0;
		listArray = new byte[sz+1];	//バイトで申し込む
	}

	public void clear() {
		rear = 0; front = 0;
	}

	public void enqueue(byte it) {
		rear = (rear+1)%size;
		listArray[rear] = it;
	}

	public byte dequeue() {
	   front = (front+1)%size;
	   return listArray[front];
	}

	public byte firstValue() {
		return listArray[(front+1)%size];
	}

	public boolean isEmpty() {
		if(front == rear) return true;
			else return false;
	}

	public int getSize() {
		// Adding size keeps the difference non-negative: rear=2, front=9, size=11 gives
		// (2-9+11)%11 = 4.
		return (rear-front+size)%size;
	}

};
