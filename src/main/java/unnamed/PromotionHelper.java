/*
 * Feeds promotion lists to the listener and fills, wires and marks the cells. Unread state lives
 * in HomeworkStore: a promotion is unread while its event id exceeds the event time stored for its
 * switch key. The store's remind count holds how many are unread; countUnread overwrites it, and
 * markSeen lowers it by one for each promotion it marks.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.vallenix.android.s.data.frog.PromotionFrogData;
import com.vallenix.android.s.ui.SectionItemTextCell;

import java.util.List;

/**
 * Loads the promotions of the discovery page and fills their cells: title, description, icon and
 * a "new" mark while the promotion's latest event is unseen; opening one marks it seen.
 */
public final class PromotionHelper {
    private final PromotionListener listener;

    public PromotionHelper(PromotionListener listener) {
        this.listener = listener;
    }

    /** Cached promotions come first, then the server's; the update flag is cleared once loaded. */
    public void loadPromotions() {
        new ListPromotionApi(UserLogic.getPhaseId4()) {
            @Override
            protected void onCacheLoaded(Object result) {
                listener.onPromotionsLoaded((List<Promotion>) result);
            }

            @Override
            protected void onSuccess(Object result) {
                listener.onPromotionsLoaded((List<Promotion>) result);
                // The flag is cleared only after a server response, so a load served only from the
                // cache leaves it set.
                HomeworkStore.savePromotionUpdate(false);
            }
        }.call((LoadingController) null);
    }

    public void refreshFromCache() {
        listener.onPromotionsLoaded(new ListPromotionApi(UserLogic.getPhaseId4()).loadPromotions());
    }

    /** The partner apps' cells (switch keys such as "tutorRecommend"). */
    public static boolean isRecommend(Promotion promotion) {
        return promotion.getSwitchKey() != null && promotion.getSwitchKey().endsWith("Recommend");
    }

    public static boolean isDailyPromotion(Promotion promotion) {
        // Matches "daily" anywhere in the key, in any case; a null key is never daily.
        return promotion.getSwitchKey() != null && promotion.getSwitchKey().toLowerCase().contains("daily");
    }

    static boolean isUnread(Promotion promotion) {
        // For example, a stored time of 5 with event id 7 is unread, while an event id of 5 or
        // less is read.
        return promotion.getEventId() > HomeworkStore.getInstance().getPromotionEventTime(promotion.getSwitchKey());
    }

    /** Promotions whose latest event is unseen; 0 for no list. */
    public static int countUnread(Object promotions) {
        int count = 0;
        if (promotions != null) {
            for (Promotion promotion : (List<Promotion>) promotions) {
                if (isUnread(promotion)) {
                    count++;
                }
            }
        }
        // Overwrites the stored count, setting it to 0 for a null or empty list.
        HomeworkStore.setRemindCount(count);
        return count;
    }

    public void bindCell(final SectionItemTextCell cell, Promotion promotion, boolean installed, String pageName) {
        cell.setVisibility(View.VISIBLE);
        cell.setLabel(promotion.getTitle());
        cell.setDescText(promotion.getDescription());
        // Unread wins even when installed and shows "new"; otherwise an installed promotion shows
        // "打开", and anything else shows blank.
        cell.setContent(isUnread(promotion) ? "new" : installed ? "打开" : "");
        // The night icon is used only under the night theme and only when it is non-blank;
        // otherwise the day icon is used.
        String icon = ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.NIGHT
                && StringUtils.isNotBlank(promotion.getNightIcon()) ? promotion.getNightIcon() : promotion.getIcon();
        if (StringUtils.isNotBlank(icon)) {
            BitmapCache.getInstance().getBitmapAsync(icon, true, new BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // The image view is made visible only once a bitmap arrives, and a blank icon
                    // leaves it untouched.
                    cell.getImageView().setImageBitmap(bitmap);
                    cell.getImageView().setVisibility(View.VISIBLE);
                }
            });
        }
        // Each bind logs an "enter" event, so binding the same cell again logs it again.
        FrogLogger.getInstance().logEvent(new PromotionFrogData(pageName, "promotion", promotion.getSwitchKey(), "enter"));
    }

    /** A cell that opens the promotion: its app page when the app knows it, else its web page. */
    public SectionItemTextCell createCell(final Activity activity, final Promotion promotion, final String pageName) {
        final SectionItemTextCell cell = new SectionItemTextCell(activity);
        // Bound as not installed, so a read promotion shows blank content.
        bindCell(cell, promotion, false, pageName);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logEvent(new PromotionFrogData(pageName, "promotion", promotion.getSwitchKey(), "click"));
                UrlRouter.handleUrl(promotion.getNativeUrl(), promotion.getWebUrl());
                // Runs after routing and clears this cell's "new" mark; the page opens either way.
                markSeen(cell, promotion);
            }
        });
        return cell;
    }

    public void markSeen(SectionItemTextCell cell, Promotion promotion) {
        // This check stops a second tap on a seen promotion from lowering the remind count again.
        if (isUnread(promotion)) {
            HomeworkStore.getInstance().putPromotionEventTime(promotion.getSwitchKey(), promotion.getEventId());
            HomeworkStore.decrementRemindCount();
            cell.setContent("");
        }
    }
}
