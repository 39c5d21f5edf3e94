/*
 * Dialog fragment that explains the protected-apps setting and wires each control to a small
 * listener class. The description opens a help page, the checkbox records the don't-show-again
 * choice, close dismisses, and enable opens the settings screen through HuaweiProtectHelper. Every
 * listener holds this fragment and calls back into it.
 */
package app.agent.list;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.util.AppUtils.HuaweiProtectHelper;

import co.oblanix.business.app.R;

public class HuaweiProtectedAppsDialog extends DialogFragment {

    public static final String TAG = "h";

    public Button enableButton;
    public Button closeButton;

    public static void launchSettings(HuaweiProtectedAppsDialog dialog) {
        dialog.openSettings();
    }

    /**
     * Any exception from the helper is logged and shown to the user as a long huawei_cant_open
     * toast, so it never reaches the click handler.
     */
    public final void openSettings() {
        try {
            HuaweiProtectHelper.openHuaweiProtectSettings(getActivity());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(getActivity(), getString(R.string.huawei_cant_open), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.huawei_protected_apps, container, false);
        TextView desc = rootView.findViewById(R.id.txt_huawei_desc);
        CheckBox check = rootView.findViewById(R.id.chk_dont_show_again);
        // The description resource is parsed as HTML, so markup inside it renders as formatted
        // text rather than literal tags.
        desc.setText(Html.fromHtml(getString(R.string.huawei_protected_app_desc)));
        closeButton = rootView.findViewById(R.id.btn_close);
        enableButton = rootView.findViewById(R.id.btn_enable);

        // requestFeature only works before the dialog window's content is set, which is why it
        // runs here while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        desc.setOnClickListener(new HuaweiHelpClickListener(this));

        check.setOnCheckedChangeListener(new DontShowAgainListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        enableButton.setOnClickListener(new EnableClickListener(this));

        return rootView;
    }
}
