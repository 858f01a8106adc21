/*
 * Card box screen that fetches the lottery result once on creation. It builds one grid section for
 * awards, with coupons and physical cards together, then a not-got-postcard header and one grid
 * per postcard package. Each grid first gets one empty placeholder map per card and is then filled
 * one position at a time by a chain of AsyncTasks, each task's onPostExecute starting the next. On
 * later resumes the result is fetched again only to mark applied physical cards.
 */
package com.vallenix.android.gaozhong.lotterycard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.ArrayUtils;
import unnamed.LogUtils;
import unnamed.LotteryCardAdapter;
import unnamed.LotteryResultApi;
import unnamed.SvgBitmapCache;

/**
 * 卡片盒列表的展出页，包含一组实物与优惠券列表（把他们混看做 奖品），以及按套组展示的明信片列表。
 */
public class LotteryCardActivity extends BaseActivity {
    /**
     * The award section's adapter; it stays null when there were no coupons or physical cards,
     * which turns the refresh in onResume into a no-op.
     */
    LotteryCardAdapter awardAdapter;
    /**
     * False until the first onResume completes, so the resume right after onCreate does not fetch
     * a second time.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得卡片盒信息
        new LotteryResultApi() {
            @Override
            protected final void onSuccess(final Object rsp) {
                final LotteryResult lotteryResult = (LotteryResult) rsp;
                super.onSuccess(lotteryResult);

                final AwardCard[] awardCards = lotteryResult.getAwardCards();
                final CouponCard[] couponCards = lotteryResult.getCouponCards();

                // 奖品列表
                AwardCard[] displayAwardCards = ArrayUtils.isEmpty(awardCards) ? new AwardCard[]{} : awardCards;
                // Like the award array above, a coupon array that ArrayUtils reports empty is
                // replaced with a zero-length one, so the length sums and loadCards indexing work
                // on lengths alone.
                CouponCard[] displayCouponCards = ArrayUtils.isEmpty(couponCards) ? new CouponCard[]{} : couponCards;
                // The award section is added only when there is at least one coupon or physical
                // card.
                if (displayAwardCards.length + displayCouponCards.length != 0) {
                    // One empty map per card gives the grid its final cell count at once;
                    // loadCards later replaces each map by position.
                    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < displayAwardCards.length + displayCouponCards.length; i++) {
                        items.add(new HashMap<String, Object>());
                    }
                    awardAdapter = new LotteryCardAdapter(LotteryCardActivity.this, LotteryCardActivity.this);
                    awardAdapter.setItems(items);

                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(LotteryCardActivity.this).
                            inflate(R.layout.lotterycard_view_display, null);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.postcard_name);
                    textView.setText("奖品");
                    ThemePlugin.getInstance().applyTextColor(textView, R.color.text_007);
                    LotteryCardGridView gv = (LotteryCardGridView) linearLayout.findViewById(R.id.lotterycard_gridview);
                    gv.setAdapter(awardAdapter);
                    // Starts the chain at position 0. Coupons take positions 0 to
                    // couponCards.length - 1 and physical cards follow; for example 2 coupons and
                    // 3 cards put the coupons at 0 and 1 and cards 0 to 2 at positions 2 to 4.
                    loadCards(0, displayAwardCards, displayCouponCards, gv, awardAdapter);

                    ((LinearLayout) findViewById(R.id.lotterycard_container)).addView(linearLayout);
                }

                // 明信片列表
                PostCardPackage[] postCardPackages = lotteryResult.getPostCardPackages();
                // The header from lotterycard_text_not_got_postcard is added unconditionally,
                // after the award section and whether or not any packages exist.
                LinearLayout notGotPs = (LinearLayout) LayoutInflater.from(LotteryCardActivity.this).
                        inflate(R.layout.lotterycard_text_not_got_postcard, null);
                TextView tv = (TextView) notGotPs.findViewById(R.id.title);
                ThemePlugin.getInstance().applyBackgroundVariant((View) tv, R.color.bg_lotterycard_not_got_postcard);
                ThemePlugin.getInstance().applyTextColor(tv, R.color.text_lotterycard_not_got_postcard);
                LinearLayout container = (LinearLayout) findViewById(R.id.lotterycard_container);
                container.addView(notGotPs);

                // Each package gets its own title, adapter and grid, added to the container in
                // array order.
                for (int i = 0; i < postCardPackages.length; i++) {
                    PostCardPackage pkg = postCardPackages[i];
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(LotteryCardActivity.this).
                            inflate(R.layout.lotterycard_view_display, null);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.postcard_name);
                    textView.setText(pkg.getName());
                    ThemePlugin.getInstance().applyTextColor(textView, R.color.text_007);

                    LotteryCardGridView gv = (LotteryCardGridView) linearLayout.findViewById(R.id.lotterycard_gridview);

                    LotteryCardAdapter postCardAdapter = new LotteryCardAdapter(LotteryCardActivity.this, LotteryCardActivity.this);
                    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    for (int j = 0; j < pkg.getCards().size(); j++) {
                        items.add(new HashMap<String, Object>());
                    }
                    postCardAdapter.setItems(items);
                    gv.setAdapter(postCardAdapter);

                    // Each package starts its own loadPostCards chain from position 0 against its
                    // own adapter.
                    loadPostCards(0, pkg.getCards(), gv, postCardAdapter);

                    LinearLayout view = (LinearLayout) findViewById(R.id.lotterycard_container);
                    view.addView(linearLayout);
                }
            }
        }.call(this);
    }

    @Override
    public final String getActivityName() {
        return "Discover/CardBox";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.lotterycard_activity_display;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            new LotteryResultApi() {
                @Override
                protected final void onSuccess(final Object rsp) {
                    final LotteryResult lotteryResult = (LotteryResult) rsp;
                    super.onSuccess(lotteryResult);

                    final AwardCard[] awardCards = lotteryResult.getAwardCards();
                    // Runs only when the award adapter exists and its item count equals the number
                    // of physical cards. Each applied card at index i then sets "applied" to true
                    // in the adapter item at that same index. A card that is not applied never
                    // clears an earlier true.
                    if (awardAdapter != null && awardCards != null && awardAdapter.getCount() == awardCards.length) {
                        for (int i = 0; i < awardCards.length; i++) {
                            // 更新 applied 属性
                            if (awardCards[i].isApplied()) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, Object> map = (HashMap<String, Object>) awardAdapter.getItem(i);
                                map.put("applied", true);
                            }
                        }
                        // Redraws the grid once, after all applied flags are set.
                        awardAdapter.notifyDataSetChanged();
                    }
                }
            }.call(this);
        }
        resumed = true;
    }

    /**
     * 逐张加载奖品卡片数据。
     */
    final void loadCards(final int position, final AwardCard[] awardCards, final CouponCard[] couponCards,
                         final LotteryCardGridView gv, final LotteryCardAdapter adapter) {
        // The chain stops once position passes the last coupon and physical card, so two empty
        // arrays start no task at all.
        if (position < awardCards.length + couponCards.length) {
            new AsyncTask<Void, Void, Map<String, Object>>() {
                @Override
                protected final Map<String, Object> doInBackground(Void... params) {
                    // Runs on the AsyncTask background thread, which keeps the bitmap cache lookup
                    // in buildCardData off the UI thread.
                    return buildCardData();
                }

                /**
                 * 构造一张卡片的数据。
                 */
                private Map<String, Object> buildCardData() {
                    final Map<String, Object> item;
                    if (position < couponCards.length) { // If it is coupon
                        CouponCard card = couponCards[position];
                        String largeIconUrl = ApiUrls.getLargeImageUrl(card.getImageId());
                        String thumbnail = ApiUrls.getLargeImageUrl(card.getImageId()); // coupon uses the large image as thumbnail
                        item = new HashMap<String, Object>();
                        try {
                            // Fields are filled only when SvgBitmapCache returns a thumbnail
                            // bitmap. Otherwise the map stays empty and onPostExecute leaves the
                            // placeholder in place.
                            if (SvgBitmapCache.getInstance().getBitmap(thumbnail) != null) {
                                item.put("name", card.getName());
                                // Type codes used across this screen: 1 postcard, 2 physical card,
                                // 3 coupon.
                                item.put("lottery_card_type", 3);
                                item.put("lottery_card_award_id", card.getId());
                                item.put("used", card.isUsed());
                                item.put("expireTime", card.getExpireTime());
                                item.put("image_url", largeIconUrl);
                                item.put("image_compressed_url", thumbnail);
                            }
                        } catch (Exception e) {
                            // An exception is only logged; the map built so far is returned and
                            // the chain continues.
                            LogUtils.logErrorWithThrowable("error: ", "", e);
                        }
                    } else { // If it is physical card
                        // Physical cards come after the coupons, so the coupon count is
                        // subtracted; position 3 with 2 coupons reads awardCards[1].
                        final AwardCard card = awardCards[position - couponCards.length];
                        String largeIconUrl = ApiUrls.getLargeImageUrl(card.getImageId());
                        String thumbnail = ApiUrls.getThumbnailUrl(card.getImageId());
                        item = new HashMap<String, Object>();
                        try {
                            if (SvgBitmapCache.getInstance().getBitmap(thumbnail) != null) {
                                item.put("lottery_card_type", 2);
                                item.put("lottery_card_award_id", card.getId());
                                item.put("applied", card.isApplied());
                                item.put("url", ApiUrls.getApiUrl(card.getApplyUrl()));
                                item.put("image_url", largeIconUrl);
                                item.put("image_compressed_url", thumbnail);
                            }
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable("error: ", "", e);
                        }
                    }

                    return item;
                }

                @Override
                protected final void onPostExecute(Map<String, Object> result) {
                    if (!result.isEmpty()) {
                        adapter.updateItem(result, position);
                        // Setting the same adapter again makes the grid rebuild its views, so the
                        // updated cell is shown.
                        gv.setAdapter(adapter);
                    }
                    // The next position is loaded whether or not this one produced data, so one
                    // missing image never stops the chain.
                    loadCards(position + 1, awardCards, couponCards, gv, adapter);
                }
            }.execute();
        }
    }

    /**
     * 逐张加载明信片数据。
     */
    final void loadPostCards(final int position, final List<PostCard> postCards,
                             final LotteryCardGridView gv, final LotteryCardAdapter adapter) {
        // Same one-at-a-time chain as loadCards, over the postcard list of one package.
        if (position < postCards.size()) {
            new AsyncTask<Void, Void, Map<String, Object>>() {
                @Override
                protected final Map<String, Object> doInBackground(Void... params) {
                    return buildCardData();
                }

                /**
                 * 构造一张卡片的数据。
                 */
                private Map<String, Object> buildCardData() {
                    // The card fields are read inside the try before anything is put, so an
                    // exception from them leaves the map empty and the cell keeps its placeholder.
                    Map<String, Object> item = new HashMap<String, Object>();
                    try {
                        String largeIconUrl = ApiUrls.getLargeImageUrl(postCards.get(position).getImageId());
                        String thumbnail = ApiUrls.getThumbnailUrl(postCards.get(position).getImageId());
                        int id = postCards.get(position).getId();
                        int count = postCards.get(position).getCount();
                        // As for awards, the fields are set only when the thumbnail bitmap is
                        // available.
                        if (SvgBitmapCache.getInstance().getBitmap(thumbnail) != null) {
                            item.put("lottery_card_type", 1);
                            item.put("lottery_card_award_id", id);
                            item.put("count", count);
                            item.put("image_url", largeIconUrl);
                            item.put("image_compressed_url", thumbnail);
                        }
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable("error: ", "", e);
                    }

                    return item;
                }

                @Override
                protected final void onPostExecute(Map<String, Object> result) {
                    if (!result.isEmpty()) {
                        adapter.updateItem(result, position);
                        gv.setAdapter(adapter);
                    }
                    // Continues with the next postcard regardless of this result.
                    loadPostCards(position + 1, postCards, gv, adapter);
                }
            }.execute();
        }
    }
}
