/**
 * Bounded blocking ring buffer of strings: put waits while all siz slots are full and get waits
 * while none are. in and out advance modulo siz, and sending counts held entries. An interrupted
 * wait returns early only after setBreak, with get then returning an empty string.
 */
public class SQueue {
	private String[] q;
	private boolean available = false;
	private int sending, out, in, siz;

	SQueue (int siz) {
		super();
		debug.set("SQueue("+Integer.toString(siz)+")", 15);
		this.siz = siz;
		q = new String[siz];
		sending = 0;
		out = 0; in = 0;
		available = true;
	}

    public synchronized void	
    setBreak () {
	available = false;
    }
    public synchronized void	
    reset () {
	available = true;
    }

	public synchronized String get() {
		String rc;
		while (sending == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				debug.set("SQueue interrupted", 10);
				if (!available)
					return "";
			}
		}
		
		rc = q[out];
		debug.set("SQueue.get("+rc+") at "+Integer.toString(out), 15);
		out++; out %= siz;
		sending--;
		debug.set("  SQueue. out="+Integer.toString(out)+" in="+Integer.toString(in)+" sending="+Integer.toString(sending), 15);
		// notifyAll wakes both waiting putters and getters, since both wait on the same monitor.
		notifyAll();	// wake up all waiting and finish.
		return rc;
	}

	public synchronized void put(String msg) {
		while (sending == siz) {
			try {
				wait();
			} catch (InterruptedException e) {
				debug.set("SQueue interrupted", 10);
				if (!available)
					return;
			}
		}
		debug.set("SQueue.put("+msg+") at "+Integer.toString(in), 15);
		q[in++] = msg;
		in %= siz;
		sending++;
		debug.set("  SQueue. out="+Integer.toString(out)+" in="+Integer.toString(in)+" sending="+Integer.toString(sending), 15);
		notifyAll();
	}

	public void destroy () {
		debug.set("SQueue.destroy", 15);
		q = null;
	}

    public boolean IsAvailable () {
	return available;
    }
}
