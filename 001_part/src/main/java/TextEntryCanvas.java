/*
 * Canvas base that turns raw key presses into characters for subclasses, either by multi-tap over
 * keypad letter groups or through a remappable key map. keyPressed reports each char at once
 * through onChar. It calls onPending with a zero char to commit the letter still pending, or with
 * a special key's own char. A keypad letter stays pending until the same key picks another letter,
 * a different key is pressed, or a CommitKeyTask fires after the commit delay. Navigation, soft
 * and select keys become chars from U+FFF8 to U+FFFF, plus '#' and '*'. The key map, delay and map
 * flag are static and shared, and the map is kept in the "keyboard" record store.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public abstract class TextEntryCanvas extends Canvas {
    /**
     * Milliseconds before a pending letter is committed, shared by all instances; numeric mode
     * schedules with zero delay.
     */
    private static int commitDelay = 2000;
    /**
     * When true, keyPressed uses the key map instead of multi-tap; loadMappings restores it from
     * record 1.
     */
    private static boolean keyMapEnabled = false;
    /**
     * Raw code of the latest press on any instance, saved before any translation.
     */
    private static int lastKeyCode;
    /**
     * Index into KEY_GROUPS: 0 normal, 1 numeric, 2 full keyboard.
     */
    private int mode = 0;
    /**
     * Task for the current pending letter; a new one is made on each keypad letter press.
     */
    private CommitKeyTask commitTask;
    private Timer timer;
    /**
     * Multi-tap position: the group of the last digit key and the letter chosen in it, -1 when
     * none.
     */
    private int lastGroup = -1, lastIndex = -1;
    public char outputChar;
    /**
     * newGroup means the last press began a new group or was special, so the letter before it must
     * be committed; specialKey means the last press was not a keypad letter.
     */
    private boolean newGroup, specialKey;

    /**
     * In each mode, row i holds the chars cycled by digit key i+1, and row 9 those of key 0.
     */
    public static final char[][][] KEY_GROUPS = {
            { // normal mode
                    { '1' }, { 'a', 'b', 'c', 'ą', 'ć' },
                    { 'd', 'e', 'f', 'ę' }, { 'g', 'h', 'i' },
                    { 'j', 'k', 'l', 'ł' }, { 'm', 'n', 'o', 'ń', 'ó' },
                    { 'p', 'q', 'r', 's', 'ś' }, { 't', 'u', 'v' },
                    { 'w', 'x', 'y', 'z', 'ź', 'ż' }, { ' ' } },
            { // numeric mode
                    { '1' }, { '2' }, { '3' }, { '4' }, { '5' }, { '6' },
                    { '7' }, { '8' }, { '9' }, { '0' } },
            { // full keyboard mode
                    { '1', '@', '/', '.', ',', '_', '-' },
                    { 'a', 'b', 'c', 'ą', 'ć', '2' },
                    { 'd', 'e', 'f', 'ę', '3' }, { 'g', 'h', 'i', '4' },
                    { 'j', 'k', 'l', 'ł', '5' },
                    { 'm', 'n', 'o', 'ń', 'ó', '6' },
                    { 'p', 'q', 'r', 's', 'ś', '7' }, { 't', 'u', 'v', '8' },
                    { 'w', 'x', 'y', 'z', 'ź', 'ż', '9' }, { ' ', '0' } } };
    /**
     * Kept equal to KEY_GROUPS[mode] by setMode.
     */
    private char[][] currentKeys = KEY_GROUPS[mode];

    /**
     * One key map entry; changed marks the entries that saveMappings writes out.
     */
    static class KeyMapping {
        public int keyCode;
        public char character;
        public boolean fixed;
        public boolean changed;
    }

    /**
     * Shared by all instances; built in the first constructor call and rebuilt by loadMappings.
     */
    public static ObjectList keyMap;

    /**
     * Multi-tap translation: digit keys cycle through their group in currentKeys, and any other
     * key becomes a command char and resets the cycle.
     */
    private char keyToChar(int keyCode) {
        int group = 0;
        specialKey = false;
        // Digit keys map to the group one below the digit, and key 0 to group 9.
        switch (keyCode) {
        case KEY_NUM9:
            group = 8;
            break;
        case KEY_NUM1:
            group = 0;
            break;
        case KEY_NUM2:
            group = 1;
            break;
        case KEY_NUM3:
            group = 2;
            break;
        case KEY_NUM4:
            group = 3;
            break;
        case KEY_NUM5:
            group = 4;
            break;
        case KEY_NUM6:
            group = 5;
            break;
        case KEY_NUM7:
            group = 6;
            break;
        case KEY_NUM8:
            group = 7;
            break;
        case KEY_NUM0:
            group = 9;
            break;
        default:
            specialKey = true;
            break;
        }
        if (specialKey) {
            // A special key breaks the multi-tap run, so the next digit starts its group afresh.
            lastGroup = -1;
            lastIndex = -1;
            newGroup = true;
            // navigation and soft keys map to characters from the end of the char range
            int specialResult = 0;
            switch (keyCode) {
            case -57380:
                specialResult = '\ufffc';
                break;
            case -57379:
                specialResult = '\ufffd';
                break;
            case -57378:
                specialResult = '\ufffe';
                break;
            case -57377:
                specialResult = '\uffff';
                break;
            case -22:
                specialResult = '\ufff9';
                break;
            case -21:
                specialResult = '\ufffa';
                break;
            case -10:
                specialResult = '\ufffb';
                break;
            case -8:
                specialResult = '\ufff8';
                break;
            case -7:
                specialResult = '\ufff9';
                break;
            case -6:
                specialResult = '\ufffa';
                break;
            case -4:
                specialResult = '\ufffc';
                break;
            case -3:
                specialResult = '\ufffd';
                break;
            case -2:
                specialResult = '\ufffe';
                break;
            case -1:
                specialResult = '\uffff';
                break;
            case 13:
                specialResult = '\ufffb';
                break;
            case '#':
                specialResult = '#';
                break;
            case 39:
                specialResult = '\ufffa';
                break;
            case '*':
                specialResult = '*';
                break;
            case 63:
                specialResult = '\ufff9';
                break;
            case 57345:
                specialResult = '\ufffa';
                break;
            case 57346:
                specialResult = '\ufff9';
                break;
            default:
                // Codes not listed fall back to the device's game action; anything else yields
                // char 0.
                switch (getGameAction(keyCode)) {
                case Canvas.LEFT:
                    specialResult = '\ufffd';
                    break;
                case Canvas.RIGHT:
                    specialResult = '\ufffc';
                    break;
                case Canvas.UP:
                    specialResult = '\uffff';
                    break;
                case Canvas.DOWN:
                    specialResult = '\ufffe';
                    break;
                case Canvas.FIRE:
                    specialResult = '\ufffb';
                    break;
                default:
                    specialResult = 0;
                    break;
                }
                break;
            }
            return (char) specialResult;
        } else if (group == lastGroup) {
            if ((lastIndex + 1) < currentKeys[group].length) {
                lastIndex++;
            } else {
                lastIndex = 0;
            }
            newGroup = false;
        } else {
            // New key: start at its first char and flag that the previous letter must be
            // committed.
            lastGroup = group;
            lastIndex = 0;
            newGroup = true;
        }
        return currentKeys[lastGroup][lastIndex];

    }

    /**
     * Looks up the key code first as a raw code and then as its game action; specialKey is always
     * set, so in this mode nothing is ever left pending. Raw codes are looked up from the end, so
     * the game-action entries at the start don't take a raw code of the same value, such as 8.
     */
    private char mappedChar(int keyCode) {
        char result = 0;
        specialKey = true;

        KeyMapping keyMapping;
        for (int i = keyMap.size - 1; i >= 0; i--) {
            keyMapping = (KeyMapping) keyMap.get(i);
            if (keyMapping.keyCode == keyCode) {
                return keyMapping.character;
            }
        }
        // Game-action entries store the action as their key code, so the action for this code is
        // matched against them.
        for (int i = 0; i < keyMap.size; i++) {
            keyMapping = (KeyMapping) keyMap.get(i);
            if (keyMapping.keyCode == getGameAction(keyCode)) {
                return keyMapping.character;
            }
        }

        return result;

    }

    private KeyMapping newMapping(int keyCode, char character,
            boolean fixed) {
        KeyMapping keyMapping = new KeyMapping();
        keyMapping.keyCode = keyCode;
        keyMapping.character = character;
        keyMapping.fixed = fixed;
        return keyMapping;
    }

    /**
     * Raw codes for navigation, soft and select keys from several device families, then one
     * non-fixed entry per full-keyboard character except space, keyed by the character's own
     * code.
     */
    private ObjectList buildKeyMap() {
        ObjectList result = new ObjectList();
        result.add(newMapping(Canvas.LEFT, '\ufffd', true));
        result.add(newMapping(Canvas.RIGHT, '\ufffc', true));
        result.add(newMapping(Canvas.UP, '\uffff', true));
        result.add(newMapping(Canvas.DOWN, '\ufffe', true));
        result.add(newMapping(Canvas.FIRE, '\ufffb', true));
        result.add(newMapping('#', '#', true));
        result.add(newMapping('*', '*', true));
        result.add(newMapping(8, '\ufff8', true));
        result.add(newMapping(10, '\ufffb', true));
        result.add(newMapping(13, '\ufffb', true));
        result.add(newMapping(-1, '\uffff', true));
        result.add(newMapping(-2, '\ufffe', true));
        result.add(newMapping(-3, '\ufffd', true));
        result.add(newMapping(-4, '\ufffc', true));
        result.add(newMapping(-6, '\ufffa', true));
        result.add(newMapping(-7, '\ufff9', true));
        result.add(newMapping(-8, '\ufff8', true));
        result.add(newMapping(-10, '\ufffb', true));
        result.add(newMapping(-21, '\ufffa', true));
        result.add(newMapping(-22, '\ufff9', true));
        result.add(newMapping(39, '\ufffa', true));
        result.add(newMapping(63, '\ufff9', true));
        result.add(newMapping(-57377, '\uffff', true));
        result.add(newMapping(-57378, '\ufffe', true));
        result.add(newMapping(-57379, '\ufffd', true));
        result.add(newMapping(-57380, '\ufffc', true));
        result.add(newMapping(57345, '\ufffa', true));
        result.add(newMapping(57346, '\ufff9', true));
        // With space left out and setMapping changing only key codes, mappedChar never returns a
        // space.
        for (int i = 0; i < KEY_GROUPS[2].length; i++) {
            for (int j = 0; j < KEY_GROUPS[2][i].length; j++) {
                if (KEY_GROUPS[2][i][j] != ' ') {
                    result.add(newMapping(KEY_GROUPS[2][i][j],
                            KEY_GROUPS[2][i][j], false));
                }
            }
        }
        return result;
    }

    /**
     * When a letter is pending, its task is cancelled first so it cannot commit as well, and the
     * old letter is committed only if the new press starts a new group.
     */
    public final void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        if (commitTask.armed) {
            commitTask.cancel();
            if (keyMapEnabled) {
                outputChar = mappedChar(keyCode);
            } else {
                outputChar = keyToChar(keyCode);
            }
            // Repeating the key within the delay leaves newGroup false, so nothing is committed
            // and onChar gets the replacement letter.
            if (newGroup) {
                onPending((char) 0);
            }
            onChar(outputChar);
        } else {
            // With no letter pending, forgetting the group makes the next digit start at its first
            // char even if it repeats the last key.
            lastGroup = -1;
            if (keyMapEnabled)
                outputChar = mappedChar(keyCode);
            else
                outputChar = keyToChar(keyCode);
            onChar(outputChar);
        }
        // Special keys are delivered at once through onPending and schedule no commit.
        if (specialKey) {
            onPending(outputChar);
        } else {
            // commit the pending character after the delay; numeric mode commits at once
            commitTask = new CommitKeyTask(this);
            timer.schedule(commitTask,
                    (mode == 1) ? 0 : commitDelay);
            commitTask.armed = true;
        }
    }

    public abstract void onPending(char key);

    public abstract void onChar(char key);

    /**
     * Searches all three modes, so a char counts as known if any mode can type it.
     */
    public static boolean isKnownChar(char c) {
        for (int i = 0; i < KEY_GROUPS.length; i++) {
            for (int j = 0; j < KEY_GROUPS[i].length; j++) {
                for (int k = 0; k < KEY_GROUPS[i][j].length; k++) {
                    if (c == KEY_GROUPS[i][j][k])
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the key code from whichever entry used it, looked up from the end as mappedChar does,
     * then moves it to the first entry with character c, so a key code maps to at most one entry.
     */
    public static void setMapping(char c, int keyCode) {
        KeyMapping keyMapping;
        for (int i = keyMap.size - 1; i >= 0; i--) {
            keyMapping = (KeyMapping) keyMap.get(i);
            if (keyMapping.keyCode == keyCode) {
                keyMapping.keyCode = 0;
                break;
            }
        }
        for (int i = 0; i < keyMap.size; i++) {
            keyMapping = (KeyMapping) keyMap.get(i);
            if (keyMapping.character == c && keyMapping.keyCode != keyCode) {
                keyMapping.keyCode = keyCode;
                keyMapping.changed = true;
                return;
            }
        }
    }

    public static int getLastKeyCode() {return lastKeyCode;}

    /**
     * Record 1 holds the key map flag; records 2 and 3 onward hold character and key code pairs.
     * Any failure, including a missing store, keeps the built-in mappings.
     */
    public final void loadMappings() {
        RecordStore recordStore = null;
        // Starts from the built-in map, so mappings changed but not saved are dropped.
        keyMap = buildKeyMap();

        try {
            try {
                // With create set to false, a missing store throws, and the outer catch absorbs it
                // with keyMapEnabled left unchanged.
                recordStore = RecordStore.openRecordStore("keyboard", false);

                byte[] buffer = recordStore.getRecord(1);

                // The flag is taken from the store even when the loop below is skipped.
                keyMapEnabled = (buffer[0] != 0);

                if (!keyMapEnabled) {
                    return;
                }
                
                // Pairs sit at records 2 and 3, then 4 and 5, and so on; only changed entries are
                // saved, so the first absent record throws and ends the loading after the pairs
                // that exist.
                for (int i = 0; i < (keyMap.size * 2); i += 2) {
                    buffer = recordStore.getRecord(i + 2);
                    char c = CharDecoder.decode(buffer[0]);

                    buffer = recordStore.getRecord(i + 3);
                    // One signed byte: only key codes from -128 to 127 come back unchanged, and a
                    // saved 200 loads as -56.
                    int k = (buffer[0]);

                    setMapping(c, k);
                }
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Exception e) {
            // nothing to do here
        }
    }

    public static void saveMappings() {
        try {
            // Deleting first makes the new store number records from 1, the layout loadMappings
            // reads; a missing store throws and is ignored.
            RecordStore.deleteRecordStore("keyboard");
        } catch (Exception e) {
        }
        RecordStore recordStore = null;

        try {
            try {
                recordStore = RecordStore.openRecordStore("keyboard", true);

                // save the key map flag first
                byte[] buffer = new byte[1];

                buffer[0] = (keyMapEnabled) ? (byte) 1 : (byte) 0;

                recordStore.addRecord(buffer, 0, 1);

                KeyMapping keyMapping;
                for (int i = 0; i < keyMap.size; i++) {
                    keyMapping = (KeyMapping) keyMap.get(i);

                    // Only entries changed by setMapping are written, each as a char record
                    // followed by a key code record.
                    if (keyMapping.changed) {
                        buffer = new byte[1];
                        buffer[0] = CharDecoder.encode(keyMapping.character);
                        byte[] buffer2 = new byte[1];

                        // Narrowed to one byte; loadMappings shows the range this keeps.
                        buffer2[0] = (byte) keyMapping.keyCode;
                        recordStore.addRecord(buffer, 0, 1);
                        recordStore.addRecord(buffer2, 0, 1);
                    }
                }
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Exception e) {
            // nothing to do here
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // The mode is not checked: values outside 0 to 2 throw on the array access.
        this.currentKeys = KEY_GROUPS[mode];
    }

    /**
     * Delay in milliseconds, used by the next scheduled commit.
     */
    public static void setCommitDelay(int value) {
        commitDelay = value;
    }

    /**
     * Saved to the store only when saveMappings runs.
     */
    public static void setKeyMapEnabled(boolean value) {
        keyMapEnabled = value;
    }

    public TextEntryCanvas() {
        super();
        // Each canvas has its own Timer, whose background thread runs the commit tasks.
        timer = new Timer();
        // Unarmed placeholder, so the first keyPressed can read commitTask.armed.
        commitTask = new CommitKeyTask(this);
        // Only the first instance builds and loads the shared key map.
        if (keyMap == null) {
            keyMap = buildKeyMap();
            loadMappings();
        }
    }
}
