/*
 * Shows a name and a description in a translucent dialog that closes on tap. The NameDesc travels
 * as a JSON string in the arguments: newArguments serializes it, and createDialog parses it back
 * to fill the two text views. applyTheme later colours those views together with the background
 * view.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.question.NameDesc;
import com.gaokao.shensoiagpwioqetwt.R;

public class NameDescDialog extends BaseDialogFragment2 {
	
	/**
	 * Kept as a field so the root click listener can dismiss it.
	 */
	Dialog dialog;
	
	@InjectView(id = R.id.container_bg)
	private View background;
	@InjectView(id = R.id.text_name)
	private TextView nameText;
	@InjectView(id = R.id.text_desc)
	private TextView descText;

    /**
     * Stores the object as JSON under "name_desc". createDialog reads that entry, so the dialog
     * must be created with these arguments.
     */
    public static Bundle newArguments(NameDesc nameDesc) {
		Bundle bundle = new Bundle();
		bundle.putString("name_desc", JsonUtil.toJsonObject(nameDesc));
		return bundle;
    }

	@SuppressWarnings("ConstantConditions")
	@Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
		dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View layout = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_name_desc, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        
        // Any tap that reaches the root container closes the dialog.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // Assigned here from the dialog's own views so they can take text before this method
        // returns.
        nameText = (TextView) dialog.findViewById(R.id.text_name);
        descText = (TextView) dialog.findViewById(R.id.text_desc);
        
		// Parsing with the no-check variant means the stored JSON is used as it stands, with no
		// separate validation step here.
		NameDesc nameDesc = JsonUtil.fromJsonNoCheck(getArguments().getString("name_desc"), NameDesc.class);
		nameText.setText(nameDesc.getName());
		descText.setText(nameDesc.getDesc());
        return dialog;
    }
	
    @Override
	public final void applyTheme() {
		super.applyTheme();
		ThemePlugin.getInstance().applyBackground((FbActivity) getActivity(), background, R.drawable.shape_dialog_bg_noborder);
		ThemePlugin.getInstance().applyTextColor((FbActivity) getActivity(), nameText, R.color.text_206);
		ThemePlugin.getInstance().applyTextColor((FbActivity) getActivity(), descText, R.color.text_content);
	}
}
