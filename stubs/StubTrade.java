// Stand-in for the broker's session and trading servers, one connection (see the class comment below).
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.interfaces.RSAPublicKey;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the broker's session and trading servers: one connection of an ssm or its client.
 * A connection whose first byte is 0 does the handshake (RSA public key out,
 * AES key in) and then carries every message as an AES-encrypted BinMsg frame; any other
 * connection is plain lines. login, logout and password need no session; session binds the
 * connection to a login, and the ITS lines act on that user's orders, holdings and settlements.
 */
public class StubTrade extends Thread
{
   protected StubServer _srv;
   protected java.net.Socket _socket;
   protected OutputStream _out;
   protected SecretKey _aes = null;
   protected String _user = null;
   protected String _key = null;

   public StubTrade(StubServer srv, java.net.Socket socket) {
      super("StubTrade");
      _srv = srv;
      _socket = socket;
   }

   public void run() {
      try {
         _out = _socket.getOutputStream();
         BufferedInputStream in = new BufferedInputStream(_socket.getInputStream());
         in.mark(1);
         int first = in.read();
         in.reset();
         if (first == 0) {
            DataInputStream din = new DataInputStream(in);
            if (handshake(din)) {
               while (true) {
                  BinMsg m = new BinMsg(frame(din));
                  if (m.getOpCode() != Common.OC_ENCRYPTED_MSG) continue;
                  String text = new String(crypt(Cipher.DECRYPT_MODE, m.getAttribute(Common.FID_ENCRYPTED_MSG)), "UTF-8");
                  StringTokenizer st = new StringTokenizer(text, "\n");
                  while (st.hasMoreTokens())
                     handle(st.nextToken());
               }
            }
         } else if (first > 0) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null)
               if (line.length() > 0) handle(line);
         }
      } catch (Exception e) {
         debug.set("StubTrade ends: "+e, 10);
      }
      synchronized (_srv) {
         _srv._trades.removeElement(this);
      }
      try {
         _socket.close();
      } catch (Exception e) {
      }
   }

   /** The server side of the handshake; false when the client does not follow it. */
   protected boolean handshake(DataInputStream din) throws Exception {
      if (new BinMsg(frame(din)).getOpCode() != Common.OC_PUBKEY_REQUEST) return false;
      RSAPublicKey pub = (RSAPublicKey)_srv._rsa.getPublic();
      BinMsg m = new BinMsg(Common.OC_PUBKEY_REPLY);
      m.setAttribute(Common.FID_PUBKEY_N, pub.getModulus().toByteArray());
      m.setAttribute(Common.FID_PUBKEY_E, pub.getPublicExponent().toByteArray());
      write(m.toBytes());
      m = new BinMsg(frame(din));
      if (m.getOpCode() != Common.OC_CIPHERKEY_SET || m.getAttribute(Common.FID_CIPHER_ID) == null
          || !"AES".equals(new String(m.getAttribute(Common.FID_CIPHER_ID), "UTF-8"))) return false;
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsa.init(Cipher.DECRYPT_MODE, _srv._rsa.getPrivate());
      SecretKey aes = new SecretKeySpec(rsa.doFinal(m.getAttribute(Common.FID_ENCRYPTED_CIPHERKEY)), "AES");
      write(new BinMsg(Common.OC_CIPHERKEY_OK).toBytes());
      _aes = aes;
      return true;
   }

   /** One BinMsg frame: the 10 header bytes, then header size + body size in all. */
   protected static byte[] frame(DataInputStream din) throws IOException {
      byte[] head = new byte[10];
      din.readFully(head);
      byte[] f = new byte[Utility.getIntFromBytes(head, 1, 1) + Utility.getIntFromBytes(head, 2, 4)];
      System.arraycopy(head, 0, f, 0, 10);
      din.readFully(f, 10, f.length - 10);
      return f;
   }

   protected byte[] crypt(int mode, byte[] b) throws Exception {
      Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(mode, _aes);
      return c.doFinal(b);
   }

   protected synchronized void write(byte[] b) throws IOException {
      _out.write(b);
      _out.flush();
   }

   public void send(String msg) {
      try {
         if (_aes == null) {
            write((msg+"\n").getBytes("UTF-8"));
         } else {
            BinMsg m = new BinMsg(Common.OC_ENCRYPTED_MSG);
            m.setAttribute(Common.FID_ENCRYPTED_MSG, crypt(Cipher.ENCRYPT_MODE, (msg+"\n").getBytes("UTF-8")));
            write(m.toBytes());
         }
      } catch (Exception e) {
         debug.set("StubTrade.send fails: "+e, 10);
      }
   }

   protected void handle(String line) {
      Vector v = StubServer.split(line);
      String cmd = (String)v.elementAt(0);
      Hashtable f = StubServer.fields(v, 1);
      if (cmd.equals("login")) {
         send(_srv.login((String)f.get("13"), (String)f.get("21")));
      } else if (cmd.equals("logout")) {
         send(_srv.logout((String)f.get("13"), (String)f.get("14")));
      } else if (cmd.equals("password")) {
         send(_srv.password((String)f.get("13"), (String)f.get("21"), (String)f.get("25")));
      } else if (cmd.equals("session")) {
         synchronized (_srv) {
            if (_srv.valid((String)f.get("13"), (String)f.get("14"))) {
               _user = (String)f.get("13");
               _key = (String)f.get("14");
               if (!_srv._trades.contains(this)) _srv._trades.addElement(this);
            }
         }
      } else if (cmd.equals("ITS") && v.size() > 1) {
         synchronized (_srv) {
            if (!_srv.valid(_user, _key)) send("error|39|20|");
            else its((String)v.elementAt(1), StubServer.fields(v, 2));
         }
      }
   }

   /** One ITS request of the bound user; called holding the server. */
   protected void its(String req, Hashtable f) {
      if (req.equals("commission")) {
         try {
            double amount = Double.parseDouble((String)f.get("3")) * Long.parseLong((String)f.get("4"));
            DecimalFormat d = new DecimalFormat("0.00");
            double comm = Math.max(100, Math.round(amount * 0.25) / 100.0);
            double levy = Math.round(amount * 0.011) / 100.0;
            double stamp = Math.ceil(amount * 0.001 - 1e-9);
            double ccass = Math.min(100, Math.max(2, Math.round(amount * 0.002) / 100.0));
            send("image|CALCD|0|"+f.get("0")+"|3|"+f.get("3")+"|4|"+f.get("4")+"|11|"+f.get("11")+"|23|HKD|402|"
                 +d.format(comm)+"|100|"+d.format(levy)+"|403|"+d.format(stamp)+"|404|"+d.format(ccass)
                 +"|405|"+d.format(levy+stamp+ccass)+"|406|"+d.format(amount)+"|");
         } catch (Exception e) {
            send("image|ERRORD|39|111|25|Invalid price or quantity|");
         }
      } else if (req.equals("add") || req.equals("change") || req.equals("cancel")) {
         order(req, f);
      } else if (req.equals("history")) {
         int days = 0;
         try {
            days = Integer.parseInt((String)f.get("4"));
         } catch (Exception e) {
         }
         if (days <= 0) {
            send("error|39|121|");
            return;
         }
         String from = StubServer.date(-days);
         Vector list = new Vector();
         for (int i=0;i<_srv._orders.size();i++) {
            StubServer.Ord o = (StubServer.Ord)_srv._orders.elementAt(i);
            if (o.user.equals(_user) && o.date.compareTo(from) >= 0) list.addElement(o);
         }
         if (list.size() == 0) send("error|39|130|");
         for (int i=0;i<list.size();i++) {
            StubServer.Ord o = (StubServer.Ord)list.elementAt(i);
            send("history|"+(i+1)+"/"+list.size()+"|6|"+o.ref+"|0|"+o.sym+"|11|"+o.side+"|4|"+o.qty+"|3|"+StubServer.px(o.price)
                 +"|5|"+o.status+"|34|"+o.filled+"|42|"+StubServer.px(o.avg)+"|33|"+o.time+"|134|"+o.date+"|400|I|");
         }
      } else if (req.equals("position")) {
         for (int i=0;i<_srv._holdings.size();i++) {
            StubServer.Hold h = (StubServer.Hold)_srv._holdings.elementAt(i);
            if (h.user.equals(_user)) send(_srv.position(h));
         }
      } else if (req.equals("settle")) {
         String type = (String)f.get("161");
         if (f.get("200") == null || !("CD".equals(type) || "CW".equals(type) || "SD".equals(type) || "SW".equals(type))) {
            send("error|39|131|");
            return;
         }
         debug.set("StubTrade settle "+_user+" "+type+" "+f.get("162"), 10);
         send("sendmessage|160|"+(++_srv._settled)+"|");
      } else {
         send("error|39|111|");
      }
   }

   /** add, change or cancel; a refused one is answered with ERRORD to this connection only. */
   protected void order(String req, Hashtable f) {
      StubServer.Ord o = null;
      String err = null;
      double price = 0;
      long qty = 0;
      try {
         if (!req.equals("cancel")) {
            price = Double.parseDouble((String)f.get("3"));
            qty = Long.parseLong((String)f.get("4"));
         }
      } catch (Exception e) {
         price = -1;
      }
      if (req.equals("add")) {
         o = new StubServer.Ord();
         o.user = _user;
         o.sym = (String)f.get("0");
         o.side = "1".equals(f.get("11")) ? 1 : 0;
      } else {
         for (int i=0;i<_srv._orders.size();i++) {
            StubServer.Ord x = (StubServer.Ord)_srv._orders.elementAt(i);
            if (x.ref.equals(f.get("6")) && x.user.equals(_user)) o = x;
         }
         if (o == null || (o.status != 1 && o.status != 2)) {
            send("image|ERRORD|39|41|25|Order "+f.get("6")+" is not an open order of yours|");
            return;
         }
      }
      Hashtable q = (Hashtable)_srv._secs.get(o.sym);
      if (req.equals("cancel")) {
         o.status = 4;
      } else if (q == null || q.get("24") == null) {
         err = "111|25|Unknown security "+o.sym;
      } else if (price <= 0 || qty <= 0) {
         err = "111|25|Invalid price or quantity";
      } else if (qty % Long.parseLong((String)q.get("24")) != 0) {
         err = "41|25|Quantity must be a multiple of the lot size "+q.get("24");
      } else if (o.side == 1 && qty > held(o.sym)) {
         err = "41|25|Not enough shares of "+o.sym+" to sell";
      }
      if (err != null) {
         send("image|ERRORD|39|"+err+"|");
         return;
      }
      o.time = StubServer.now();
      if (req.equals("add")) {
         o.date = StubServer.date(0);
         o.ref = String.valueOf(_srv._nextRef++);
         o.status = 1;
         _srv._orders.addElement(o);
      }
      if (!req.equals("cancel")) {
         o.price = price;
         o.qty = qty;
         if (o.side == 0 && StubServer.num(q, "2") > 0 && price >= StubServer.num(q, "2") - 1e-9) _srv.fill(o, (String)q.get("2"));
         else if (o.side == 1 && StubServer.num(q, "1") > 0 && price <= StubServer.num(q, "1") + 1e-9) _srv.fill(o, (String)q.get("1"));
      }
      _srv.toUser(_user, "image|ORD|6|"+o.ref+"|0|"+o.sym+"|11|"+o.side+"|4|"+o.qty+"|3|"+StubServer.px(o.price)+"|5|"+o.status
                  +"|34|"+o.filled+"|42|"+StubServer.px(o.avg)+"|33|"+o.time+"|23|HKD|400|I|401|"+o.qty+"|40|0|");
   }

   protected long held(String sym) {
      for (int i=0;i<_srv._holdings.size();i++) {
         StubServer.Hold h = (StubServer.Hold)_srv._holdings.elementAt(i);
         if (h.user.equals(_user) && h.sym.equals(sym)) return h.qty;
      }
      return 0;
   }
}
