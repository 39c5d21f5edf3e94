package co.oblanix.business.app.ui.calldetail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import co.oblanix.business.app.R;

import com.google.android.material.tabs.TabLayout;

import app.auth.AuthInfo;
import app.call.history.CallHistoryItem;
import app.calls.rating.RateCallDialog;
import app.call.tags.CallDetailFragment;
import app.call.tags.TagsFragment;
import app.call.detail.CallDetailPagerAdapter;
import app.agent.list.TabPage;
import app.contacts.search.ContactSourceListener;
import app.util.ApiClient;
import app.util.FragmentNavigator;

/**
 * Hosts two tabs, call detail and tags, for one call. The call arrives either as a full history
 * item in the "item" extra or as only an id in the "callID" extra.
 */
public class CallDetailActivity extends AppCompatActivity implements CallDetailFragment.ViewCreatedListener,
        ContactSourceListener {
    public static String TAG = CallDetailActivity.class.getSimpleName();
    public FragmentNavigator tracker;
    public ApiClient callModel;
    public CallDetailFragment callDetailController;
    public TagsFragment callInfoController;
    public CallHistoryItem callItem;
    public String selectedCallId;

    // Implementación de la interface ViewCreatedListener
    @Override
    public void onViewCreated() {
        // callItem is set only when the activity was opened with the "item" extra. With only an
        // id, the fragment loads the history now that it has an activity to post the answer to.
        if(callItem != null){
            callDetailController.updateHeader();
            callDetailController.loadDetails();
        } else {
            callDetailController.loadCallHistory(selectedCallId);
        }
    }

    /** The contact form saved or deleted the caller's contact: the header shows it again. */
    @Override
    public void refresh() {
        callDetailController.refresh();
    }

    @Override
    public void onQueryChanged(String query) {
        refresh();
    }

    public void setupActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.call_details));
    }

    public final void loadCallModel(){
        try{
            // If the client cannot be built, the error is logged and callModel stays null; the
            // fragments are still created with it.
            callModel = new ApiClient(AuthInfo.get().getApiKey());
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages get their call, client and listener from here, which no saved state holds: a
        // recreated screen builds them again from the intent rather than restore empty copies.
        super.onCreate(null);

        setContentView(R.layout.activity_call_detail);

        tracker = FragmentNavigator.create(this, TAG);
        loadCallModel();
        setupActionBar();

        // Creación instancia del CallDetailFragment
        callDetailController = CallDetailFragment.newInstance(this, callItem, callModel, tracker,this);
        // Creación instancia del callInfoController
        callInfoController = TagsFragment.newInstance(this, callModel, tracker);

        // The fragments exist before the intent is read, so call data is put into their fields
        // afterwards.
        TabPage[] tabPages = new TabPage[]{
                callDetailController,
                callInfoController
        };

        // Si trae extras, se obtiene la información a través del objeto callRecord
        if(getIntent().hasExtra("item")){
            // Obtiene toda la información
            CallHistoryItem callRecord = (CallHistoryItem) getIntent().getSerializableExtra("item");
            callItem = callRecord;
            callDetailController.callRecord = callRecord;
            callInfoController.callId = callRecord.getCallId();

            // asignación del id de la llamada para utilizarla luego al generar el reporte y compartir
            // (onOptionsItemSelected).
            callDetailController.callerId = callRecord.getCallId();
            // The share and report menu actions use selectedCallId, so both launch paths must set
            // it.
            selectedCallId = callRecord.getCallId();

        }else{
            // Solo se recibe el ID de la llamada; el historial se carga a partir de él.
            String callid = getIntent().getStringExtra("callID");
            selectedCallId = callid;
            callDetailController.callerId = callid;
            callInfoController.callId = callid;
        }



        CallDetailPagerAdapter pagerAdapter = new CallDetailPagerAdapter(getSupportFragmentManager(), tabPages, this);
        ViewPager pager = findViewById(R.id.call_details_view_pager);
        pager.setAdapter(pagerAdapter);

        // With two tabs a limit of 1 keeps both pages alive, so switching tabs does not recreate
        // either fragment.
        pager.setOffscreenPageLimit(1);
        TabLayout tabLayout = findViewById(R.id.call_details_tabs);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.call_share:
                Log.i(TAG, "onOptionsItemSelected: Share Call = " + selectedCallId);
                tracker.setAction("action_share", selectedCallId);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // The chosen share target is cleared from this task when the task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Add data to the intent, the receiving app will decide what to do with it.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_call_detail));
                intent.putExtra(Intent.EXTRA_TEXT, "https://calls.example/business/call/" + selectedCallId);

                startActivity(Intent.createChooser(intent, "Share"));

                break;
            case R.id.call_report:
                Log.i(TAG, "onOptionsItemSelected: Report Call = " + selectedCallId);
                // Any failure opening the rating dialog is logged and the menu handling carries
                // on.
                try{
                    tracker.setAction("action_open_report", selectedCallId);
                    RateCallDialog rateCallDialog = RateCallDialog.newInstance(selectedCallId);
                    rateCallDialog.show(getSupportFragmentManager(), "rateCallDialog");

                }catch (Exception ex){
                    Log.e(TAG, ex.getMessage(), ex);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
