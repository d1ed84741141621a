/* Backend replacement (stand-in for the app's server): games with friends: dice PK and the relay lot. */
package backend;

public class PkRelayApi {

	static void register(Backend b) {
	}
}
