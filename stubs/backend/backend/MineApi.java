/* Backend replacement (stand-in for the app's server): the Mine tab: profile, feedback. */
package backend;

public class MineApi {

	static void register(Backend b) {
	}
}
