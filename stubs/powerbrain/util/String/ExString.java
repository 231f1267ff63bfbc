// Replaces the unavailable powerbrain library's ExString: splits and wraps text.
package powerbrain.util.String;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ExString {
    /** Splits text at any of the delimiter characters; empty pieces are dropped. */
    public String[] StringToArray(String text, String delimiters) {
        StringTokenizer tokens = new StringTokenizer(text, delimiters);
        String[] pieces = new String[tokens.countTokens()];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = tokens.nextToken();
        }
        return pieces;
    }

    /** Wraps each line into pieces no wider than width as the paint measures them. */
    public ArrayList<String> StringToArrayEx(String[] lines, Paint paint, int width) {
        ArrayList<String> pieces = new ArrayList<String>();
        for (String line : lines) {
            int start = 0;
            do {
                int count = Math.max(1, paint.breakText(line, start, line.length(), true, width, null));
                int end = Math.min(line.length(), start + count);
                pieces.add(line.substring(start, end));
                start = end;
            } while (start < line.length());
        }
        return pieces;
    }
}
