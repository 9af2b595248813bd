/**
 * Orders String arrays by their first element, comparing only the prefix as long as the shorter
 * one, so 10:05 and 10:05:30 tie; a null first element makes the two equal.
 */
public class newsComparer implements ArraySorter.Comparer { 
    public int compare(Object s1, Object s2) { 
        int    result = 0;
        String cs1 = ((String[])s1)[0];
        String cs2 = ((String[])s2)[0];
        if (cs1 != null && cs2 != null) {
            if(cs1.length() > cs2.length() ) {
                result = cs1.substring(0,cs2.length()).compareTo(cs2);
            }else if(cs1.length() < cs2.length()) {
                result = cs1.compareTo(cs2.substring(0,cs1.length()));
            }else {
                result = cs1.compareTo(cs2);
            }
        }

        return result; 
    } 
}
