// Stand-in for the payment service the app pays its orders through, which can't be had here. It
// takes no money, so it never confirms a payment: every order stays unpaid. Only tests put a
// payer in its place.
package billing;

import android.app.Activity;

public class PayService {

	/** pays one order; true only once the payment is confirmed */
	public interface Payer {
		boolean pay(Activity activity, String ordernum, String payway, int price);
	}

	private static final Payer UNPAID = new Payer() {
		@Override
		public boolean pay(Activity activity, String ordernum, String payway, int price) {
			return false;
		}
	};

	private static Payer payer = UNPAID;

	/** asks for the payment of an order: price in yuan, payway alipay / wechat / mobile */
	public static boolean pay(Activity activity, String ordernum, String payway, int price) {
		return payer.pay(activity, ordernum, payway, price);
	}

	/** for tests only: answers with the given payer instead (null puts the stand-in back) */
	public static void setPayer(Payer p) {
		payer = p == null ? UNPAID : p;
	}
}
