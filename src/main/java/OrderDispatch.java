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
				String toks, dispatchkey;

				// the dispatch key is the first '|'-separated token
				toks = new StringTokenizer(msg, "|").nextToken();
				dispatchkey = toks;
				return dispatchkey;
		}
}
