/* Backend replacement (stand-in for the app's server): the Home tab: plan flow, balance, update file. */
package backend;

public class HomeApi {

	static void register(Backend b) {
	}
}
