// Stand-in for the broker's session, trading and quote servers (see the class comment below).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stands in for the broker's session, trading and quote servers.
 *   java StubServer [dataDir]
 * (default stubs/data) listens on 9001 (quotes), 9090 (sessions) and 9080 (history). Quotes
 * are plain lines (StubQuote), sessions and trading are BinMsg frames under RSA/AES or plain
 * lines (StubTrade), and GET /HistCGI gives the intraday ticks over HTTP. This class holds the
 * market, the accounts and the orders; everything answered is computed from the data folder and
 * from what the clients sent. main returns once all three ports listen.
 */
public class StubServer
{
   /** Fields of a security row in securities.txt, in file order (then 4 lists, 120 and 121). */
   static final String[] SEC_COLS = {"0","21","36","23","24","31","133","37","32","3","1","2","17","38","49","102","33"};
   static final String[][] SEC_LISTS = {{"16","51","52","53","54"},{"55","56","57","58","59"},
                                        {"19","61","62","63","64"},{"65","66","67","68","69"}};
   /** Fields of a quote image, in the order sent. */
   static final String[] IMAGE = {"0","21","36","23","24","31","133","37","32","3","48","1","2",
      "16","51","52","53","54","55","56","57","58","59","19","61","62","63","64","65","66","67","68","69",
      "17","38","49","102","33","110","111","112","113","114","120","121"};
   /** Fields a fill changes, sent as update. */
   static final String[] FILLED = {"3","48","17","38","37","32","33","110","111","112","113","114"};

   KeyPair _rsa;
   Hashtable _accounts = new Hashtable();   // id -> String[] {password, roles}
   Hashtable _sessions = new Hashtable();   // id -> key of its current session
   Hashtable _secs = new Hashtable();       // symbol -> Hashtable fid -> value
   Vector _symbols = new Vector();          // symbols in file order
   Vector _holdings = new Vector();         // Hold
   Vector _orders = new Vector();           // Ord
   Vector _ticks = new Vector();            // today's trades: Vector {symbol, time, qty, price}
   Hashtable _pages = new Hashtable();      // page id -> Vector of lines
   Vector _news = new Vector();             // Vector {list, page id, lang, category, date, headline}
   String _spread = "";
   Vector _quotes = new Vector();           // StubQuote connections with a session
   Vector _trades = new Vector();           // StubTrade connections with a session
   Vector _subs = new Vector();             // Sub
   int _nextRef = 1;
   int _settled = 0;
   SecureRandom _random = new SecureRandom();

   static class Sub {
      StubQuote conn;
      String h, key, subj, kind, last;
   }

   static class Hold {
      String user, sym;
      long qty;
      double avg;
   }

   static class Ord {
      String user, ref, date, time, sym;
      int side, status;
      long qty, filled;
      double price, avg;
   }

   public static void main(String[] args) throws Exception {
      String dir = (args.length > 0) ? args[0] : "stubs/data";
      new StubServer(dir).listen(9001, 9090, 9080);
      System.out.println("StubServer: quotes 9001, sessions 9090, history 9080, data "+dir);
   }

   public StubServer(String dir) throws Exception {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
      kpg.initialize(1024);
      _rsa = kpg.generateKeyPair();

      Vector v = read(dir, "accounts.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         _accounts.put(col(r, 0), new String[] {col(r, 1), col(r, 2)});
      }
      _ticks = read(dir, "ticks.txt");
      v = read(dir, "securities.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         Hashtable q = new Hashtable();
         for (int j=0;j<SEC_COLS.length;j++)
            put(q, SEC_COLS[j], col(r, j));
         for (int j=0;j<SEC_LISTS.length;j++) {
            StringTokenizer st = new StringTokenizer(col(r, SEC_COLS.length+j), ",");
            for (int k=0;st.hasMoreTokens();k++)
               put(q, SEC_LISTS[j][k], st.nextToken());
         }
         put(q, "120", col(r, SEC_COLS.length+4));
         put(q, "121", col(r, SEC_COLS.length+5));
         q.put("48", change(q));
         Vector last = new Vector();
         for (int j=0;j<_ticks.size();j++) {
            Vector t = (Vector)_ticks.elementAt(j);
            if (t.elementAt(0).equals(q.get("0")) && !t.elementAt(2).equals("0")) last.addElement(t.elementAt(2)+"@"+t.elementAt(3));
         }
         for (int j=Math.max(0, last.size()-5), k=110;j<last.size();j++,k++)
            q.put(String.valueOf(k), last.elementAt(j));
         _secs.put(q.get("0"), q);
         _symbols.addElement(q.get("0"));
      }
      v = read(dir, "holdings.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         Hold h = new Hold();
         h.user = col(r, 0);
         h.sym = col(r, 1);
         h.qty = Long.parseLong(col(r, 2));
         h.avg = Double.parseDouble(col(r, 3));
         _holdings.addElement(h);
      }
      v = read(dir, "orders.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         Ord o = new Ord();
         o.user = col(r, 0);
         o.ref = col(r, 1);
         o.date = date(-Integer.parseInt(col(r, 2)));
         o.time = col(r, 3);
         o.sym = col(r, 4);
         o.side = Integer.parseInt(col(r, 5));
         o.qty = Long.parseLong(col(r, 6));
         o.price = Double.parseDouble(col(r, 7));
         o.status = Integer.parseInt(col(r, 8));
         o.filled = Long.parseLong(col(r, 9));
         o.avg = Double.parseDouble(col(r, 10));
         _orders.addElement(o);
         _nextRef = Math.max(_nextRef, Integer.parseInt(o.ref)+1);
      }
      v = read(dir, "spread.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         _spread += ((i > 0) ? "," : "")+r.elementAt(0)+","+r.elementAt(1);
      }
      v = read(dir, "pages.txt");
      for (int i=0;i<v.size();i++) {
         Vector r = (Vector)v.elementAt(i);
         Vector lines = (Vector)_pages.get(col(r, 0));
         if (lines == null) _pages.put(col(r, 0), lines = new Vector());
         lines.addElement((col(r, 1).length() > 0) ? col(r, 1) : " ");
      }
      _news = read(dir, "news.txt");
   }

   void listen(int qport, int sport, int hport) throws Exception {
      final ServerSocket qs = new ServerSocket(qport);
      final ServerSocket ss = new ServerSocket(sport);
      HttpServer hs = HttpServer.create(new InetSocketAddress(hport), 0);
      hs.createContext("/HistCGI", new HttpHandler() {
         public void handle(HttpExchange ex) throws IOException {
            history(ex);
         }
      });
      hs.start();
      accept(qs, true);
      accept(ss, false);
   }

   void accept(final ServerSocket ss, final boolean quotes) {
      new Thread("StubServer "+ss.getLocalPort()) {
         public void run() {
            try {
               while (true) {
                  if (quotes) new StubQuote(StubServer.this, ss.accept()).start();
                  else new StubTrade(StubServer.this, ss.accept()).start();
               }
            } catch (IOException e) {
               debug.set("StubServer port "+ss.getLocalPort()+" ends: "+e, 1);
            }
         }
      }.start();
   }

   //=============================================================
   // data helpers

   /** Rows of a data file, each a Vector of its "|" fields; blank and "#" lines are skipped. */
   static Vector read(String dir, String name) throws IOException {
      Vector rows = new Vector();
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dir+"/"+name), "UTF-8"));
      String line;
      while ((line = in.readLine()) != null)
         if (line.trim().length() > 0 && !line.startsWith("#")) rows.addElement(split(line));
      in.close();
      return rows;
   }

   /** The "|" fields of a line, empty ones kept; a last "|" ends the line. */
   static Vector split(String line) {
      Vector v = new Vector();
      StringTokenizer st = new StringTokenizer(line, "|", true);
      String last = "|";
      while (st.hasMoreTokens()) {
         String t = st.nextToken();
         if (!t.equals("|")) v.addElement(t);
         else if (last.equals("|")) v.addElement("");
         last = t;
      }
      return v;
   }

   /** Field i of a row, "" past its end. */
   static String col(Vector r, int i) {
      return (i < r.size()) ? (String)r.elementAt(i) : "";
   }

   /** The field/value pairs of a split line from index from on. */
   static Hashtable fields(Vector v, int from) {
      Hashtable f = new Hashtable();
      for (int i=from;i+1<v.size();i+=2)
         f.put(v.elementAt(i), v.elementAt(i+1));
      return f;
   }

   static void put(Hashtable q, String fid, String val) {
      if (val != null && val.length() > 0) q.put(fid, val);
   }

   static double num(Hashtable q, String fid) {
      try {
         return Double.parseDouble((String)q.get(fid));
      } catch (Exception e) {
         return 0;
      }
   }

   static String px(double d) {
      return new DecimalFormat("0.###").format(d);
   }

   static String change(Hashtable q) {
      double c = num(q, "3") - num(q, "31");
      return ((c >= 0) ? "+" : "")+px(c);
   }

   static String date(int days) {
      Calendar c = Calendar.getInstance();
      c.add(Calendar.DATE, days);
      return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
   }

   static String now() {
      return new SimpleDateFormat("HH:mm:ss").format(new Date());
   }

   /** "fid|value|" for each of fids that q has. */
   static String image(Hashtable q, String[] fids) {
      StringBuffer b = new StringBuffer();
      for (int i=0;i<fids.length;i++)
         if (q.get(fids[i]) != null) b.append(fids[i]).append('|').append(q.get(fids[i])).append('|');
      return b.toString();
   }

   //=============================================================
   // accounts and sessions

   synchronized String login(String id, String pwd) {
      String[] a = (String[])_accounts.get(id);
      if (a == null || !a[0].equals(pwd)) return "login|39|10|";
      String key = Long.toHexString(_random.nextLong() & Long.MAX_VALUE);
      String older = (String)_sessions.put(id, key);
      // the older session ends: its quote connections are told and closed
      Vector q = (Vector)_quotes.clone();
      for (int i=0;i<q.size();i++) {
         StubQuote c = (StubQuote)q.elementAt(i);
         if (id.equals(c._user) && c._key.equals(older)) c.kick();
      }
      StringBuffer b = new StringBuffer("login|13|"+id+"|14|"+key+"|");
      StringTokenizer st = new StringTokenizer(a[1], ",");
      for (int i=200;st.hasMoreTokens();i++)
         b.append(i).append('|').append(st.nextToken()).append('|');
      return b.toString();
   }

   synchronized String logout(String id, String key) {
      if (key == null || !key.equals(_sessions.get(id))) return "logout|39|40|";
      _sessions.remove(id);
      return "logout|39|0|";
   }

   synchronized String password(String id, String old, String pwd) {
      String[] a = (String[])_accounts.get(id);
      if (a == null || !a[0].equals(old) || pwd == null || pwd.length() < 1) return "password|39|10|";
      a[0] = pwd;
      return "password|39|0|";
   }

   synchronized boolean valid(String id, String key) {
      return id != null && key != null && key.equals(_sessions.get(id));
   }

   synchronized boolean hasRole(String id, String role) {
      String[] a = (String[])_accounts.get(id);
      StringTokenizer st = new StringTokenizer((a == null) ? "" : a[1], ",");
      while (st.hasMoreTokens())
         if (st.nextToken().equals(role)) return true;
      return false;
   }

   //=============================================================
   // market

   /** The ranking a subject names (RANKGAIN gives "GAIN"), or null. */
   static String rankKind(String subj) {
      if (subj.equals("RANKGAIN") || subj.equals("RANKLOSE") || subj.equals("RANKTURN") || subj.equals("RANKVOL"))
         return subj.substring(4);
      return null;
   }

   /** Rows 200-209 "symbol;eng;chin;value;nominal" of a ranking, from the current quotes. */
   synchronized String ranking(String kind) {
      Vector syms = new Vector();
      Vector vals = new Vector();
      for (int i=0;i<_symbols.size();i++) {
         Hashtable q = (Hashtable)_secs.get(_symbols.elementAt(i));
         if (q.get("24") == null) continue;                  // an index
         double v;
         if (kind.equals("TURN")) v = num(q, "38");
         else if (kind.equals("VOL")) v = num(q, "17");
         else if (num(q, "31") > 0) v = (num(q, "3") - num(q, "31")) * 100 / num(q, "31");
         else continue;
         if (kind.equals("LOSE")) v = -v;
         int j = 0;
         while (j < vals.size() && ((Double)vals.elementAt(j)).doubleValue() >= v) j++;
         vals.insertElementAt(new Double(v), j);
         syms.insertElementAt(q, j);
      }
      StringBuffer b = new StringBuffer();
      for (int i=0;i<syms.size() && i<10;i++) {
         Hashtable q = (Hashtable)syms.elementAt(i);
         double v = ((Double)vals.elementAt(i)).doubleValue();
         String val = (kind.equals("GAIN") || kind.equals("LOSE")) ? new DecimalFormat("0.00").format(kind.equals("LOSE") ? -v : v)
                                                                   : new DecimalFormat("0").format(v);
         b.append(200+i).append('|').append(q.get("0")).append(';').append(q.get("21")).append(';')
          .append(q.get("36")).append(';').append(val).append(';').append(q.get("3")).append('|');
      }
      return b.toString();
   }

   /**
    * Fills the order at p (the ask or bid as quoted): sets the quote, records the tick, moves the
    * user's holding and tells the symbol's subscribers, the changed rankings and the user's
    * trading connections.
    */
   synchronized void fill(Ord o, String p) {
      double price = Double.parseDouble(p);
      long qty = o.qty - o.filled;
      o.avg = price;
      o.filled = o.qty;
      o.status = 3;
      Hashtable q = (Hashtable)_secs.get(o.sym);
      q.put("3", p);
      q.put("48", change(q));
      q.put("17", String.valueOf((long)num(q, "17") + qty));
      q.put("38", new DecimalFormat("0").format(num(q, "38") + qty * price));
      if (price > num(q, "37")) q.put("37", p);
      if (num(q, "32") <= 0 || price < num(q, "32")) q.put("32", p);
      q.put("33", o.time);
      Vector last = new Vector();
      for (int k=110;k<115;k++)
         if (q.get(String.valueOf(k)) != null) last.addElement(q.get(String.valueOf(k)));
      last.addElement(qty+"@"+p);
      if (last.size() > 5) last.removeElementAt(0);
      for (int k=0;k<last.size();k++)
         q.put(String.valueOf(110+k), last.elementAt(k));
      int at = _ticks.size();
      for (int i=_ticks.size()-1;i>=0;i--) {
         Vector t = (Vector)_ticks.elementAt(i);
         if (t.elementAt(0).equals(o.sym) && o.time.compareTo((String)t.elementAt(1)) < 0) at = i;
      }
      _ticks.insertElementAt(split(o.sym+"|"+o.time+"|"+qty+"|"+p), at);

      Hold h = null;
      for (int i=0;i<_holdings.size();i++) {
         Hold x = (Hold)_holdings.elementAt(i);
         if (x.user.equals(o.user) && x.sym.equals(o.sym)) h = x;
      }
      if (h == null) {
         h = new Hold();
         h.user = o.user;
         h.sym = o.sym;
         _holdings.addElement(h);
      }
      if (o.side == 0) {
         h.avg = (h.qty * h.avg + qty * price) / (h.qty + qty);
         h.qty += qty;
      } else {
         h.qty -= qty;
      }
      if (h.qty <= 0) _holdings.removeElement(h);

      String update = image(q, FILLED);
      for (int i=0;i<_subs.size();i++) {
         Sub s = (Sub)_subs.elementAt(i);
         if (s.kind == null && s.subj.equals(o.sym)) {
            s.conn.send("update|"+s.h+"|"+update);
         } else if (s.kind != null) {
            String rows = ranking(s.kind);
            if (!rows.equals(s.last)) s.conn.send("image|"+s.h+"|"+rows);
            s.last = rows;
         }
      }
      toUser(o.user, position(h));
   }

   synchronized String position(Hold h) {
      Hashtable q = (Hashtable)_secs.get(h.sym);
      return "position|POS|0|"+h.sym+"|21|"+q.get("21")+"|4|"+Math.max(0, h.qty)+"|42|"+px(h.avg)+"|";
   }

   /** Sends msg to every trading connection of the user's current session. */
   synchronized void toUser(String user, String msg) {
      for (int i=0;i<_trades.size();i++) {
         StubTrade t = (StubTrade)_trades.elementAt(i);
         if (user.equals(t._user) && valid(t._user, t._key)) t.send(msg);
      }
   }

   //=============================================================
   // intraday history

   void history(HttpExchange ex) throws IOException {
      String sym = "";
      String query = ex.getRequestURI().getRawQuery();
      StringTokenizer st = new StringTokenizer((query == null) ? "" : query, "&");
      while (st.hasMoreTokens()) {
         String t = st.nextToken();
         if (t.startsWith("symbol=")) sym = java.net.URLDecoder.decode(t.substring(7), "UTF-8");
      }
      StringBuffer b = new StringBuffer();
      synchronized (this) {
         for (int i=0;i<_ticks.size();i++) {
            Vector t = (Vector)_ticks.elementAt(i);
            if (!t.elementAt(0).equals(sym)) continue;
            String turnover = new DecimalFormat("0").format(Long.parseLong(col(t, 2)) * Double.parseDouble(col(t, 3)));
            b.append("TICK|"+sym+"|"+date(0)+"|"+t.elementAt(1)+"|"+t.elementAt(2)+"|"+turnover+"|"+t.elementAt(3)+"\n");
         }
      }
      byte[] body = b.toString().getBytes("UTF-8");
      ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
      ex.sendResponseHeaders(200, (body.length > 0) ? body.length : -1);
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
   }
}
