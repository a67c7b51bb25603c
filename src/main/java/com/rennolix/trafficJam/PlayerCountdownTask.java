package com.rennolix.trafficJam;

import java.util.TimerTask;

/**
 * Counts timeLeft down once per tick while the game is not paused, and cancels itself when it
 * reaches 0.
 */
final class PlayerCountdownTask extends TimerTask {

    private final TrafficLevel player;

    PlayerCountdownTask(TrafficLevel player) {
        this.player = player;
    }

    public final void run() {
        if (player.timeLeft > 0 && GameScreen.ticking) {
            player.timeLeft--;
        }
        // Checked even while paused, so a value already at 0 cancels the task at once.
        if (player.timeLeft == 0) {
            cancel();
        }
    }
}
