import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A TCPClient whose messages travel in BinMsg frames under AES, with the AES key sent under the
 * server's RSA key. With Common.IsEncrypt false, or when the server answers OC_SECURITY_OFF, it
 * uses plain lines.
 */
public class SecureClient extends TCPClient
{
   protected String _host;
   protected ByteQueue _bq;
   protected volatile SecretKey _key = null;

   public SecureClient(msgListener parent, String host) {
      super(parent, host);
      _host = host;
   }

   /**
    * Returns once the handshake is done; the frames the reader gets meanwhile wait in _bq. A
    * failed handshake leaves _connected false.
    */
   public void connect(int port) {
      // Cleared first so write() sends plain lines until this handshake sets a new key.
      _key = null;
      // The reader captures _bq when it starts, so the queue must exist before connect() starts
      // the reader; a fresh queue keeps an old connection's frames out of this handshake.
      _bq = new ByteQueue(10);
      connect(_host, port);
      if (!Common.IsEncrypt || !_connected) return;
      try {
         _out.write(new BinMsg(Common.OC_PUBKEY_REQUEST).toBytes());
         _out.flush();
         BinMsg m = new BinMsg(_bq.get());
         if (m.getOpCode() == Common.OC_SECURITY_OFF) {
            debug.set(_name+" security is off", 10);
            return;
         }
         if (m.getOpCode() != Common.OC_PUBKEY_REPLY) throw new IOException("no public key");
         // BigInteger(byte[]) reads two's-complement big-endian, so a modulus whose top bit is set
         // needs a leading zero byte to stay positive.
         RSAPublicKeySpec spec = new RSAPublicKeySpec(
                 new BigInteger(m.getAttribute(Common.FID_PUBKEY_N)),
                 new BigInteger(m.getAttribute(Common.FID_PUBKEY_E)));
         Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
         rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
         KeyGenerator kg = KeyGenerator.getInstance("AES");
         // The 16 raw key bytes fit well inside one RSA PKCS#1 block.
         kg.init(128);
         SecretKey key = kg.generateKey();
         m = new BinMsg(Common.OC_CIPHERKEY_SET);
         m.setAttribute(Common.FID_CIPHER_ID, "AES".getBytes("UTF-8"));
         m.setAttribute(Common.FID_ENCRYPTED_CIPHERKEY, rsa.doFinal(key.getEncoded()));
         // set before the server can answer under it
         _key = key;
         _out.write(m.toBytes());
         _out.flush();
         if (new BinMsg(_bq.get()).getOpCode() != Common.OC_CIPHERKEY_OK) throw new IOException("cipher key refused");
         // marks the handshake over: a loss from now on is a broken connection
         _bq.setBreak();
         debug.set(_name+" encryption is on", 10);
      } catch (Exception e) {
         debug.set(_name+" handshake fails: "+e, 1);
         disconnect();
      }
   }

   /**
    * Reads frames: OC_ENCRYPTED_MSG ones are decrypted and their lines delivered, others go to
    * _bq for the handshake. After OC_SECURITY_OFF the rest of the stream is plain lines.
    */
   protected void read(InputStream in) throws Exception {
      if (Common.IsEncrypt) {
         // Kept local so a later connect() replacing _bq cannot redirect this reader's frames.
         ByteQueue bq = _bq;
         DataInputStream din = new DataInputStream(in);
         BinMsg m;
         try {
            do {
               // Frame length is the one-byte value at offset 1 plus the four-byte value at
               // offsets 2 to 5; 10 and 32 give a 42-byte frame.
               byte[] head = new byte[10];
               din.readFully(head);
               byte[] frame = new byte[Utility.getIntFromBytes(head, 1, 1)+Utility.getIntFromBytes(head, 2, 4)];
               System.arraycopy(head, 0, frame, 0, 10);
               din.readFully(frame, 10, frame.length-10);
               m = new BinMsg(frame);
               if (m.getOpCode() == Common.OC_ENCRYPTED_MSG) {
                  byte[] text = crypt(Cipher.DECRYPT_MODE, m.getAttribute(Common.FID_ENCRYPTED_MSG));
                  // StringTokenizer skips empty tokens, so blank lines inside a message are never
                  // delivered, unlike in the plain-line read.
                  StringTokenizer st = new StringTokenizer(new String(text, "UTF-8"), "\n");
                  while (st.hasMoreTokens())
                     deliver(st.nextToken());
               } else {
                  bq.put(frame);
               }
            } while (m.getOpCode() != Common.OC_SECURITY_OFF);
         } catch (Exception e) {
            // A loss during the handshake fails connect() and calls no relogin; the empty frame
            // ends the wait.
            if (bq.IsAvailable()) {
               disconnect();
               bq.put(new byte[0]);
            }
            throw e;
         }
      }
      // DataInputStream adds no buffering, so the plain-line read starts at the byte right after
      // the last frame.
      super.read(in);
   }

   protected void write(OutputStream out, String msg) throws Exception {
      // Null before the handshake, after OC_SECURITY_OFF, and when Common.IsEncrypt is false.
      if (_key == null) {
         super.write(out, msg);
         return;
      }
      BinMsg m = new BinMsg(Common.OC_ENCRYPTED_MSG);
      // One line per frame; the text keeps its own newline.
      m.setAttribute(Common.FID_ENCRYPTED_MSG, crypt(Cipher.ENCRYPT_MODE, msg.getBytes("UTF-8")));
      out.write(m.toBytes());
      out.flush();
   }

   protected byte[] crypt(int mode, byte[] b) throws Exception {
      // A new Cipher on every call, because the reader and sender threads both call crypt and a
      // Cipher instance is not thread-safe.
      Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(mode, _key);
      return c.doFinal(b);
   }
}
