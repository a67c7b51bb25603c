package com.rennolix.trafficJam;

/**
 * Handles the crash animation of the level
 */
public final class AnimationThread implements Runnable {

    /**
     * Shared by all instances: a new AnimationThread clears it and cleanupGame sets it.
     */
    static volatile boolean stopped;
    /**
     * The one thread that animates: an older one stops once a new instance or cleanupGame
     * replaces it.
     */
    static volatile Thread thread;
    static boolean paused = false;
    private TrafficLevel player;

    /**
     * Creates and starts a new AnimationThread
     */
    public AnimationThread(TrafficLevel player) {
        // An older instance still stops: the thread field no longer holds its thread.
        stopped = false;
        this.player = player;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Sets the player to be animated
     */
    public final void setPlayer(TrafficLevel player) {
        this.player = player;
    }

    /**
     * Steps the crash sprite until its last frame, then hides it
     */
    public final void run() {
        // The inner loop idles in 100 ms steps while not paused, so crash frames advance only
        // while paused is true.
        while (!stopped && thread == Thread.currentThread() && TMidlet.running) {
            while (!stopped && thread == Thread.currentThread() && !paused && TMidlet.running) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
            }
            if (player.crashed) {
                player.crashSprite.nextFrame();
                // Frame 3 ends the animation: the sprite is hidden and crashed is cleared so it
                // does not replay.
                if (player.crashSprite.getFrame() == 3) {
                    player.crashSprite.setVisible(false);
                    player.crashed = false;
                }
            }
            try {
                // One frame every 150 ms while animating.
                Thread.sleep(150L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
