/*
 * Holds news headlines for a JList in two lists, one English and one Chinese, where each row is a
 * four-string array of publication date, page number, subject and bulletin number. Common.lang
 * picks the list: 1 means English and any other value Chinese, for the size, the displayed subject
 * and every getter. insertHL and updateHL add or replace a row, resort that language's list by
 * date, and then notify listeners so the list repaints.
 */
import javax.swing.AbstractListModel;

import java.util.Vector;

public class newsModel extends AbstractListModel
{

    private Vector EAllinOne;

    private newsComparer littlecomp;

    /**
     * The size follows Common.lang, so a language switch changes which list the JList reads.
     */
    public int getSize() {
        if (Common.lang == 1) { 
            return EAllinOne.size();
        }else {
            return CAllinOne.size();
        } 
    }

    public void clearAll() {
        EAllinOne.removeAllElements();
        CAllinOne.removeAllElements();
    }

    public int getEngSize() { return EAllinOne.size(); }
  
    public int getChiSize() { return CAllinOne.size(); }

    public Object getElementAt(int index) {
        if (Common.lang == 1) { 
            // The JList displays the subject, which is element 2 of the row.
            return ((String[])EAllinOne.elementAt(index))[2];
        }else {
            return ((String[])CAllinOne.elementAt(index))[2];
        } 
    }
    public String getPageNum(int index) {
        if (Common.lang == 1) { 
            return ((String[])EAllinOne.elementAt(index))[1];
        }else {
            return ((String[])CAllinOne.elementAt(index))[1];
        } 
    }
    public String getTime(int index) {
        if (Common.lang == 1) {
            return ((String[])EAllinOne.elementAt(index))[0];
        } else {
            return ((String[])CAllinOne.elementAt(index))[0];
        }
    }
    
    public String getBulletnum(int index) {
        if (Common.lang == 1) {
            return ((String[])EAllinOne.elementAt(index))[3];
        } else {
            return ((String[])CAllinOne.elementAt(index))[3];
        }
    }

    /**
     * ArraySorter orders a copy with newsComparer, and the rows are copied back in the reverse of
     * that order; any other language character leaves both lists unchanged.
     */
    public void sort(char language) {
        Object[] elements = null;
        if (language == 'e') { 
            elements = new Object[EAllinOne.size()];
            EAllinOne.copyInto(elements);
            if (elements != null) {
                ArraySorter.sort(elements, littlecomp);
                // copy the sorted items back to the vector 
                EAllinOne.removeAllElements();
                int count = elements.length; 
                for (int i = 0; i < count; i++) {
                    // Reading from the end reverses the array, so a sorted A, B, C is stored as C,
                    // B, A.
                    EAllinOne.addElement(elements[count-i-1]);
                }
            }
        } else if (language == 'c') { 
            elements = new Object[CAllinOne.size()];
            CAllinOne.copyInto(elements); 
            if (elements != null) {
                ArraySorter.sort(elements, littlecomp);
                // copy the sorted items back to the vector 
                CAllinOne.removeAllElements();
                int count = elements.length; 
                for (int i = 0; i < count; i++) {
                    CAllinOne.addElement(elements[count-i-1]); 
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this list exists as soon as EAllinOne
     * does, even though it is declared here.
     */
    private Vector CAllinOne = new Vector();

    /**This method insert the headline into the model's list.
      *@param subject a string representing the headline.
      **/
    public void insertHL(String pageNum, String subject, 
                         char lang, String pubDate, String bulletnum) {
        String[] hband = { pubDate,pageNum,subject,bulletnum };
        if(lang == 'e' ) {
            // The new row goes first, but the sort that follows decides its final place.
            EAllinOne.insertElementAt(hband, 0);
            sort('e');
            fireContentsChanged(this, 0, 0);
            return;
        }else if(lang == 'c' ) {
            CAllinOne.insertElementAt(hband, 0);
            sort('c');
            fireContentsChanged(this, 0, 0);
            return;
        }
    }
 
    /**This method replaces the headline with the same
       bulletin number, or inserts it if there is none.
    @param bulletnum bulletin number to look up.
    @param subject subject to be updated.**/
    public void updateHL(String pageNum, String subject, 
                         String bulletnum, char lang, String pubDate) {
        String[] hband = { pubDate,pageNum,subject,bulletnum };
        int row=0;
        int i=0;
        if(lang == 'e' ) {
            // Because of the break, row stops at the first match; i records whether any match was
            // found, since row would also stop at the size when nothing matches.
            for(row=0; row < getEngSize(); row++) {
                String si = ((String[])EAllinOne.elementAt(row))[3];
                if( si.compareTo(bulletnum) == 0) {
                    i++;
                    break;
                }
            }
            // When nothing matches, the update is inserted as a new headline; when a row matches
            // it is replaced, the list resorted and every row reported as changed.
            if(i ==0)
                insertHL(pageNum,subject,'e',pubDate,bulletnum);
            else {
                EAllinOne.setElementAt(hband, row);
                sort('e');
                fireContentsChanged(this, 0, getSize());
            }
            return;
        }else if(lang == 'c') {
            for(row=0; row < getChiSize(); row++) {
                String si = ((String[])CAllinOne.elementAt(row))[3];
                if( si.compareTo(bulletnum) == 0) {
                    i++;
                    break;
                }
            } 
            if(i ==0)
                 insertHL(pageNum,subject,'c',pubDate,bulletnum);
             else {
                CAllinOne.setElementAt(hband, row);
                sort('c');
                fireContentsChanged(this, 0, getSize());
             }
            return;
        }
    }
   
    /**
     * Reports all rows as changed so the JList re-reads them after a translation.
     */
    public void translate() {
         fireContentsChanged(this,0,getSize());
    }
  
    public newsModel() {
        EAllinOne         = new Vector();
        littlecomp = new newsComparer();
    }

}
