/**
 * Same layout as the ask model: each field code is matched to a fixed table cell through _loc.
 */
public class BidQModel extends PxQModel {
	/**
	 * Index i of this array pairs with _loc[i]; indexes 5 to 9 are the bracketed second half.
	 */
	protected int[] _code      = {16,  51, 52, 53, 54, 55, 56, 57, 58, 59};
	protected int[][] _loc;
	protected float currBid;
	protected String _sym;

	// stores the value of a field into its cell of the table data
	public void set(int fid, String sValue) {

		debug.set("BidQModel.set("+Integer.toString(fid)+","+sValue+")", 20);

		// Loops to the parent's _length, so that value must not exceed the 10 entries of _code and
		// _loc.
		int iSize = super._length;
		for (int i=0; i<iSize; i++) {
			if (_code[i]==fid) {
				int x = _loc[i][0];
				int y = _loc[i][1];
				debug.set("AskQModel.set("+Integer.toString(x)+","+Integer.toString(y)+")", 20);
				if (i >= _code.length/2) {
					// second half of the fields: shown in brackets, trailing zeros removed
					sValue = Common.chopZero(sValue);
					// An empty value after chopping is stored as is, so the cell shows nothing
					// rather than "()".
					if (sValue.length() > 0) {
						super._data[x][y] = "("+sValue+")";
					} else {
						super._data[x][y] = sValue;
					}
				} else {
					super._data[x][y] = sValue;
				}
			}
		}

		// Fired once per call, even when no code matched.
		fireTableDataChanged();
	}

	public void setBid(float bid) {
		currBid = bid;
	}

	public void setSym(String sym) {
		_sym = sym;
	}

	public float getBid() {
		return currBid;
	}

	public String getSym() {
		return _sym;
	}

	public BidQModel () {
		// map each field to its row and column in the table data
		_loc	  = new int[10][];
		_loc[0]   = new int[2];
		_loc[1]   = new int[2];
		_loc[2]   = new int[2];
		_loc[3]   = new int[2];
		_loc[4]   = new int[2];
		_loc[5]   = new int[2];
		_loc[6]   = new int[2];
		_loc[7]   = new int[2];
		_loc[8]   = new int[2];
		_loc[9]   = new int[2];

		_loc[0][0] = 0;
		_loc[0][1] = 0;
		_loc[1][0] = 1;
		_loc[1][1] = 0;
		_loc[2][0] = 2;
		_loc[2][1] = 0;
		_loc[3][0] = 3;
		_loc[3][1] = 0;
		_loc[4][0] = 4;
		_loc[4][1] = 0;
		_loc[5][0] = 0;
		_loc[5][1] = 1;
		_loc[6][0] = 1;
		_loc[6][1] = 1;
		_loc[7][0] = 2;
		_loc[7][1] = 1;
		_loc[8][0] = 3;
		_loc[8][1] = 1;
		_loc[9][0] = 4;
		_loc[9][1] = 1;

		_sym = "";
	}
}
