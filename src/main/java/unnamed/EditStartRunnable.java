/*
 * Posted by BlankView.reset after focus is requested: it puts the cursor at the trimmed text
 * length and opens the soft keyboard for the blank.
 */
package unnamed;

final class EditStartRunnable implements Runnable {
    final BlankView owner;

    EditStartRunnable(BlankView blankView) {
        this.owner = blankView;
    }

    @Override
    public final void run() {
        String text = owner.editText.getText().toString().trim();
        owner.editText.setSelection(text.length());
        KeyboardUtils.showKeyboard(owner.getContext(), owner.editText);
    }
}
