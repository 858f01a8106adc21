/*
 * Lists voice comments as one playable LoadingTarget child per voice and plays them in sequence.
 * addVoices creates each child with the panel's item delegate and starts its load through the
 * resource loader. That delegate records the playing and failed items in playingItem and
 * failedItem. The shared playerListener resets the playing item's look when playback starts or the
 * player is released, and on release it moves to the next child, so voices play one after another.
 * setDelegate must be called before addVoices, because each item receives the delegate when it is
 * created.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.homework.CommentVoice;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

public final class VoiceCommentPanel extends FbLinearLayout {
    @ViewId(R.id.label)
    private TextView label;
    @ViewId(R.id.tip)
    private TextView tipView;

    private PublicResourceLoader resourceStore;
    /**
     * Written by VoiceItemDelegate.onPlay and read here to find the next voice.
     */
    LoadingTarget playingItem;
    /**
     * The last item whose load failed, kept so that cacheFailedItem can retry it.
     */
    LoadingTarget failedItem;
    VoiceItemDelegate delegate;
    MediaPlayerCallback playerListener = new MediaPlayerCallback(){
        @Override
        public final void onStart() {
            releaseCurrentItem();
        }

        @Override
        public final void onBuffering(boolean playing) {
        }

        @Override
        public final void onStop() {
        }

        @Override
        public final void onPrepared(int position) {
        }

        @Override
        public final void onPause() {
        }

        @Override
        public final void onComplete() {
        }

        @Override
        public final void onRelease() {
            releaseCurrentItem();

            // play next
            LoadingTarget next = getNextAudioItemView();
            if (next != null) {
                next.play();
            }
        }

        @Override
        public final void onSelect(int percent) {
        }
    };

    public VoiceCommentPanel(Context context, PublicResourceLoader resourceStore) {
        super(context);
        this.resourceStore = resourceStore;
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_voice_comment_panel, this);
        ViewInjector.injectViews(this, this);
        setOrientation(VERTICAL);
    }

    public final void addVoices(List<CommentVoice> voices) {
        if (!CollectionUtils.isEmpty(voices)) {
            // Voices are shown only when external storage is mounted. Otherwise the tip is shown
            // and no item is added. A null or empty list changes nothing.
            if (DeviceUtils.isExternalStorageMounted()) {
                tipView.setVisibility(GONE);
                for (int i = 0; i < voices.size(); i++) {
                    CommentVoice voice = voices.get(i);
                    if (voice == null) {
                        continue;
                    }
                    String url = voice.getVoiceId();
                    // The local path is the loader root followed by "voice_" and the voice id. The
                    // id is also stored as that path's meta.
                    url = String.format("%svoice_%s", PublicResourceLoader.getRootPath(), url);
                    resourceStore.setMeta(url, voice.getVoiceId());
                    long duration = voice.getDuration();
                    // Based on the list index, so the last entry gets the small bottom margin and
                    // earlier ones get the big one.
                    boolean isLastItem = i == voices.size() - 1;
                    LoadingTarget target = new LoadingTarget(getContext());
                    target.setUrl(url);
                    target.setDuration(duration);
                    target.setDelegate(delegate);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.bottomMargin = isLastItem ? Dimens2.marginSmall : Dimens2.marginBig;
                    lp.leftMargin = Dimens2.marginNormal;
                    lp.rightMargin = Dimens2.marginNormal;
                    addView(target, lp);
                    // Loading starts only after the view is attached, with the target itself
                    // passed as the receiver.
                    resourceStore.loadResource(target.getUrl(), target);
                }
            } else {
                tipView.setVisibility(VISIBLE);
            }
        }
    }

    public final void cacheFailedItem() {
        if (failedItem != null) {
            resourceStore.loadResource(failedItem.getUrl(), failedItem);
        }
    }

    public final void stopAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof LoadingTarget) {
                ((LoadingTarget) view).stop();
            }
        }
    }

    /**
     * Returns the child just after the playing item. For example, a playing item at index 2 of 4
     * children gives child 3. At index 3 it gives null, because 4 is not below the count. It also
     * gives null when nothing is playing.
     */
    final LoadingTarget getNextAudioItemView() {
        if (playingItem != null) {
            int index = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof LoadingTarget && view == playingItem) {
                    index = i + 1;
                    break;
                }
            }
            if (index < getChildCount()) {
                return (LoadingTarget) getChildAt(index);
            }
        }
        return null;
    }

    final void releaseCurrentItem() {
        if (playingItem != null) {
            playingItem.showStopped();
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(label, R.color.text_solution_section_label);
        getThemePlugin().applyTextColor(tipView, R.color.text_013);
    }

    public final void setDelegate(VoiceItemDelegate delegate) {
        this.delegate = delegate;
    }
}
