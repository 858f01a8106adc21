/*
 * Turns UBB markup read from a Reader into handler callbacks: text slices, opening tags with an
 * optional value, and closing tags sent as tag ids through onCodePoint. parse first reads the
 * whole input into one char array. It then walks that array with a two-state machine: state 0
 * handles text and character references, and state 1 runs just after a '['. Plain text is passed
 * as slices of the input array, decoded references as slices of a separate text buffer, and a
 * whitespace run as one pending space that is sent only before later output. Markup that is not a
 * recognised tag comes out as literal text, and tags switch collapseSpaces, which decides whether
 * whitespace runs become spaces.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

public final class UbbParser {
    /**
     * 0 means scanning text; 1 means the previous char was '[' and a tag name may follow. No other
     * values are ever set.
     */
    private int state = 0;
    /**
     * Receives every callback. setHandler must run before parse, because parse calls onStart on it
     * unconditionally.
     */
    private TokenHandler sink;
    /**
     * Holds the whole input after the read phase. It starts at 65536 chars and doubles when a read
     * fills the free space.
     */
    private char[] buffer = new char[65536];
    /**
     * pos is the next char to examine and limit the number of chars read; both index into buffer.
     */
    private int pos = 0;
    private int limit = 0;
    /**
     * Set when a whitespace run was skipped while collapsing. It is flushed as a single SPACE just
     * before the next text, and before a tag only while collapseSpaces is on, so a run at the very
     * end of the input is never sent.
     */
    private boolean pendingSpace;
    /**
     * When off, whitespace runs in text are dropped outright instead of becoming a pending space;
     * see updateSpaceMode and the close-tag branch.
     */
    private boolean collapseSpaces = true;
    /**
     * Windows over buffer whose start and end are set by readTagName and readTagValue; parseTagId
     * and toString read only that window.
     */
    private CharacterReader tagNameBuf = new CharacterReader(this.buffer);
    private CharacterReader tagValueBuf = new CharacterReader(this.buffer);
    /**
     * Collects decoded reference chars, and onText receives slices of it. Successful runs stay in
     * it and the next run is appended after them.
     */
    private CharacterReader textBuf = new CharacterReader((byte) 0);
    private static final char[] SPACE = new char[] {' '};

    public final void setHandler(TokenHandler handler) {
        this.sink = handler;
    }

    public final void parse(Reader reader) throws IOException {
        while (true) {
            // Asking for at most length-limit-1 chars, and growing whenever a read fills that
            // space, keeps limit strictly below buffer.length.
            int space = this.buffer.length - limit - 1;
            int n = reader.read(buffer, limit, space);
            if (n < 0) {
                break;
            }

            limit += n;

            // A short read just loops again; reading stops only when read returns -1.
            if (n == space) {
                final char[] newBuf = new char[buffer.length << 1];
                System.arraycopy(buffer, 0, newBuf, 0, limit);
                this.buffer = newBuf;
            }
        }

        // Growth may have replaced buffer, and the readers made at field init still wrap the first
        // array, so they are rebuilt over the final one.
        this.tagNameBuf = new CharacterReader(this.buffer);
        this.tagValueBuf = new CharacterReader(this.buffer);

        // onStart is sent before any token and onEnd after the last one, even when parsing throws;
        // handlers such as UbbTagBalancer reset on onStart and flush open tags on onEnd.
        this.sink.onStart();

        final UbbParser self = this;
        try {
            while (true) {
                if (self.state == 0) {
                    if (self.pos < self.limit) {
                        final char c = self.buffer[self.pos];
                        // The '[' itself emits nothing here; whether it starts a tag is decided on
                        // the next pass in state 1.
                        if (c == '[') {
                            self.pos++;
                            self.state = 1;
                        } else if (c == '&') {
                            self.pos++;
                            // Marks where this run of decoded chars begins in textBuf.
                            final int start = self.textBuf.end;
                            while (true) {
                                int codepoint = readEntity();
                                if (codepoint < 0) {
                                    // readEntity has restored pos to just after '&', so pos-1 is
                                    // the '&' itself. Chars decoded earlier in the same run go out
                                    // first to keep order, and the rest is scanned as plain text.
                                    // For example, "&#65;&;" gives onText("A"), then onText("&"),
                                    // then ";" as text.
                                    if (self.pendingSpace) {
                                        self.sink.onText(SPACE, 0, 1);
                                        self.pendingSpace = false;
                                    }
                                    if (self.textBuf.end - start > 0) {
                                        self.sink.onText(self.textBuf.buffer, start, self.textBuf.end - start);
                                        self.textBuf.end = start;
                                    }
                                    self.sink.onText(self.buffer, self.pos - 1, 1);
                                    break;
                                }

                                // append the decoded character, growing the text buffer when full
                                final CharacterReader text = self.textBuf;
                                // Valid code points above 0xFFFF become a surrogate pair through
                                // Character.toChars; a value outside the Unicode range is cast
                                // straight to one char.
                                final char[] decoded = Character.isValidCodePoint(codepoint)
                                        ? Character.toChars(codepoint) : new char[] {(char) codepoint};
                                // Doubles the array and copies only the start..end slice down to
                                // index 0.
                                if (text.end + decoded.length > text.buffer.length) {
                                    int newLength = text.buffer.length * 2;
                                    if (text.buffer.length < newLength) {
                                        char[] grown = new char[newLength];
                                        System.arraycopy(text.buffer, text.start, grown, 0, text.end - text.start);
                                        text.end -= text.start;
                                        text.start = 0;
                                        text.buffer = grown;
                                    }
                                }
                                for (char d : decoded) {
                                    text.buffer[text.end++] = d;
                                }
                                // Consecutive entities such as "&lt;&gt;" are gathered into one
                                // onText call; decoding stops at the first char that isn't '&'.
                                if (self.pos < self.limit && self.buffer[self.pos] == '&') {
                                    self.pos++;
                                    continue;
                                }
                                break;
                            }

                            // On success the pending space goes out before the decoded chars, the
                            // same as for plain text.
                            if (self.textBuf.end - start > 0) {
                                if (self.pendingSpace) {
                                    self.sink.onText(SPACE, 0, 1);
                                    self.pendingSpace = false;
                                }
                                self.sink.onText(self.textBuf.buffer, start, self.textBuf.end - start);
                            }
                        } else {
                            // dataStart begins the current slice. The loop stops before '[' or '&'
                            // so those chars reach their own branches on the next pass.
                            int dataStart = pos;
                            while (self.pos < self.limit) {
                                final char data = self.buffer[self.pos++];
                                if (data == '[' || data == '&') {
                                    self.pos--;
                                    break;
                                }

                                // A whitespace char ends the current slice: the text before it is
                                // sent and then the whole run is skipped. With collapsing on, "a
                                // b" gives onText("a"), onText(" ") and onText("b"). With
                                // collapsing off the same input gives "a" and "b" with nothing
                                // between them.
                                if (isWhitespace(data)) {
                                    if (self.pos - 1 > dataStart) {
                                        if (self.pendingSpace) {
                                            self.sink.onText(SPACE, 0, 1);
                                            self.pendingSpace = false;
                                        }

                                        self.sink.onText(self.buffer, dataStart, self.pos - dataStart - 1);
                                    }

                                    if (self.collapseSpaces) {
                                        self.pendingSpace = true;
                                    }

                                    while (self.pos < self.limit) {
                                        if (!isWhitespace(self.buffer[self.pos])) {
                                            break;
                                        }
                                        self.pos++;
                                    }

                                    dataStart = self.pos;
                                }
                            }
                            // Sends the last slice when the loop stopped at '[', '&' or the end of
                            // the input.
                            if (self.pos > dataStart) {
                                if (self.pendingSpace) {
                                    self.sink.onText(SPACE, 0, 1);
                                    self.pendingSpace = false;
                                }
                                self.sink.onText(self.buffer, dataStart, self.pos - dataStart);
                            }
                        }
                    } else {
                        // Running out of input in state 0 is the normal way the parse ends.
                        break;
                    }
                } else if (self.state == 1) {
                    // A '[' as the last input char has no tag after it, so the parse ends with
                    // EOFException; the finally block still sends onEnd.
                    if (self.pos >= self.limit) {
                        throw new EOFException();
                    }
                    if (self.buffer[self.pos] == '/') {
                        self.pos++;
                        // Here and at the open-tag branch a pending space is flushed only while
                        // collapsing is on; otherwise it stays pending until the next text.
                        if (self.collapseSpaces && self.pendingSpace) {
                            self.sink.onText(SPACE, 0, 1);
                            self.pendingSpace = false;
                        }
                        // close tag
                        int tagNameStartPos = self.pos;
                        readTagName();
                        // An empty name, as in "[/]" or "[/ b]", sends "[/" as text, and scanning
                        // resumes right after it.
                        if (self.tagNameBuf.start == self.tagNameBuf.end) {
                            // not a proper tag
                            self.sink.onText(self.buffer, tagNameStartPos - 2, 2);
                        } else {
                            int t = UbbTags.parseTagId(self.tagNameBuf);
                            // A close is recognised only when the name is known and directly
                            // followed by ']'. It is sent as onCodePoint with the id, so "[/b]"
                            // gives onCodePoint(0), and any close turns collapsing back on.
                            if (t != -1 && self.pos < limit && self.buffer[self.pos] == ']') {
                                self.collapseSpaces = true;
                                self.sink.onCodePoint(t);
                                self.pos++;
                            } else {
                                // not UBB tag, just return [/
                                self.sink.onText(self.buffer, tagNameStartPos - 2, 2);
                                // For "[/x]" or "[/b x]" only "[/" is sent, and pos rewinds so the
                                // name is read again as text.
                                self.pos = tagNameStartPos;
                            }
                        }
                    } else {
                        if (self.collapseSpaces && self.pendingSpace) {
                            self.sink.onText(SPACE, 0, 1);
                            self.pendingSpace = false;
                        }
                        int tagNameStartPos2 = self.pos;
                        self.readTagName();
                        // readTagName did not move pos, so pos-1 is the '['; this covers "[]" and
                        // "[ b]".
                        if (self.tagNameBuf.end == self.tagNameBuf.start) {
                            // not a proper tag, just return [
                            self.sink.onText(self.buffer, self.pos - 1, 1);
                        } else {
                            final int tagId = UbbTags.parseTagId(self.tagNameBuf);
                            // The handler gets the canonical lowercase name from tagName, not the
                            // input spelling: "[URL=x]" gives onTag("url", 3, "x"). A value runs
                            // to the next ']' and may be empty or hold spaces. pos++ steps over
                            // that ']'. If no ']' remains, pos passes limit and the state-0 check
                            // ends the parse.
                            if (tagId != -1 && self.pos < self.limit) {
                                if (self.buffer[self.pos] == '=') {
                                    self.pos++;
                                    self.readTagValue();
                                    final String tagValue;
                                    tagValue = self.tagValueBuf.toString();
                                    self.sink.onTag(UbbTags.tagName(tagId), tagId, tagValue);

                                    self.pos++;
                                    self.updateSpaceMode(tagId);
                                } else if (self.buffer[self.pos] == ']') {
                                    self.sink.onTag(UbbTags.tagName(tagId), tagId, null);
                                    self.pos++;
                                    self.updateSpaceMode(tagId);
                                } else {
                                    self.sink.onText(self.buffer, tagNameStartPos2 - 1, 1);
                                    self.pos = tagNameStartPos2;
                                }
                            } else {
                                self.sink.onText(self.buffer, tagNameStartPos2 - 1, 1);
                                self.pos = tagNameStartPos2;
                            }
                        }
                    }
                    self.state = 0;
                }
            }
        } finally {
            this.sink.onEnd();
        }
    }

    /**
     * Decodes one character reference starting at pos, just after '&', and returns its code point;
     * on failure it returns -1 with pos restored. The name runs over letters, digits and '#', and
     * it must be ended by ';' or some other char before limit, so a reference at the very end of
     * the input always fails. On success pos sits after the ';' or on the ending char.
     */
    private int readEntity() {
        final int start = pos;
        while (pos != limit) {
            final char c = buffer[pos++];
            int endPos;
            if (c == ';') {
                // A ';' straight after '&', as in "&;", fails.
                if (pos - start < 2) {
                    pos = start;
                    return -1;
                }
                // endPos is the name length without the ';'.
                endPos = pos - start - 1;
            } else if (isAlnum(c) || c == '#') {
                continue;
            } else {
                endPos = pos - start - 1;
                // Leaves the ending char unread so it is scanned as text.
                pos--;
            }
            int c2;
            // In numeric forms pos is recomputed from the digit count, so trailing letters are
            // left for text: "&#65abc;" returns 65 with pos on 'a'.
            if (buffer[start] == '#') {
                try {
                    // Only a lowercase 'x' selects hex. "&#X41;" takes the decimal branch, which
                    // finds no digits.
                    if (buffer[start + 1] == 'x') {
                        int i = start + 2;
                        int l = 0;
                        while (i < limit && (buffer[i] >= '0' && buffer[i] <= '9' || buffer[i] >= 'A'
                                && buffer[i] <= 'F' || buffer[i] >= 'a' && buffer[i] <= 'f')) {
                            l++;
                            i++;
                        }
                        pos = start + 2 + l;
                        // The ';' is optional in numeric forms: "&#65" and "&#65;" both give 65.
                        if (buffer[pos] == ';') pos++;
                        c2 = HexUtils.parseHex(buffer, start + 2, l);
                    } else {
                        int i = start + 1;
                        int l = 0;
                        while (i < limit && buffer[i] >= '0' && buffer[i] <= '9') {
                            l++;
                            i++;
                        }
                        pos = start + 1 + l;
                        if (buffer[pos] == ';') pos++;
                        c2 = HexUtils.parseDecimal(buffer, start + 1, l);
                    }
                    // Windows-1252 codes 130..159 are mapped to the Unicode chars that code page
                    // puts there; e.g. &#150; gives 8211, an en dash.
                    switch (c2) {
                    case 130:
                        c2 = 8218;
                        break;
                    case 131:
                        c2 = 402;
                        break;
                    case 132:
                        c2 = 8222;
                        break;
                    case 133:
                        c2 = 8230;
                        break;
                    case 134:
                        c2 = 8224;
                        break;
                    case 135:
                        c2 = 8225;
                        break;
                    case 136:
                        c2 = 710;
                        break;
                    case 137:
                        c2 = 8240;
                        break;
                    case 138:
                        c2 = 352;
                        break;
                    case 139:
                        c2 = 8249;
                        break;
                    case 140:
                        c2 = 338;
                        break;
                    case 145:
                        c2 = 8216;
                        break;
                    case 146:
                        c2 = 8217;
                        break;
                    case 147:
                        c2 = 8220;
                        break;
                    case 148:
                        c2 = 8221;
                        break;
                    case 149:
                        c2 = 8226;
                        break;
                    case 150:
                        c2 = 8211;
                        break;
                    case 151:
                        c2 = 8212;
                        break;
                    case 152:
                        c2 = 732;
                        break;
                    case 153:
                        c2 = 8482;
                        break;
                    case 154:
                        c2 = 353;
                        break;
                    case 155:
                        c2 = 8250;
                        break;
                    case 156:
                        c2 = 339;
                        break;
                    case 159:
                        c2 = 376;
                        break;
                    }
                } catch (Exception ex) {
                    // Any exception from the digit parsers or the indexing turns into an ordinary
                    // failure.
                    pos = start;
                    c2 = -1;
                }
            } else {
                // The whole name is looked up first; the prefix fallback runs only when that
                // lookup fails.
                c2 = HtmlEntities.getCharacter(new String(buffer, start, endPos));
                if (c2 == -1) {
                    // For an unknown named entity, the longest prefix of at most 8 chars that is
                    // valid without ';' is tried, e.g. "&copyx" decodes as "&copy" and leaves "x".
                    int codeLength = endPos >= 8 ? 8 : endPos;
                    while (codeLength > 0) {
                        int res = HtmlEntities.getCharacterNoSemicolon(new String(buffer, start, codeLength));
                        if (res != -1) {
                            pos = start + codeLength;
                            return res;
                        }
                        codeLength--;
                    }
                    pos = start;
                    return -1;
                }

                // A name that getCharacter knows but that is not ended by ';' is accepted only if
                // getCharacterNoSemicolon also knows it; otherwise the reference fails.
                if (pos > 0 && buffer[pos - 1] != ';'
                        && HtmlEntities.getCharacterNoSemicolon(new String(buffer, start, endPos)) == -1) {
                    pos = start;
                    c2 = -1;
                }
            }
            return c2;
        }
        pos = start;
        return -1;
    }

    /**
     * Among the ids parseTagId returns, isBlockTag is false only for 8 to 11. So ul (8) and ol (9)
     * turn collapsing off, and every other tag leaves it unchanged.
     */
    private void updateSpaceMode(int tagId) {
        // "p" and "li" tags turn space collapsing back on
        boolean spaceCondenseOn = tagId == 11 || tagId == 10;
        if (spaceCondenseOn) {
            collapseSpaces = true;
        } else if (!UbbTags.isBlockTag(tagId)) {
            collapseSpaces = false;
        }
    }

    /**
     * The name is the longest run of ASCII letters and digits from pos, possibly empty; pos ends
     * just after it.
     */
    private void readTagName() {
        tagNameBuf.start = pos;
        tagNameBuf.end = pos;
        if (pos == limit) return;
        while (pos < limit) {
            if (isAlnum(buffer[pos])) {
                pos++;
            } else {
                break;
            }
        }
        tagNameBuf.end = pos;
    }

    /**
     * The value runs to the next ']' or to the end of the input; the ']' is not consumed.
     */
    private void readTagValue() {
        tagValueBuf.start = pos;
        tagValueBuf.end = pos;
        while (pos < limit && buffer[pos] != ']') {
            pos++;
        }
        tagValueBuf.end = pos;
    }

    private static boolean isWhitespace(char c) {
        // Covers tab through carriage return (9 to 13) and the four ASCII separators plus space
        // (28 to 32); non-ASCII spaces are not included.
        return c >= 9 && c <= 13 || c >= 28 && c <= 32;
    }

    private static boolean isAlnum(char c) {
        // ASCII letters and digits only.
        return (c >= 97 && c <= 122) || (c >= 65 && c <= 90) || (c >= 48 && c <= 57);
    }

}
