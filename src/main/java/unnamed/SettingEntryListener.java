/*
 * Callback contract that receives one SettingEntry through onEntrySelected.
 */
package unnamed;

import com.vallenix.android.s.ui.misc.SectionLayout.SettingEntry;

public interface SettingEntryListener {
    void onEntrySelected(SettingEntry entry);
}
