/**
 * The trading connection: each call writes one ITS line. Side is 0 for buy, 1 for sell.
 */
public class its extends SecureClient
{
   public its(msgListener parent, String host) {
      super(parent, host);
   }

   public void add(String sym, String price, String qty, int side) {
      // For example, add("00005","97.20","400",1) sends "ITS|add|0|00005|3|97.20|4|400|11|1|\n":
      // the symbol goes after 0, the price after 3, the quantity after 4 and the side after 11.
      send("ITS|add|0|"+sym+"|3|"+price+"|4|"+qty+"|11|"+side+"|\n");
   }

   public void cancel(String ref) {
      // cancel and change name the order by its reference after field 6; change also resends the
      // price and quantity after 3 and 4.
      send("ITS|cancel|6|"+ref+"|\n");
   }

   public void change(String ref, String price, String qty) {
      send("ITS|change|6|"+ref+"|3|"+price+"|4|"+qty+"|\n");
   }

   public void askCommission(String sym, String price, String qty, int side) {
      send("ITS|commission|0|"+sym+"|3|"+price+"|4|"+qty+"|11|"+side+"|\n");
   }

   // Lines go in fields 200, 201, ...
   public void settleInstruct(String[] lines, String type, String title) {
      StringBuffer sb = new StringBuffer("ITS|settle|161|"+type+"|162|"+title+"|");
      // An empty array sends only fields 161 and 162.
      for (int i=0;i<lines.length;i++)
         sb.append(200+i).append("|").append(lines[i]).append("|");
      send(sb.append("\n").toString());
   }
}
