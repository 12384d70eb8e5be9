/*
 * Runs the game as a thread on a fixed tick of about 200 ms. Each pass takes at most one queued
 * key from game.screen and sends it, by game.state, to a handler that moves rows, scroll positions
 * or list cursors, or switches the screen. It then advances the timers and the play-state list
 * logic, repaints, and sleeps off the rest of the tick. All shared state lives in the GameContext
 * held in game, which the loop, the key handlers and commandAction read and write directly. The
 * class also handles OK and cancel for the name box and the choice list opened from settings, and
 * plays sounds from the Account.current bank. requestStop sets stopRequested and quits the midlet,
 * which also ends the loop.
 */
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * game must be assigned before the thread starts or a command arrives, because run and
 * commandAction dereference it without a check.
 */
public final class GameLoop extends Thread implements CommandListener {

    /**
     * Target length of one frame. run sleeps only for whatever the frame's own work left over.
     */
    private static final int TICK_MS = 200;

    /**
     * Only consulted in state 32. This command returns to the game screen in state 21, and any
     * other command there ends the application.
     */
    public Command backCommand = null;
    public GameContext game = null;
    /**
     * A state to show on the next unpaused frame. processFrame clears the flag and passes
     * pendingKey to game.screen.show, so each request is applied once.
     */
    public boolean hasPendingKey = false;
    public int pendingKey = 0;

    // CommandListener.commandAction
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are handled only in states 32 and 11; in every other state they are ignored.
        if (game.state == 32) {
            if (command.equals(backCommand)) {
                GameMidlet.setScreen(game.screen);
                game.screen.show(21);
                return;
            }
            // The "1002" preference entry is removed, when it exists, before the stop.
            if (Prefs.exists("1002")) {
                Prefs.remove("1002");
            }
            requestStop();
        } else if (game.state == 11) {
            if (command.equals(game.okCommand)) {
                // OK on the name box stores the text only if GameContext.isShortName accepts it;
                // otherwise the nick stays as it was.
                if (displayable == game.inputBox) {
                    String value = game.inputBox.getString();
                    if (GameContext.isShortName(value)) {
                        game.nick.text = value;
                        GameMidlet.setScreen(game.screen);
                        return;
                    }
                    // setCurrent(alert, inputBox) shows the box again once the alert is dismissed,
                    // so the user can edit the rejected text without opening settings again.
                    Alert alert = new Alert(null, game.strings[131], null, AlertType.CONFIRMATION);
                    alert.setTimeout(Alert.FOREVER);
                    alert.addCommand(game.okCommand);
                    Display.getDisplay(game.midlet).setCurrent(alert, game.inputBox);
                    return;
                }
                if (displayable == game.choiceList) {
                    // getSelectedIndex gives -1 when nothing is selected. In that case the stored
                    // choice stays unchanged, but the screen still returns to the game.
                    int selected = game.choiceList.getSelectedIndex();
                    if (selected >= 0) {
                        game.account.choice = game.names[selected];
                    }
                    GameMidlet.setScreen(game.screen);
                    return;
                }
            } else if (command != List.SELECT_COMMAND) {
                // Any command other than OK and List.SELECT_COMMAND, such as cancel, leaves the
                // box or list without saving. SELECT_COMMAND itself is ignored, so picking an
                // entry is only taken on OK.
                GameMidlet.setScreen(game.screen);
                return;
            }
            return;
        }
    }

    /**
     * Plays sound number sound of the bank loops times at volume 0..100, after stopping the one
     * before. Any media failure is swallowed and the game goes on without sound.
     */
    public final void play(int sound, int loops, int volume) {
        // The previous sound is cleared even when volume is 0, so calling play with volume 0 just
        // silences whatever is playing.
        Account.clear();
        if (Account.current == null || volume <= 0) return;
        try {
            // Each bank entry is raw WAV bytes. An index outside the bank throws, and the catch
            // below swallows it like any media error.
            Player player = Manager.createPlayer(
                    new ByteArrayInputStream(Account.current[sound]), "audio/x-wav");
            player.realize();
            // Some devices offer no VolumeControl; the sound then plays at the device's default
            // level.
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.setLoopCount(loops);
            player.start();
            // Stored only after start succeeds, so a failed attempt leaves Account.player as
            // clear() left it.
            Account.player = player;
        } catch (Exception ex) {
        }
    }

    // Game loop body
    public final void run() {
        // stopRequested is checked once per tick, so a stop takes effect at the end of the current
        // frame.
        while (!game.stopRequested) {
            long startTime = System.currentTimeMillis();

            // Input
            dispatchInput();

            // Frame update
            processFrame();

            // Repaints every tick, including ticks where processFrame returned early because the
            // game is paused.
            game.screen.refreshView();

            // Example: work that took 150 ms leaves a 50 ms sleep. Work that took 250 ms gives a
            // negative value, so the thread only yields and the next frame starts at once.
            long remaining = TICK_MS - (System.currentTimeMillis() - startTime);
            if (remaining > 0L) {
                try {
                    Thread.sleep(remaining);
                } catch (Exception e) {
                }
            } else {
                Thread.yield();
            }
        }
        // Also runs when some other path set stopRequested, so GameMidlet.quit is reached however
        // the loop ended.
        requestStop();
    }

    private void processFrame() {
        // While paused, animTick, the pending show, timers and countdowns all freeze.
        // dispatchInput is not gated by this flag, so keys are still handled.
        if (GameMidlet.paused) return;
        try {
            game.animTick++;

            // The pending show is applied before the state switch, so the switch below already
            // sees the state it selects.
            if (hasPendingKey) {
                hasPendingKey = false;
                game.screen.show(pendingKey);
            }

            switch (game.state) {
                case 1:
                    // Counts frames since the last key, since dispatchInput resets it. updatePlay
                    // acts after more than 100 of these, about 20 seconds at the tick rate.
                    game.idleTicks++;
                    updatePlay();
                    // timerTicks only runs down while timerActive is set, and the flag clears
                    // itself on reaching 0 or below.
                    if (game.timerActive) {
                        game.timerTicks--;
                        if (game.timerTicks <= 0) {
                            game.timerActive = false;
                        }
                    }
                    break;
                case 5:
                    // The 10-frame delay counts from animTick, which grows in every unpaused
                    // frame and is never reset here.
                    if (game.animTick > 10) {
                        game.screen.show(31);
                    }
                    break;
                case 19:
                    // In state 19, the countdown drops each frame. On reaching 0, checkTimeout
                    // ends the application, and a confirm key in handleGoodbye brings that
                    // about on the next frame.
                    if (game.countdown > 0) {
                        game.countdown--;
                    }
                    checkTimeout();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updatePlay() {
        // The flag is dropped every frame without further action here.
        if (game.listView.refreshPending) {
            game.listView.refreshPending = false;
        }

        MenuItem selected = null;

        // Mode 0 is the interactive list. In other modes, once no action is pending, the game
        // leaves for state 17 when the mode is 3 and for state 2 otherwise.
        if (game.listView.mode == 0) {
            // cursorGroup -2 marks plain browsing, where the cursor walks items. The bounds checks
            // keep elementAt inside the item vector.
            if (game.listView.cursorGroup == -2
                    && game.listView.items != null
                    && game.listView.items.size() > game.listView.cursor
                    && game.listView.cursor >= 0) {

                selected = (MenuItem) game.listView.items.elementAt(game.listView.cursor);

                // The condition reduces to: the item belongs to a list other than currentPlayer's,
                // or forceRefresh is set. Types 16 and 6 call activate; other types call select
                // when that list owns the turn and deselect otherwise.
                if (game.currentPlayer != selected.listIndex
                        || (game.currentPlayer == selected.listIndex && GameContext.forceRefresh)) {
                    if (!(selected.type == 16 || selected.type == 6)) {
                        if (game.listView.turnOwner == selected.listIndex) {
                            game.listView.lists[selected.listIndex].select();
                        } else {
                            game.listView.lists[selected.listIndex].deselect();
                        }
                    } else {
                        game.listView.lists[selected.listIndex].activate();
                    }
                }
            } else if (game.listView.items != null
                    && game.listView.items.size() > game.listView.cursor
                    && game.listView.cursor >= 0) {
                selected = (MenuItem) game.listView.items.elementAt(game.listView.cursor);
            }

            // Only with no entries in game.items is the list view refreshed and the idle rule
            // below applied.
            if (game.items.size() == 0) {
                game.listView.refresh();
                // After more than 100 idle frames while browsing, the game takes a step itself. On
                // the turn owner's first timeout it wraps the cursor to the last item and restarts
                // the idle count. On a later timeout it commits the last group in the player's
                // order.
                if (game.idleTicks > 100
                        && selected != null
                        && game.listView.cursorGroup == -2) {
                    if (!(selected.type == 16 || selected.type == 6)) {
                        if (game.listView.turnOwner == selected.listIndex) {
                            if (!game.listView.wrapped) {
                                game.listView.wrapped = true;
                                game.idleTicks = 0;
                                game.listView.cursor = game.listView.items.size() - 1;
                                game.listView.itemCursor = game.listView.lists[game.currentPlayer].count - 1;
                            } else {
                                ItemList lst = game.listView.lists[game.currentPlayer];
                                // This reads the last entry of order, so the active group must have
                                // a count of at least 1.
                                int lastIdx = lst.order[lst.count - 1];
                                game.listView.cursorGroup = lastIdx;
                                game.listView.cursor = game.listView.items.size() - 1;
                                game.listView.itemCursor = lst.count - 1;
                            }
                        } else {
                            // When another list owns the turn, or the item is type 16 or 6, an
                            // idle timeout leaves browsing by setting cursorGroup to -1.
                            game.listView.cursorGroup = -1;
                        }
                    } else {
                        game.listView.cursorGroup = -1;
                    }
                }
            }
        } else if (game.listView.pendingAction == -1) {
            if (game.listView.mode == 3) {
                game.screen.show(17);
            } else {
                game.screen.show(2);
            }
        }

        // Action 5 clears at once. Any other action first starts a 10-frame countdown with a
        // sound, then runs the countdown down until it reaches 1, and on the frame after that
        // clears the action and pickSeat.
        if (game.listView.pendingAction != -1) {
            if (game.listView.pendingAction == 5) {
                game.countdown = 0;
                game.listView.pendingAction = -1;
                game.listView.pickSeat = -1;
            }

            // Trace: the frame that sets 10, nine frames bringing it down to 1, then one clearing
            // frame, so an action lasts 11 frames, about 2.2 seconds. Actions other than 0, 1, 2,
            // 3 and 7 start the countdown but play nothing.
            if (game.countdown == 0 && game.listView.pendingAction != -1) {
                game.countdown = 10;
                if (game.listView.pendingAction == 0) {
                    // level runs 0..5, so level * 100 / 5 maps it to volume 0..100 in steps of 20.
                    // For example, level 3 gives 60, and level 0 makes play return silently.
                    game.soundPlayer.play(1, 1, game.level * 100 / 5);
                } else if (game.listView.pendingAction == 1) {
                    game.soundPlayer.play(1, 1, game.level * 100 / 5);
                } else if (game.listView.pendingAction == 2) {
                    game.soundPlayer.play(1, 1, game.level * 100 / 5);
                } else if (game.listView.pendingAction == 3) {
                    if (game.listView.mode == 2) {
                        game.soundPlayer.play(1, 1, game.level * 100 / 5);
                    } else {
                        game.soundPlayer.play(1, 1, game.level * 100 / 5);
                    }
                } else if (game.listView.pendingAction == 7) {
                    game.soundPlayer.play(1, 1, game.level * 100 / 5);
                }
            } else if (game.countdown == 1) {
                game.countdown = 0;
                game.listView.pendingAction = -1;
                game.listView.pickSeat = -1;
            } else if (game.countdown > 0) {
                game.countdown--;
            }
        }
    }

    private void checkTimeout() {
        // The test uses <= rather than == so that a countdown already at or below zero also ends
        // the application.
        if (game.countdown <= 0) {
            requestStop();
        }
    }

    private void dispatchInput() {
        // While any gate is closed the key is not consumed. It stays in game.screen.pendingKey and
        // is handled on a later tick.
        if (!game.ready) return;
        if (game.painting) return;
        if (!game.enabled || game.painting) return;

        try {
            int keyCode = game.screen.pendingKey;
            // -1 and -2 both mean no key. The key is marked consumed before handling, so a handler
            // that throws does not see it again.
            if (keyCode == -2 || keyCode == -1) return;
            game.screen.pendingKey = -1;
            game.idleTicks = 0;

            switch (game.state) {
                case 1: handlePlay(keyCode); break;
                case 2: handleWin(keyCode); break;
                // In state 31 any key leaves the screen: to the main menu (7) when activated,
                // otherwise to the activation info screen (33).
                case 31:
                    if (!game.midlet.activator.isActivated()) {
                        game.screen.show(33);
                    } else if (game.midlet.activator.isActivated()) {
                        game.screen.show(7);
                    }
                    break;
                case 12: handleHelp(keyCode); break;
                case 15: handleSummary(keyCode); break;
                case 7: handleMainMenu(keyCode); break;
                case 10: handleRecords(keyCode); break;
                case 11: handleSettings(keyCode); break;
                case 13: handleExitQuestion(keyCode); break;
                case 14: handleGameExitQuestion(keyCode); break;
                case 16: handleCharacterChoice(keyCode); break;
                case 17: handleDrawnHand(keyCode); break;
                case 18: handlePauseMenu(keyCode); break;
                case 19: handleGoodbye(keyCode); break;
                case 20: handleStatistics(keyCode); break;
                case 21: handleSoundQuestion(keyCode); break;
                case 33: handleActivationInfo(keyCode); break;
                case 34: handleTrialOver(keyCode); break;
            }
        } catch (Exception ex) {
            return;
        }
    }

    private void requestStop() {
        game.stopRequested = true;
        GameMidlet.quit();
    }

    /**
     * Codes 18, 21 and 23 act as confirm in every handler. Here a nonnegative minScore starts play
     * again in state 1; otherwise the game returns to the main menu.
     */
    private void handleSummary(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                if (game.minScore >= 0) {
                    game.screen.show(1);
                } else {
                    game.screen.show(7);
                }
                break;
        }
    }

    /**
     * Code 22 acts as back throughout. Any other key scrolls the text by the page size of 8 lines.
     */
    private void handleHelp(int keyCode) {
        switch (keyCode) {
            case 22:
                game.screen.show(7);
                break;
            default:
                scrollBy(keyCode, 8);
                break;
        }
    }

    /**
     * Confirming goes to the goodbye state 19. Back returns to whichever state returnState
     * records.
     */
    private void handleExitQuestion(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.screen.show(19);
                break;
            case 22:
                game.screen.show(game.returnState);
                break;
            default:
                scrollBy(keyCode, 8);
                break;
        }
    }

    /**
     * Confirm sets the level to 0, so every later play call is silent. Back keeps the level. Both
     * continue to state 5.
     */
    private void handleSoundQuestion(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.level = 0;
                game.screen.show(5);
                break;
            case 22:
                game.screen.show(5);
                break;
        }
    }

    /**
     * Confirm opens the activation menu and back returns to the main menu. Other keys scroll over
     * menuLines with a page of 8.
     */
    private void handleActivationInfo(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.midlet.activator.showActivationMainMenu();
                break;
            case 22:
                game.screen.show(7);
                break;
            default:
                scrollClamped(keyCode, 8, game.menuLines.length);
                break;
        }
    }

    private void handleTrialOver(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.midlet.activator.showActivationMainMenu();
                break;
            case 22:
                game.screen.show(7);
                break;
            default:
                scrollClamped(keyCode, 8, game.menuLines.length);
                break;
        }
    }

    /**
     * Unlike handleExitQuestion, back here reopens the pause overlay 18 instead of returnState.
     */
    private void handleGameExitQuestion(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.screen.show(19);
                break;
            case 22:
                game.screen.showOverlay(18);
                break;
            default:
                scrollBy(keyCode, 8);
                break;
        }
    }

    private void handlePlay(int keyCode) {
        boolean handled = false;

        // Access control check
        if (!game.midlet.activator.isActivated() && game.listView.errorCount >= 11) {
            game.screen.show(34);
        }

        // Navigation applies only while browsing. Otherwise the key can only reach the back
        // fallback at the end.
        if (game.listView.cursorGroup == -2 && game.listView.items.size() > game.listView.cursor) {
            MenuItem item = (MenuItem) game.listView.items.elementAt(game.listView.cursor);

            // Item indices are sorted into four groups by type, keeping list order. groupIndex is
            // the selected item's group. groupPos ends as the position, inside that group, of the
            // last entry sharing the selected item's type. Example: group 1 holding types 0, 1, 0
            // with the cursor on the first gives groupPos 2.
            Vector[] groups = new Vector[4];
            for (int k = 0; k < 4; k++) {
                groups[k] = new Vector();
            }

            int groupIndex = -1;
            int groupPos = -1;

            switch (item.type) {
                case 0: case 1: case 2: groupIndex = 1; break;
                case 3: groupIndex = 0; break;
                case 4: case 7: case 8: case 9: case 10: case 11: case 12:
                case 13: case 14: case 15: groupIndex = 2; break;
                case 5: case 16: case 20: groupIndex = 3; break;
            }

            for (int idx = 0; idx < game.listView.items.size(); idx++) {
                MenuItem mi = (MenuItem) game.listView.items.elementAt(idx);
                short t = mi.type;
                switch (t) {
                    case 0: case 1: case 2:
                        if (item.type == t) groupPos = groups[1].size();
                        groups[1].addElement(new Integer(idx));
                        break;
                    case 3:
                        if (item.type == t) groupPos = groups[0].size();
                        groups[0].addElement(new Integer(idx));
                        break;
                    case 4: case 7: case 8: case 9: case 10: case 11: case 12:
                    case 13: case 14: case 15:
                        if (item.type == t) groupPos = groups[2].size();
                        groups[2].addElement(new Integer(idx));
                        break;
                    case 5: case 16: case 20:
                        if (item.type == t) groupPos = groups[3].size();
                        groups[3].addElement(new Integer(idx));
                        break;
                }
            }

            // Keys act only on items of the current player's list; the turn owner also gets
            // type-21 stepping and the wrap on back.
            if (game.currentPlayer == item.listIndex) {
                if (game.listView.turnOwner == item.listIndex) {
                    // The modulo steps below wrap itemCursor inside the list, so count must be
                    // above zero. Example: with count 5, stepping forward from 4 gives 0, and
                    // stepping back from 0 gives (0 - 1 + 5) % 5 = 4.
                    int maxIdx = game.listView.lists[item.listIndex].count;
                    switch (keyCode) {
                        // Jumps to the first entry of the nearest earlier group that has entries,
                        // and only before the wrap.
                        case 2: case 14:
                            if (!game.listView.wrapped) {
                                for (int k = groupIndex - 1; k >= 0; k--) {
                                    if (groups[k].size() > 0) {
                                        game.listView.cursor = ((Integer) groups[k].elementAt(0)).intValue();
                                        break;
                                    }
                                }
                            }
                            break;
                        // For type 21 this steps itemCursor forward. For other types it moves the
                        // cursor to the previous entry of the group, counted from groupPos.
                        case 5: case 17:
                            if (item.type == 21) {
                                game.listView.itemCursor = (game.listView.itemCursor + 1) % maxIdx;
                            } else if (groupPos > 0) {
                                game.listView.cursor = ((Integer) groups[groupIndex].elementAt(groupPos - 1)).intValue();
                            }
                            break;
                        case 4: case 16:
                            if (item.type == 21) {
                                game.listView.itemCursor = (game.listView.itemCursor - 1 + maxIdx) % maxIdx;
                            } else if (groups[groupIndex].size() > groupPos + 1) {
                                game.listView.cursor = ((Integer) groups[groupIndex].elementAt(groupPos + 1)).intValue();
                            }
                            break;
                        // Jumps to the first entry of the nearest later group that has entries;
                        // also disabled after the wrap.
                        case 8: case 15:
                            if (!game.listView.wrapped) {
                                for (int k = groupIndex + 1; k < 4; k++) {
                                    if (groups[k].size() > 0) {
                                        game.listView.cursor = ((Integer) groups[k].elementAt(0)).intValue();
                                        break;
                                    }
                                }
                            }
                            break;
                        // Confirm leaves browsing by setting cursorGroup. Most types take
                        // item.value; type 21 takes the group id from the player's order table.
                        // Types 0 to 5 leave cursorGroup unchanged.
                        case 6: case 18: case 21: case 23:
                            if (game.debug) {
                                System.out.println("GameRuntime::inputGame::is beta");
                            }

                            switch (item.type) {
                                case 6: case 16:
                                    game.listView.cursorGroup = item.value;
                                    break;
                                case 20:
                                    game.listView.cursorGroup = item.value;
                                    break;
                                case 7: case 8: case 9: case 10: case 11: case 12:
                                case 13: case 14: case 15:
                                    game.listView.cursorGroup = item.value;
                                    break;
                                case 21:
                                    // The item cursor indexes the active group's order, so it must
                                    // stay below that group's count.
                                    game.listView.cursorGroup = game.listView.lists[game.currentPlayer].order[game.listView.itemCursor];
                                    break;
                            }
                            break;
                        // For kinds other than 3 and 4, the first back wraps the cursor to the
                        // last item and the second opens the pause overlay. Kinds 3 and 4 set
                        // cursorGroup to -1 instead. handled keeps the fallback below from also
                        // opening the overlay.
                        case 22:
                            int totalItems = game.listView.items.size();
                            if (game.listView.kind != 3 && game.listView.kind != 4) {
                                if (!game.listView.wrapped) {
                                    game.listView.wrapped = true;
                                    handled = true;
                                    game.listView.cursor = totalItems - 1;
                                    game.listView.itemCursor = maxIdx - 1;
                                } else {
                                    game.screen.showOverlay(18);
                                    handled = true;
                                }
                            } else {
                                game.listView.cursorGroup = -1;
                                handled = true;
                            }
                            break;
                    }
                    for (int k = 0; k < 4; k++) {
                        groups[k].removeAllElements();
                    }
                } else {
                    // When this list does not own the turn, navigation ignores the wrap flag and
                    // has no type-21 stepping; confirm takes item.value and back sets cursorGroup
                    // to -1.
                    switch (keyCode) {
                        case 2: case 14:
                            for (int k = groupIndex - 1; k >= 0; k--) {
                                if (groups[k].size() > 0) {
                                    game.listView.cursor = ((Integer) groups[k].elementAt(0)).intValue();
                                    break;
                                }
                            }
                            break;
                        case 5: case 17:
                            if (groupPos > 0) {
                                game.listView.cursor = ((Integer) groups[groupIndex].elementAt(groupPos - 1)).intValue();
                            }
                            break;
                        case 4: case 16:
                            if (groups[groupIndex].size() > groupPos + 1) {
                                game.listView.cursor = ((Integer) groups[groupIndex].elementAt(groupPos + 1)).intValue();
                            }
                            break;
                        case 8: case 15:
                            for (int k = groupIndex + 1; k < 4; k++) {
                                if (groups[k].size() > 0) {
                                    game.listView.cursor = ((Integer) groups[k].elementAt(0)).intValue();
                                    break;
                                }
                            }
                            break;
                        case 6: case 18: case 21: case 23:
                            game.listView.cursorGroup = item.value;
                            break;
                        case 22:
                            handled = true;
                            game.listView.cursorGroup = -1;
                            break;
                    }
                }
            }
        }

        // A back key not consumed above opens the pause overlay, including when the player is not
        // browsing.
        if (!handled) {
            switch (keyCode) {
                case 22:
                    game.screen.showOverlay(18);
                    break;
            }
        }
    }

    private void handleGoodbye(int keyCode) {
        // Any other key lets the countdown run out by itself.
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.countdown = 0;
                break;
        }
    }

    /**
     * Code 6 and confirm do nothing, and the explicit case keeps them from scrolling.
     */
    private void handleStatistics(int keyCode) {
        switch (keyCode) {
            case 6:
            case 21:
            case 23:
                break;
            case 22:
                game.screen.show(7);
                break;
            default:
                // Half the length of cachedNames is the row count. Example: 30 entries give 15
                // rows; with a page of 8 that makes maxScroll 8, so scrollPos ranges 0..7.
                scrollClamped(keyCode, 8, GameContext.cachedNames.length / 2);
                break;
        }
    }

    /**
     * row picks one of three entries, 0..2: resume, main menu, or the in-game exit question
     * overlay. Back resumes directly.
     */
    private void handlePauseMenu(int keyCode) {
        switch (keyCode) {
            case 4:
            case 16:
                if (game.row > 0) {
                    game.row--;
                }
                break;
            case 5:
            case 17:
                if (game.row < 2) {
                    game.row++;
                }
                break;
            case 18:
            case 21:
            case 23:
                switch (game.row) {
                    case 0:
                        game.screen.showDefault();
                        break;
                    case 1:
                        game.screen.show(7);
                        break;
                    case 2:
                        game.screen.showOverlay(14);
                        break;
                }
                break;
            case 22:
                game.screen.showDefault();
                break;
        }
    }

    /**
     * Confirm moves from the win screen to the summary in state 15; other keys are ignored.
     */
    private void handleWin(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.screen.show(15);
                break;
        }
    }

    private void handleDrawnHand(int keyCode) {
        switch (keyCode) {
            case 18:
            case 21:
            case 23:
                game.screen.show(15);
                break;
        }
    }

    /**
     * Back returns to the main menu; other keys scroll the records with a page of 8.
     */
    private void handleRecords(int keyCode) {
        switch (keyCode) {
            case 22:
                game.screen.show(7);
                break;
            default:
                scrollClamped(keyCode, 8, game.menuLines.length);
                break;
        }
    }

    /**
     * row wraps in both directions. Example: with 6 entries, back from 0 gives (0 - 1 + 6) % 6 =
     * 5. Confirm acts on the code in menuOrder, not on the row itself.
     */
    private void handleMainMenu(int keyCode) {
        switch (keyCode) {
            case 2:
            case 14:
            case 4:
            case 16:
                // Back moves wrap modulo the menu length. Code 3 is skipped once when
                // game.nick.text is null; if two adjacent entries both had code 3, the second
                // would stay selected.
                game.row = (game.row - 1 + game.menuItems.length) % game.menuItems.length;
                if (game.nick.text == null && game.menuOrder[game.row] == 3) {
                    game.row = (game.row - 1 + game.menuItems.length) % game.menuItems.length;
                }
                break;
            case 8:
            case 5:
            case 15:
            case 17:
                game.row = (game.row + 1) % game.menuItems.length;
                if (game.nick.text == null && game.menuOrder[game.row] == 3) {
                    game.row = (game.row + 1) % game.menuItems.length;
                }
                break;
            case 18:
            case 21:
            case 23:
                switch (game.menuOrder[game.row]) {
                    case 0:
                        // A new game sets firstRun, makes player 0 current and opens the character
                        // choice in state 16.
                        game.firstRun = true;
                        game.currentPlayer = 0;
                        game.screen.show(16);
                        break;
                    case 1:
                        game.screen.show(10);
                        break;
                    case 2:
                        game.screen.show(20);
                        break;
                    case 3:
                        game.screen.show(11);
                        break;
                    case 4:
                        game.screen.show(12);
                        break;
                    case 5:
                        game.screen.show(13);
                        break;
                    case 174:
                        game.midlet.activator.showActivationMainMenu();
                        break;
                }
                break;
            // Back from the main menu opens the exit question rather than leaving at once.
            case 22:
                game.screen.show(13);
                break;
        }
    }

    /**
     * A window of four rows slides over entries. Example: with 6 entries maxScroll is 2, and down
     * presses move row 0→1→2, then scrollPos 0→1→2, then row to 3, selecting entry 5.
     */
    private void handleCharacterChoice(int keyCode) {
        switch (keyCode) {
            case 4:
            case 16:
                if (game.row > 1) {
                    game.row--;
                } else if (game.scrollPos > 0) {
                    game.scrollPos--;
                } else if (game.row > 0) {
                    game.row--;
                }
                break;
            case 5:
            case 17: {
                int maxScroll = game.entries.length - 4;
                if (game.row < 2) {
                    game.row++;
                } else if (game.scrollPos < maxScroll) {
                    game.scrollPos++;
                } else if (game.row < 3) {
                    game.row++;
                }
                break;
            }
            case 18:
            case 21:
            case 23: {
                // The chosen index goes first in cardIcons, and the others among 0..3 follow in
                // ascending order. Example: choosing 2 gives {2, 0, 1, 3}.
                int selected = game.row + game.scrollPos;
                game.cardIcons[0] = selected;
                int idx = 1;
                for (int k = 0; k < 4; k++) {
                    if (k != selected) {
                        game.cardIcons[idx++] = k;
                    }
                }
                // cardIcons must be filled before initSession, which reads it to label the four
                // slots.
                initSession();
                game.screen.show(1);
                break;
            }
            case 22:
                // Back only counts retries down while more than one is left, then returns to the
                // main menu.
                if (game.retries > 1) {
                    game.retries--;
                } else {
                    game.screen.show(7);
                }
                break;
        }
    }

    /**
     * Sets up profile "0" with four option keys and one Slot per key. Slot i is labelled from
     * entries[cardIcons[i]], so key "0" carries the character the player chose.
     */
    private void initSession() {
        game.currentKey = "0";
        OptionSet opts = new OptionSet();
        opts.options = new String[]{"0", "1", "2", "3"};
        game.profiles.put("0", opts);
        game.currentPlayer = 0;
        for (int i = 0; i < 4; i++) {
            Slot s = new Slot();
            game.players.put(opts.options[i], s);
            s.text = game.entries[game.cardIcons[i]].label;
        }
    }

    /**
     * scrollPos selects the settings row: 0 is the volume level, 1 the name box, 2 the choice
     * list.
     */
    private void handleSettings(int keyCode) {
        switch (keyCode) {
            case 4:
            case 16:
                switch (game.scrollPos) {
                    case 0:
                        if (game.level > 0) {
                            game.level--;
                        }
                        // Lowering the level to 0 also stops the sound that is playing now.
                        if (game.level <= 0) {
                            Account.clear();
                        }
                        break;
                }
                break;
            case 5:
            case 17:
                switch (game.scrollPos) {
                    case 0:
                        if (game.level < 5) {
                            game.level++;
                        }
                        break;
                }
                break;
            case 6:
            case 21:
            case 23:
                switch (game.scrollPos) {
                    case 1: {
                        game.inputBox.setTitle(game.strings[106]);
                        // Commands are removed before being added back so that each appears once,
                        // however often the box is opened. The listener routes OK and cancel to
                        // commandAction under state 11.
                        game.inputBox.removeCommand(game.okCommand);
                        game.inputBox.removeCommand(game.cancelCommand);
                        game.inputBox.addCommand(game.okCommand);
                        game.inputBox.addCommand(game.cancelCommand);
                        game.inputBox.setCommandListener(game.soundPlayer);
                        // Without a user id the box opens empty.
                        String current = game.nick.text == null ? "" : game.nick.text;
                        // The current id is cut to the box's capacity before being set, because
                        // setString rejects text longer than the maximum size.
                        int maxLen = Math.min(game.inputBox.getMaxSize(), current.length());
                        game.inputBox.setString(current.substring(0, maxLen));
                        GameMidlet.setScreen(game.inputBox);
                        break;
                    }
                    case 2: {
                        game.choiceList.setTitle(game.strings[140]);
                        game.choiceList.removeCommand(game.okCommand);
                        game.choiceList.removeCommand(game.cancelCommand);
                        game.choiceList.addCommand(game.okCommand);
                        game.choiceList.addCommand(game.cancelCommand);
                        game.choiceList.setCommandListener(game.soundPlayer);
                        // defIdx stays 0 when the stored choice matches none of the names.
                        int defIdx = 0;
                        for (int k = 0; k < game.names.length; k++) {
                            if (game.names[k].equals(game.account.choice)) {
                                defIdx = k;
                                break;
                            }
                        }
                        if (game.choiceList.size() >= defIdx) {
                            game.choiceList.setSelectedIndex(defIdx, true);
                        }
                        GameMidlet.setScreen(game.choiceList);
                        break;
                    }
                }
                break;
            case 22:
                // Back saves the level and calls GameContext.reset before returning to the state
                // recorded in returnState.
                game.saveLevel();
                GameContext.reset();
                game.screen.show(game.returnState);
                break;
        }
    }

    private void scrollBy(int keyCode, int pageSize) {
        scrollClamped(keyCode, pageSize, game.menuLines.length);
    }

    private void scrollClamped(int keyCode, int pageSize, int totalItems) {
        int maxScroll = totalItems - pageSize + 1;
        if (maxScroll > 1) {
            switch (keyCode) {
                // Codes 2/14 and 8/15 move one line; 4/16 and 5/17 move one page, clamped at both
                // ends.
                case 2:
                case 14:
                    if (game.scrollPos > 0) {
                        game.scrollPos--;
                    }
                    break;
                case 4:
                case 16:
                    game.scrollPos = Math.max(0, game.scrollPos - pageSize);
                    break;
                case 5:
                case 17:
                    game.scrollPos = Math.min(game.scrollPos + pageSize, maxScroll - 1);
                    break;
                case 8:
                case 15:
                    if (game.scrollPos < maxScroll - 1) {
                        game.scrollPos++;
                    }
                    break;
            }
        }
    }
}
