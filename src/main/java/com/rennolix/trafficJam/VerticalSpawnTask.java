/*
 * A timer task that lowers a vertical lane's spawnCountdown by one per run, stopping at zero so
 * that spawn can place a car.
 */
package com.rennolix.trafficJam;

import java.util.TimerTask;

final class VerticalSpawnTask extends TimerTask {
    private final VerticalTraffic traffic;

    VerticalSpawnTask(VerticalTraffic traffic) {
        this.traffic = traffic;
    }

    public final void run() {
        if (this.traffic.spawnCountdown > 0) {
            this.traffic.spawnCountdown--;
        }
    }
}
