/*
 * Slide-to-answer and slide-to-decline controls for a ringing call. Each constructor inflates the
 * layout, creates two Handlers and binds the views; binding attaches touch listeners built with
 * this view and the Context, then starts three animation tasks. The static notifyTrigger lets
 * outside code holding only this view forward an action code, with the callSession field, to the
 * registered CallActionListener. setCallState picks visibility from the pjsip invite state and the
 * call direction, and each change goes through setCallLockerVisibility so the animations start and
 * stop with it.
 */
package co.oblanix.business.app.incall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

import app.incall.callbacks.ui.CallActionListener;
import app.incall.callbacks.ui.AnswerCallTouchListener;
import app.incall.callbacks.ui.DeclineCallTouchListener;
import app.incall.callbacks.ui.ControlsFadeTask;
import app.incall.callbacks.ui.AnswerPulseSequenceA;
import app.incall.callbacks.ui.AnswerPulseSequenceB;

import app.image.loader.ImageLoader;

import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Callscreen Accept/Reject controls.
 */
public class SimpleInCallAnswerControls extends RelativeLayout {
    public ImageButton acceptButton;

    public ImageButton rejectButton;

    public ImageView acceptAnimView;
    public ImageView acceptFirstArrow;
    public ImageView acceptSecondArrow;
    public ImageView acceptThirdArrow;

    public ImageView rejectAnimView;
    public ImageView rejectFirstArrow;
    public ImageView rejectSecondArrow;
    public ImageView rejectThirdArrow;

    /**
     * Optional; when null, notifyTrigger drops the action.
     */
    public CallActionListener onTriggerListener;
    /**
     * Starts null and no method here assigns it, so the listener gets null unless outside code
     * sets this public field.
     */
    public SipCallSession callSession = null;
    public View contentView;

    /**
     * Built in a field initializer, which runs before the constructor body calls initView, so the
     * task receives this while every view field is still null.
     */
    public final Runnable arrowAnimRunnable = new ControlsFadeTask(this);

    /**
     * Assigned in initView; stopAnimations cancels arrowAnimRunnable on this handler only.
     */
    public Handler arrowHandler;
    public final long delayMs = 500;
    public final long periodMs = 1500;

    public final Runnable acceptAnimRunnable = new AnswerPulseSequenceA(this);
    public final Runnable rejectAnimRunnable = new AnswerPulseSequenceB(this);

    /**
     * stopAnimations removes both pulse tasks from this handler.
     */
    public Handler animHandler;


    public SimpleInCallAnswerControls(Context context) {
        // This constructor inflates the layout and creates the handlers like the others.
        super(context);
        initView();
    }

    public SimpleInCallAnswerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleInCallAnswerControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SimpleInCallAnswerControls(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public static ImageView getAcceptAnimView(SimpleInCallAnswerControls controls) {
        return controls.acceptAnimView;
    }

    public static ImageView getAcceptFirstArrow(SimpleInCallAnswerControls controls) {
        return controls.acceptFirstArrow;
    }

    public static ImageView getAcceptSecondArrow(SimpleInCallAnswerControls controls) {
        return controls.acceptSecondArrow;
    }

    public static ImageView getAcceptThirdArrow(SimpleInCallAnswerControls controls) {
        return controls.acceptThirdArrow;
    }

    public static ImageView getRejectAnimView(SimpleInCallAnswerControls controls) {
        return controls.rejectAnimView;
    }

    public static ImageView getRejectFirstArrow(SimpleInCallAnswerControls controls) {
        return controls.rejectFirstArrow;
    }

    public static ImageView getRejectSecondArrow(SimpleInCallAnswerControls controls) {
        return controls.rejectSecondArrow;
    }

    public static ImageView getRejectThirdArrow(SimpleInCallAnswerControls controls) {
        return controls.rejectThirdArrow;
    }

    public static Handler getArrowHandler(SimpleInCallAnswerControls controls) {
        return controls.arrowHandler;
    }

    public static Runnable getArrowAnimRunnable(SimpleInCallAnswerControls controls) {
        return controls.arrowAnimRunnable;
    }

    public static Handler getAnimHandler(SimpleInCallAnswerControls controls) {
        return controls.animHandler;
    }

    public static Runnable getAcceptAnimRunnable(SimpleInCallAnswerControls controls) {
        return controls.acceptAnimRunnable;
    }

    public static Runnable getRejectRunnable(SimpleInCallAnswerControls controls) {
        return controls.rejectAnimRunnable;
    }

    public static void notifyTrigger(SimpleInCallAnswerControls controls, int actionCode) {
        controls.notifyTrigger(actionCode);
    }

    /**
     * The Handlers are created before bindViews so they exist when bindViews starts the animations
     * at its end; new Handler() takes the constructing thread's Looper.
     */
    public final void initView() {
        contentView = inflate(getContext(), R.layout.simple_call_answer_controls, this);
        arrowHandler = new Handler();
        animHandler = new Handler();
        bindViews(contentView);
    }

    /**
     * Runs each task once, synchronously on the caller's thread, in the order arrows, accept,
     * reject; posts still pending from an earlier start are not removed first.
     */
    public void startAnimations() {
        arrowAnimRunnable.run();
        acceptAnimRunnable.run();
        rejectAnimRunnable.run();
    }

    /**
     * removeCallbacks cancels only posts pending on the named handler, so each task must be queued
     * on the handler it is removed from; a task already running is not interrupted.
     */
    public void stopAnimations() {
        arrowHandler.removeCallbacks(arrowAnimRunnable);
        animHandler.removeCallbacks(acceptAnimRunnable);
        animHandler.removeCallbacks(rejectAnimRunnable);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews(View contentView) {
        acceptButton = (ImageButton) contentView.findViewById(R.id.btn_accept);
        rejectButton = (ImageButton) contentView.findViewById(R.id.btn_reject);

        rejectAnimView = (ImageView) contentView.findViewById(R.id.btn_reject_anim);
        acceptAnimView = (ImageView) contentView.findViewById(R.id.btn_accept_anim);

        rejectFirstArrow = (ImageView) contentView.findViewById(R.id.reject_first_arrow);
        rejectSecondArrow = (ImageView) contentView.findViewById(R.id.reject_second_arrow);
        rejectThirdArrow = (ImageView) contentView.findViewById(R.id.reject_third_arrow);

        acceptFirstArrow = (ImageView) contentView.findViewById(R.id.accept_first_arrow);
        acceptSecondArrow = (ImageView) contentView.findViewById(R.id.accept_second_arrow);
        acceptThirdArrow = (ImageView) contentView.findViewById(R.id.accept_third_arrow);

        // The same drawable, circle-cropped, goes into both pulse views.
        ImageLoader.with(contentView).load(R.drawable.circ_img_call_button).circleCrop().into(
                rejectAnimView);
        ImageLoader.with(contentView).load(R.drawable.circ_img_call_button).circleCrop().into(
                acceptAnimView);
        // Touch listeners, not click listeners, each receive this view and the Context.
        acceptButton.setOnTouchListener(new AnswerCallTouchListener(this, getContext()));
        rejectButton.setOnTouchListener(new DeclineCallTouchListener(this, getContext()));

        // Animations start during construction, before any call state has been applied.
        startAnimations();
    }

    public void setOnTriggerListener(CallActionListener listener) {
        this.onTriggerListener = listener;
    }

    /**
     * Calls the listener on the caller's thread with the given code and the current callSession.
     */
    public final void notifyTrigger(int actionCode) {
        if (onTriggerListener != null) {
            onTriggerListener.onCallAction(actionCode, callSession);
        }
    }

    /**
     * Stops pending tasks before hiding and starts them before showing, so the animations follow
     * the visibility set in the same call.
     */
    private void setCallLockerVisibility(int visibility) {
        if (visibility == GONE) {
            stopAnimations();
        } else {
            startAnimations();
        }
        setVisibility(visibility);
    }

    public void setCallState(pjsip_inv_state state, boolean isOutgoing) {
        // With no state yet, an outgoing call shows the control and an incoming one hides it.
        if (state == null) {
            if (isOutgoing) {
                setCallLockerVisibility(View.VISIBLE);
            } else {
                setCallLockerVisibility(View.GONE);
            }
            return;
        }
        // INCOMING shows the control whatever isOutgoing says.
        if (state.equals(pjsip_inv_state.PJSIP_INV_STATE_INCOMING)) {
            setCallLockerVisibility(View.VISIBLE);
        } else if (state.equals(pjsip_inv_state.PJSIP_INV_STATE_CALLING)
                || state.equals(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING)
                || state.equals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                || state.equals(pjsip_inv_state.PJSIP_INV_STATE_NULL)
                || state.equals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                ) {
            // Calling, connecting, answered, idle and ended states hide it.
            setCallLockerVisibility(View.GONE);
        } else {
            // Remaining states, such as EARLY, follow the direction: EARLY with isOutgoing true
            // shows the control, and with false hides it.
            if (isOutgoing) {
                setCallLockerVisibility(View.VISIBLE);
            } else {
                setCallLockerVisibility(View.GONE);
            }
        }
    }
}
