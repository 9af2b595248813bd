import java.util.StringTokenizer;

public class OrderDispatch extends Dispatcher {

		public OrderDispatch() {
				super();
				debug.set("OrderDispatch", 20);
		}

		/**
		 * Throws NoSuchElementException when msg is empty or made only of '|' characters.
		 */
		public String getKey(String msg) {
				// the dispatch key is the first '|'-separated token
				return new StringTokenizer(msg, "|").nextToken();
		}
}
