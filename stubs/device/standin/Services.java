package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Stand-in for the system's part in running the app's services, which Robolectric leaves out: it
 * only records the intents of startService / stopService, and bindService gets no binder unless
 * one is set. deliver() does what the system does with the recorded intents: it creates each
 * service once, hands it every intent started since (onStartCommand) and destroys the stopped
 * ones. prepare() creates a service ahead, as BIND_AUTO_CREATE does on the first bind, so that
 * bindService answers with the service's own binder. (Robolectric records the intents of
 * bindService among the started ones, so a bound service gets them through onStartCommand too.)
 */
public class Services {
    public static final Map<String, ServiceController<? extends Service>> RUNNING = new LinkedHashMap<>();
    public static int startId;

    public static <T extends Service> T prepare(Class<T> service) {
        return service.cast(controller(new ComponentName(RuntimeEnvironment.getApplication(), service),
                new Intent(RuntimeEnvironment.getApplication(), service)).get());
    }

    /** Delivers the recorded starts and stops; returns how many intents it handled. */
    public static int deliver() {
        Application app = RuntimeEnvironment.getApplication();
        int handled = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = resolve(app, intent);
            if (component != null) {
                controller(component, intent).withIntent(intent).startCommand(0, ++startId);
                handled++;
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ComponentName component = resolve(app, intent);
            if (component != null && RUNNING.containsKey(component.getClassName())) {
                RUNNING.remove(component.getClassName()).destroy();
                handled++;
            }
        }
        return handled;
    }

    /** Forgets the services of the last test, whose application Robolectric has replaced. */
    public static void reset() {
        RUNNING.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) {
            // dropped
        }
    }

    public static ComponentName resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    public static ServiceController<? extends Service> controller(ComponentName component, Intent intent) {
        ServiceController<? extends Service> controller = RUNNING.get(component.getClassName());
        if (controller == null) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                controller = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            RUNNING.put(component.getClassName(), controller);
            IBinder binder = controller.get().onBind(intent);
            if (binder != null) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, binder);
            }
        }
        return controller;
    }
}
