/*
 * Sits between a token producer and the next TokenHandler and keeps tag events properly nested,
 * forwarding its output to next. A stack of open tag ids decides what to close or insert. Text, or
 * an isBlockTag tag, arriving with nothing open is wrapped in an implicit p. A p closes everything
 * open, ul and ol close open tags above the nearest li, and an li outside a list gets an implicit
 * ul. Closes arrive as onCodePoint calls and close every tag above the matched one, and onEnd
 * closes whatever is still open.
 */
package unnamed;

import java.util.Stack;

public final class UbbTagBalancer implements TokenHandler
{
    /**
     * Must be set before the first event; it receives every event this class emits.
     */
    public TokenHandler next;
    /**
     * Open tag ids with the innermost on top; only ids are kept, not names or values.
     */
    Stack<Integer> openTags;
    
    public UbbTagBalancer() {
        this.openTags = new Stack<Integer>();
    }
    
    @Override
    public final void onStart() {
        this.openTags.clear();
        this.next.onStart();
    }
    
    @Override
    public final void onEnd() {
        while (!this.openTags.empty()) {
            this.emitClose((int)this.openTags.pop());
        }
        this.next.onEnd();
    }
    
    @Override
    public final void onTag(final String s, final int n, final String s2) {
        // br (12) and tab (18) get an open and an immediate close. They are never pushed, so they
        // also never get the implicit p.
        if (n == 12 || n == 18) {
            this.next.onTag(s, n, s2);
            this.next.onCodePoint(n);
            return;
        }
        if (n == 11) {
            while (!this.openTags.empty()) {
                this.emitClose((int)this.openTags.pop());
            }
        }
        else if (n == 8 || n == 9) {
            // Pops while the top is isBlockTag, p, ul or ol, which covers every id except li, so
            // the loop stops at an li.
            while (!this.openTags.empty() && (UbbTags.isBlockTag((int)this.openTags.peek()) || (int)this.openTags.peek() == 11 || (int)this.openTags.peek() == 8 || (int)this.openTags.peek() == 9)) {
                this.emitClose((int)this.openTags.pop());
            }
        }
        else if (n == 10) {
            // Closes up to the nearest ul or ol, which also closes a previous li. For "[li]a[li]b"
            // with nothing open, the first li opens ul and li, and the second closes the first li
            // and opens a new one under the same ul.
            while (!this.openTags.empty() && (int)this.openTags.peek() != 8 && (int)this.openTags.peek() != 9) {
                this.emitClose((int)this.openTags.pop());
            }
            if (this.openTags.empty()) {
                this.openTags.push(8);
                this.next.onTag("ul", 8, null);
            }
        }
        else if (UbbTags.isBlockTag(n) && this.openTags.empty()) {
            this.openTags.push(11);
            this.next.onTag("p", 11, null);
        }
        this.openTags.push(n);
        this.next.onTag(s, n, s2);
    }
    
    @Override
    public final void onCodePoint(final int n) {
        // A close for an id that is not open is dropped. With [p, b, i] open, a close for b sends
        // closes for i and then b.
        if (!this.openTags.empty() && this.openTags.contains(n)) {
            while (!this.openTags.empty() && this.openTags.peek() != n) {
                this.emitClose(this.openTags.pop());
            }
            this.emitClose(this.openTags.pop());
        }
    }
    
    @Override
    public final void onText(final char[] array, final int n, final int n2) {
        if (this.openTags.empty()) {
            this.openTags.push(11);
            this.next.onTag("p", 11, null);
        }
        this.next.onText(array, n, n2);
    }
    
    private void emitClose(final int n) {
        this.next.onCodePoint(n);
    }
}
