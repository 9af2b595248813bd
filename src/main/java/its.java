// SKELETON: to be written (DESIGN §5)
public class its extends SecureClient {
   public its(msgListener parent, String host) { super(parent, host); }
   public void add(String sym, String price, String qty, int side) { }
   public void cancel(String ref) { }
   public void change(String ref, String price, String qty) { }
   public void askCommission(String sym, String price, String qty, int side) { }
   public void settleInstruct(String[] lines, String type, String title) { }
}
