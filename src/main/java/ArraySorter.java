/**
 * Sorts an object array in place with a recursive quicksort that uses a caller-supplied Comparer
 * and the middle element of each range as pivot. A second array, when given, receives the same
 * swaps so parallel arrays stay aligned. The one-array overload sorts the whole array ascending,
 * and the flag flips the scan tests for descending order.
 */
public class ArraySorter {

	public static void sort(Object[] pArray, Comparer pComparer) {
		sort(pArray, null, 0, pArray.length - 1, true, pComparer);
	}

	// quicksort of pArray1 between the two indexes; pArray2, if given, gets the same swaps
	public static void sort(Object[] pArray1, Object[] pArray2, int pLeftIndex, int pRightIndex,
			boolean pAscending, Comparer pComparer) {

		// The guard checks the whole array, not the range. An empty array reaches here with right
		// index -1 and stops.
		if (pArray1 == null || pArray1.length < 2) {
			return;
		}

		int i = pLeftIndex;
    	int j = pRightIndex;

    	// The pivot value is read once, so later swaps that move it do not change what the scans
    	// compare against.
    	Object x = pArray1[(pLeftIndex + pRightIndex) / 2];

        do {
        	if (pAscending) {
        		while ((i < pRightIndex) && (pComparer.compare(x, pArray1[i]) > 0))
        			i++;
        		while ((j > pLeftIndex) && (pComparer.compare(x, pArray1[j]) < 0))
        			j--;
        	} else {
        		while ((i < pRightIndex) && (pComparer.compare(x, pArray1[i]) < 0))
        			i++;
        		while ((j > pLeftIndex) && (pComparer.compare(x, pArray1[j]) > 0))
        			j--;
        	}

            if (i < j) {
            	Object vTemp = pArray1[i];
            	pArray1[i] = pArray1[j];
            	pArray1[j] = vTemp;

            	if (pArray2 != null) {
		            vTemp = pArray2[i];
		            pArray2[i] = pArray2[j];
		            pArray2[j] = vTemp;
            	}
            }

            if (i <= j) {
                i++;
                j--;
            }

        } while (i <= j);

        // Each side recurses only while it still spans two or more elements.
        if (pLeftIndex < j)
            sort(pArray1, pArray2, pLeftIndex, j, pAscending, pComparer);

        if (i < pRightIndex)
            sort(pArray1, pArray2, i, pRightIndex, pAscending, pComparer);
	}

	public interface Comparer {
		public int compare(Object x, Object y);
	}
}
