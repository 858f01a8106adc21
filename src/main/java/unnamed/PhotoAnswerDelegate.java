/*
 * Host callbacks for photo capture, answer changes and image removal.
 */
package unnamed;

import com.vallenix.android.s.data.question.ImageAnswer;

public interface PhotoAnswerDelegate {
	void onTakePhoto();
	void onAnswerChanged(ImageAnswer data);
	void onImageRemoved(String imageId);
}
