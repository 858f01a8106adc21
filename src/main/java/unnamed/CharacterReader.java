/*
 * Holds a slice of a char array, from start up to end, with a link to another reader, and can
 * compare that slice to a string or turn it into one.
 */
package unnamed;

public final class CharacterReader {
    char[] buffer;
    int start;
    int end;
    CharacterReader next = null;

    CharacterReader() {
    }

    CharacterReader(char[] buffer) {
        this.buffer = buffer;
        this.start = 0;
        this.end = 0;
    }

    CharacterReader(byte countIsPosition) {
        this.buffer = new char[64];
        this.start = 0;
        this.end = 0;
    }

    public final boolean matchesIgnoreCase(String value) {
        if (this.end - this.start != value.length()) {
            return false;
        }
        int i = 0;
        int l = value.length();
        while (i < l) {
            char cur = this.buffer[this.start + i];
            char scan = value.charAt(i);
            // The lengths must match before this loop runs, and only the buffer character is
            // lower-cased: a slice "Abc" matches "abc" because 'A' lowers to 'a', but a slice
            // "abc" fails against "ABC".
            if (cur != scan && Character.toLowerCase(cur) != scan) {
                return false;
            }
            ++i;
        }
        return true;
    }

    @Override
    public final String toString() {
        return this.end - this.start <= 0 ? "" : new String(this.buffer, this.start, this.end - this.start);
    }
}
