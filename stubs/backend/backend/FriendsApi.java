/* Backend replacement (stand-in for the app's server): friends: requests, list, gifts, invitations, avatars. */
package backend;

public class FriendsApi {

	static void register(Backend b) {
	}
}
