/* Backend replacement (stand-in for the app's server): the spare-flow wallet: orders, packages, transfers, refunds, points. */
package backend;

public class WalletApi {

	static void register(Backend b) {
	}
}
