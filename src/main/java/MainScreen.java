/*
 * Runs a screen state machine for a four-seat tile game on a 240 by 260 display: show, showOverlay
 * and showDefault pick a screen number, and paint draws whichever screen state.state names. For
 * each number, show calls a builder that sets the menu images and fills scroll bounds, wrapped
 * text, statistics or scores in the shared GameContext, and only then commits the number.
 * paintScreen's switch maps the same numbers to painters that read those fields. The two sides
 * meet through state.ready and state.painting: ready is false while a screen is rebuilt, so paint
 * falls back to an animated loading line, and painting is true while a frame is drawn, which
 * showDefault waits on. Table drawing decodes tile codes from the Board held in state.listView
 * into sprite-sheet cells, rotating seats so the local player is at the bottom.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The drawing helpers draw, endDraw, images, setMenu and clear are not declared here and come from
 * BaseScreen or its supertypes.
 */
public final class MainScreen extends BaseScreen {

	/**
	 * Shared game context that every builder writes and every painter reads; nothing in this class
	 * assigns it, so it must be set before show or paint runs.
	 */
	public GameContext state;
	/**
	 * Number of dots drawLoadingText appends, cycling 1, 2, 3, 0 across calls.
	 */
	public int dotCount = 0;
	/**
	 * Image list passed to setMenu for the table screen, by both startGame and showDefault.
	 */
	public static final int[] tableImages = new int[] {
			1, 27, 28, 29, 30, 0, 49, 37, 10, 43, 5, 2, 3, 4, 45,
			8, 26, 44, 31, 32, 6, 11, 12, 13, 14, 35, 38, 36, 23,
			39, 40, 41, 24, 33, 34, 46, 47, 48 };
	
	/**
	 * Counts paintScreen calls; paintCharacterChoice blinks its scroll arrows from bit 1 of it.
	 */
	private int frame = 0;
	
	/**
	 * Style table handed to ListView.drawList when paintStatistics draws its two-column list.
	 */
	public static final int[] palette = new int[] { 1, 1,
			Graphics.TOP | Graphics.LEFT, 0xffffff, 0xe79915, 0xd9, 1,
			Graphics.TOP | Graphics.RIGHT, 0xffffff, 0xe79915 };

	public MainScreen(MIDlet midlet) {
		super(midlet);
	}

	/**
	 * Centres the loading line as if it always carried four dots, so the text does not shift while
	 * dots appear. Subtraction binds tighter than the shift, so with a 60 px label and a 5 px dot,
	 * dotW is 20, (239 - 84) >> 1 is 77, and startX is 79.
	 */
	private void drawLoadingText(Graphics g) {
		g.setFont(GameContext.font);
		String loading = state.strings[97];
		String suffix = state.strings[125].substring(0, 1);
		int dotW = textWidth(suffix, GameContext.font) * 4;
		int totalW = textWidth(loading, GameContext.font);
		int startX = (239 - (dotW + totalW + 4) >> 1) + 2;
		// The counter advances before drawing, so the first frame shows one dot and the fourth
		// shows none.
		dotCount++;
		dotCount %= 4;
		String display = loading;
		for (int i = 0; i < dotCount; i++)
			display += suffix;

		draw(g, display, startX, 119, Graphics.TOP | Graphics.LEFT, 15178005, 16777215);
	}


	/**
	 * Switches to screen newState. Per-screen fields are reset first, the builder for newState
	 * then fills the context, and state.state changes only after the builder returns, so builders
	 * still see the old number and returnState keeps it. Numbers with no builder case, such as 14,
	 * only clear the menu and switch. If a builder throws, the trace is printed, state.state keeps
	 * the old screen, and ready is still set true after refreshView.
	 */
	public final void show(int newState) {
		state.returnState = state.state;
		state.ready = false;
		state.animTick = 0;
		state.countdown = 0;
		state.painting = false;
		try {
			// Account.initialize runs whenever the screen being left is 7, whatever screen comes
			// next.
			if (state.state == 7)
				Account.initialize();
			clear();
			switch (newState) {
			case 1:
				startGame();
				break;

			case 2:
				settleHand();
				break;

			case 5:
				showSplash();
				break;

			case 7:
				// Resets currentKey and drops the Board held in listView; startGame's first-run
				// branch creates a new Board when it finds null there.
				state.currentKey = "-1";
				state.listView = null;
				showMainMenu();
				break;

			case 10:
				loadRecords();
				break;

			case 11:
				showSettings();
				break;

			case 12:
				loadHelp();
				break;

			case 13:
				loadExitQuestion();
				break;

			case 15:
				showSummary();
				break;

			case 16:
				showCharacterChoice();
				break;

			case 17:
				settleDrawnHand();
				break;

			case 18:
				showPauseMenu();
				break;

			case 19:
				showGoodbye();
				break;

			case 20:
				buildStatsList();
				break;

			case 21:
				loadSoundQuestion();
				break;

			case 31:
				showLogo();
				break;

			case 33:
				loadActivationInfo();
				break;

			case 34:
				loadTrialOver();
				break;
			}

			state.state = newState;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ready must be set only after refreshView; paintScreen picks its screen from state.state
		// as soon as ready is true.
		super.refreshView();
		state.ready = true;
	}

	/**
	 * The summary screen starts with its first row selected.
	 */
	private void showSummary() throws Exception {
		setMenu(new int[] { 1, 21, 20, 22, 11, 12, 13, 14 });
		state.row = 0;
	}

	/**
	 * Wraps the help text strings[69] to 217 px lines. scrollMax is the count of first-line
	 * positions with eight lines visible: 20 lines give 13, and 5 lines give -2, clamped to 1 so
	 * position 0 stays valid.
	 */
	private void loadHelp() throws Exception {
		setMenu(new int[] { 1, 20 });
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[69], 217);
		state.scrollPos = 0;
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
	}

	/**
	 * Exit question for the main flow, built the same way as the help text from strings[20].
	 */
	private void loadExitQuestion() throws Exception {
		setMenu(new int[] { 1, 22, 21 });
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[20], 217);
		state.scrollPos = 0;
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
	}

	/**
	 * Same body as loadExitQuestion; showOverlay uses it for screen 14 so the question can sit
	 * over a running game.
	 */
	private void loadGameExitQuestion() throws Exception {
		setMenu(new int[] { 1, 22, 21 });
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[20], 217);
		state.scrollPos = 0;
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
	}

	/**
	 * Wraps no new text: the scroll bounds come from whatever state.menuLines the previous screen
	 * left, while paintGoodbye draws strings[33] on its own. countdown is set to 10.
	 */
	private void showGoodbye() throws Exception {

		setMenu(new int[] { 1, 20 });

		state.scrollPos = 0;
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
		state.countdown = 10;
	}

	/**
	 * Fills GameContext.cachedNames with label and value pairs for the statistics screen. Ten
	 * fixed pairs plus one pair for each of 32 hand names give 84 items. It also derives
	 * percentage counters 13 to 16 from the hand count in stats[5].
	 */
	private void buildStatsList() throws Exception {
		setMenu(new int[] { 1, 20 });
		state.scrollPos = 0;
		state.countdown = 10;
		String[] items = GameContext.cachedNames = new String[84];
		int[] stats = state.record.values;
		// Guards the divisions below against zero: when stats[5] is 0 the divisor becomes 1.
		int handCount = stats[5] > 0 ? stats[5] : 1;
		// Whole-number percentage, truncated: 3 of 12 hands gives 25, and 1 of 3 gives 33.
		stats[13] = (stats[6] * 100) / handCount;
		stats[14] = (stats[8] * 100) / handCount;
		stats[15] = (stats[11] * 100) / handCount;
		stats[16] = (stats[12] * 100) / handCount;
		int i = 0;
		items[i++] = state.strings[123];
		items[i++] = Integer.toString(stats[10]);
		items[i++] = state.strings[111];
		items[i++] = Integer.toString(stats[11]);
		items[i++] = state.strings[71];
		items[i++] = Integer.toString(stats[5]);
		items[i++] = state.strings[72];
		items[i++] = Integer.toString(stats[6]);
		items[i++] = state.strings[73];
		items[i++] = Integer.toString(stats[7]);
		items[i++] = state.strings[74];
		items[i++] = Integer.toString(stats[8]);
		items[i++] = state.strings[75];
		items[i++] = Integer.toString(stats[9]);
		items[i++] = state.strings[115];
		items[i++] = stats[13] + state.strings[141];
		items[i++] = state.strings[116];
		items[i++] = stats[14] + state.strings[141];
		items[i++] = state.strings[117];
		items[i++] = stats[15] + state.strings[141];
		// Counters 17 to 48 line up with the 32 Board.mjNames entries, one value per name.
		for (int k = 0; k < 32; k++) {
			items[i++] = Board.mjNames[k];
			items[i++] = Integer.toString(stats[17 + k]);
		}

		// scrollMax counts starting rows with 8 rows visible. Two items make one row, so for 84
		// items that is 35. The floor of 1 keeps short lists scrollable to position 0.
		state.scrollMax = (GameContext.cachedNames.length / 2 - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
		state.countdown = 10;
	}

	/**
	 * Sound question from strings[76], wrapped and bounded like the help text; countdown 15.
	 */
	private void loadSoundQuestion() throws Exception {
		setMenu(new int[] { 1, 22, 21 });
		state.scrollPos = 0;
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[76], 217);
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
		state.countdown = 15;
	}

	/**
	 * Activation text strings[171] with a one-image menu, bounded like the help text; countdown
	 * 15.
	 */
	private void loadActivationInfo() throws Exception {
		setMenu(new int[] { 1 });
		state.scrollPos = 0;
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[171], 217);
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
		state.countdown = 15;
	}

	/**
	 * Trial-over text strings[176], laid out like loadActivationInfo.
	 */
	private void loadTrialOver() throws Exception {
		setMenu(new int[] { 1 });
		state.scrollPos = 0;
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[176], 217);
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
		state.countdown = 15;
	}

	/**
	 * The pause menu starts on row 0; paintPauseMenu shows strings[27 + row] for the current row.
	 */
	private void showPauseMenu() throws Exception {
		setMenu(new int[] { 1, 8, 21, 48, 34, 23, 38, 22, 16, 17,
				18, 19 });
		state.row = 0;
	}

	/**
	 * On the first run it ensures a Board exists, resets the context, gives all four seats 1000
	 * points with zero deltas and clears firstRun. Later calls keep the scores and only reset the
	 * Board's mode, the timer, and activeSeat and pendingAction to -1, which paintTable reads as
	 * no prompt pending.
	 */
	private void startGame() throws Exception {
		setMenu(tableImages);
		if (state.firstRun) {
			GameContext.newRandomId();
			if (state.listView != null)
				state.listView.update(0, 0);
			else
				state.listView = new Board();
			state.listView.update(0, 0);
			GameContext.reset();
			state.listView.refresh();
			for (int i = 0; i < 4; i++) {
				state.scores[i] = 1000;
				state.deltas[i] = 0;
			}

			state.firstRun = false;
			return;
		} else {
			state.listView.mode = 0;
			GameContext.reset();
			state.timerTicks = 0;
			state.listView.activeSeat = -1;
			state.listView.pendingAction = -1;
			state.listView.refresh();
			return;
		}
	}

	/**
	 * Settles a finished hand. stats[5] counts every call; scoring runs only for move types 1 and
	 * 2, where the active seat's hand entries are summed into bonusIndex, counters are updated,
	 * and deltas are charged. Type 1 moves twice the score from targetSeat to activeSeat; type 2
	 * takes one score from each other seat and gives the active seat three. With
	 * Board.scores[bonusIndex] of 8, type 1 gives -16 and +16, type 2 gives -8, -8, -8 and +24.
	 */
	private void settleHand() throws Exception {
		state.record.values[5]++;
		setMenu(new int[] { 1, 45, 27, 22, 11, 12, 13, 14 });
		if (state.listView.moveType == 1 || state.listView.moveType == 2) {
			state.handCards = state.listView
					.cardsOf(state.listView.activeSeat);
			state.bonusIndex = 0;
			// The bonus is the sum of mjValues over the active seat's hand. It is clamped next
			// so it can index scores; a hand worth more than the table's last index scores as
			// the top entry.
			for (int i = 0; i < state.handCards.length; i++)
				state.bonusIndex += Board.mjValues[state.handCards[i]];

			if (state.bonusIndex > Board.scores.length - 1)
				state.bonusIndex = Board.scores.length - 1;
			// Win counters change only when the active seat is the local player; otherwise the
			// local player's stats[8] rises only when it is targetSeat.
			if (state.listView.activeSeat == state.currentPlayer) {
				state.soundPlayer.play(2, 1, state.level * 100 / 5);
				if (state.bonusIndex == Board.scores.length - 1)
					state.record.values[9]++;

				for (int i = 0; i < state.handCards.length; i++) {
					// Per-card counters start at stats[17], one slot for each of the 32 entries of
					// mjNames that buildStatsList lists.
					int counter = 17 + state.handCards[i];
					state.record.values[counter]++;
				}

				state.record.values[6]++;
				state.record.values[10] += state.bonusIndex;
				if (state.listView.targetSeat < 0)
					state.record.values[11]++;
			} else {
				state.soundPlayer.play(2, 1, state.level * 100 / 5);
				if (state.listView.targetSeat == state.currentPlayer)
					state.record.values[8]++;
			}
			state.updateAll();

			if (state.listView.moveType == 1) {
				for (int i = 0; i < 4; i++)
					state.deltas[i] = 0;
				// All four deltas are zeroed first, so seats other than the two involved end at 0.
				state.deltas[state.listView.targetSeat] =
					-2 * Board.scores[state.bonusIndex];
				state.deltas[state.listView.activeSeat] =
					2 * Board.scores[state.bonusIndex];
			} else if (state.listView.moveType == 2) {
				// The loop charges every seat, the active one included, whose entry is then
				// overwritten, so the four deltas sum to zero.
				for (int i = 0; i < 4; i++)
					state.deltas[i] = -1 * Board.scores[state.bonusIndex];
				state.deltas[state.listView.activeSeat] =
					3 * Board.scores[state.bonusIndex];
			} else if (state.listView.moveType == 3) {
				for (int i = 0; i < 4; i++)
					state.deltas[i] = 0;
			}

			for (int i = 0; i < 4; i++) {
				state.scores[i] += state.deltas[i];
			}

			// Seeds max and min from seat 0. The else-if suffices because a score above the
			// running maximum cannot also be below the running minimum.
			state.maxScore = state.scores[0];
			state.minScore = state.scores[0];

			for (int i = 1; i < 4; i++) {
				if (state.scores[i] > state.maxScore) {
					state.maxScore = state.scores[i];
				}
				else if (state.scores[i] < state.minScore) {
					state.minScore = state.scores[i];
				}
			}
		} else {
			// Other move types score nothing: handCards is cleared and every delta is 0.
			state.handCards = null;
			for (int i = 0; i < 4; i++)
				state.deltas[i] = 0;
		}
		GameContext.reset();
		state.scrollPos = 0;
		// Caps every counter at 999,999,999 after the increments above.
		for (int i = 0; i < state.record.values.length; i++)
			if (state.record.values[i] > 999999999)
				state.record.values[i] = 999999999;
	}

	/**
	 * Settles a drawn hand: no points move, all deltas are 0, and stats[7] and stats[5] each rise
	 * by one.
	 */
	private void settleDrawnHand() throws Exception {
		// Volume is level scaled to a percentage: level 3 gives 3 * 100 / 5 = 60.
		state.soundPlayer.play(2, 1, state.level * 100 / 5);
		for (int i = 0; i < 4; i++)
			state.deltas[i] = 0;
		state.record.values[7]++;
		state.record.values[5]++;
		state.updateAll();
		setMenu(new int[] { 1, 22, 27, 45 });
	}

	/**
	 * Records text from strings[151], wrapped and bounded like the help text.
	 */
	private void loadRecords() throws Exception {
		setMenu(new int[] { 1, 20 });
		state.menuLines = Prefs.wrapLines(GameContext.font,
				state.strings[151], 217);
		state.scrollPos = 0;
		state.scrollMax = (state.menuLines.length - 8) + 1;
		if (state.scrollMax < 1)
			state.scrollMax = 1;
	}

	private static void showSplash() throws Exception {
		setMenu(new int[] { 25 });
	}

	private static void showLogo() throws Exception {
		setMenu(new int[] { 9, 23, 38 });
	}

	/**
	 * Plays sound 0 on entering the main menu and selects its first option.
	 */
	private void showMainMenu() throws Exception {
		state.soundPlayer.play(0, 1, state.level * 100 / 5);
		setMenu(new int[] { 9, 23, 22, 21, 38 });
		state.row = 0;
	}

	/**
	 * Selection starts at the first visible entry with scrollPos 0; phase becomes 1 and seat 0's
	 * icon is reset to entry 0.
	 */
	private void showCharacterChoice() throws Exception {
		setMenu(new int[] { 1, 7, 22, 21, 11, 12, 13, 14, 15, 42,
				23, 38 });
		state.scrollPos = 0;
		state.row = 0;
		state.phase = 1;
		state.cardIcons[0] = 0;
	}

	private void showSettings() throws Exception {
		state.scrollPos = 0;
		setMenu(new int[] { 1, 20 });
		state.scrollPos = 0;
	}

	/**
	 * painting brackets the frame so showDefault can wait for it to end; exceptions are swallowed,
	 * so a failed frame still clears the flag.
	 */
	public final void paint(Graphics g) {
		try {
			state.painting = true;
			paintScreen(g);
		} catch (Exception e) {
		}
		state.painting = false;
	}

	/**
	 * Dispatches on state.state only once ready is true; until then only the loading line is
	 * drawn. Screens 13 and 14 share paintExitQuestion, and a number with no case draws nothing
	 * but still gets endDraw.
	 */
	private void paintScreen(Graphics g) {
		frame++;
		g.setFont(GameContext.font);
		if (state.ready)
		{
			switch (state.state) {
			case 1:
				paintTable(g);
				break;

			case 2:
				paintWin(g);
				break;

			case 5:
				paintWhiteSplash(g);
				break;

			case 7:
				paintMainMenu(g);
				break;

			case 10:
				paintRecords(g);
				break;

			case 11:
				paintSettings(g);
				break;

			case 12:
				paintHelp(g);
				break;

			case 13:
				paintExitQuestion(g);
				break;

			case 14:
				paintExitQuestion(g);
				break;

			case 15:
				paintSummary(g);
				break;

			case 16:
				paintCharacterChoice(g);
				break;

			case 17:
				paintDrawnHand(g);
				break;

			case 18:
				paintPauseMenu(g);
				break;

			case 19:
				paintGoodbye(g);
				break;

			case 20:
				paintStatistics(g);
				break;

			case 21:
				paintSoundQuestion(g);
				break;

			case 31:
				paintLogo(g);
				break;

			case 33:
				paintActivationInfo(g);
				break;

			case 34:
				paintTrialOver(g);
				break;
			}
			
			endDraw(g);
		}
		else
		{
			drawLoadingText(g);
		}
	}

	/**
	 * The records screen uses list title 0 and the single right-hand footer.
	 */
	private void paintRecords(Graphics g) {
		paintListScreen(g, 0);
		paintFooter(g, 1);
	}

	/**
	 * Fills the whole 240 by 260 area white and centres image 25 on it.
	 */
	private static void paintWhiteSplash(Graphics g) {
		draw(g, 0, 0, 240, 260, 0xffffff);
		draw(g, images[25], 120, 130, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * The prompt blinks on animTick: ticks 0 and 1 show, 2 and 3 hide, 4 and 5 show, so it is
	 * visible four ticks in six.
	 */
	private void paintLogo(Graphics g) {
		draw(g, images[9], 0, 0, Graphics.TOP | Graphics.LEFT);
		if ((state.animTick / 2) % 3 != 1)
			draw(g, state.strings[155], 120, 209, Graphics.TOP | Graphics.HCENTER, 15178005, 16777215);
	}

	private void paintMainMenu(Graphics g) {
		paintMenu(g, state.menuItems);
	}

	/**
	 * The two arrows flank the option label at y 208. arrowAdjust centres the arrow image on the
	 * text line: a 16 px font and a 10 px arrow give 3, so the arrows sit at y 211.
	 */
	private void paintMenu(Graphics g, String[] names) {
		draw(g, images[9], 0, 0, Graphics.TOP | Graphics.LEFT);
		paintOptionLabels(g, names);
		int arrowAdjust = (fontHeight(g.getFont()) - (imageHeight(images[23]))) / 2;
		int arrowY = 208 + arrowAdjust;
		draw(g, images[23], 60, arrowY, Graphics.TOP | Graphics.HCENTER);
		draw(g, images[38], 180, arrowY, Graphics.TOP | Graphics.HCENTER);
		paintFooter(g, 0);
		paintFooter(g, 2);
	}

	private void paintOptionLabels(Graphics g, String[] labels) {
		// Only the option at state.row is drawn.
		draw(g, labels[state.row], 120, 208, Graphics.TOP | Graphics.HCENTER, 15178005, 16777215);
	}

	/**
	 * Draws the table: HUD, the discard area, the four hands rotated so seat currentPlayer is at
	 * the bottom, the next seat at the right, then top and left, and last either the
	 * pending-action bubble or the selected item's preview panel.
	 */
	private void paintTable(Graphics g) {
		paintHud(g);
		int ownerSeat = state.listView.turnOwner;
		int start = 0;

		// Only the newest 96 discards fit, twelve to a row, 12 by 16 px each from (48, 40); with
		// cardTotal 100, drawing starts at index 4 and fills eight rows.
		if (state.listView.cardTotal > 96)
			start = state.listView.cardTotal - 96;
		int col = 0, row = 0;
		int cols = 12;
		for (int i = start; i < state.listView.cardTotal; i++) {
			int x = 48 + (col % cols) * 12;
			int y = 40 + (col / cols) * 16;
			paintFace(g, x, y, state.listView.tiles[i]);
			col++;
		}
		paintHandTop(g,
				state.listView.lists[(state.currentPlayer + 2) % 4]);
		paintHandRight(g,
				state.listView.lists[(state.currentPlayer + 1) % 4]);
		paintHandLeft(g,
				state.listView.lists[(state.currentPlayer + 3) % 4]);
		paintHandBottom(g, state.listView.lists[(state.currentPlayer + 0)
				% 4]);

		// A pending action takes precedence over the item preview below. Actions 0 to 3 choose one
		// of four images; left is 53 on odd animTick values and 0 on even ones, and goes into the
		// draw call below together with a 53 px height.
		if (state.listView.pendingAction != -1) {
			endDraw(g);
			int left = 0;
			int name = -1;
			if ((state.animTick % 2) == 1) left = 53;
			switch (state.listView.pendingAction) {
			case 0: name = 43; break;
			case 1: name = 37; break;
			case 2: name = 10; break;
			case 3: name = 49; break;
			}
			if (name != -1) {
				// Converts pickSeat to a table side relative to the local player, matching the
				// hand layout: 0 bottom, 1 right, 2 top, 3 left. With currentPlayer 1 and pickSeat
				// 3, (4 - 1 + 3) % 4 is 2, the top.
				int pos = (4 - state.currentPlayer + state.listView.pickSeat) % 4;
				int rectX = 93;
				int rectY = 78;
				int distX = 0;
				int distY = 0;
				int arrowW = imageWidth(images[11]);
				int arrowH = imageHeight(images[11]);
				int w = imageWidth(images[39]);
				int h = imageHeight(images[39]);
				int aw = imageWidth(images[name]);
				int ah = imageHeight(images[name]) / 2;
				// Each side anchors the seat icon at the screen edge facing that seat and offsets
				// the images[39] bubble from it.
				switch (pos) {
				case 0:
					rectX = (240 - arrowW) >> 1;
					rectY = 260 - h;
					distX = rectX + arrowW - w / 3 + 15;
					distY = rectY - h / 5 - 30;
					break;
				case 1:
					rectX = 240 - arrowW;
					rectY = (260 - arrowH) >> 1;
					distX = rectX - w * 2 / 3 - 10;
					distY = rectY - h / 5 - 10;
					break;
				case 2:
					rectX = (240 - arrowW) >> 1;
					rectY = 0;
					distX = rectX - w * 2 / 3 - 10;
					distY = 0 + h * 1 / 5;
					break;
				case 3:
					rectX = 0;
					rectY = (260 - arrowH) >> 1;
					distX = 0 + arrowW - w / 3 + 10;
					distY = rectY - h / 5 - 10;
					break;
				}

				// The picking seat's icon is nudged 25 px down on side 2 and 25 px up on side 0.
				if (pos > 0 && pos != 2)
					paintSmallIcon(g, state.cardIcons[state.listView.pickSeat], rectX, rectY);
				else
				if (pos == 2)
					paintSmallIcon(g, state.cardIcons[state.listView.pickSeat], rectX, rectY + 25);
				else
				if (pos == 0)
					paintSmallIcon(g, state.cardIcons[state.listView.pickSeat], rectX, rectY - 25);

				draw(g, images[39], distX, distY, Graphics.TOP | Graphics.LEFT);

				draw(g, images[name], distX + (w - aw) / 2, distY + (h - ah) / 2, 0, left, 60, 53);

				endDraw(g);
			}
		}
		else

		if (state.listView.cursorGroup == -2 && state.listView.items != null && state.listView.items.size() > state.listView.cursor
				&& state.listView.cursor >= 0) {
			// Builds the preview panel when cursorGroup is -2 and cursor indexes an existing item.
			// groups collects item indices by type: type 3 into group 0, types 0 to 2 into 1,
			// types 4 and 7 to 15 into 2, types 5, 16 and 20 into 3. type marks the selected
			// item's group; types outside these lists join no group and leave it at -1.
			Vector[] groups = new Vector[4];
			for (int i = 0; i < 4; i++)
				groups[i] = new Vector();

			MenuItem item = (MenuItem) state.listView.items
					.elementAt(state.listView.cursor);
			int type = -1;
			switch (item.type) {
			case 0:
			case 1:
			case 2:
				type = 1;
				break;

			case 3:
				type = 0;
				break;

			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				type = 2;
				break;

			case 5:
			case 16:
			case 20:
				type = 3;
				break;
			}
			for (int i = 0; i < state.listView.items.size(); i++) {
				MenuItem entry = (MenuItem) state.listView.items.elementAt(i);
				switch (entry.type) {
				case 0:
				case 1:
				case 2:
					groups[1].addElement(new Integer(i));
					break;

				case 3:
					groups[0].addElement(new Integer(i));
					break;

				case 4:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					groups[2].addElement(new Integer(i));
					break;

				case 5:
				case 16:
				case 20:
					groups[3].addElement(new Integer(i));
					break;
				}
			}

			int col2 = 0;
			int values[] = new int[3];
			// ownerSeat becomes the selected item's seat, which the direction code at the end uses
			// instead of turnOwner.
			ownerSeat = item.listIndex;
			// The panel is drawn only for items belonging to the local player.
			if (item.listIndex == state.currentPlayer) {
				int i = -1;
				// values lists the tile codes to preview and i the one to frame in red. Codes step
				// by 4 because code >> 2 is the face, so +4 is the next face: type 0 with value 20
				// shows 12, 16, 20 framing the last, type 1 shows 16, 20, 24 framing the middle,
				// type 2 shows 20, 24, 28 framing the first. Type 3 repeats one code three times,
				// types 4 and 7 to 15 four times, the latter after subtracting 144.
				switch (item.type) {
				case 0:
					col2 = 0;
					i = 2;
					values[0] = item.value - 8;
					values[1] = values[0] + 4;
					values[2] = values[0] + 8;
					break;

				case 1:
					col2 = 0;
					i = 1;
					values[0] = item.value - 4;
					values[1] = values[0] + 4;
					values[2] = values[0] + 8;
					break;

				case 2:
					col2 = 0;
					i = 0;
					values[0] = item.value;
					values[1] = values[0] + 4;
					values[2] = values[0] + 8;
					break;

				case 3:
					col2 = 40;
					i = 0;
					values[0] = item.value;
					values[1] = values[0];
					values[2] = values[0];
					break;

				case 4:
					i = 0;
					col2 = 80;
					values = new int[4];
					values[0] = item.value;
					values[1] = values[0];
					values[2] = values[0];
					values[3] = values[0];
					break;

				case 5:
				case 16:
					i = 1;
					values[0] = -1;
					values[1] = item.value;
					values[2] = -1;
					col2 = 120;
					break;

				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					i = 0;
					col2 = 80;
					values = new int[4];
					values[0] = item.value - 144;
					values[1] = values[0];
					values[2] = values[0];
					values[3] = values[0];
					break;

				case 20:
					values = new int[0];
					col2 = 120;
					break;

				case 21:
					// col2 matters only through the check below; -1 skips the panel for type 21
					// once the list has wrapped.
					if (state.listView.wrapped) col2 = -1;
					else col2 = 160;
					break;
				}
				endDraw(g);
				// Panel: a framed box with one row per group at y 104, 127, 150 and 173. An empty
				// group gets images[0] drawn over its icon, and the selected item's group gets
				// strings[31] and strings[32] on either side.
				if (col2 >= 0) {
					draw(g, 64, 67, 111, 135, 2, 2, 0, 13369548);
					draw(g, 77, 71, 84, 30, 1, 1, 0);
					draw(g, 78, 72, 82, 28, 4473924);
					int top = 104;
					for (int k = 0; k < 4; k++) {
						int icon = 37;
						if (k == 0)
							icon = 3;
						else if (k == 1)
							icon = 4;
						else if (k == 2)
							icon = 2;
						else if (k == 3)
							icon = 5;
						draw(g, images[icon], 92, top, 0);
						if (groups[k].size() > 0) {
							if (k == type) {
								draw(g, state.strings[31], 67,
										top + 1, 0, 15178005,
										16777215);
								draw(g, state.strings[32], 148,
										top + 1, 0, 15178005,
										16777215);
							}
						} else
							draw(g, images[0], 92, top, 0);
						top += 23;
					}

					// Previews start at x 93, or 85 for four codes so the wider row stays centred,
					// 17 px apart. Entries of -1 are skipped but still advance x, so types 5 and
					// 16 show one tile in the middle slot at x 110.
					int actionEx = 93;
					if (values.length == 4)
						actionEx = 85;
					for (int k = 0; k < values.length; k++) {
						if (values[k] >= 0) {
							paintHandCard(g, actionEx, 72, values[k]);
							if (k == i)
								draw(g, actionEx, 72, 17, 27,
										1, 1, 0xff0000);
						}
						actionEx += 17;
					}

					for (int k = 0; k < 4; k++)
						groups[k].removeAllElements();
				}
			}
		}
		int dir = (ownerSeat - state.currentPlayer + 4) % 4;
		if (dir != 0) {
			int icon = 35;
			int left = (state.animTick % 6) / 3;
			switch (dir) {
			case 1:
				icon = 38;
				break;

			case 2:
				icon = 36;
				break;

			case 3:
				icon = 23;
				break;
			}
			int w = imageWidth(images[icon]);
			int h = imageHeight(images[icon]);
		}
	}

	/**
	 * Draws the bottom HUD panel images[34] holding three cells from strip 47 (the roundWind cell,
	 * the seatWind cell and cell 8), then images[26] and the count of tiles left. The strip is cut
	 * into nine cells of width / 9; the roundWind cell is read as a 14 px square while the other
	 * two use the computed width.
	 */
	private void paintHud(Graphics g) {
		endDraw(g);
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		int panelWidth = imageWidth(images[34]);
		int windSheetWidth = imageWidth(images[47]);
		int w = windSheetWidth / 9;
		int x = (240 - panelWidth) >> 1;
		int h = imageHeight(images[46]);
		int hh = imageHeight(images[34]);
		int y = (231 - h) - hh - 4 + 8;
		x += 9;
		draw(g, images[34], x - 9, y, Graphics.TOP | Graphics.LEFT);
		draw(g, images[47], x, y + 5, 14 * state.listView.roundWind, 0, 14, 14);
		x += w + 4;
		h = imageHeight(images[47]);
		int off = (hh - h) >> 1;
		draw(g, images[47], x, y + off, w * (4 + state.listView.seatWind), 0, w, h);
		x += w + 1;

		int n = 8;
		draw(g, images[47], x, y + off, w * n, 0, w, h);
		x += w + 12;
		endDraw(g);
		w = imageWidth(images[26]);
		h = imageHeight(images[26]);
		draw(g, images[26], x, y + (hh - h) / 2, Graphics.TOP | Graphics.LEFT);
		x += w + 1;

		h = imageHeight(images[33]);
		draw(g, images[33], x, y + (hh - h) / 2, 80, 0, 8, 11);
		// The remaining count is 144 minus the tiles drawn: 50 drawn shows 94.
		paintNumber(g, x + 4, y + (hh - h) / 2, 144 - state.listView.drawnCount);
		endDraw(g);
		// Extras for the local seat go at (41, 209).
		paintFlowers(g, state.currentPlayer, 41, 209);
		endDraw(g);
	}

	/**
	 * Bottom hand, the local player's. Melds come first from ids, three tiles 17 px apart per
	 * entry; kind 2 adds a fourth tile 8 px higher over the middle, since after three tiles x - 33
	 * is 18 px past the meld's start. The concealed tiles follow one pixel further on.
	 */
	private void paintHandBottom(Graphics g, ItemList list) {
		int itemIndex = 0;
		int y = 231;
		int x = 0;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			for (int k = 0; k < 3; k++) {
				paintCard(g, x, y, list.ids[itemIndex]);
				itemIndex++;
				x += 17;
			}

			if (meldKind == 2) {
				paintCard(g, x - 33, y - 8, list.ids[itemIndex]);
				itemIndex++;
			}
		}

		x++;
		// While this seat is not activeSeat, concealed tiles are drawn through order with the
		// cursor tile raised; once it is the active seat they are drawn flat in stored order with
		// paintCard.
		if (state.listView.activeSeat != list.owner) {
			int raised = -1;
			// When the hand count leaves 2 over a multiple of 3, the tile at itemCursor is drawn
			// raised by 4 px. The last tile is set apart by 1 px.
			if (list.count % 3 == 2)
				raised = state.listView.itemCursor;
			int k;
			for (k = 0; k < list.count - 1; k++) {
				int button = 0;
				if (raised == k)
					button = -4;
				paintHandCard(g, x, 231 + button, list.values[list.order[k]]);
				x += 17;
			}

			if (list.count % 3 == 2) {
				x++;
			}
			int button = 0;
			if (raised == k)
				button = -4;
			paintHandCard(g, x, 231 + button, list.values[list.order[k]]);
			return;
		}
		for (int k = 0; k < list.count; k++) {
			paintCard(g, x, y, list.values[k]);
			x += 17;
		}

	}

	/**
	 * Right hand, stacking upward from y 238 at x 214. The first meld tile is drawn full height
	 * and moves up 19 px; later ones are 15 px slices, and a kind 2 fourth tile is drawn full at x
	 * 213 just below the third. Hidden tiles are backs from images[45]: a 27 px bottom, 10 px
	 * slices, and a last slice of 13 px when count % 3 is 2.
	 */
	private void paintHandRight(Graphics g, ItemList list) {
		int itemIndex = 0;
		int y = 238;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			int k = 0;
			if (itemIndex == 0) {
				y = (y - 21) + 2;
				paintCardSide(g, 214, y, list.ids[itemIndex], true);
				itemIndex++;
				k++;
			}
			for (; k < 3; k++) {
				y = (y - 21) + 6;
				paintCardSide(g, 214, y, list.ids[itemIndex], false);
				itemIndex++;
			}

			if (meldKind == 2) {
				paintCardSide(g, 213, y + 14, list.ids[itemIndex], true);
				itemIndex++;
			}
		}

		if (state.listView.activeSeat != list.owner) {
			// With no melds, the backs start 14 px higher.
			if (list.entries.size() == 0)
				y -= 14;
			int k = y - 27;
			draw(g, images[45], 219, k, 12, 0, 12, 27);
			for (int i = 1; i < list.count - 1; i++) {
				k -= 10;
				draw(g, images[45], 219, k, 12, 0, 12, 10);
			}

			if (list.count % 3 == 2) {
				k -= 13;
				draw(g, images[45], 219, k + 1, 12, 0, 12, 13);
			} else if (list.count > 1)
			{
				k -= 10;
				draw(g, images[45], 219, k + 1, 12, 0, 12, 10);
			}
			endDraw(g);
			return;
		}
		for (int i = 0; i < list.count; i++) {
			y -= 15;
			paintCardSide(g, 214, y, list.values[i], false);
		}

	}

	/**
	 * Top hand, the seat opposite, mirrored and running right to left from x 223. The kind 2
	 * fourth tile sits at y -8, partly above the screen. Hidden tiles are 17 px backs with an
	 * extra 2 px gap before the last when count % 3 is 2; revealed tiles use paintCardMirror.
	 */
	private void paintHandTop(Graphics g, ItemList list) {
		int x = 223;
		int y = 0;
		int itemIndex = 0;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			for (int k = 0; k < 3; k++) {
				paintCardMirror(g, x, y, list.ids[itemIndex]);
				itemIndex++;
				x -= 17;
			}

			if (meldKind == 2) {
				paintCardMirror(g, x + 33, -8, list.ids[itemIndex]);
				itemIndex++;
			}
		}

		int k = x - 2;
		if (state.listView.activeSeat != list.owner) {
			int j = 0;
			for (j = 0; j < list.count - 1; j++) {
				draw(g, images[45], k, 0, 41, 0, 17, 27);
				k -= 17;
			}

			if (list.count % 3 == 2)
				k -= 2;
			draw(g, images[45], k, 0, 41, 0, 17, 27);
			endDraw(g);
			return;
		}
		for (int l = 0; l < list.count; l++) {
			paintCardMirror(g, k, 0, list.values[l]);
			k -= 17;
		}

	}

	/**
	 * Left hand, running down from y 23 at x 4. Each meld tile steps 15 px except the last tile of
	 * the last meld, drawn full height with a 19 px step; a kind 2 fourth tile goes 36 px above
	 * the current y at x 5. Hidden backs start 7 px above y after melds, or 14 px below with none,
	 * then run count - 2 slices of 10, one of 13 or 10, and a full 27 px tile at the bottom.
	 */
	private void paintHandLeft(Graphics g, ItemList list) {
		int itemIndex = 0;
		int y = 23;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			for (int j = 0; j < 3; j++)
				if (i == list.entries.size() - 1 && j == 2) {
					paintCardSideMirror(g, 4, y, list.ids[itemIndex], true);
					y += 21;
					y -= 2;
					itemIndex++;
				} else {
					paintCardSideMirror(g, 4, y, list.ids[itemIndex], false);
					y += 21;
					y -= 6;
					itemIndex++;
				}

			if (meldKind == 2) {
				paintCardSideMirror(g, 5, y - 36, list.ids[itemIndex], true);
				itemIndex++;
			}
		}

		if (state.listView.activeSeat != list.owner) {
			int k = list.entries.size() > 0 ? y - 7 : y + 14;
			for (int j = 0; j < list.count - 2; j++) {
				draw(g, images[45], 6, k, 0, 0, 12, 10);
				k += 10;
			}

			if (list.count % 3 == 2) {
				draw(g, images[45], 6, k, 0, 0, 12, 13);
				k += 13;
			} else if (list.count > 1) {
				draw(g, images[45], 6, k, 0, 0, 12, 10);
				k += 10;
			}
			draw(g, images[45], 6, k, 0, 0, 12, 27);
			endDraw(g);
			return;
		}
		for (int k = 0; k < list.count; k++) {
			paintCardSideMirror(g, 4, y, list.values[k], true);
			y += 15;
		}
	}

	/**
	 * Win screen for activeSeat: its melds and then its remaining ids up to list.shown in one row
	 * at y 52, the hand names from state.handCards, the winner's portrait and label, the bonus and
	 * the winner's delta. handCards must be set, which settleHand does only for move types 1 and
	 * 2.
	 */
	private void paintWin(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		paintTitle(g, 1);
		int col = 1;
		ItemList list = state.listView.lists[state.listView.activeSeat];
		int idx = 0;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			// Kinds 0 and 1 draw three tiles, kind 2 adds a fourth 8 px higher; any other kind
			// draws nothing and leaves idx where it was.
			switch (meldKind) {
			case 0:
			case 1:
				for (int k = 0; k < 3; k++) {
					paintCard(g, col, 52, list.ids[idx]);
					col += 17;
					idx++;
				}

				break;

			case 2:
				for (int k = 0; k < 3; k++) {
					paintCard(g, col, 52, list.ids[idx]);
					col += 17;
					idx++;
				}

				paintCard(g, col - 33, 44, list.ids[idx]);
				idx++;
				break;
			}
		}

		for (; idx < list.shown; idx++) {
			paintCard(g, col, 52, list.ids[idx]);
			col += 17;
		}

		for (int i = 0; i < state.handCards.length; i++) {
			// Names alternate between columns centred at x 60 and 180, two per 22 px row from y
			// 89.
			int nameX = ((i & 1) != 0) ? 180 : 60;
			int row = i >> 1;
			int y = 89 + row * 22;
			// At most four rows of hand names fit. The loop stops before the row at y 177, the
			// first one past 159.
			if (y >= 159)
				break;
			draw(g, Board.mjNames[state.handCards[i]], nameX, y,
					Graphics.TOP | Graphics.HCENTER, 15178005, 16777215);
		}
		int winner = state.listView.activeSeat;
		paintPortrait(g, state.cardIcons[winner], 0, 180, false);
		draw(g, GameContext.wrapText(state.getLabel(state.listView.activeSeat),
				GameContext.font, 120), 50, 205, 0, 0xffffff);

		draw(g, state.strings[35] + state.bonusIndex, 238, 181, Graphics.TOP | Graphics.RIGHT,
				16777215);
		draw(g, state.strings[150] + state.deltas[winner], 238, 208, Graphics.TOP | Graphics.RIGHT,
				15178005, 16777215);
		paintFooter(g, 0);
	}

	/**
	 * Decodes a tile code: code >> 2 is the face, so four codes share a face; the face gives a
	 * sheet row of face / 9 and a column of face % 9. Code 45 gives face 11, row 1, column 2, so
	 * the 17 by 21 cell at (34, 21) of images[27] is drawn 5 px into the back from images[45].
	 */
	private static void paintHandCard(Graphics g, int col, int row, int n) {
		int s = n >> 2;
		int line = s / 9;
		s %= 9;
		draw(g, images[45], col, row, 24, 0, 17, 27);
		draw(g, images[27], col + 0, row + 5, s * 17, line * 21, 17, 21);
		endDraw(g);
	}

	/**
	 * Character choice: sel is the visible row plus scrollPos. It draws that entry's large image
	 * images[sel + 11], one of eight equal columns of images[42], the entry's description and four
	 * portraits with the selected one framed.
	 */
	private void paintCharacterChoice(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		draw(g, state.strings[168], 120, 1, Graphics.TOP | Graphics.HCENTER, 15178005, 16777215);
		int sel = state.row + state.scrollPos;
		draw(g, images[15], 4, 170 - images[15].getHeight() - 15, Graphics.TOP | Graphics.LEFT);
		draw(g, images[sel + 11], 40, 117 - images[sel + 11].getHeight(), Graphics.TOP | Graphics.LEFT);
		draw(g, images[42], 240 - images[42].getWidth() / 8 + 5, 13,
				images[42].getWidth() / 8 * sel, 0,
				images[42].getWidth() / 8, images[42].getHeight());
		endDraw(g);
		draw(g, state.entries[sel].description, 70, 120, Graphics.TOP | Graphics.LEFT, 15178005,
				16777215);
		for (int i = 0; i < 4; i++) {
			// x is 60 * i; the +5 and -5 cancel.
			paintPortrait(g, state.scrollPos + i, 60 * i + 5 - 5, 157, state.row == i);
		}
		// scroll arrows blink every other frame pair
		if ((frame >> 1 & 1) == 0) {
			if (state.scrollPos > 0)
				draw(g, images[23], 0, 195, Graphics.VCENTER | Graphics.LEFT);
			// The right arrow shows only while entries remain beyond the four visible.
			if (state.scrollPos + 4 < state.entries.length)
				draw(g, images[38], 240, 195, Graphics.VCENTER | Graphics.RIGHT);
		}
		paintFooter(g, 0);
		paintFooter(g, 2);
	}

	private static int highlightColor(int index, int selected) {
		if (index == selected)
			return 16777215;
		return 16777215;
	}

	/**
	 * Settings shows one level as five rising bars, 13 px apart and 13 to 25 px high, filled up to
	 * state.level.
	 */
	private void paintSettings(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		int labelColor = highlightColor(state.scrollPos, 0);
		draw(g, state.strings[30], 110, 90, Graphics.TOP | Graphics.RIGHT, 15178005, labelColor);
		// each level also fills the bars of all lower levels
		switch (state.level) {
		case 5:
			draw(g, 181, 78, 12, 25, 0xff0000);
		case 4:
			draw(g, 168, 81, 12, 22, 16724787);
		case 3:
			draw(g, 155, 84, 12, 19, 16737894);
		case 2:
			draw(g, 142, 87, 12, 16, 16751001);
		case 1:
			draw(g, 129, 90, 12, 13, 16764108);
			break;
		}
		// Outlines for all five bars are drawn after the fills, so unfilled bars show as empty
		// frames; level 2 fills only the two shortest.
		draw(g, 181, 78, 12, 25, 1, 1, 16777215);
		draw(g, 168, 81, 12, 22, 1, 1, 16777215);
		draw(g, 155, 84, 12, 19, 1, 1, 16777215);
		draw(g, 142, 87, 12, 16, 1, 1, 16777215);
		draw(g, 129, 90, 12, 13, 1, 1, 16777215);
		paintTitle(g, 2);
		paintFooter(g, 1);
	}

	/**
	 * Draws up to three digits from the 8 px cells of images[33], 9 px apart, with leading zeros
	 * left blank but positions fixed: 94 draws 9 at x + 9 and 4 at x + 18, and 7 draws only 7 at x
	 * + 18.
	 */
	private static void paintNumber(Graphics g, int x, int y, int value) {
		int hundreds = value / 100;
		int tens = value % 100 / 10;
		int ones = value % 10;
		if (hundreds > 0)
			draw(g, images[33], x, y, 8 * hundreds, 0, 8, 11);
		int nx = x + 8 + 1;
		if (hundreds > 0 || tens > 0)
			draw(g, images[33], nx, y, 8 * tens, 0, 8, 11);
		draw(g, images[33], nx + 8 + 1, y, 8 * ones, 0, 8, 11);
		endDraw(g);
	}

	/**
	 * Same face decoding as paintHandCard on a 12x16 sheet. The value 200 is added to a code to
	 * request the overlay, so 237 draws face 9 with the mark.
	 */
	private static void paintFace(Graphics g, int x, int y, int code) {
		// codes from 200 up carry an extra overlay mark
		boolean marked = false;
		if (code >= 200) {
			marked = true;
			code %= 200;
		}
		int s = code >> 2;
		int line = s / 9;
		int pos = s % 9;
		draw(g, images[32], x, y, Graphics.TOP | Graphics.LEFT);
		draw(g, images[31], x, y, 12 * pos, 16 * line, 12, 16);
		endDraw(g);
		if (marked)
			draw(g, images[6], x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Flat face-up tile: the front from images[45] at source x 58, then the face cell from
	 * images[27] flush with it. Codes of 200 and more draw the overlay images[6] after removing
	 * the 200, so 245 draws face 11 with the mark.
	 */
	private static void paintCard(Graphics g, int x, int y, int code) {
		// codes from 200 up carry an extra overlay mark
		boolean marked = false;
		if (code >= 200) {
			marked = true;
			code %= 200;
		}
		int s = code >> 2;
		int line = s / 9;
		int pos = s % 9;
		draw(g, images[45], x, y, 58, 0, 17, 27);
		draw(g, images[27], x + 0, y + 0, pos * 17, line * 21, 17, 21);
		endDraw(g);
		if (marked)
			draw(g, images[6], x, y, Graphics.TOP | Graphics.LEFT);
		endDraw(g);
	}

	private static void paintCardSide(Graphics g, int x, int y, int code,
			boolean full) {
		int s = code >> 2;
		int line = s / 9;
		int pos = s % 9;
		int h = 21;
		if (!full)
			h = 15;
		draw(g, images[45], x, y, 75, 6, 22, h);
		draw(g, images[28], x + 0, y + 0, line * 22, (8 - pos) * 14, 22, 14);
		endDraw(g);
	}

	/**
	 * Upside-down tile for the top seat. images[29] is read with both axes reversed: code 45, face
	 * 11, maps to row 3 - 1 = 2 and column 8 - 2 = 6, the cell at (102, 42).
	 */
	private static void paintCardMirror(Graphics g, int x, int y, int code) {
		int s = code >> 2;
		int line = 3 - s / 9;
		int pos = 8 - s % 9;
		draw(g, images[45], x, y, 58, 0, 17, 27);
		draw(g, images[29], x + 0, y + 0, pos * 17, line * 21, 17, 21);
		endDraw(g);
	}

	/**
	 * Sideways tile for the left seat from images[30]. Both indexes are flipped, but the row uses
	 * 8 - pos again, so only the column reverses: code 45 reads column 2 and row 2, the cell at
	 * (44, 28).
	 */
	private static void paintCardSideMirror(Graphics g, int x, int y,
			int code, boolean full) {
		int s = code >> 2;
		int line = 3 - s / 9;
		int pos = 8 - s % 9;
		int h = 21;
		if (!full)
			h = 15;
		draw(g, images[45], x, y, 75, 6, 22, h);
		draw(g, images[30], x + 0, y + 0, line * 22, (8 - pos) * 14, 22, 14);
		endDraw(g);
	}

	/**
	 * Maps a title number to a string and centres it at y 3 across the 240 px width; an unlisted
	 * number draws an empty string.
	 */
	private void paintTitle(Graphics g, int n) {
		String text = "";
		switch (n) {
		case 0:
			text = state.strings[1];
			break;

		case 1:
			text = state.strings[157];
			break;

		case 2:
			text = state.strings[3];
			break;

		case 3:
			text = state.strings[4];
			break;

		case 4:
			text = state.strings[73];
			break;

		case 5:
			text = state.strings[2];
			break;

		case 6:
			text = state.strings[159];
			break;

		case 7:
			text = state.strings[170];
			break;

		case 8:
			text = state.strings[175];
			break;
		}
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString(text, (240 - font.stringWidth(text)) / 2, 3, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Summary: one row per seat, 34 px tall from y 29.
	 */
	private void paintSummary(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		paintTitle(g, 6);
		paintRow(g, 0, 0, 29, 240, 34);
		paintRow(g, 1, 0, 63, 240, 34);
		paintRow(g, 2, 0, 97, 240, 34);
		paintRow(g, 3, 0, 131, 240, 34);
		paintFooter(g, 0);
	}

	/**
	 * Row for one seat: label, then score right-aligned 5 px from the edge and the last delta at x
	 * 55, both 21 px above the row's bottom. A delta of -16 shows as strings[153] followed by 16;
	 * a delta of 0 or more as strings[152] followed by the number.
	 */
	private void paintRow(Graphics g, int row, int col, int y, int w, int rowH) {
		paintSlotLabel(g, row, col, y, w, rowH);
		int score = state.scores[row];
		int delta = state.deltas[row];
		draw(g, Integer.toString(score), col + 240 - 5, y + rowH - 21, Graphics.TOP | Graphics.RIGHT,
				16777215);
		String msg;
		if (delta >= 0)
			msg = state.strings[152] + delta;
		else
			msg = state.strings[153] + -1 * delta;
		draw(g, msg, col + 55, y + rowH - 21, Graphics.TOP | Graphics.LEFT, 16777215);
	}

	/**
	 * Soft-key images: page 0 draws images[22] at the bottom left, 1 draws images[20] and 2 draws
	 * images[21] at the bottom right; other values draw nothing.
	 */
	private static void paintFooter(Graphics g, int page) {
		switch (page) {
		case 0:
			draw(g, images[22], 0, 260, Graphics.BOTTOM | Graphics.LEFT);
			break;

		case 1:
			draw(g, images[20], 240, 260, Graphics.BOTTOM | Graphics.RIGHT);
			break;

		case 2:
			draw(g, images[21], 240, 260, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		}
	}

	private void paintHelp(Graphics g) {
		paintListScreen(g, 3);
		paintFooter(g, 1);
	}

	/**
	 * Statistics list from cachedNames, two items per 21 px row in a 217 by 187 box at (9, 41);
	 * the scroll bar counts rows, half the item count.
	 */
	private void paintStatistics(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		if (GameContext.cachedNames == null
				|| GameContext.cachedNames.length == 0)
			paintLoadingHint(g);
		ListView
				.setBounds(9, 41, 217, 187);
		ListView.drawList(g, GameContext.cachedNames, state.scrollPos,
				2, 21, palette, null);
		paintScrollHint(g, state.scrollPos, GameContext.cachedNames.length / 2, 21);
		paintTitle(g, 5);
		endDraw(g);
		paintFooter(g, 1);
	}

	private void paintLoadingHint(Graphics g) {
		drawLoadingText(g);
	}

	private static void paintSmallIcon(Graphics g, int icon, int col,
			int row) {
		draw(g, images[icon + 11], col, row, 0);
	}

	/**
	 * With selected set, frame images[7] is centred on the portrait: a 60 px frame over a 50 px
	 * portrait shifts it 5 px left.
	 */
	private static void paintPortrait(Graphics g, int icon, int col, int row,
			boolean selected) {
		draw(g, images[icon + 11], col, row, 0);
		if (selected) {
			int w = (imageWidth(images[7]) - (imageWidth(images[icon + 11])))
					>> 1;
			int h = (imageHeight(images[7]) - (imageHeight(images[icon + 11])))
					>> 1;
			draw(g, images[7], col - w, row - h, 0);
		}
	}

	/**
	 * Draws the seat's extras left to right as 13 by 18 cells of images[8]; the cell index is the
	 * code minus 136, so 139 uses the cell at x 39.
	 */
	private void paintFlowers(Graphics g, int player, int x, int y) {
		ItemList items;
		if ((items = state.listView.lists[player]).extraCount > 0) {
			for (int i = 0; i < items.extraCount; i++) {
				int n = (items.extras[i] - 136);
				int w = 13, h = 18;
				draw(g, images[8], x, y, 0 + w * n, 0 + 0 * n, w, h);
				x += w;
				y += 0;
			}

			endDraw(g);
		}
	}

	private void paintExitQuestion(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		draw(g, state.strings[20], 120, 120, Graphics.TOP | Graphics.HCENTER, 0xffffff);
		paintFooter(g, 0);
		paintFooter(g, 2);
	}

	private void paintSoundQuestion(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		draw(g, state.strings[76], 120, 120, Graphics.TOP | Graphics.HCENTER, 0xffffff);
		paintFooter(g, 0);
		paintFooter(g, 2);
	}

	/**
	 * Draws text soft keys strings[173] and strings[172] instead of footer images.
	 */
	private void paintActivationInfo(Graphics g) {
		paintListScreen(g, 7);
		draw(g, state.strings[173], 0, 260, Graphics.BOTTOM | Graphics.LEFT, 15178005, 0xffffff);
		draw(g, state.strings[172], 240, 260, Graphics.BOTTOM | Graphics.RIGHT, 15178005, 0xffffff);
	}

	private void paintTrialOver(Graphics g) {
		paintListScreen(g, 8);
		draw(g, state.strings[173], 0, 260, Graphics.BOTTOM | Graphics.LEFT, 15178005, 0xffffff);
		draw(g, state.strings[137], 240, 260, Graphics.BOTTOM | Graphics.RIGHT, 15178005, 0xffffff);
	}

	/**
	 * Drawn-hand screen: four seat rows 52 px tall at y 26 + 209 * i / 4, which truncates to 26,
	 * 78, 130 and 182.
	 */
	private void paintDrawnHand(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		paintTitle(g, 4);
		for (int i = 0; i < 4; i++)
			paintPlayerRowSlot(g, i, 0, 26 + 209 * i / 4, 52);

		endDraw(g);
		paintFooter(g, 0);
	}

	/**
	 * Pause screen: four seat slots 57 px apart, then the setting name strings[27 + row] centred
	 * in panel images[34] 10 px above the bottom, between arrows 8 px inside it. Both soft-key
	 * images are placed by their measured sizes.
	 */
	private void paintPauseMenu(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		paintSlot(g, 0, 0, 0);
		paintSlot(g, 1, 0, 57);
		paintSlot(g, 2, 0, 114);
		paintSlot(g, 3, 0, 171);
		String settingName = state.strings[27 + state.row];
		int h = imageHeight(images[34]);
		int w = imageWidth(images[34]);
		int x = (240 - w) / 2;
		int y = 260 - h - 10;
		draw(g, images[34], x, y, Graphics.TOP | Graphics.LEFT);
		int aw = imageWidth(images[23]);
		int ah = imageHeight(images[23]);
		int lx = x + 8;
		int ly = y + (h - ah) / 2;
		int rx = (x + w - aw) - 8;
		draw(g, images[23], lx, ly, Graphics.TOP | Graphics.LEFT);
		draw(g, images[38], rx, ly, Graphics.TOP | Graphics.LEFT);
		int cx = x + (w - font.stringWidth(settingName)) / 2;
		int cy = y + (h - font.getHeight()) / 2;
		g.setFont(font);
		g.setColor(0xffffff);
		draw(g, settingName, cx, cy, Graphics.TOP | Graphics.LEFT);
		int h1 = imageHeight(images[22]);
		draw(g, images[22], 0, 260 - h1, Graphics.TOP | Graphics.LEFT);
		int w2 = imageWidth(images[21]);
		int h2 = imageHeight(images[21]);
		draw(g, images[21], 240 - w2, 260 - h2, Graphics.TOP | Graphics.LEFT);
	}

	private void paintGoodbye(Graphics g) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		// The separator is the two characters backslash and n, not a newline; each part is drawn
		// centred, 21 px below the previous, from y 109.
		String parts[] = Prefs.split(state.strings[33], "\\n");
		int y = 109;
		for (int i = 0; i < parts.length; i++) {
			draw(g, parts[i], 120, y, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			y += 21;
		}

	}

	/**
	 * Wrapped-text screen: state.menuLines from scrollPos in 22 px rows inside a 227 by 187 box at
	 * (9, 41), with a scroll bar and title n.
	 */
	private void paintListScreen(Graphics g, int n) {
		draw(g, images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
		ListView.setBounds(9, 41, 227, 187);
		g.setColor(0xffffff);
		ListView.drawList(g, state.menuLines, state.scrollPos, 22, Graphics.TOP | Graphics.LEFT, null);
		paintScrollBar(g, state.scrollPos, state.menuLines.length, 22,
				187, 36);
		paintTitle(g, n);
		endDraw(g);
	}

	private void paintScrollHint(Graphics g, int pos, int amount, int x) {
		paintScrollBar(g, pos, amount, x, 187, 36);
	}

	private static void paintScrollBar(Graphics g, int pos, int amount,
			int x, int y, int height) {
		// The arguments go to setBounds as (234, height, 6, y), in the order paintStatistics uses
		// for its list box (9, 41, 217, 187), so the callers' 187 and 36 give a bar 6 px wide and
		// 187 tall at x 234, y 36.
		ListView.setBounds(234, height, 6, y);
		ListView.drawScroll(g, amount, pos, x, 0, 9131033, 16777164,
				16777164, false, 10);
	}

	/**
	 * Pause slot for seat n: portrait images[icon + 16], wrapped label, score at the right, and
	 * the seat's extras along the bottom of the 50 px slot.
	 */
	private void paintSlot(Graphics g, int n, int x, int y) {
		int icon = state.cardIcons[n];
		draw(g, images[icon + 16], 0, y, Graphics.TOP | Graphics.LEFT);
		int score = state.scores[n];
		draw(g, GameContext.wrapText(state.getLabel(n), GameContext.font, 120),
				(x + 50) + 5, y + 2, Graphics.TOP | Graphics.LEFT, 0xffffff);
		draw(g, Integer.toString(score), (240 - x) - 4, y + 4, Graphics.TOP | Graphics.RIGHT, 16777215);
		paintFlowers(g, n, (x + 50) + 5, (y + 50) - imageHeight(images[8]));
	}

	/**
	 * The label is wrapped to half the row width and drawn 21 px above the row's bottom.
	 */
	private void paintSlotLabel(Graphics g, int n, int x, int y, int w, int h) {
		draw(g, GameContext.wrapText(state.getLabel(n), GameContext.font,
				w / 2), (x + 5) + 6, (y + h) - 21, Graphics.TOP | Graphics.LEFT, 16777215);
	}

	/**
	 * One seat's row on the drawn-hand screen: label from state.entries, score, signed delta
	 * right-aligned at x 160, then the melds and the full concealed hand face up along the bottom
	 * of the row at y + height - 27.
	 */
	private void paintPlayerRowSlot(Graphics g, int slotPos, int x, int y,
			int height) {
		draw(g, GameContext.wrapText(state.entries[slotPos].label,
				GameContext.font, 120), 10, y + 5, Graphics.TOP | Graphics.LEFT, 0xffffff);
		int score = state.scores[slotPos];
		int delta = state.deltas[slotPos];
		draw(g, Integer.toString(score), 235, y + 5, Graphics.TOP | Graphics.RIGHT, 15178005, 0xff0000);

		String msg;
		if (delta >= 0)
			msg = state.strings[152] + delta;
		else
			msg = state.strings[153] + -1 * delta;
		draw(g, msg, 160, y + 5, Graphics.TOP | Graphics.RIGHT, 15178005, 0xff);
		ItemList list = state.listView.lists[slotPos];
		int cardY = (y + height) - 27;
		int col = x + 5;
		int itemIndex = 0;
		for (int i = 0; i < list.entries.size(); i++) {
			int meldKind = ((Integer) list.entries.elementAt(i)).intValue();
			for (int k = 0; k < 3; k++) {
				paintCard(g, col, cardY, list.ids[itemIndex]);
				itemIndex++;
				col += 17;
			}

			if (meldKind == 2) {
				paintCard(g, col - 33, cardY - 8, list.ids[itemIndex]);
				itemIndex++;
			}
		}

		col++;
		for (int k = 0; k < list.count; k++) {
			paintCard(g, col, cardY, list.values[k]);
			col += 17;
		}

		endDraw(g);
	}

	/**
	 * Like show, but keeps the old screen in prevScreen and leaves returnState, animTick and
	 * countdown alone. Only 14 and 18 have a builder here; any other number just switches
	 * screens with a cleared menu.
	 */
	public final void showOverlay(int newState) {
		state.ready = false;
		try {
			clear();
			switch (newState) {
			case 14:
				loadGameExitQuestion();
				break;

			case 18:
				showPauseMenu();
				break;
			}
			// prevScreen takes the old number before state.state changes; unlike show, refreshView
			// is not called before ready is set.
			state.prevScreen = state.state;
			state.state = newState;
		} catch (Exception e) {
			e.printStackTrace();
		}
		state.ready = true;
	}

	/**
	 * Returns to table screen 1 without rebuilding the board: only the menu images are reset.
	 */
	public final void showDefault() {
		state.ready = false;
		// Polls every 50 ms until paint finishes its frame; ready is already false, so any frame
		// started meanwhile draws the loading line.
		for (; state.painting; GameContext.sleep(50));
		try {
			setMenu(tableImages);
		} catch (Exception e) {
		}
		state.state = 1;
		state.ready = true;
	}

	/**
	 * Sets GameMidlet.paused; resumeGame clears it.
	 */
	public final void pauseGame() {
		GameMidlet.paused = true;
	}

	public final void resumeGame() {
		GameMidlet.paused = false;
	}
}
