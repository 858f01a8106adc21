/*
 * Checks that the numeric ids in AnimIds, LayoutIds2, StyleableIds and StyleAttrIds equal those in
 * the linked R class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.animation.AnimationUtils;

import org.robolectric.RuntimeEnvironment;

import com.gaokao.shensoiagpwioqetwt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsMatchTheLinkedResources() {
        assertEquals(R.anim.view_in_alpha, AnimIds.view_in_alpha);
        assertEquals(R.layout.view_progress_dialog, LayoutIds2.view_progress_dialog);
        // The attribute is read through the index constant, so both the array and its index must
        // match.
        assertEquals(R.attr.barItemText, StyleableIds.BarItem[StyleableIds.BarItem_barItemText]);
        assertEquals(R.attr.barItemText, StyleAttrIds.BarItem[StyleAttrIds.BarItem_barItemText]);
        Context context = RuntimeEnvironment.getApplication();
        // Loading the animation shows that the id resolves to a real animation resource, not just
        // an equal number.
        assertNotNull(AnimationUtils.loadAnimation(context, AnimIds.view_in_alpha));
    }
}
