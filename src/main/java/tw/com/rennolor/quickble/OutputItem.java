/*
 * Reads four string arrays from the app resources once and exposes them as parallel lists.
 * Position i in every list belongs to output i.
 */
package tw.com.rennolor.quickble;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The board's six outputs, one per index: each one's name and its labels for the true, false and
 * toggle states. Output 0 is the buzzer, the one that carries the buzzer type.
 */
public class OutputItem {
    private List<String> ListOutputType;
    private List<String> ListOutputTrue;
    private List<String> ListOutputFalse;
    private List<String> ListOutputToggle;

    OutputItem(Context c) {
        // Arrays.asList gives fixed-size lists backed by the arrays, so entries can be read or set
        // but adding or removing throws.
        ListOutputType = Arrays.asList(c.getResources().getStringArray(R.array.OutputType));
        ListOutputTrue = Arrays.asList(c.getResources().getStringArray(R.array.OutputTrue));
        ListOutputFalse = Arrays.asList(c.getResources().getStringArray(R.array.OutputFalse));
        ListOutputToggle = Arrays.asList(c.getResources().getStringArray(R.array.OutputToggle));
    }

    /**
     * Each getter hands out the field itself, so every caller shares the same list.
     */
    public List<String> getListOutputType() {
        return ListOutputType;
    }

    public List<String> getListOutputTrue() {
        return ListOutputTrue;
    }

    public List<String> getListOutputFalse() {
        return ListOutputFalse;
    }

    public List<String> getListOutputToggle() {
        return ListOutputToggle;
    }
}
