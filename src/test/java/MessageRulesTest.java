/*
 * Pins down message parsing and routing: DDSMessage splitting of pipe text into command, handle
 * and numbered fields, Dispatcher handles and listener routing, OrderDispatch keys, the BinMsg
 * byte layout, the two bounded blocking queues and TCPClient's handling of a lost link. Dispatcher
 * registrations are static and outlive each test, so each test registers under its own id and
 * name.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class MessageRulesTest {

   /**
    * Keeps the two delivery paths apart: process receives the raw line and processMsg a parsed
    * DDSMessage, so a test can see which path the dispatcher chose.
    */
   static class Rec implements msgListener {
      Vector raw = new Vector();
      Vector parsed = new Vector();
      public void process(String msg) { raw.addElement(msg); }
      public void processMsg(DDSMessage msg) { parsed.addElement(msg); }
   }

   /**
    * Only reply commands such as image take the token after the command as a handle; for login and
    * sendmessage that token is already a field number, so the handle is null.
    */
   @Test public void ddsMessageReadsHandleOnlyForReplyCommands() {
      DDSMessage m = new DDSMessage("image|H1|3|10.5|4|100|");
      assertEquals("image", m.getCommand());
      assertEquals("H1", m.getHandle());
      assertEquals("10.5", m.get(3));
      assertEquals("100", m.get(4));
      assertEquals(2, m.size());
      m = new DDSMessage("login|13|u1|14|k9|200|SEHK|");
      assertNull(m.getHandle());
      assertEquals("u1", m.get(13));
      assertEquals("k9", m.get(14));
      assertEquals("SEHK", m.get(200));
      m = new DDSMessage("sendmessage|160|7|");
      assertNull(m.getHandle());
      assertEquals("7", m.get(160));
   }

   /**
    * A non-numeric token joins the current value with its pipe, so 5|a|b|6|x gives 5→a|b and 6→x.
    * Empty values stay empty strings; verified|system| yields neither handle nor field, yet
    * error|system| takes system as its handle.
    */
   @Test public void ddsMessageEmptyAndNonNumericTokens() {
      DDSMessage m = new DDSMessage("image|H|3||4|5|");
      assertEquals("", m.get(3));
      assertEquals("5", m.get(4));
      m = new DDSMessage("image|H|3|1|4||");
      assertEquals("", m.get(4));
      m = new DDSMessage("update|H|5|a|b|6|x|");
      assertEquals("a|b", m.get(5));
      assertEquals("x", m.get(6));
      assertEquals(2, m.size());
      m = new DDSMessage("");
      assertNull(m.getCommand());
      assertEquals(0, m.size());
      m = new DDSMessage("verified|system|");
      assertEquals("verified", m.getCommand());
      assertNull(m.getHandle());
      assertEquals(0, m.size());
      m = new DDSMessage("error|system|39|-3|");
      assertEquals("system", m.getHandle());
      assertEquals("-3", m.get(39));
   }

   /**
    * Text with fewer than three underscore parts gives null for both lookups.
    */
   @Test public void subIdAndSubjectAreSecondAndThirdUnderscoreTokens() {
      assertNull(Dispatcher.getSubj("a_b"));
      assertNull(Dispatcher.getSubID("system"));
      assertNull(Dispatcher.getSubj("system"));
   }

   /**
    * A handle reads prefix$$action_NameId_Subject, and the prefix differs between the two equal
    * calls. getKey returns NameId from a line's second token, or null when the line has none.
    */
   @Test public void formatGivesRegisterKeyAndSubject() {
      String h = Dispatcher.format("58", "open", "Quote", "0005");
      assertTrue(h, h.matches("\\d+\\$\\$open_Quote58_0005"));
      assertEquals("Quote58", Dispatcher.getSubID(h));
      assertEquals("0005", Dispatcher.getSubj(h));
      assertFalse(h.equals(Dispatcher.format("58", "open", "Quote", "0005")));
      assertEquals("Quote58", new Dispatcher().getKey("image|" + h + "|3|1|"));
      assertNull(new Dispatcher().getKey("image"));
   }

   /**
    * register adds a raw listener and Nregister a parsed one; with both on RtA71, only a gets m1
    * and b gets nothing. RtB72 has only c, which gets a DDSMessage whose handle still yields
    * subject HSI.
    */
   @Test public void processRoutesRawListenerFirstThenParsed() {
      Rec a = new Rec(), b = new Rec(), c = new Rec();
      Dispatcher.register("71", "RtA", a);
      Dispatcher.Nregister("71", "RtA", b);
      Dispatcher.Nregister("72", "RtB", c);
      Dispatcher d = new Dispatcher();
      String m1 = "image|" + Dispatcher.format("71", "open", "RtA", "X") + "|3|1.5|";
      d.process(m1);
      assertEquals(1, a.raw.size());
      assertEquals(m1, a.raw.elementAt(0));
      assertEquals(0, b.parsed.size());
      d.process("update|" + Dispatcher.format("72", "open", "RtB", "HSI") + "|3|2.5|");
      assertEquals(1, c.parsed.size());
      DDSMessage p = (DDSMessage) c.parsed.elementAt(0);
      assertEquals("update", p.getCommand());
      assertEquals("2.5", p.get(3));
      assertEquals("HSI", Dispatcher.getSubj(p.getHandle()));
      assertEquals(0, c.raw.size());
   }

   /**
    * The register call loads the Dispatcher class before its private static _store table is read
    * by reflection.
    */
   static Hashtable store() throws Exception {
      Dispatcher.register("0", "nonsys", new Rec());
      Field f = Dispatcher.class.getDeclaredField("_store");
      f.setAccessible(true);
      return (Hashtable) f.get(null);
   }

   /**
    * A line whose handle is the bare word system goes to the system entry with id 0. The first
    * verified line finds no entry and is dropped, so s sees two lines; finally puts back the
    * shared entry.
    */
   @Test public void systemMessagesGoToSystem0() throws Exception {
      Object saved = store().get("system0");
      Rec s = new Rec();
      store().remove("system0");
      try {
         Dispatcher d = new Dispatcher();
         d.process("verified|system|");
         Dispatcher.register("0", "system", s);
         d.process("verified|system|");
         d.process("error|system|39|-3|");
         assertEquals(2, s.raw.size());
         assertEquals("error|system|39|-3|", s.raw.elementAt(1));
      } finally {
         if (saved != null) store().put("system0", saved);
      }
   }

   /**
    * The key is the first field, and listeners registered with an empty id are found by name
    * alone.
    */
   @Test public void orderDispatchKeysByFirstField() {
      Rec h = new Rec(), e = new Rec();
      Dispatcher.register("", "tsthist", h);
      Dispatcher.register("", "tsterr", e);
      OrderDispatch od = new OrderDispatch();
      assertEquals("position", od.getKey("position|POS|0|00005|"));
      od.process("tsthist|1/2|6|R1|");
      od.process("tsterr|39|20|");
      assertEquals("tsthist|1/2|6|R1|", h.raw.elementAt(0));
      assertEquals("tsterr|39|20|", e.raw.elementAt(0));
      assertEquals(1, h.raw.size());
   }

   /**
    * Header: byte 0, header length 10, body length at bytes 2-5, opcode at 6-7, then 2 and 2. Each
    * attribute is a 2-byte id, a 2-byte length and its data; setting N again replaces it and E
    * comes first, so the body is 4+2 plus 4+300, which is 310 bytes. An absent id reads back as
    * null.
    */
   @Test public void binMsgRoundTripAndAttributes() {
      BinMsg m = new BinMsg(Common.OC_PUBKEY_REPLY);
      m.setAttribute(Common.FID_PUBKEY_N, "a".getBytes());
      m.setAttribute(Common.FID_PUBKEY_E, "bb".getBytes());
      m.setAttribute(Common.FID_PUBKEY_N, new byte[300]);
      byte[] out = m.toBytes();
      assertEquals(10 + 6 + 304, out.length);
      assertEquals(0, out[0]);
      assertEquals(10, out[1]);
      assertEquals(310, Utility.getIntFromBytes(out, 2, 4));
      assertEquals(Common.OC_PUBKEY_REPLY, Utility.getIntFromBytes(out, 6, 2));
      assertEquals(2, out[8]);
      assertEquals(2, out[9]);
      assertEquals(Common.FID_PUBKEY_E, Utility.getIntFromBytes(out, 10, 2));
      assertEquals(300, Utility.getIntFromBytes(out, 18, 2));
      BinMsg r = new BinMsg(out);
      assertEquals(Common.OC_PUBKEY_REPLY, r.getOpCode());
      assertEquals("bb", new String(r.getAttribute(Common.FID_PUBKEY_E)));
      assertEquals(300, r.getAttribute(Common.FID_PUBKEY_N).length);
      assertNull(r.getAttribute(99));
   }

   /**
    * With capacity 2, b and c wrap round the ring; a put on a full queue waits for a get, and a
    * get on an empty queue waits for the next put.
    */
   @Test public void sQueueKeepsOrderAcrossWrapAndBlocks() throws Exception {
      final SQueue q = new SQueue(2);
      q.put("a");
      q.put("b");
      assertEquals("a", q.get());
      q.put("c");
      final String[] got = new String[1];
      Thread p = new Thread() { public void run() { q.put("d"); } };
      p.start();
      p.join(200);
      assertTrue(p.isAlive());
      assertEquals("b", q.get());
      p.join(2000);
      assertFalse(p.isAlive());
      assertEquals("c", q.get());
      assertEquals("d", q.get());
      Thread g = new Thread() { public void run() { got[0] = q.get(); } };
      g.start();
      g.join(200);
      assertTrue(g.isAlive());
      q.put("e");
      g.join(2000);
      assertEquals("e", got[0]);
   }

   /**
    * get returns the same arrays that were put. An interrupt alone leaves a waiting get blocked
    * until the next put; after setBreak, an interrupt makes it return null.
    */
   @Test public void byteQueueOrderBlockingAndBreak() throws Exception {
      final ByteQueue q = new ByteQueue(2);
      byte[] a = {1}, b = {2}, c = {3};
      q.put(a);
      q.put(b);
      assertSame(a, q.get());
      q.put(c);
      assertSame(b, q.get());
      assertSame(c, q.get());
      final Object[] got = {"none"};
      Thread g = new Thread() { public void run() { got[0] = q.get(); } };
      g.start();
      g.join(100);
      g.interrupt();
      g.join(200);
      assertTrue(g.isAlive());
      q.put(a);
      g.join(2000);
      assertSame(a, got[0]);
      g = new Thread() { public void run() { got[0] = q.get(); } };
      g.start();
      g.join(100);
      q.setBreak();
      g.interrupt();
      g.join(2000);
      assertNull(got[0]);
   }

   /**
    * When the peer closes, the client delivers the pending line, clears _connected and calls
    * relogin on the Swing thread, which is the only place it is counted. A deliberate disconnect,
    * seen as -1 by the server, adds no relogin.
    */
   @Test public void lostConnectionCallsReloginOnceOnTheSwingThreadButDisconnectNone() throws Exception {
      final int[] relogins = {0};
      TCPClient.addDisListener(new Disconnected() { public void relogin() { if (javax.swing.SwingUtilities.isEventDispatchThread()) relogins[0]++; } });
      java.net.ServerSocket ss = new java.net.ServerSocket(0);
      Rec r = new Rec();
      TCPClient c = new TCPClient(r, "T");
      c.connect("localhost", ss.getLocalPort());
      java.net.Socket s = ss.accept();
      c.send("a|1|\n");
      assertEquals("a|1|", new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine());
      s.getOutputStream().write("b|2|\n".getBytes());
      s.close();
      // relogin arrives asynchronously, so this polls for up to about two seconds.
      for (int i = 0; i < 100 && relogins[0] == 0; i++) Thread.sleep(20);
      assertEquals(1, relogins[0]);
      assertEquals("b|2|", r.raw.elementAt(0));
      assertFalse(c._connected);
      c.connect("localhost", ss.getLocalPort());
      s = ss.accept();
      c.disconnect();
      assertEquals(-1, s.getInputStream().read());
      Thread.sleep(200);
      assertEquals(1, relogins[0]);
      ss.close();
   }
}
