/*
 * An applet that draws a waiting message, then on start uses a new thread to create the applet
 * class named by the "appletToLoad" parameter, add it to its content pane and call its init and
 * start. stop and destroy forward to that applet, stop the thread and empty the pane.
 */
import javax.swing.JApplet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;

public class QLoader extends JApplet implements Runnable, AppletStub {

  String appletToLoad;

  Thread appletThread;

  JApplet realApplet;

  public void init() {

    appletToLoad = this.getParameter("appletToLoad");

    this.setBackground(Color.white);
  }
  public void paint(Graphics gg) {

    gg.drawString("Loading the applet , please wait patiently ...",30,30);
  }
  public void run() {

    try {

      realApplet = (JApplet)Class.forName(appletToLoad).newInstance();
      // Acting as the inner applet's stub sends its parameter lookups and resize requests through
      // this loader.
      realApplet.setStub(this);

      this.getContentPane().setLayout(new GridLayout(1,0));
      this.getContentPane().add(realApplet);
      realApplet.init();

      realApplet.start();

    }
    catch(Exception e){
      e.printStackTrace();
    }
    
  this.invalidate();

  this.validate();

  }
  public void start() {
    appletThread = new Thread(this) ;
    appletThread.start() ;
  }
  public void stop(){

    if (realApplet != null) realApplet.stop();
    appletThread.stop();

    appletThread = null ;
    
    this.getContentPane().removeAll();
  }
  public void destroy(){

    if (realApplet != null) realApplet.destroy();

    if(appletThread != null){
      appletThread.stop();
      appletThread = null ;
    }
    
    this.getContentPane().removeAll();
  }
  public void appletResize(int w, int h){

    this.resize(w,h);
  }

}
