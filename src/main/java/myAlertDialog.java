/*
 * Shows price alerts in one non-modal dialog whose read-only text area holds a column header
 * followed by alert rows. Callers build each row with displayFormat, open the dialog with
 * initialize, add later rows with append, and can check isShown to choose between the two. All of
 * these work through static fields that point at the latest dialog and its text area. The dialog
 * registers with Common for translation when it is created, and close disposes it, unregisters it
 * and resets the text to the header.
 */
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class myAlertDialog extends JDialog implements Translate{
    private static String message;
    private Container dialogPane;
    /**
     * Reassigned by each initialize call, so close, translate and isShown act on the most recently
     * opened dialog.
     */
    private static myAlertDialog dialog;
    private JButton closeButton;
    private static JTextArea mess;
    protected static String blank;
    private static String header;

    static {
        dialog = null;
        // Two tabs separate the columns both in the header and in every row from displayFormat, so
        // rows line up under the header.
        blank = "\t\t";
        header  = new StringBuffer("Symbol").
            append(blank).
            append("Current Price").
            append(blank).
            append("Time\n\n").toString();
        message = "";
    }

    public static void initialize(Component root,
                                  String title, String msg) {
        // The header string is itself the key looked up in the current resource bundle, so the
        // header shown is its translation.
        message = new StringBuffer(String.valueOf(
           Common.currentres.getString(header))).
           append(msg).toString();
        Frame f = JOptionPane.getFrameForComponent(root);
        dialog = new myAlertDialog(f,title, message);
        dialog.setLocationRelativeTo(f);
        dialog.pack();
        dialog.show();
    }

    private myAlertDialog(Frame aFrame, 
                          String aTitle, String aMessage) {
        // The false makes the dialog non-modal, so initialize returns right after show and later
        // append calls can add rows while the dialog stays open.
        super(aFrame, aTitle, false);
        dialogPane = super.getContentPane();
        closeButton = new JButton();
        closeButton.setText(Common.currentres.getString("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                myAlertDialog.close();
            }
        });
        mess = new JTextArea();
        JScrollPane sPane = new JScrollPane(mess,
               JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 

        sPane.setPreferredSize(new Dimension(420,300));
        mess.setText(aMessage);
        mess.setEditable(false);
        dialogPane.add(sPane,BorderLayout.CENTER);
        dialogPane.add(closeButton,BorderLayout.SOUTH);
        Common.addTranslateListener(this);
    }

    /**
     * Appends to whatever the text area shows now; mess stays null until the first dialog is
     * built, so initialize must run first.
     */
    public static void append(String s) {
        message = new StringBuffer(String.valueOf(mess.getText())).
                  append(s).toString();
        mess.setText(message);
    }

    public static boolean isShown() {
        if (dialog == null) return false;
        if (dialog.isShowing() ) return true;
        return false;
    }

    public static String displayFormat(String symbol,
                                  String price, String time) {
        // For example, symbol ABC, price 1.5 and time 10:00 give ABC, two tabs, 1.5, two tabs,
        // 10:00 and a newline.
        return new StringBuffer(String.valueOf(symbol)).append(blank).
               append(price).
               append(blank).
               append(time).
               append("\n").toString();
    }

    public void translate() {
        closeButton.setText(Common.currentres.getString("Close"));
        dialog.setTitle(Common.currentres.getString(
                        " PRICE ALERT "));
    }

    /**
     * The dialog reference is kept after dispose, so isShown then reports false through isShowing;
     * the text goes back to the untranslated header.
     */
    public static void close() {
        if (dialog != null) {
            dialog.dispose(); 
            Common.removeTranslateListener(dialog);
            mess.setText(header); 
        }
    }
}
