/*
 * Lets the user type a host, shows the resolved host name as they type, and on confirm switches
 * the API host configuration through ApiUrls. The text watcher writes the resolved name into
 * hostText. The confirm button reads hostText back rather than the raw input, so the preview is
 * exactly what gets applied.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Change API hosts
 *
 */
public class ChangeHostDialog extends BaseDialogFragment2 {
       
    @InjectView(id = R.id.input)
    private RichInputCell inputCell;
    @InjectView(id = R.id.text_host)
    TextView hostText;
    @InjectView(id = R.id.text_confirm)
    private View confirmButton;
    
    @SuppressWarnings("ConstantConditions")
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Dialog);
        View layout = LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_change_host, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Static alias table shared by all instances; keys must match the typed text exactly,
     * including case.
     */
    static final Map<String, String> hostAliases = new HashMap<String, String>();
    
    static {
    	hostAliases.put("ws", "www.staging.example");
    	hostAliases.put("ape", "beta.service.example");
    	hostAliases.put("online", "www.service.example");
    }
    
    @Override
    protected final void onDialogCreated(final Dialog dialog) {
        super.onDialogCreated(dialog);
        inputCell.getInputView().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An alias is checked first. Otherwise, input containing a dot is taken as a full
				// host, and anything else gets the suffix appended: "dev1" becomes
				// "dev1.staging.example", and empty input becomes ".staging.example".
				String text = s.toString();
				if (hostAliases.containsKey(text)) {
					hostText.setText(hostAliases.get(text));
				} else {
					if (text.contains(".")) {
						hostText.setText(text);
					} else {
						hostText.setText(text + ".staging.example");
					}
				}
			}
		});
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String host = hostText.getText().toString();
				// Only these two exact host strings select the preset configurations; everything
				// else, including the host the "ws" alias resolves to, goes to setCustomHost.
				if ("beta.service.example".equals(host)) {
					ApiUrls.setApeHosts();
				} else if ("www.service.example".equals(host)) {
					ApiUrls.setProductionHosts();
				} else {
					ApiUrls.setCustomHost(hostText.getText().toString());
				}
				dialog.dismiss();
			}
		});
    }
}
