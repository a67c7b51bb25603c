/*
 * A timer task that lowers a horizontal lane's spawnCountdown by one per run, stopping at zero so
 * that spawn can place a car.
 */
package com.rennolix.trafficJam;

import java.util.TimerTask;

final class HorizontalSpawnTask extends TimerTask {
    private final HorizontalTraffic traffic;

    HorizontalSpawnTask(HorizontalTraffic traffic) {
        this.traffic = traffic;
    }

    public final void run() {
        if (traffic.spawnCountdown > 0) {
            traffic.spawnCountdown--;
        }
    }
}
