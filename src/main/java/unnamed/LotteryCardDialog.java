/*
 * Shows a full-screen scratch card. The card slides in from the top, and scratching is enabled
 * once that slide ends; touches on the dialog are forwarded to the card view as scratch strokes.
 * When the card view reports that it is revealed, texts and buttons fade in according to the card
 * type (0, 1, 2 or 3), and for type 1 the card becomes tappable to open the award image. Share and
 * action taps go straight to the LotteryDialogListener. Close first slides the card out to the
 * bottom, then dismisses the dialog and notifies the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.lotterycard.LotteryCard;
import com.vallenix.android.gaozhong.lotterycard.LotteryCardView;
import com.vallenix.android.gaozhong.lotterycard.LotteryDialogTranslateAnimation;
import com.vallenix.android.gaozhong.lotterycard.LotteryDialogTranslateAnimation.MoveMode;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Full-screen dialog showing a scratch lottery card and its result.
 */
public final class LotteryCardDialog extends Dialog {
    public static final int DIALOG_WIDTH;
    public static final int DIALOG_HEIGHT;
    
    private final int leftButtonBg = R.drawable.selector_dialog_common_btn_left;
    private final int rightButtonBg = R.drawable.selector_dialog_common_btn_right;
    private final int buttonBg = R.drawable.selector_dialog_common_btn;
    
    static {
        // The dialog size is the screen size, read once from AppPreferences when the class loads.
        DIALOG_WIDTH = AppPreferences.getInstance().getScreenWidth();
        DIALOG_HEIGHT = AppPreferences.getInstance().getScreenHeight();
    }

    private Context context;
    private RelativeLayout rootLayout;
    RelativeLayout wrapLayout;
    private RelativeLayout contentLayout;
    private View closeButton;

    LotteryCard card;
    TextView topText;
    TextView topTipText;
    TextView bottomText;
    LotteryCardView cardView;
    ImageView cardBackground;
    View divider;
    View dividerMiddle;
    Button shareButton;
    Button actionButton;

    private WindowManager.LayoutParams windowParams;
    /**
     * Set true when scratching starts, not when the reveal finishes; isRevealed returns it.
     */
    boolean revealed;
    
    private Drawable cardImage;

    LotteryDialogListener listener;

    /**
     * Builds the whole view tree up front, with all result views hidden. The context must be an
     * Activity, because it is cast and set as the owner; any other context throws
     * ClassCastException.
     */
    private LotteryCardDialog(Context context, Drawable cardImage, LotteryCard card,
            LotteryDialogListener lotteryDialogInterface) {
        super(context, R.style.LotteryCardDialog);
        this.setOwnerActivity((Activity) context);
        this.context = context;
        this.cardImage = cardImage;
        this.card = card;
        listener = lotteryDialogInterface;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.lotterycard_dialog, null);
        // wrap
        wrapLayout = (RelativeLayout) rootLayout.findViewById(R.id.lottery_wrap_layout);
        int wrapWidth = UniApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.lotterycard_wrap_width);
        int wrapHeight = UniApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.lotterycard_wrap_height);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(wrapWidth, wrapHeight);
        wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Centres the wrap vertically and shifts it down by half the status bar height. For
        // example, a screen height of 1920, a wrap height of 1000 and a status bar of 60 give
        // (1920-1000+60)/2 = 490.
        wrapParams.topMargin = (DIALOG_HEIGHT - wrapHeight + AppPreferences.getInstance().getStatusBarHeight()) / 2;
        wrapLayout.setLayoutParams(wrapParams);
        // content
        contentLayout = (RelativeLayout) rootLayout.findViewById(R.id.lottery_content_layout);
        ThemePlugin.getInstance().applyBackground(contentLayout, R.drawable.shape_dialog_bg_noborder);
        // close
        closeButton = rootLayout.findViewById(R.id.lottery_close_btn);
        ThemePlugin.getInstance().applyBackground(rootLayout.findViewById(R.id.lottery_close_btn_image),
                R.drawable.lottery_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks share taps and further scratching while the exit slide runs.
                shareButton.setClickable(false);
                cardView.disableScratch();
                wrapLayout.startAnimation(new LotteryDialogTranslateAnimation(wrapLayout,
                        1, MoveMode.CENTER_TO_BOTTOM, new AnimationEndListener() {

                            @Override
                            public void onAnimationEnd() {
                                // The listener hears onClose only after the slide has ended and
                                // the dialog is dismissed.
                                dismiss();
                                listener.onClose();
                            }
                        }));
            }
        });
        // text top
        topText = (TextView) rootLayout.findViewById(R.id.lottery_text_top);
        ThemePlugin.getInstance().applyTextColor(topText, R.color.text_green);
        // The description shows after reveal for types 1 to 3; type 0 replaces it with a no-prize
        // message.
        topText.setText(this.card.getDesc());

        // text top tip
        topTipText = (TextView) rootLayout.findViewById(R.id.lottery_text_top_tip);
        topTipText.setText(this.card.getTip());

        // text bottom
        bottomText = (TextView) rootLayout.findViewById(R.id.lottery_text_bottom);
        // card
        cardView = (LotteryCardView) rootLayout.findViewById(R.id.lottery_card);
        cardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cardView.setImageDrawable(this.cardImage);
        // The callback uses cardBackground, divider and the buttons, which are assigned further
        // down in this constructor, so it must not fire before the constructor returns.
        cardView.setLotteryCardCallback(new LotteryCardCallback() {
            @Override
            public void onRevealStart() {
                revealed = true;
            }

            @Override
            public void onCardRevealed() {
                cardBackground.setVisibility(View.GONE);

                // Only type 1 makes the revealed card tappable; the tap opens the award image at
                // large size with a cover colour.
                if (card.getType() == 1) {
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = IntentLaunchers.buildAwardCardBundle(
                                    AppApiUrls.getLargeImageUrl(card.getImageId()),
                                    card.getType(), 
                                    card.getAwardId(), 
                                    ThemeUtils.getColor3(getContext(), R.color.image_cover),
                                    false);
                            IntentLaunchers.openImageWithBundle(getContext(), bundle);
                        }
                    });
                }

                // One 600 ms fade-in is shared by every view started below, so they all appear
                // together.
                Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(600);
                topText.setVisibility(View.VISIBLE);
                topText.startAnimation(alphaAnimation);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.startAnimation(alphaAnimation);
                // Type 0 shows only the texts, with no divider and no buttons.
                if (card.getType() == 0) {
                    topText.setText("遗憾~没有中奖哎， 加油做题争取下次中咯~");
                } else if (card.getType() == 1) {
                    divider.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.startAnimation(alphaAnimation);
                } else if (card.getType() == 2) {
                    topTipText.setVisibility(View.VISIBLE);
                    topTipText.startAnimation(alphaAnimation);
                    divider.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.startAnimation(alphaAnimation);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.startAnimation(alphaAnimation);
                    dividerMiddle.setVisibility(View.VISIBLE);
                } else if (card.getType() == 3) {
                    topTipText.setVisibility(View.VISIBLE);
                    topTipText.startAnimation(alphaAnimation);
                    divider.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.startAnimation(alphaAnimation);
                }
            }
        });
        // card background
        cardBackground = (ImageView) rootLayout.findViewById(R.id.lottery_card_background);
        ThemePlugin.getInstance().applyBackground(cardBackground, R.drawable.lotterycard_background);
        // divider
        divider = rootLayout.findViewById(R.id.divider);
        dividerMiddle = rootLayout.findViewById(R.id.divider_middle);
        // button share
        shareButton = (Button) rootLayout.findViewById(R.id.lottery_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });
        // button action
        actionButton = (Button) rootLayout.findViewById(R.id.lottery_action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });

        {
            // style and texts by card type; everything stays hidden until the card is revealed
            int type = card.getType();

            ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.divider);
            ThemePlugin.getInstance().applyBackgroundVariant(dividerMiddle, R.color.divider);
            if (type == 0) {
                // Type 0 gets an empty bottom hint, so only the top text carries the result.
                bottomText.setText("");
            } else if (type == 1) {
                // A lone share button uses the full-width background; type 2 splits left and right
                // backgrounds between its two buttons.
                ThemePlugin.getInstance().applyBackground(shareButton, buttonBg);
                ThemePlugin.getInstance().applyTextColor(shareButton, R.color.text_emph);
                shareButton.setPadding(0, 0, 0, 0);

                bottomText.setText(buildHint(type));
            } else if (type == 2) {
                ThemePlugin.getInstance().applyBackground(shareButton, leftButtonBg);
                ThemePlugin.getInstance().applyTextColor(shareButton, R.color.text_emph);
                shareButton.setPadding(0, 0, 0, 0);
                ThemePlugin.getInstance().applyBackground(actionButton, rightButtonBg);
                ThemePlugin.getInstance().applyTextColor(actionButton, R.color.text_emph);
                actionButton.setPadding(0, 0, 0, 0);

                bottomText.setText(buildHint(type));
            } else if (type == 3) {
                ThemePlugin.getInstance().applyBackground(actionButton, buttonBg);
                ThemePlugin.getInstance().applyTextColor(actionButton, R.color.text_emph);
                actionButton.setPadding(0, 0, 0, 0);

                bottomText.setText(buildHint(type));
            }

            // For type 3 the label depends on whether the tutor app is installed, otherwise it
            // uses the intro link's text; every other type gets the redeem label.
            if (type == 3) {
                if (TutorDownloadStore.isTutorInstalled()) {
                    actionButton.setText("去猿辅导看看");
                } else {
                    actionButton.setText(card.getIntroLink().getText());
                }
            } else {
                actionButton.setText("去兑奖");
            }

            topText.setVisibility(View.GONE);
            topTipText.setVisibility(View.GONE);
            bottomText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dividerMiddle.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }

        setContentView(rootLayout);
        // Forces the window to the full-screen size captured in DIALOG_WIDTH and DIALOG_HEIGHT.
        windowParams = this.getWindow().getAttributes();
        windowParams.width = DIALOG_WIDTH;
        windowParams.height = DIALOG_HEIGHT;
        this.getWindow().setAttributes(windowParams);
    }

    public static LotteryCardDialog create(Context context, Drawable cardImage, LotteryCard card, LotteryDialogListener listener) {
        return new LotteryCardDialog(context, cardImage, card, listener);
    }

    /**
     * Colours the prefix up to and including the full-width colon green and the rest grey. Type 3
     * gets the voucher wording and every other type the prize wording. For the prize text the
     * colon is at index 2, so green covers 0 to 3 and grey runs from 3 to the end.
     */
    private SpannableString buildHint(int type) {
        String fullText = null;
        
        if (type != 3) {
            fullText = "提示：奖品会保存在 \"我-我的卡券\"";
        } else {
            fullText = "提示：你可在 \"我-我的卡券\" 中查看获得的代金券";
        }
        
        SpannableString text = new SpannableString(fullText);

        int startIndex = fullText.indexOf("提");
        int endIndex = fullText.indexOf("：") + 1;
        int colorGreen = ThemeUtils.getColorId(context, R.color.text_green);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorGreen)), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorGrey = ThemeUtils.getColorId(context, R.color.text_lotterycard_content_grey);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorGrey)), endIndex, fullText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events go to the card as scratch strokes carrying their action code, and
        // cancel resets the card. Up and all other actions are ignored, and the method returns
        // true so the dialog consumes every touch.
        int type = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (type) {
        case MotionEvent.ACTION_DOWN:
            cardView.scratch(type, x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            cardView.scratch(type, x, y);
            break;
        case MotionEvent.ACTION_CANCEL:
            cardView.reset();
            break;
        }
        return true;
    }

    /**
     * An empty override keeps the back key from dismissing the dialog, leaving the close button as
     * the only way out.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * These sizes are 0 until the content layout has been laid out.
     */
    public int getContentWidth() {
        return contentLayout.getWidth();
    }

    public int getContentHeight() {
        return contentLayout.getHeight();
    }

    public boolean isRevealed() {
        return revealed;
    }

    @Override
    public void show() {
        // The dialog is shown first so the wrap can animate, and scratching is enabled only after
        // the slide to centre ends.
        super.show();
        wrapLayout.startAnimation(new LotteryDialogTranslateAnimation(wrapLayout, 1,
                MoveMode.TOP_TO_CENTER, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                cardView.enableScratch();
            }
        }));
    }
}
