/*
 * Ties one subclass instance to the running OpenVpnService for the life of its binding. Once
 * bound, it sets the service pointer, registers itself for state pushes and gets an immediate
 * onUpdate, so it sees the current state without waiting for a change. unbind reverses this and
 * must be called before the owner goes away.
 */
package app.nexus2020.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService and calls onUpdate once the binding is made and at each change of state
 * that the service reports, until unbind.
 */
public abstract class VPNConnector {

    /**
     * Null until the binding connects, and null again after a disconnect or unbind; subclasses
     * read it directly.
     */
    public OpenVpnService service;
    private final Context context;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.addConnector(VPNConnector.this);
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * @param autoCreate whether the binding starts the service when it is not running yet
     */
    public VPNConnector(Context context, boolean autoCreate) {
        this.context = context;
        context.bindService(new Intent(context, OpenVpnService.class), connection,
                autoCreate ? Context.BIND_AUTO_CREATE : 0);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (service != null) {
            service.removeConnector(this);
        }
        context.unbindService(connection);
        service = null;
    }
}
