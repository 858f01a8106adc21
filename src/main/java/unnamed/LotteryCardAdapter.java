/*
 * Adapter that turns a list of card maps into list cells, choosing each cell's image, status label
 * and click action from the map's lottery_card_type. Type 2 shows whether the card is redeemed and
 * opens the award-apply screen. Type 3 shows used, expired or unused and opens a detail dialog.
 * Any other type shows a count badge, or a grayscale image and hint dialog when the count is zero.
 * Values are read by casting, so each map must hold the keys and boxed types its card type needs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.lotterycard.LotteryCardActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LotteryCardAdapter extends BaseAdapter {
    final LotteryCardActivity activity;
    /**
     * setItems stores the caller's list itself, and updateItem writes into it.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    private Context context;

    public LotteryCardAdapter(LotteryCardActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    public final void updateItem(Map<String, Object> map, int position) {
        // Replaces the entry at an existing position; a position outside the list throws.
        items.set(position, map);
    }

    public final void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        if (convertView == null) {
            layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lotterycard_view_display_single, null);
        } else {
            layout = (RelativeLayout) convertView;
        }
        final Map<String, Object> map = items.get(position);
        // A recycled cell is reset to the default background, no click handler and a hidden label,
        // so it never keeps the previous card's state.
        ImageView backView = (ImageView) layout.findViewById(R.id.lottery_card_view_back);
        backView.setImageResource(R.drawable.default_lotterycard_bg);
        ThemePlugin.getInstance().applyAlpha(backView);
        backView.setOnClickListener(null);
        layout.findViewById(R.id.lottery_card_view_front).setVisibility(View.GONE);
        // Without a compressed image URL, the cell keeps the default background with no label or
        // click.
        if (map.get("image_compressed_url") != null) {
            backView.setImageBitmap(SvgBitmapCache.getInstance().getBitmapByUrl((String) map.get("image_compressed_url")));
            TextView frontView = (TextView) layout.findViewById(R.id.lottery_card_view_front);
            frontView.setBackgroundResource(R.drawable.lotterycard_display_view_front);
            // Unboxing the type throws a NullPointerException if the key is missing.
            if (((Integer) map.get("lottery_card_type")).intValue() == 2) {
                // The label reflects the applied flag; the card opens award apply with its url,
                // type and award id.
                frontView.setText(((Boolean) map.get("applied")).booleanValue() ? "已兑奖" : "未兑奖");
                frontView.setVisibility(0);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        String url = (String) map.get("url");
                        int type = (Integer) map.get("lottery_card_type");
                        int awardId = (Integer) map.get("lottery_card_award_id");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putInt("lottery_card_type", type);
                        bundle.putInt("lottery_card_award_id", awardId);
                        IntentLaunchers.openAwardCardApply(activity, bundle);
                    }
                });
            } else if (((Integer) map.get("lottery_card_type")).intValue() == 3) {
                // A used card is labelled used first; an expireTime of -1 never expires; otherwise
                // it is expired once now passes expireTime (expireTime 1000, now 2000 gives
                // expired).
                boolean used = (Boolean) map.get("used");
                long expireTime = (Long) map.get("expireTime");
                final String status;
                if (used) {
                    status = "已使用";
                } else if (expireTime != -1L && System.currentTimeMillis() > expireTime) {
                    status = "已过期";
                } else {
                    status = "未使用";
                }
                frontView.setText(status);
                frontView.setVisibility(0);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Bundle bundle = LotteryCardDetailDialog.newArguments((String) map.get("name"),
                                (String) map.get("image_compressed_url"), status);
                        // The dialog gets the card name, image URL and the status computed above.
                        activity.delegate.showDialog(LotteryCardDetailDialog.class, bundle);
                    }
                });
            } else {
                int count = (Integer) map.get("count");
                // A zero count draws the cached bitmap into a new RGB_565 bitmap through a
                // zero-saturation colour matrix, giving a grayscale copy.
                if (count == 0) {
                    // A card with a count of zero is shown in grayscale.
                    try {
                        Bitmap bitmap = SvgBitmapCache.getInstance().getBitmapByUrl((String) map.get("image_compressed_url"));
                        if (bitmap != null) {
                            Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                    Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(grayBitmap);
                            Paint paint = new Paint();
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0.0F);
                            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
                            backView.setImageBitmap(grayBitmap);
                        }
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(this, "", e);
                    }
                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            activity.delegate.showDialog(LotteryCardHint.class, null);
                        }
                    });
                } else {
                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Builds a full-image bundle from image_url, type, award id and the
                            // theme's cover colour.
                            Bundle bundle = IntentLaunchers.buildAwardCardBundle((String) map.get("image_url"),
                                    ((Integer) map.get("lottery_card_type")).intValue(),
                                    ((Integer) map.get("lottery_card_award_id")).intValue(),
                                    ThemeUtils.getColor(activity, R.color.image_cover),
                                    true);
                            IntentLaunchers.openImageWithBundle(activity, bundle);
                        }
                    });
                    // The badge appears only above one, e.g. count 3 shows x3, while count 1 shows
                    // no label.
                    if (count > 1) {
                        frontView.setText("x" + map.get("count"));
                        frontView.setVisibility(0);
                    }
                }
            }
        }
        return layout;
    }
}
