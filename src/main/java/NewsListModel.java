/*
 * Keeps news headlines with a parallel vector of link IDs for a Swing list, with a single space at
 * index 0 of both. getSize always reports 400, and indexes past the stored headlines return a row
 * of asterisks. The listener methods keep no listeners, so add and update notify no view. Calls
 * are reported through debug.set.
 */
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import java.util.Vector;

public class NewsListModel implements ListModel {
    
    static final String blank = new String();
    static final String dummy = new String("*********");

    protected Vector _headlines;
    protected Vector  _symbols;
    protected String _id;

    public NewsListModel (int hsize, String uid){
        _id = uid;
        _headlines = new Vector();
        _headlines.addElement (" ");
        _symbols = new Vector();
        _symbols.addElement (" ");
    }

    /**
     * Fixed size, regardless of how many headlines are stored.
     */
    public int getSize() {
        return 400;
    }

    public int getSymbolSize() {
        return _symbols.size();
    }
    
    public int getHeadlineSize() {
        return _headlines.size();
    }
    
    public Object getElementAt(int index ) {
        debug.set(_id + ".getElemlistentAt(" + Integer.toString(index) + ")" , 50);
        try{
            // This is a model, so it must contain garbage instead of null, otherwise it looks ugly.
            // Inconviencely, the empty element is initialized to a space, though.
            if (index > -1 && index<_headlines.size())
                return _headlines.elementAt(index);
        }catch (Exception e) {
            // Should never EVER happen!
            debug.set(_id + ".getElemlistentAt(" + Integer.toString(index) + ") ERROR", -1);
        }
        return (dummy);
    }

    public void addListDataListener( ListDataListener l) {}
    public void removeListDataListener( ListDataListener l) {}
    
    // Field specific functions
    public void add( String msg, String sodLinkID ) {
        debug.set("NewsListModel.add(" + msg + "," + sodLinkID + ")", 35);
        try {
            _headlines.addElement( new String(msg) );
            _symbols.addElement( sodLinkID );
        }  catch (Exception e) {
            debug.set(_id + ".add(" + sodLinkID + ")  Error", 1);
        }
    }
    
    /**
     * Replaces a row only if it already exists in both vectors; other indexes are ignored.
     */
    public void update( int rowID, String msg, String sodLinkID ) {
        debug.set("NewsListModel.update(" + msg + "," + sodLinkID + ") at " + Integer.toString(rowID), 35);
        if (rowID > -1 && rowID < _headlines.size() && rowID < _symbols.size() ) {
            try {
                _headlines.setElementAt( msg, rowID );
                _symbols.setElementAt( sodLinkID, rowID );
            } catch (Exception e) {
                debug.set(_id + ".update(" + Integer.toString(rowID) + ")  Error", 1);
            }
        }
    }

    /**
     * Out-of-range indexes get the shared blank string rather than null.
     */
    public String getSymbol(int rowID) {
        if ( rowID > -1 && rowID < _symbols.size() )
            return (String) _symbols.elementAt(rowID);
        else
            return blank;
    }

    public String getHeadlines(int rowID) {
        if ( rowID > -1 && rowID < _headlines.size() )
            return (String) _headlines.elementAt(rowID);
        else
            return blank;
    }

} // end class NewsListModel
