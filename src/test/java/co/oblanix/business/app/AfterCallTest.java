package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.callended.EndedCallActivity;
import co.oblanix.business.app.incall.InCallActivity;
import com.d0pam1n.siplib.SipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {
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
        StandIn.idleFor(3500);
        Calls.other(SipService.ACTION_SIMULATE_HANG_UP);
        StandIn.idleFor(500);
        Intent ended = shadowOf(call).getNextStartedActivity();
        System.out.println("XX ended=" + ended + " " + ended.getExtras());
        ShadowLog.stream = System.out;
        EndedCallActivity e = Robolectric.buildActivity(EndedCallActivity.class, ended).setup().get();
        StandIn.idleFor(1000);
        Calls.dump(e.getWindow().getDecorView(), " ");
        e.findViewById(R.id.btnAddNote).performClick();
        StandIn.idleFor(300);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(300);
        System.out.println("XX empty note; finishing=" + e.isFinishing());
        Calls.dump(e.getWindow().getDecorView(), " ");
        ((EditText) shadowOf(d).getView()).setText("Wants a callback on Monday");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(1000);
        System.out.println("XX note; finishing=" + e.isFinishing() + " showing=" + d.isShowing());
        // second screen for tag + report
        EndedCallActivity e2 = Robolectric.buildActivity(EndedCallActivity.class, ended).setup().get();
        StandIn.idleFor(500);
        e2.findViewById(R.id.btnReportCall).performClick();
        StandIn.idleFor(500);
        DialogFragment rate = (DialogFragment) e2.getSupportFragmentManager().findFragmentByTag("rateCallDialog");
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(2);
        ((Spinner) rate.getDialog().findViewById(R.id.spinner)).setSelection(3);
        ((EditText) rate.getDialog().findViewById(R.id.editText)).setText("Echo on my side");
        rate.getDialog().findViewById(R.id.btn_rate).performClick();
        StandIn.idleFor(1500);
        System.out.println("XX rated toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + e2.isFinishing());
        EndedCallActivity e3 = Robolectric.buildActivity(EndedCallActivity.class, ended).setup().get();
        StandIn.idleFor(4500);
        System.out.println("XX autoclose finishing=" + e3.isFinishing());
    }
}
