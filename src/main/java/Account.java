import javax.microedition.media.Player;

/**
 * The sound bank of sound.dat (clips 0, 1 and 2) and the player of the sound last started.
 */
public final class Account
{
  public static byte[][] current;
  public static Player   player;
  public String          choice;

  /**
   * Loads the bank; without it current stays null and the game runs silent.
   */
  public static void preload(String name) {
	try {
	  current = BaseScreen.readPack(name);
	} catch (Exception ex) {
	  // Any failure, a missing resource or a short pack, leaves no bank at all rather than a
	  // partial one.
	  current = null;
	}
  }

  /**
   * Stops the sound that is playing.
   */
  public static void initialize() {
	try {
	  if (player != null) {
		player.stop();
	  }
	} catch (Exception ex) {
	}
  }

  /**
   * Stops the sound that is playing and releases its player.
   */
  public static void clear() {
	initialize();
	if (player != null) {
	  player.close();
	  // Nulled so a second clear() does not close the same player again.
	  player = null;
	}
  }
}
