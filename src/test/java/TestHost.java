import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once a JVM in MicroEmulator's headless host: in-memory record stores, the
 * game's classes on the system class loader. Keys go in as the emulator's key codes.
 */
final class TestHost
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

  static GameMidlet start() throws Exception {
	// Headless runs the MIDlet for the rest of the JVM, so it is started only once.
	if (GameMidlet.instance == null) {
	  Headless.main(new String[] {"--usesystemclassloader", "GameMidlet"});
	  await(() -> GameMidlet.instance != null && GameMidlet.instance.gameData != null
		  && GameMidlet.instance.gameData.ready);
	}
	return GameMidlet.instance;
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
	// Gives up after ten seconds, polling every 20 ms.
	long end = System.currentTimeMillis() + 10000;
	while (!condition.getAsBoolean()) {
	  if (System.currentTimeMillis() > end) {
		throw new AssertionError("timed out");
	  }
	  Thread.sleep(20);
	}
  }

  /**
   * Presses the key and waits for the game loop to take it and for the screen it shows.
   */
  static void press(int keyCode) throws InterruptedException {
	GameContext game = GameMidlet.instance.gameData;
	game.screen.keyPressed(keyCode);
	// pendingKey goes back to -1 once the game loop has taken the key.
	await(() -> game.screen.pendingKey == -1);
	Thread.sleep(50);
	await(() -> game.ready);
  }
}
