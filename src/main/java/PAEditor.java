/*
 * Serves as a table cell editor that is itself a text field, so the table edits values as plain
 * text. Listeners register through an EventListenerList. Pressing Enter or calling stopCellEditing
 * tells each listener that editing stopped. cancelCellEditing tells them it was cancelled. The
 * edited value is returned as the field's current text.
 */
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

public class PAEditor
    extends JTextField
    implements TableCellEditor
{
    protected EventListenerList listenerList = new EventListenerList();
    // Prevent repeated creation of the event
    protected ChangeEvent changeEvent = new ChangeEvent( this );


    public PAEditor() {
        super();
        // This handles the case when return is pressed
        addActionListener( new ActionListener() {
			// Enter ends the edit, letting the table read the text and close the editor.
			public void actionPerformed( ActionEvent actionEvent ) {
                fireEditingStopped();
            }
	    });
    }
	public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
	}
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
	}
    protected void fireEditingStopped() {
        Object[] listeners = listenerList.getListenerList();
        // The list stores pairs of class then listener, so a matching class at i means the
        // listener is at i+1.
        for (int i=0; i<listeners.length; i++)
            if (listeners[i] == CellEditorListener.class )
                ((CellEditorListener)listeners[i+1])
                    .editingStopped( changeEvent );
	}
    protected void fireEditingCanceled() {
        Object[] listeners = listenerList.getListenerList();
        for (int i=0; i<listeners.length; i++)
            if (listeners[i] == CellEditorListener.class )
                ((CellEditorListener)listeners[i+1])
                    .editingCanceled( changeEvent );
	}
    public void cancelCellEditing() {
        fireEditingCanceled();
	}

    /**
     * Always reports success, so the table accepts whatever text is in the field.
     */
    public boolean stopCellEditing() {
        fireEditingStopped();
	    return true;
    }
    public boolean isCellEditable(EventObject eO) {
        return true;
	}
    public boolean shouldSelectCell(EventObject eO) {
        return true;
	}
    /**
     * Returns a String, so the table model receives text rather than a parsed number.
     */
    public Object getCellEditorValue() {
        return getText();
	}
    /**
     * Returns the same field for every cell; the value argument is not loaded into it, so the
     * field shows its current text.
     */
    public Component getTableCellEditorComponent(
        JTable table,
		Object value,
        boolean isSelected,
		int row,
		int column)
    {return this; }

}
