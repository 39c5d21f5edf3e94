package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.incall.InCallActivity;
import com.d0pam1n.siplib.SipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        Calls.reset();
    }

    @Test
    public void explore() throws Exception {
        TokyActivity main = MainScreen.open();
        InCallActivity call = Calls.incoming(Calls.INVITE);
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        StandIn.idleFor(2500);
        ShadowLog.stream = System.out;
        // transfer
        call.inCallControls.transferButton.performClick();
        StandIn.idleFor(2000);
        DialogFragment tr = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("dialog");
        System.out.println("XX transfer=" + tr);
        Calls.dump(tr.getView(), " ");
        ListView agents = tr.getView().findViewById(R.id.list);
        System.out.println("XX agents=" + agents.getAdapter().getCount());
        tr.getView().findViewById(R.id.warm).performClick();
        View row = agents.getAdapter().getView(0, null, agents);
        Calls.dump(row, " ");
        row.findViewById(R.id.btn_transfer).performClick();
        StandIn.idleFor(500);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("XX confirm=" + shadowOf(confirm).getMessage());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(2000);
        System.out.println("XX transfer shown=" + tr.isAdded() + " transferredTo=" + Calls.call(0).transferredTo + " ids=" + call.callIds + " curr=" + call.callId);
        Calls.dump(call.getWindow().getDecorView(), " ");
        main.processPusherEvent(new org.json.JSONObject("{\"type\":\"call.transfer.update\",\"transfer_from\":\"ana_nw7\",\"transfer_to\":\"carla_nw7\",\"is_warm\":true,\"callid\":\"in-call-1\"}"));
        StandIn.idleFor(1000);
        System.out.println("XX status=" + call.callInfo.transferStatusText.getText() + " box=" + call.callInfo.transferBox.getVisibility());
        call.inCallControls.hangupButton.performClick();
        StandIn.idleFor(1000);
        System.out.println("XX finishing=" + call.isFinishing());
    }
}
