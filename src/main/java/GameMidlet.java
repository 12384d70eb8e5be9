/*
 * Starts the game as a MIDlet. The first startApp builds the canvas, game loop, activator and
 * GameContext, wires them to each other, starts the loop thread and picks an initial screen
 * depending on whether Account.current is set. Later calls only bring the canvas back after
 * pauseApp has set paused. quit and setScreen act through the static instance set in the
 * constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet
extends MIDlet
{
  public static GameMidlet instance = null;
  public MainScreen        canvas;
  public GameLoop          gameThread;
  public GameContext       gameData;
  public static boolean    firstStart = true;
  public static boolean    paused = false;
  public ProductActivator  activator;
  
  public GameMidlet() {
	instance = this;
	activator = new ProductActivator();
  }
  
  public final void startApp() {
	if (firstStart) {
	  canvas = new MainScreen(this);
	  gameThread = new GameLoop();
	  activator.start2(this, canvas, null);
	  gameData = new GameContext();
	  // Must precede load, which reads midlet.activator to build the menu.
	  gameData.midlet = this;
	  gameData.load();
	  MainScreen.loadData("data://res.dat");
	  gameData.screen = canvas;
	  gameData.soundPlayer = gameThread;
	  System.out.println("GameMidlet::startApp::res.isBeta:" + gameData.enabled);
	  gameThread.game = gameData;
	  canvas.state = gameData;
	  canvas.show(32);
	  firstStart = false;
	  // Started only after game and canvas state are wired.
	  gameThread.start();
	  setScreen(gameData.screen);
	  if (Account.current != null) {
		canvas.show(21);
	  } else {
		canvas.show(5);
	  }
	}
	if (paused) {
	  setScreen(canvas);
	  paused = false;
	}
  }

  public final void pauseApp() {
	paused = true;
  }

  public final void destroyApp(boolean unconditional) {
  }

  public static void quit() {
	instance.notifyDestroyed();
  }

  public static void setScreen(Displayable displayable) {
	Display.getDisplay(instance).setCurrent(displayable);
  }
}
