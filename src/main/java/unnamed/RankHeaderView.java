/*
 * Abstract leaderboard header whose subclass supplies the layout id. initAttributes inflates that
 * layout, injects the views and runs initViews, which sizes the header container to screen width
 * by 60 percent of it and routes refresh taps to the delegate. setRanks stores the ranks and fills
 * the name and description only while the default header is visible, and showState switches the
 * empty layout between not-ready, error and normal states.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class RankHeaderView extends FbLinearLayout
{

    @ViewId(R.id.desc)
    protected TextView descText;
    protected RankHeaderDelegate delegate;
    @ViewId(R.id.header_container)
    protected View headerContainer;
    @ViewId(R.id.header_default_container)
    protected View headerDefault;
    @ViewId(R.id.header_empty_layout)
    protected View headerEmptyLayout;
    protected BaseRanks ranks;
    @ViewId(R.id.text_empty)
    protected TextView emptyText;
    @ViewId(R.id.name)
    protected TextView nameText;
    @ViewId(R.id.refresh_layout)
    protected View refreshLayout;

    public RankHeaderView(Context context)
    {
        super(context);
    }

    protected static String formatRankTime(BaseRanks baseranks)
    {
        // Formatted rank date and rank name joined by a separator character.
        return String.format("%s\uFF65%s", new Object[] {
            DateUtils.formatDate(baseranks.getRankTime()), baseranks.getName()
        });
    }

    public View getHeaderContainer()
    {
        return headerContainer;
    }

    public View getHeaderDefault()
    {
        return headerDefault;
    }

    protected abstract int getHeaderLayoutId();

    @Override
    protected final void initAttributes(Context context, LayoutInflater layoutinflater, AttributeSet attributeset)
    {
        super.initAttributes(context, layoutinflater, attributeset);
        // With a non-null root and no attach flag, inflate attaches the children to this view.
        layoutinflater.inflate(getHeaderLayoutId(), this);
        ViewInjector.injectViews(this, this);
        initViews();
    }

    protected void initViews()
    {
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        AppPreferences.getInstance();
        int i = AppPreferences.getScreenWidth();
        // Height is 0.6 of screen width: width 1080 gives (int) 648.0 = 648.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(i, (int)((float)i * 0.6F));
        headerContainer.setLayoutParams(params);
        refreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // Taps before setDelegate, or with a null delegate, do nothing.
                if (delegate != null)
                    delegate.onRefresh();
            }
        });
    }

    public void setDelegate(RankHeaderDelegate rankheaderdelegate)
    {
        delegate = rankheaderdelegate;
    }

    public void setRanks(BaseRanks baseranks, String s)
    {
        ranks = baseranks;
        // 0 is View.VISIBLE; with the default header hidden the ranks are kept but no text
        // changes.
        if (headerDefault.getVisibility() == 0)
        {
            nameText.setText(formatRankTime(baseranks));
            descText.setText(formatRankLabel(s));
        }
    }

    public final void showState(int state, String... messages)
    {
        // State 1: empty layout and refresh button shown with the rank_not_ready message.
        if (state == 1)
        {
            headerEmptyLayout.setVisibility(0);
            refreshLayout.setVisibility(0);
            emptyText.setText(getResources().getString(R.string.rank_not_ready));
            return;
        }
        // State -1: refresh hidden (8 is View.GONE) and the first message shown, or an empty text
        // when none is passed.
        if (state == -1)
        {
            headerEmptyLayout.setVisibility(0);
            refreshLayout.setVisibility(8);
            String s;
            if (messages != null && messages.length > 0)
                s = messages[0];
            else
                s = "";
            emptyText.setText(s);
            return;
        } else
        {
            // Any other state hides the empty layout only.
            headerEmptyLayout.setVisibility(8);
            return;
        }
    }

    protected final String formatRankLabel(String s)
    {
        // The given text followed by the rank string resource, with no separator.
        return String.format("%s%s", new Object[] {
            s, getResources().getString(R.string.rank)
        });
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().setTextColor(emptyText, R.color.text_013);
        // Refresh text and icon are looked up inside refreshLayout on each call.
        getThemePlugin().setTextColor((TextView)refreshLayout.findViewById(R.id.refresh), R.color.selector_text_action);
        getThemePlugin().applyImageResource((ImageView)refreshLayout.findViewById(R.id.icon_refresh), R.drawable.icon_hit_refresh);
    }
}
