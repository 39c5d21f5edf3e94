/*
 * Runnable posted with a delay by BluetoothStateReceiver that marks Bluetooth on, first in the
 * activity and then in its in-call controls.
 */
package app.incall;

import co.oblanix.business.app.incall.InCallActivity;

public class BluetoothDelayTask implements Runnable {
    public final BluetoothStateReceiver receiver;

    public BluetoothDelayTask(BluetoothStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        InCallActivity.setBluetoothFor(receiver.activity, true);
        InCallActivity.getInCallControls(receiver.activity).setBluetooth(true);
    }
}
