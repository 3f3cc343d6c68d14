/*
 * Keeps the last state number the tunnel reported and pushes each change to the VPNConnectors
 * bound through LocalBinder, which hands back this same instance. The tunnel calls
 * setConnectionState, and only VPNConnector, from the same package, adds and removes connectors.
 */
package app.nexus2020.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's VPN service. It keeps the connection state that the tunnel reports (5: connected) and
 * tells it to the bound connectors. The tunnel engine itself is not part of this project.
 */
public class OpenVpnService extends VpnService {

    private final IBinder binder = new LocalBinder();
    private final List<VPNConnector> connectors = new ArrayList<>();
    private int connectionState;

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Called by the tunnel when its state changes.
     */
    public void setConnectionState(int state) {
        // Stored before the loop, so each connector's onUpdate reads the new state through
        // getConnectionState.
        connectionState = state;
        for (VPNConnector connector : connectors) {
            connector.onUpdate(this);
        }
    }

    void addConnector(VPNConnector connector) {
        connectors.add(connector);
    }

    void removeConnector(VPNConnector connector) {
        connectors.remove(connector);
    }
}
