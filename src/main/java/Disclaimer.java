/*
 * Shows disclaimer text in a read-only, word-wrapped scroll pane: the English text when
 * Common.lang is 1 and the Chinese text otherwise. initialize must run first. It fetches two files
 * relative to a base URL, and readList appends each line plus "\n" to the matching static string.
 * A panel built before that shows empty text.
 */
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Disclaimer extends JPanel {
  
    private static String Epassage = new String();
    private static String Cpassage = new String();
      
    static private InputStreamReader fd = null;
  
  static private JTextArea myDis;
  
  public static void initialize (URL url,String f1,String f2) {
   
  URLConnection c1 = null;
  URLConnection c2 = null;
  
  try {
    c1 = (new URL(url,f1)).openConnection();
    fd = new InputStreamReader(c1.getInputStream());
    // A failure on one file is only logged, so the other language can still load.
    readList(fd,'e');
    fd.close();
  }catch(Exception e1) {
    debug.set("Open file "+f1+" is failed",1);
  }
   
  try {
    c2 = (new URL(url,f2)).openConnection();
    fd = new InputStreamReader(c2.getInputStream());
    readList(fd,'c');
    fd.close();
  }catch(Exception e2) {
    debug.set("Open file "+f2+" is failed",1);
  }
  
  }  
  
 public Disclaimer() {
   // All instances share one text area. A Swing component has a single parent, so each new
   // Disclaimer takes it from any earlier scroll pane.
   if(myDis == null) {
   myDis = new JTextArea();
   }
   
   if (Common.lang == 1){
     myDis.setText(Epassage);
   } else
     myDis.setText(Cpassage);
   
   JScrollPane mySPE = new JScrollPane(myDis);
   myDis.setEditable(false);
   myDis.setLineWrap(true);
   myDis.setWrapStyleWord(true);
   
   mySPE.setPreferredSize(new Dimension(340,250));
   mySPE.setMaximumSize(new Dimension(340,250));
   this.add(mySPE);
}
  
  
  public static void readList (InputStreamReader fdReader,char language) {
    BufferedReader br = new BufferedReader(fdReader);
    
    String tempStr;
    
    try {
      // Text accumulates in static fields, so another initialize call appends the files again
      // instead of replacing them.
      while((tempStr = br.readLine()) != null) {
          if(language == 'e')
            Epassage = Epassage + tempStr + "\n";
          else
            Cpassage = Cpassage + tempStr + "\n";
      }
    }catch(Exception ex){
      debug.set("readList of  Disclaimer is failed",1);
    }  
  }  
}
