/**
 * Fields are matched by code; _loc gives the table row and column for the code at the same index.
 */
public class AskQModel extends PxQModel {
	/**
	 * Index i of this array pairs with _loc[i]; indexes 5 to 9 are the bracketed second half,
	 * since 10/2 is 5.
	 */
	protected int[] _code      = {19,  61, 62, 63, 64, 65, 66, 67, 68, 69};
	protected int[][] _loc;
	protected float currAsk;
	protected String _sym;

	// stores the value of a field into its cell of the table data
	public void set(int fid, String sValue) {

		debug.set("AskQModel.set("+Integer.toString(fid)+","+sValue+")", 50);

		// Loops to the parent's _length, so that value must not exceed the 10 entries of _code and
		// _loc.
		int iSize = super._length;
		for (int i=0; i<iSize; i++) {
			if (_code[i]==fid) {
				int x = _loc[i][0];
				int y = _loc[i][1];
				debug.set("AskQModel.set("+Integer.toString(x)+","+Integer.toString(y)+")", 50);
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

		// Fired once per call, even when no code matched, so the table always repaints.
		fireTableDataChanged();
	}

	public void setAsk(float ask) {
		currAsk = ask;
	}

	public void setSym(String sym) {
		_sym = sym;
	}

	public float getAsk() {
		return currAsk;
	}

	public String getSym() {
		return _sym;
	}

	public AskQModel () {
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
