/*
 * Keeps the saved game and the best-scores table as UTF-8 text in two fixed records of one RMS
 * record store. Every read and write reopens the store first, and opening it adds empty records
 * until record 2 exists. Failures are printed, and a failed read gives no data. saveScore merges a
 * new score into the comma-separated table that loadScores splits.
 */
import javax.microedition.rms.RecordStore;

/**
 * The game's record store. Record 1 holds the saved game ("level,eggsCaught,totalTime"), record 2
 * the best scores, highest first, separated by commas. An empty record means nothing is stored.
 */
public final class GameStore {
    private static final int SAVED_GAME = 1;
    private static final int SCORES = 2;
    private static final int MAX_SCORES = 5;
    private static RecordStore store;

    public static void openStore() {
        try {
            store = RecordStore.openRecordStore("EggCatcher", true);
            // RMS numbers records from 1, so adding empty records until there are two makes
            // SAVED_GAME and SCORES exist before the first setRecord.
            while (store.getNumRecords() < SCORES) {
                store.addRecord(null, 0, 0);
            }
        } catch (Exception ex) {
            System.out.println("Exception----------------------" + ex);
        }
    }

    private static String read(int record) {
        openStore();
        try {
            byte[] data = store.getRecord(record);
            // An empty record, as created by openStore, reads as null.
            return data == null || data.length == 0 ? null : new String(data, "UTF-8");
        } catch (Exception ex) {
            System.out.println("Exception----------------------" + ex);
            return null;
        }
    }

    private static void write(int record, String text) {
        openStore();
        try {
            byte[] data = text.getBytes("UTF-8");
            store.setRecord(record, data, 0, data.length);
        } catch (Exception ex) {
            System.out.println("Exception----------------------" + ex);
        }
    }

    public static String loadSavedGame() {
        return read(SAVED_GAME);
    }

    public void saveGame(String game) {
        write(SAVED_GAME, game);
    }

    public static String[] loadScores() {
        String text = read(SCORES);
        if (text == null) {
            return null;
        }
        int count = 1;
        // There is one more entry than there are commas: "30,15,5" has two commas and gives three
        // entries.
        for (int i = text.indexOf(','); i >= 0; i = text.indexOf(',', i + 1)) {
            count++;
        }
        String[] scores = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(',', start);
            scores[i] = text.substring(start, end < 0 ? text.length() : end);
            // When end is -1 the last entry has been taken, and start is not used again.
            start = end + 1;
        }
        return scores;
    }

    /** Adds the score to the table in its rank and keeps the best MAX_SCORES. */
    public void saveScore(int score) {
        String[] scores = loadScores();
        StringBuffer table = new StringBuffer();
        int kept = 0;
        boolean placed = false;
        // Example: with "30,15,5" and a new score of 20, 30 is kept, 20 goes in before 15, and the
        // result is "30,20,15,5"; with five stored scores all above the new one, it is left out.
        for (int i = 0; scores != null && i < scores.length && kept < MAX_SCORES; i++) {
            // The comparison is strictly greater, so a new score equal to a stored one goes after
            // it.
            if (!placed && score > Integer.parseInt(scores[i])) {
                table.append(score).append(',');
                placed = true;
                kept++;
            }
            if (kept < MAX_SCORES) {
                table.append(scores[i]).append(',');
                kept++;
            }
        }
        if (!placed && kept < MAX_SCORES) {
            table.append(score).append(',');
        }
        // Drops the trailing comma; by this point at least one entry has been appended in every
        // case.
        table.setLength(table.length() - 1);
        write(SCORES, table.toString());
    }
}
