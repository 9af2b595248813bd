/*
 * Shows read-only style news text in one shared, non-modal dialog with a scrolling, line-wrapped
 * text area and a Close button. initialize builds the single static instance for the frame that
 * owns a given component. showDialog then swaps in new text and centres the dialog on a component.
 * showDialog needs initialize to have run first; otherwise it only logs a debug message.
 */
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NewsView extends JDialog {

  private static NewsView _dialog;
  private JTextArea _text;
  private String _value;
  
  /**
   * Each call builds a new dialog and drops the previous one, so later showDialog calls use the
   * latest owner frame.
   */
  public static void initialize(Component who, String title) {
    Frame frame = JOptionPane.getFrameForComponent(who);
    _dialog = new NewsView(frame, title);
  }

  /*
   * Shows the dialog with the given text; initialize must have been called first.
   */
  public static void showDialog(Component c, String s) {
    if (_dialog != null) {
      _dialog.setValue(s);
      _dialog.setLocationRelativeTo(c);
      _dialog.setVisible(true);
    } else {
      debug.set("NewsView requires you to call initialize before calling showDialog",-1);
    }
  }

  private void setValue(String s) {
    // Replaces characters from 0 up to the previous value's length, which covers the whole text
    // only while the area still holds exactly _value; _value is then updated so the next call
    // replaces the right span.
    _text.replaceRange(s, 0, _value.length());
    _value = s;
  }
  private NewsView(Frame f, String title) {
    // Non-modal, so showDialog returns as soon as the dialog is visible.
    super(f, title, false);
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Hides rather than disposes the shared instance, so it can be shown again with new text.
        _dialog.setVisible(false);
      }
    });
    getRootPane().setDefaultButton(close);
   	// Placeholder text; setValue relies on it matching the area's initial content.
   	_value = "Please wait.....";
  	_text = new JTextArea(_value,10,10);
  	_text.setLineWrap(true);
    JScrollPane textPanel = new JScrollPane(_text);
    textPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    getContentPane().add(textPanel, BorderLayout.CENTER);
    getContentPane().add(close, BorderLayout.SOUTH);
  	pack();
  }
}
