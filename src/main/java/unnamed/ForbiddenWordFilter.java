package unnamed;

import com.vallenix.android.common.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds words that names may not contain. The words come from the asset forbidden_words.txt, one
 * a line, read once; without it nothing is forbidden.
 */
public final class ForbiddenWordFilter {

    /**
     * Built on first use by getInstance, under its lock, and kept for the life of the process.
     */
    private static ForbiddenWordFilter instance;

    private final List<String> words = new ArrayList<String>();

    private ForbiddenWordFilter() {
        try {
            InputStream in = BaseApplication.getAppContext().getAssets().open("forbidden_words.txt");
            try {
                // Blank lines are skipped, since an empty word would be found in every text; trim
                // also drops a carriage return.
                for (String line : IoUtils.readString(in).split("\n")) {
                    if (StringUtils.isNotBlank(line)) {
                        words.add(line.trim().toLowerCase(Locale.ROOT));
                    }
                }
            } finally {
                IoUtils.closeQuietly(in);
            }
        } catch (IOException e) {
            // An unreadable asset leaves the list empty, so every text passes.
            LogUtils.logErrorWithThrowable(this, "no forbidden word list", e);
        }
    }

    public static synchronized ForbiddenWordFilter getInstance() {
        if (instance == null) {
            instance = new ForbiddenWordFilter();
        }
        return instance;
    }

    /** Whether the text contains a forbidden word, in any letter case. */
    public static boolean containsForbiddenWord(String text) {
        // The words were lowercased in the root locale too, so both sides compare in one case. A
        // null text throws.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : getInstance().words) {
            // Plain substring match: a word inside a longer word counts as well.
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instance form of containsForbiddenWord; both use the one shared word list.
     */
    public boolean inputCheck(String text) {
        return containsForbiddenWord(text);
    }
}
