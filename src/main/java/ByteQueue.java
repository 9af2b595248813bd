/**
 * A bounded circular buffer of byte arrays shared between threads. put waits while all siz slots
 * are full and get waits while none are, and each wakes waiting threads with notifyAll after
 * moving its index modulo siz. The sending field counts the queued items.
 */
public class ByteQueue {
	private Object[] q;
	private boolean available=false;
	private int sending;
	private int out,in;
	private int siz;

	ByteQueue(int iSize) {
		debug.set("ByteQueue("+Integer.toString(iSize)+")", 15);
		siz=iSize;
		q = new Object[siz];
		sending=0;
		in=0;
		out=0;
		available=true;
	}

	public synchronized void setBreak() {
		available = false;
	}

	public synchronized void reset() {
		available = true;
	}

	public synchronized byte[] get() {
		while(sending==0) {
			try {
				wait();
			} catch (InterruptedException e) {
				debug.set("ByteQueue interrupted", 10);
				// After setBreak, an interrupt ends the wait: get returns null and put drops its
				// array. Otherwise the thread waits again.
				if (!available) {
					return null;
				}
			}
		}

		byte[] mybyte = (byte[]) q[out];
		debug.set("ByteQueue.get("+mybyte+") at "+Integer.toString(out), 15);
		out++;
		out%=siz;
		sending--;
		debug.set("  ByteQueue. out="+Integer.toString(out)+" in="+Integer.toString(in)+" sending="+Integer.toString(sending), 15);
		notifyAll();
		return(mybyte);
	}

	public synchronized void put(byte[] mybyte) {
		while(sending==siz) {
			try {
				wait();
			} catch (InterruptedException e) {
				debug.set("ByteQueue interrupted", 10);
				if (!available) {
					return;
				}
			}
		}

		debug.set("ByteQueue.put("+mybyte+") at "+Integer.toString(in), 15);
		q[in++]=mybyte;
		in%=siz;
		sending++;
		debug.set("  ByteQueue. out="+Integer.toString(out)+" in="+Integer.toString(in)+" sending="+Integer.toString(sending), 15);
		notifyAll();
	}

	public void destroy() {
		debug.set("ByteQueue.destroy", 15);
		q = null;
	}

	public boolean IsAvailable() {
		return available;
	}
}
