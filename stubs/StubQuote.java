// Stand-in for the broker's quote server, one connection (see the class comment below).
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stands in for the broker's quote server: one connection of a dds client (plain lines).
 * session binds it to a login, then open/list/close of securities, indexes, teletext pages,
 * news lists and stories, the spread table and rankings. Replies carry the request's handle
 * H = rand$user$cmd_<key>_<subject>, the subject being everything after the second "_".
 */
public class StubQuote extends Thread
{
   protected StubServer _srv;
   protected Socket _socket;
   protected Writer _out;
   protected String _user = null;
   protected String _key = null;

   public StubQuote(StubServer srv, Socket socket) {
      super("StubQuote");
      _srv = srv;
      _socket = socket;
   }

   public void run() {
      try {
         _out = new OutputStreamWriter(_socket.getOutputStream(), "UTF-8");
         BufferedReader in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), "UTF-8"));
         String line;
         while ((line = in.readLine()) != null)
            if (line.length() > 0) handle(line);
      } catch (Exception e) {
         debug.set("StubQuote ends: "+e, 10);
      }
      synchronized (_srv) {
         _srv._quotes.removeElement(this);
         for (int i=_srv._subs.size()-1;i>=0;i--)
            if (((StubServer.Sub)_srv._subs.elementAt(i)).conn == this) _srv._subs.removeElementAt(i);
      }
      close();
   }

   public synchronized void send(String msg) {
      try {
         _out.write(msg+"\n");
         _out.flush();
      } catch (Exception e) {
         debug.set("StubQuote.send fails: "+e, 10);
      }
   }

   public void close() {
      try {
         _socket.close();
      } catch (Exception e) {
      }
   }

   /** The user has logged in again: this older session ends. */
   public void kick() {
      send("error|system|39|-3|");
      close();
   }

   protected void handle(String line) {
      Vector v = StubServer.split(line);
      String cmd = (String)v.elementAt(0);
      if (cmd.equals("session")) {
         Hashtable f = StubServer.fields(v, 1);
         synchronized (_srv) {
            if (_srv.valid((String)f.get("13"), (String)f.get("14"))) {
               _user = (String)f.get("13");
               _key = (String)f.get("14");
               if (!_srv._quotes.contains(this)) _srv._quotes.addElement(this);
               send("verified|system|");
               return;
            }
         }
      }
      if (cmd.equals("session")) {
         send("error|system|39|20|");
         close();
         return;
      }
      String h = (v.size() > 1) ? (String)v.elementAt(1) : "";
      // Without a session (the page's ENTITLEMENT false) the user is the one the handle names.
      int d = h.indexOf('$');
      if (_user == null && d >= 0 && h.indexOf('$', d+1) > d)
         _user = h.substring(d+1, h.indexOf('$', d+1));
      if (_user == null) return;
      int a = h.indexOf('_');
      int b = (a < 0) ? -1 : h.indexOf('_', a+1);
      if (b < 0) return;
      String key = h.substring(a+1, b);
      String subj = h.substring(b+1);
      if (cmd.equals("open") || cmd.equals("list")) {
         open(h, key, subj, line.indexOf("|mode|image|") < 0);
      } else if (cmd.equals("close")) {
         synchronized (_srv) {
            for (int i=_srv._subs.size()-1;i>=0;i--) {
               StubServer.Sub s = (StubServer.Sub)_srv._subs.elementAt(i);
               if (s.conn == this && s.key.equals(key) && s.subj.equals(subj)) _srv._subs.removeElementAt(i);
            }
         }
      }
   }

   /** Answers an open or list; with both, securities and rankings are kept for updates. */
   protected void open(String h, String key, String subj, boolean both) {
      synchronized (_srv) {
         Hashtable q = (Hashtable)_srv._secs.get(subj);
         String kind = StubServer.rankKind(subj);
         Vector page = (Vector)_srv._pages.get(subj);
         String body;
         if (q != null) {
            body = StubServer.image(q, StubServer.IMAGE);
         } else if (subj.equals("SPREAD_SEHK_1")) {
            body = "73|"+_srv._spread+"|";
         } else if (kind != null) {
            if (!_srv.hasRole(_user, "SEHK")) {
               send("error|"+h+"|39|-1|");
               return;
            }
            body = _srv.ranking(kind);
         } else if (subj.startsWith("NEWSLIST")) {
            for (int i=0;i<_srv._news.size();i++) {
               Vector n = (Vector)_srv._news.elementAt(i);
               if (n.elementAt(0).equals(subj))
                  send("image|"+h+"|0|"+n.elementAt(1)+"|25|"+n.elementAt(5)+"|33|"+n.elementAt(4)
                       +"|150|"+n.elementAt(3)+"|151|"+n.elementAt(2)+"|");
            }
            return;
         } else if (page != null) {
            body = "";
            for (int i=0;i<page.size();i++)
               body += (200+i)+"|"+page.elementAt(i)+"|";
         } else {
            send("error|"+h+"|39|-2|");
            return;
         }
         send("image|"+h+"|"+body);
         if (both && (q != null || kind != null)) {
            StubServer.Sub s = new StubServer.Sub();
            s.conn = this;
            s.h = h;
            s.key = key;
            s.subj = subj;
            s.kind = kind;
            s.last = body;
            _srv._subs.addElement(s);
         }
      }
   }
}
