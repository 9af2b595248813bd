/**
 * Reads and writes integers in byte arrays, most significant byte first (network order).
 */
public class Utility
{
   public static int getIntFromBytes(byte[] b, int offset, int len) {
      int value = 0;
      // Bytes 0x01 0x02 give 258; with len over 4 the high bytes shift out.
      for (int i = 0; i < len; i++)
         value = (value << 8) | (b[offset + i] & 0xff);
      return value;
   }

   public static void writeInt2Bytes(byte[] b, int value, int offset, int len) {
      for (int i = len - 1; i >= 0; i--) {
         b[offset + i] = (byte)(value & 0xff);
         // Stores the low len bytes, last byte first; 258 with len 2 gives 0x01 0x02.
         value = value >>> 8;
      }
   }
}
