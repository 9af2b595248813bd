/**
 * Header layout: byte 0 is 0, byte 1 the header size, bytes 2-5 the body size, 6-7 the opcode, 8
 * FID_size and 9 FV_size. The body is a run of id, length and value entries.
 */
public class BinMsg {
	protected int header_size;		// message header size
	protected int body_size;		// message body size
	protected int opcode;				// opcode
	protected int FID_size;		// number of bytes used for a field id in the body
	protected int FV_size;			// number of bytes used to denote a value length
	private boolean isValid;	// true if the message is valid

	protected byte[] msgBody = new byte[0];

	public BinMsg() {
		header_size = 10;
		body_size = 0;
		opcode = 0;
		FID_size = 2;
		FV_size = 2;
		isValid = false;
	}

	// constructor
	public BinMsg(int op) {
		debug.set("making binary message with opcode " + op, 20);
		header_size = 10;
		body_size = 0;
		opcode = op;
		FID_size = 2;
		FV_size = 2;
		isValid = false;
	}

	// constructor
	public BinMsg(byte[] msg) {
		debug.set("making binary message with byte array", 20);
		loadMsg(msg);
	}

	private byte[] resizeBytes(byte[] pvSrc, int pvNewSize) {
		byte[] newBytes = new byte[pvNewSize];
		System.arraycopy(pvSrc, 0, newBytes, 0, Math.min(pvSrc.length, newBytes.length));
		return newBytes;
	}

	// load the message
	protected void loadMsg(byte[] msg) {
		isValid = false;

		// With fewer than 6 bytes the body size in bytes 2-5 cannot be read; the object stays
		// invalid.
		if (msg.length < 6) {
			// invalid message header
			return;
		}

		if (msg[0] != 0) {
			// invalid magic word
			return;
		}

		header_size = Utility.getIntFromBytes(msg, 1, 1);
		body_size = Utility.getIntFromBytes(msg, 2, 4);
		// The sum is taken as a long so that a large body_size cannot overflow past the length
		// check.
		if (header_size < 10 || body_size < 0 || ((long) header_size + body_size) > msg.length) {
			// invalid message length
			return;
		}

		opcode = Utility.getIntFromBytes(msg, 6, 2);
		FID_size = Utility.getIntFromBytes(msg, 8, 1);
		FV_size = Utility.getIntFromBytes(msg, 9, 1);
		if (FID_size < 0 || FV_size < 0) {
			// invalid field sizes
			return;
		}

		// Marked valid before the body copy, which cannot fail once the length check has passed.
		isValid = true;

		// copy body
		if (body_size > 0) {
			msgBody = new byte[body_size];
			System.arraycopy(msg, header_size, msgBody, 0, body_size);
		}
	}

	// get opcode
	public int getOpCode() {
		return opcode;
	}

	// check if the message is valid
	public boolean IsMsgValid() {
		return isValid;
	}

	// locate the position of an attribute in the body
	private int locateAttribute(int xFID) {
		int i = 0;
		// Bounded by both sizes so that a truncated body never reads past msgBody.
		int end = Math.min(body_size, msgBody.length);
		while (i < end) {
			int valueStart = i + FID_size + FV_size;
			if (valueStart > end) {
				return -1;
			}
			int iFID = Utility.getIntFromBytes(msgBody, i, FID_size);
			int len = Utility.getIntFromBytes(msgBody, i + FID_size, FV_size);
			// A declared length that runs past the end means a malformed entry, and the search
			// stops.
			if (len < 0 || len > end - valueStart) {
				return -1;
			}
			if (iFID == xFID) {
				return i;
			}
			int next = valueStart + len;
			// Guards against a walk that does not move forward, which would loop forever.
			if (next <= i) {
				return -1;
			}
			i = next;
		}
		// cannot find
		return -1;
	}

	// get the value of an attribute
	public byte[] getAttribute(int xFID) {
		int loc = locateAttribute(xFID);
		if (loc >= 0) {
			int len = Utility.getIntFromBytes(msgBody, loc + FID_size, FV_size);
			byte[] value = new byte[len];
			System.arraycopy(msgBody, loc + FID_size + FV_size, value, 0, len);
			return value;
		} else {
			// cannot find -> return null
			return null;
		}
	}

	// remove an attribute
	public void removeAttribute(int xFID) {
		int loc = locateAttribute(xFID);
		if (loc >= 0) {
			int xLen = Utility.getIntFromBytes(msgBody, loc + FID_size, FV_size);
			byte[] newbuf = new byte[body_size - xLen - FID_size - FV_size];
			System.arraycopy(msgBody, 0, newbuf, 0, loc);
			System.arraycopy(msgBody, loc + xLen + FID_size + FV_size, newbuf, loc, body_size - (loc + xLen + FID_size + FV_size));
			msgBody = newbuf;
			body_size = msgBody.length;
		}
	}

	// add an attribute
	public void setAttribute(int xFID, byte[] value) {
		// Sized from the old body_size before the removal, so the buffer can be larger than needed
		// when the id already existed.
		byte[] newbuf = new byte[body_size + FID_size + FV_size + value.length];

		// Removing first keeps each id to a single entry; the new entry always goes last.
		removeAttribute(xFID);
		System.arraycopy(msgBody, 0, newbuf, 0, body_size);

		Utility.writeInt2Bytes(newbuf, xFID, body_size, FID_size);
		Utility.writeInt2Bytes(newbuf, value.length, body_size + FID_size, FV_size);
		System.arraycopy(value, 0, newbuf, body_size + FID_size + FV_size, value.length);

		body_size += FID_size + FV_size + value.length;
		msgBody = newbuf;
	}

	// write to byte array
	public byte[] toBytes() {
		// The header is always written as 10 fixed fields, but header_size decides where the body
		// starts.
		byte[] msg = new byte[header_size + body_size];
		Utility.writeInt2Bytes(msg, 0, 0, 1);	// magic word
		Utility.writeInt2Bytes(msg, header_size, 1, 1);
		Utility.writeInt2Bytes(msg, body_size, 2, 4);
		Utility.writeInt2Bytes(msg, opcode, 6, 2);
		Utility.writeInt2Bytes(msg, FID_size, 8, 1);
		Utility.writeInt2Bytes(msg, FV_size, 9, 1);
		System.arraycopy(msgBody, 0, msg, header_size, body_size);
		return msg;
	}
}
