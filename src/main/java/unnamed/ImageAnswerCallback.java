/*
 * Receives deletions and uploads from an answer list and supplies the gallery's comment.
 */
package unnamed;

import com.vallenix.android.s.homework.Comment;

public abstract class ImageAnswerCallback {
    public abstract void onDelete(String str);

    public abstract void onUploaded(String str, int i, int i2, long j);

    public abstract Comment getComment();
}
