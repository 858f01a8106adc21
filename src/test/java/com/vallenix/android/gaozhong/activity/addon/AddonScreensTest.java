package com.vallenix.android.gaozhong.activity.addon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.gaokao.app.R;
import com.vallenix.android.common.ui.bar.BackBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddonScreensTest {

    @Test
    public void errorTipShowsTheTitleAndDescriptionItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorTipActivity.class)
                .putExtra("title", "No network").putExtra("desc", "Try again later");
        ErrorTipActivity activity = Robolectric.buildActivity(ErrorTipActivity.class, intent).setup().get();
        assertEquals("No network", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Try again later", ((TextView) activity.findViewById(R.id.text_desc)).getText().toString());
    }

    @Test
    public void successTipPutsTheTitleInTheBarAndShowsTheDescription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessTipActivity.class)
                .putExtra("title", "Sent").putExtra("desc", "Thank you");
        SuccessTipActivity activity = Robolectric.buildActivity(SuccessTipActivity.class, intent).setup().get();
        BackBar bar = (BackBar) activity.findViewById(R.id.title_bar);
        assertEquals("Sent", bar.getTitleView().getText().toString());
        assertEquals("Thank you", ((TextView) activity.findViewById(R.id.text_desc)).getText().toString());
    }
}
