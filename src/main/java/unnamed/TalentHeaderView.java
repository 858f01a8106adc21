/*
 * Builds the talent leaderboard header, which shows the top user's nickname and avatar over a
 * background made from that avatar. bind stores the avatar id and starts the avatar load. When the
 * avatar view reports a finished load, an AsyncTask reads the same URL's bitmap from BitmapCache,
 * shrinks and blurs it off the UI thread, and in onPostExecute layers it under the cover drawable
 * as the header background. Until then, or when nothing is cached, the default two-layer drawable
 * from initViews stays. A delegate that implements UserInfoListener is told when the avatar loads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.s.data.discovery.leaderboard.TalentRanks;
import com.gaokao.shensoiagpwioqetwt.R;

public final class TalentHeaderView extends RankHeaderView {

    @InjectView(id = R.id.avatar)
    private AsyncRoundImageView avatarView;

    @InjectView(id = R.id.user)
    private TextView userView;

    /**
     * Default header background, built once in initViews; the null check keeps repeated initViews
     * calls from building and setting it again.
     */
    private LayerDrawable headerDrawable;
    /**
     * Set by bind and read by the blur task only when doInBackground runs, so a later bind before
     * the task starts changes which cached bitmap gets blurred.
     */
    String avatarId;

    public TalentHeaderView(Context context) {
        super(context);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        if (headerDrawable == null) {
            // LayerDrawable draws layers in array order, so the cover sits over the base; the
            // blurred background built in onPostExecute keeps the same cover on top.
            headerDrawable = new LayerDrawable(new Drawable[]{
                    getResources().getDrawable(R.drawable.bg_talent_rank_header),
                    getResources().getDrawable(R.drawable.bg_talent_rank_header_cover)});
            getHeaderContainer().setBackgroundDrawable(headerDrawable);
        }

        avatarView.setCoverEnable(false);
        // Runs on every load state change, but only a finished load starts the blur and notifies
        // the delegate.
        avatarView.setImageLoadedCallback(new StateCallback() {
            @Override
            public final void onStateChanged(boolean isLoaded) {
                if (isLoaded) {
                    // doInBackground runs off the UI thread and onPostExecute back on it, so the
                    // pixel work does not block drawing while the view change still happens on the
                    // UI thread.
                    new AsyncTask() {
                        @Override
                        protected final Object doInBackground(Object[] params) {
                            // Reads the bitmap by the same URL that bind loaded. When it isn't
                            // cached, original stays null, the task returns null and the default
                            // background is kept.
                            Bitmap original = BitmapCache.getInstance().getCachedBitmap(ApiUrls.getApeSizedImageUrl(avatarId));
                            Bitmap resultFilter = null;
                            if (original != null) {
                                // Shrinks each side to 30% before blurring, so a 200x200 avatar
                                // becomes 60x60, about 9% of the pixels, and the per-pixel blur
                                // work drops by the same factor. The int casts truncate.
                                Bitmap filteredBitmap = Bitmap.createScaledBitmap(original,
                                        (int) (original.getWidth() * 0.3f),
                                        (int) (original.getHeight() * 0.3f),
                                        true);
                                // Copying with true gives a mutable bitmap, which setPixels at the
                                // end needs.
                                resultFilter = filteredBitmap.copy(filteredBitmap.getConfig(), true);
                                // Stack blur with radius 25: a horizontal pass into the channel arrays,
                                // then a vertical pass back into the pixels, keeping alpha
                                int width = resultFilter.getWidth();
                                int height = resultFilter.getHeight();
                                // Pixels are packed ARGB ints in row-major order, so pixel (x, y)
                                // is at y * width + x; all index arithmetic below depends on this.
                                int[] pixels = new int[width * height];
                                Log.e("pix", width + " " + height + " " + pixels.length);
                                resultFilter.getPixels(pixels, 0, width, 0, 0, width, height);
                                // Last valid column and row, used to clamp window reads at the
                                // right and bottom edges.
                                int widthMax = width - 1;
                                int heightMax = height - 1;
                                int size = width * height;
                                // Hold the horizontally blurred channels per pixel, indexed like
                                // pixels; the vertical pass reads only these.
                                int[] red = new int[size];
                                int[] green = new int[size];
                                int[] blue = new int[size];
                                // Caches edge-clamped source positions: column indexes during the
                                // first row of the horizontal pass, and row start offsets during
                                // the first column of the vertical pass. It is sized to the larger
                                // side so both fit.
                                int[] offsets = new int[Math.max(width, height)];
                                // Weights 26 - |offset| over offsets -25..25 sum to 26 + 2 * (1 +
                                // ... + 25) = 676. So a weighted sum of 8-bit channels is at most
                                // 255 * 676 = 172380, below 173056 = 256 * 676. Each entry is the
                                // sum divided by 676; a window all at 200 sums to 135200 and maps
                                // to 200.
                                int[] divTable = new int[173056];
                                for (int value = 0; value < 173056; value++) {
                                    divTable[value] = value / 676;
                                }
                                // Ring of the 51 (2 * 25 + 1) samples currently in the window,
                                // each holding r, g, b. Both passes reuse it and refill it at the
                                // start of each row or column.
                                int[][] stack = new int[51][3];
                                // rowOffset is the first index of the current row; index walks
                                // every pixel of the row and carries on into the next.
                                int rowOffset = 0;
                                int index = 0;
                                for (int y = 0; y < height; y++) {
                                    // Per row, *Sum is the weighted window total and *InSum the
                                    // plain sum of samples right of center, whose weights grow as
                                    // the window moves. *OutSum is the plain sum of the center and
                                    // left samples, whose weights shrink.
                                    int bInSum = 0;
                                    int rInSum = 0;
                                    int bOutSum = 0;
                                    int gOutSum = 0;
                                    int rOutSum = 0;
                                    int bSum = 0;
                                    int gSum = 0;
                                    int rSum = 0;
                                    int gInSum = 0;
                                    for (int offset = -25; offset <= 25; offset++) {
                                        // Primes the window around x = 0. Offsets below 0 all read
                                        // column 0 and offsets past widthMax read the last column,
                                        // so edge pixels are repeated; offsets -25..0 contribute
                                        // column 0 with weights 1..26.
                                        int pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + index];
                                        int[] stackEntry = stack[offset + 25];
                                        // Alpha is dropped here; the vertical pass keeps each
                                        // pixel's original alpha.
                                        stackEntry[0] = (0xff0000 & pixel) >> 16;
                                        stackEntry[1] = (0xff00 & pixel) >> 8;
                                        stackEntry[2] = pixel & 0xff;
                                        int weight = 26 - Math.abs(offset);
                                        rSum += stackEntry[0] * weight;
                                        gSum += stackEntry[1] * weight;
                                        bSum += weight * stackEntry[2];
                                        // The center sample (offset 0) counts with the left side,
                                        // so after priming InSum holds 25 samples and OutSum 26.
                                        if (offset > 0) {
                                            rInSum += stackEntry[0];
                                            gInSum += stackEntry[1];
                                            bInSum += stackEntry[2];
                                        } else {
                                            rOutSum += stackEntry[0];
                                            gOutSum += stackEntry[1];
                                            bOutSum += stackEntry[2];
                                        }
                                    }
                                    // stackPointer marks the ring slot of the center sample; slot
                                    // 25 is where priming put offset 0.
                                    int stackPointer = 25;
                                    for (int x = 0; x < width; x++) {
                                        // The clamped sums become divTable indexes, so they must
                                        // stay within the table's length.
                                        int clampedR = ImageUtils.clampIndex(rSum, divTable.length);
                                        int clampedG = ImageUtils.clampIndex(gSum, divTable.length);
                                        int clampedB = ImageUtils.clampIndex(bSum, divTable.length);
                                        red[index] = divTable[clampedR];
                                        green[index] = divTable[clampedG];
                                        blue[index] = divTable[clampedB];
                                        // Moving one step right lowers the weight of every center
                                        // and left sample by one, which subtracting OutSum does in
                                        // one step.
                                        rSum = clampedR - rOutSum;
                                        gSum = clampedG - gOutSum;
                                        bSum = clampedB - bOutSum;
                                        // stackPointer - 25, wrapped into 0..50, is the slot of
                                        // the leftmost sample (slot 0 when stackPointer is 25).
                                        // That sample leaves the window and its slot is reused for
                                        // the incoming one.
                                        int[] stackEntry = stack[(stackPointer - 25 + 51) % 51];
                                        rOutSum -= stackEntry[0];
                                        gOutSum -= stackEntry[1];
                                        bOutSum -= stackEntry[2];
                                        // The incoming column, x + 26 clamped to widthMax, depends
                                        // only on x, so it is computed in the first row and reused
                                        // for all others. With width 40 it is 26 for x = 0 and 39
                                        // from x = 13 on.
                                        if (y == 0) {
                                            offsets[x] = Math.min(x + 25 + 1, widthMax);
                                        }
                                        int pixel = pixels[offsets[x] + rowOffset];
                                        stackEntry[0] = (0xff0000 & pixel) >> 16;
                                        stackEntry[1] = (0xff00 & pixel) >> 8;
                                        stackEntry[2] = pixel & 0xff;
                                        // The new right sample enters InSum, and adding InSum to
                                        // the total raises the weight of every right-side sample
                                        // by one.
                                        rInSum += stackEntry[0];
                                        gInSum += stackEntry[1];
                                        bInSum += stackEntry[2];
                                        rSum += rInSum;
                                        gSum += gInSum;
                                        bSum += bInSum;
                                        // After the center advances, the sample now in the center
                                        // slot moves from InSum to OutSum, keeping the split rule
                                        // set during priming.
                                        stackPointer = (stackPointer + 1) % 51;
                                        int[] nextEntry = stack[stackPointer];
                                        rOutSum += nextEntry[0];
                                        gOutSum += nextEntry[1];
                                        bOutSum += nextEntry[2];
                                        rInSum -= nextEntry[0];
                                        gInSum -= nextEntry[1];
                                        bInSum -= nextEntry[2];
                                        index++;
                                    }
                                    // Keeps rowOffset at the start of the next row, matching
                                    // index, for the incoming-sample lookup.
                                    rowOffset += width;
                                }
                                // Vertical pass: the same sliding window runs down each column,
                                // reading the horizontal results from red, green and blue and
                                // writing blurred colors back into pixels.
                                for (int x = 0; x < width; x++) {
                                    int bInSum = 0;
                                    // yOffset starts 25 rows above the top, and max(0, yOffset)
                                    // clamps those reads to row 0.
                                    int yOffset = width * -25;
                                    int rInSum = 0;
                                    int bOutSum = 0;
                                    int gOutSum = 0;
                                    int rOutSum = 0;
                                    int bSum = 0;
                                    int gSum = 0;
                                    int rSum = 0;
                                    int gInSum = 0;
                                    for (int offset = -25; offset <= 25; offset++) {
                                        int sourceIndex = Math.max(0, yOffset) + x;
                                        int[] stackEntry = stack[offset + 25];
                                        stackEntry[0] = red[sourceIndex];
                                        stackEntry[1] = green[sourceIndex];
                                        stackEntry[2] = blue[sourceIndex];
                                        int weight = 26 - Math.abs(offset);
                                        rSum += red[sourceIndex] * weight;
                                        gSum += green[sourceIndex] * weight;
                                        bSum += blue[sourceIndex] * weight;
                                        if (offset > 0) {
                                            rInSum += stackEntry[0];
                                            gInSum += stackEntry[1];
                                            bInSum += stackEntry[2];
                                        } else {
                                            rOutSum += stackEntry[0];
                                            gOutSum += stackEntry[1];
                                            bOutSum += stackEntry[2];
                                        }
                                        // yOffset stops advancing once offset reaches heightMax,
                                        // so short columns keep reading the last row; with height
                                        // 10, offsets 9 to 25 all read row 9.
                                        if (offset < heightMax) {
                                            yOffset += width;
                                        }
                                    }
                                    // pixelIndex steps down the column by width per row.
                                    int pixelIndex = x;
                                    int stackPointer = 25;
                                    for (int y = 0; y < height; y++) {
                                        int clampedR = ImageUtils.clampIndex(rSum, divTable.length);
                                        int clampedG = ImageUtils.clampIndex(gSum, divTable.length);
                                        int clampedB = ImageUtils.clampIndex(bSum, divTable.length);
                                        // ~0xffffff keeps the original alpha byte, and the
                                        // averaged r, g, b replace the color bytes.
                                        pixels[pixelIndex] = ~0xffffff & pixels[pixelIndex] | divTable[clampedR] << 16
                                                | divTable[clampedG] << 8 | divTable[clampedB];
                                        rSum = clampedR - rOutSum;
                                        gSum = clampedG - gOutSum;
                                        bSum = clampedB - bOutSum;
                                        int[] stackEntry = stack[(stackPointer - 25 + 51) % 51];
                                        rOutSum -= stackEntry[0];
                                        gOutSum -= stackEntry[1];
                                        bOutSum -= stackEntry[2];
                                        // Row start of y + 26, clamped to heightMax, computed in
                                        // the first column only. It overwrites the column values
                                        // from the horizontal pass, which are no longer needed.
                                        if (x == 0) {
                                            offsets[y] = Math.min(y + 26, heightMax) * width;
                                        }
                                        int sourceIndex = offsets[y] + x;
                                        stackEntry[0] = red[sourceIndex];
                                        stackEntry[1] = green[sourceIndex];
                                        stackEntry[2] = blue[sourceIndex];
                                        rInSum += stackEntry[0];
                                        gInSum += stackEntry[1];
                                        bInSum += stackEntry[2];
                                        rSum += rInSum;
                                        gSum += gInSum;
                                        bSum += bInSum;
                                        stackPointer = (stackPointer + 1) % 51;
                                        int[] nextEntry = stack[stackPointer];
                                        rOutSum += nextEntry[0];
                                        gOutSum += nextEntry[1];
                                        bOutSum += nextEntry[2];
                                        rInSum -= nextEntry[0];
                                        gInSum -= nextEntry[1];
                                        bInSum -= nextEntry[2];
                                        pixelIndex += width;
                                    }
                                }
                                Log.e("pix", width + " " + height + " " + pixels.length);
                                // Writes the blurred pixels into the mutable copy, which becomes
                                // the task's result.
                                resultFilter.setPixels(pixels, 0, width, 0, 0, width, height);
                            }

                            return resultFilter;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            // Runs on the UI thread; a null result leaves the existing background
                            // unchanged.
                            Bitmap bitmap = (Bitmap) result;
                            super.onPostExecute(bitmap);
                            if (bitmap != null) {
                                // The same cover layer as the default, now over the blurred avatar
                                // instead of the default base.
                                LayerDrawable finalLayerDrawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(getResources(), bitmap), getResources().getDrawable(R.drawable.bg_talent_rank_header_cover)});
                                getHeaderContainer().setBackgroundDrawable(finalLayerDrawable);
                            }

                        }
                    }.execute();
                    // The delegate is told as soon as the task is started, not when the blur has
                    // finished.
                    if (delegate instanceof UserInfoListener) {
                        ((UserInfoListener) delegate).onAvatarLoaded();
                    }
                }
            }
        });

        setTextShadowLayer(nameText);
        setTextShadowLayer(descText);
        setTextShadowLayer(userView);
    }

    /**
     * Adds a shadow of radius 5, shifted 1 px down, in color bg_012; null text views are skipped.
     */
    private void setTextShadowLayer(TextView textView) {
        if (textView != null) {
            textView.setShadowLayer(5, 0, 1, getResources().getColor(R.color.bg_012));
        }
    }

    @Override
    protected final int getHeaderLayoutId() {
        return R.layout.view_rank_header_talent;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // The night mask covers the whole header container, including the avatar-based background.
        getThemePlugin().applyNightMask(getHeaderContainer());
    }

    public final void bind(TalentRanks.TalentRank talentRank) {
        // A null rank changes nothing. Otherwise avatarId is replaced even when blank, and a blank
        // id shows the default avatar without starting a URL load.
        if (talentRank != null) {
            userView.setText(talentRank.getNickname());
            avatarId = talentRank.getAvatarId();
            if (StringUtils.isNotBlank(avatarId)) {
                avatarView.loadWithPreview(ApiUrls.getApeSizedImageUrl(avatarId), R.drawable.icon_default_avatar_large);
            } else {
                avatarView.setImageResource(R.drawable.icon_default_avatar_large);
            }
        }
    }

    public final void setTopUserInfoVisibility(boolean visible) {
        // GONE hides both views and frees their layout space.
        avatarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        userView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
