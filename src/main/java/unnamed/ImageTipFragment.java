/*
 * A tip page showing a single drawable. newInstance stores the resource id, and createContentView
 * inflates the layout and sets the image. If the listener also implements ImageTipListener, it
 * gets the ImageView at once. refreshTheme returns the root, which TipFragment makes dismiss the
 * page when tapped.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gaokao.shensoiagpwioqetwt.R;

public final class ImageTipFragment extends TipFragment {
    private View rootView;
    private ImageView imageView;

    public static ImageTipFragment newInstance(int imageId) {
        ImageTipFragment imageTipFragment = new ImageTipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", imageId);
        imageTipFragment.setArguments(bundle);
        return imageTipFragment;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_image_tip, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.image);

        int imageId = getArguments().getInt("image_id");
        imageView.setImageResource(imageId);

        // The listener must be set before the view is created or this hand-off is skipped;
        // instanceof already rejects null.
        if (listener != null && listener instanceof ImageTipListener) {
            ((ImageTipListener) listener).onImageReady(imageView);
        }

        return rootView;
    }

    @Override
    protected final View refreshTheme() {
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
