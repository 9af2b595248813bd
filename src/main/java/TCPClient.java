import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;
import javax.swing.SwingUtilities;

/**
 * A line client. A reader thread hands each received line, without its newline, to the parent;
 * send() puts the text in an SQueue that a sender thread writes out. A connection lost without
 * disconnect() calls relogin() of every Disconnected listener once.
 */
public class TCPClient
{
   public boolean _connected = false;
   protected msgListener _parent;
   protected String _name;
   protected Socket _socket = null;
   protected OutputStream _out;
   protected SQueue _queue;
   /**
    * Static: every connection shares these listeners, so any connection's loss calls all of them.
    */
   private static Vector _disListener = new Vector();

   public TCPClient(msgListener parent, String name) {
      _parent = parent;
      _name = name;
   }

   public static void addDisListener(Disconnected listener) {
      _disListener.addElement(listener);
   }

   public void connect(String host, int port) {
      // The old socket is cleared first, so that connection's lost() finds a different socket and
      // calls no relogin.
      if (_socket != null) disconnect();
      final Socket s;
      final InputStream in;
      try {
         s = new Socket(host, port);
         in = new BufferedInputStream(s.getInputStream());
         _out = s.getOutputStream();
      } catch (Exception e) {
         debug.set(_name+" cannot connect to "+host+":"+port+" : "+e, 1);
         _connected = false;
         return;
      }
      // The threads hold s, q and out themselves, so a later connect() cannot redirect them.
      final SQueue q = new SQueue(200);
      final OutputStream out = _out;
      // lost() and disconnect() compare _socket under this same lock.
      synchronized (this) {
         _socket = s;
         _queue = q;
         _connected = true;
      }
      debug.set(_name+" connected to "+host+":"+port, 10);

      Thread reader = new Thread(_name+" reader") {
         public void run() {
            try {
               read(in);
            } catch (Exception e) {
               debug.set(_name+" read ends: "+e, 10);
            }
            lost(s, q);
         }
      };
      // A null in the queue ends the sender, which then closes the socket.
      Thread sender = new Thread(_name+" sender") {
         public void run() {
            String msg;
            while ((msg = q.get()) != null) {
               try {
                  write(out, msg);
               } catch (Exception e) {
                  debug.set(_name+" write fails: "+e, 1);
                  break;
               }
            }
            // Closing ends the reader's read; lost() then finds _socket changed and calls no
            // relogin.
            try { s.close(); } catch (Exception e) { }
         }
      };
      reader.setDaemon(true);
      sender.setDaemon(true);
      reader.start();
      sender.start();
   }

   public void send(String msg) {
      if (!_connected) {
         debug.set(_name+" not connected, drops "+msg, 10);
         return;
      }
      _queue.put(msg);
   }

   /**
    * Closes on purpose: what is queued is still written, then the sender closes the socket.
    */
   public void disconnect() {
      SQueue q = null;
      synchronized (this) {
         // Only a live connection gets the null, so calling disconnect() again queues nothing.
         if (_socket != null) q = _queue;
         _socket = null;
         _connected = false;
      }
      if (q != null) q.put(null);
   }

   protected void read(InputStream in) throws Exception {
      BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      String line;
      // readLine strips "\n" or "\r\n"; empty lines are still delivered.
      while ((line = r.readLine()) != null)
         deliver(line);
   }

   protected void write(OutputStream out, String msg) throws Exception {
      out.write(msg.getBytes("UTF-8"));
      out.flush();
   }

   protected void deliver(String line) {
      try {
         _parent.process(line);
      } catch (Exception e) {
         debug.set(_name+" process("+line+") has exception "+e, 1);
      }
   }

   /**
    * Called by the reader when the stream ends. Listeners are called on the Swing thread, one loss
    * after another, since relogin shows a modal dialog and changes the screen.
    */
   private void lost(Socket s, SQueue q) {
      boolean lost;
      synchronized (this) {
         // True only if neither disconnect() nor a newer connect() has replaced this socket.
         lost = (_socket == s);
         if (lost) {
            _socket = null;
            _connected = false;
         }
      }
      try { s.close(); } catch (Exception e) { }
      if (!lost) return;
      // Without the null the sender would wait on q forever.
      q.put(null);
      debug.set(_name+" connection lost", 1);
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            for (int i=0;i<_disListener.size();i++) {
               try {
                  ((Disconnected)_disListener.elementAt(i)).relogin();
               } catch (Exception e) {
                  debug.set(_name+" relogin has exception "+e, 1);
               }
            }
         }
      });
   }
}
