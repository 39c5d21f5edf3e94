/*
 * Background job that loads the agent's credit once, shows it in the name view, then fetches the
 * profile picture. The work runs on whatever thread executes this job, and every view update is
 * sent to the UI thread through runOnUiThread. UpdateProfileRunnable writes the credit, and
 * ProfileImageCallback with SetBitmapRunnable writes the image.
 */
package app.agent.list;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.account.AgentService;
import app.credit.CreditLoader;

import co.oblanix.business.app.R;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;
import com.makeramen.RoundedImageView;

public class LoadProfileRunnable implements Runnable {

    public final AgentService session;
    public final TextView nameView;
    public final View view;

    public final AgentAdapter fragment;

    public LoadProfileRunnable(AgentAdapter adapter, View view, TextView v, AgentService session) {
        this.fragment = adapter;
        this.view = view;
        this.nameView = v;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            RoundedImageView profileImageView = this.view.findViewById(R.id.profile_picture);

            // Credit is fetched only while the adapter's loaded flag is false; later runs reuse
            // the stored status. If the fetch throws, the catch below skips setting the flag, the
            // credit update and the image request, so the next run tries again.
            if(!AgentAdapter.loadedOf(fragment)) {
                AgentAdapter.setCurrentStatus(fragment, CreditLoader.fetchCredit(AgentAdapter.contextOf(fragment)));
            }
            AgentAdapter.setLoaded(fragment, Boolean.valueOf(true));

            ((Activity) AgentAdapter.contextOf(fragment)).runOnUiThread(new UpdateProfileRunnable(this));

            LoadBuilder<Builders.Any.B> request = Ion.with(AgentAdapter.contextOf(fragment));
            request.load(session.getPicUrl());
            RequestBuilder builder = (Builders.Any.B) request;
            builder.setLogging(AgentAdapter.tagOf(LoadProfileRunnable.this.fragment), Log.ERROR);
            ((Builders.Any.B) builder).asBitmap().setCallback(new ProfileImageCallback(this, profileImageView));
        } catch(Exception e) {
            Log.e(AgentAdapter.tagOf(LoadProfileRunnable.this.fragment), e.getMessage());
        }
    }
}
