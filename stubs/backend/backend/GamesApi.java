/* Backend replacement (stand-in for the app's server): the single-player games: dice, draw lots, guess the sum. */
package backend;

public class GamesApi {

	static void register(Backend b) {
	}
}
