/*
 * Simulates one vertical lane of traffic in the same way as the horizontal lane, moving cars along
 * y. A Timer thread lowers spawnCountdown once a second, and spawn places a car only at zero, then
 * sets the countdown again. Each car's state is its step in pixels per updateAndPaint call, and
 * its lane field is its spawn order, which marks the follower in a queued pair. markApproaching
 * holds cars short of a stop position, releaseCars starts them again, and updateAndPaint removes,
 * queues, moves and paints them.
 */
package com.rennolix.trafficJam;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class VerticalTraffic {

    /**
     * Cars in spawn order. Removing one shifts the later cars down by one index, but each car's
     * lane field keeps its spawn number.
     */
    Vector cars;
    private int carCount;
    private int laneX;
    /**
     * removeCar sets this and updateAndPaint clears it at its start, so after a frame it tells
     * whether any car left during that frame.
     */
    boolean dirty;
    int level;
    int spawnY;
    boolean downward;
    /**
     * True when the lane held more than maxCars cars at the last spawn call. spawn only records
     * this and still adds a car when it is true.
     */
    boolean full;
    private int maxCars;
    CarImages carImages;
    Timer spawnTimer;
    /**
     * Timer ticks left before the next car may spawn. Both the timer thread and spawn write it.
     */
    int spawnCountdown;
    private Random random = new Random();

    public VerticalTraffic(int laneX, int level, int spawnY, boolean downward, int maxCars) {
        this.level = level;
        this.spawnY = spawnY;
        this.laneX = laneX;
        this.cars = new Vector();
        this.downward = downward;
        this.maxCars = maxCars;
        this.dirty = false;
        this.full = false;
        this.carImages = new CarImages();
        this.carCount = 0;
        this.spawnTimer = new Timer();
        // A random start of 0..2 staggers the first car. A start of 0 lets the first spawn call
        // place a car at once.
        this.spawnCountdown = random.nextInt(3);
        this.spawnTimer.schedule(new VerticalSpawnTask(this), 1000L, 1000L);
    }

    /**
     * spawnFreq is the countdown, in one-second ticks, set after a car is placed. carImagesNumber
     * picks the picture through CarImages.getCarImage, whose IOException passes through to the
     * caller.
     */
    public final void spawn(int spawnFreq, int carImagesNumber) throws IOException {

        // The test uses >, so with maxCars 5 the flag first becomes true at 6 cars.
        if (cars.size() > maxCars) {
            full = true;
        } else {
            full = false;
        }
        Car car;
        if (spawnCountdown == 0) {
            if (downward) {
                // A downward car starts above the screen at y = -25, one pixel right of laneX,
                // with a random top speed of 4..11 pixels per frame that serves as both its state
                // and its maxState.
                car = new Car(carImages.getCarImage(carImagesNumber),
                        random.nextInt(8) + 4, laneX + 1, -25, carCount, true);
                // Turned half a turn for downward travel. Upward cars keep the image unturned.
                car.setTransform(Sprite.TRANS_ROT180);
                cars.addElement(car);
                carCount++;
            }
            if (!downward) {
                // An upward car starts at y = 340 and moves toward smaller y.
                car = new Car(carImages.getCarImage(carImagesNumber),
                        random.nextInt(8) + 4, laneX + 1, 324 + 16, carCount, true);
                cars.addElement(car);
                carCount++;
            }
            // Setting the countdown again here means at most one car spawns each time it reaches
            // zero.
            spawnCountdown = spawnFreq;
        }
    }

    /**
     * Marks the lane dirty so that the end of the frame shows a car has left.
     */
    private void removeCar(int carNumber) {
        cars.removeElementAt(carNumber);
        dirty = true;
    }

    /**
     * Slows and halts downward cars that approach position from above. For example, with position
     * 200 any car with y from 160 to 190 drops to speed 1, and a car at exactly 190 gets speed 0
     * and stopped.
     */
    public final void markApproaching(int position) {
        if (downward) {
            for (int i = 0; i < cars.size(); i++) {
                if (position - 40 <= ((Car) cars.elementAt(i)).y
                        && ((Car) cars.elementAt(i)).y <= position - 10) {
                    ((Car) cars.elementAt(i)).state = 1;
                    // The 31-pixel window is wider than the top spawn speed of 11, so an
                    // approaching car lands inside it. From there it moves one pixel at a time and
                    // reaches position - 10 exactly.
                    if (((Car) cars.elementAt(i)).y == position - 10) {
                        ((Car) cars.elementAt(i)).state = 0;
                        ((Car) cars.elementAt(i)).stopped = true;
                    }
                }
            }
        }
        // Upward cars approach from below, so the window is mirrored. With position 200 it spans y
        // 210..225, and a car stops at 210.
        if (!downward) {
            for (int i = 0; i < cars.size(); i++) {
                if (position + 10 <= ((Car) cars.elementAt(i)).y
                        && ((Car) cars.elementAt(i)).y <= position + 25) {
                    ((Car) cars.elementAt(i)).state = 1;
                    if (((Car) cars.elementAt(i)).y == position + 10) {
                        ((Car) cars.elementAt(i)).state = 0;
                        ((Car) cars.elementAt(i)).stopped = true;
                    }
                }
            }
        }
    }

    /**
     * Downward cars all restart at speed 5. Upward cars restart only if y is at least position -
     * 20. For example, with position 200 a car at y 180 or below it on screen goes, while one at y
     * 170 stays as it is.
     */
    public final void releaseCars(int position) {
        for (int i = 0; i < cars.size(); i++) {
            if (downward) {
                ((Car) cars.elementAt(i)).state = 5;
                ((Car) cars.elementAt(i)).stopped = false;
            }
            if (!downward) {
                if (((Car) cars.elementAt(i)).y >= position - 20) {
                    ((Car) cars.elementAt(i)).state = 5;
                    ((Car) cars.elementAt(i)).stopped = false;
                }
            }
        }
    }

    /**
     * Runs one frame. It first removes cars past the exit. Then, for each active car, it settles
     * the queueing among all pairs, moves the car by its state and paints it.
     */
    public final void updateAndPaint(Graphics g) {
        dirty = false;
        // Drop cars that have left the screen
        for (int i = 0; i < cars.size(); i++) {
            // For screen heights outside the three bands, such as 260 or 400, no downward car is
            // removed here.
            if (downward) {
                // The exit line depends on the screen height band: 330 for 290..380, 230 for
                // 181..240, 170 for 140..180.
                if (GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380) {
                    if (((Car) cars.elementAt(i)).y > 330) {
                        ((Car) cars.elementAt(i)).active = false;
                        removeCar(i);
                    }
                }
                if (GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180) {
                    if (((Car) cars.elementAt(i)).y > 230) {
                        ((Car) cars.elementAt(i)).active = false;
                        removeCar(i);
                    }
                }
                if (GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140) {
                    if (((Car) cars.elementAt(i)).y > 170) {
                        ((Car) cars.elementAt(i)).active = false;
                        removeCar(i);
                    }
                }
            }
            // Upward cars leave once y falls below -20, whatever the screen height.
            if (!downward) {
                if (((Car) cars.elementAt(i)).y < -20) {
                    ((Car) cars.elementAt(i)).active = false;
                    removeCar(i);
                }
            }
        }
        // Each car is moved and painted in the same pass, so when a later car is checked, the cars
        // before it have already moved.
        for (int i = 0; i < cars.size(); i++) {
            if (((Car) cars.elementAt(i)).active) {
                Car car = (Car) cars.elementAt(i);
                if (downward) {
                    // This pair scan does not depend on car i. It runs again for every active car
                    // in each frame, so a follower's state can change several times before that
                    // follower moves.
                    for (int i2 = 0; i2 < cars.size(); i2++) {
                        for (int j2 = 0; j2 < cars.size(); j2++) {
                            // Only pairs where j2 was spawned after i2 are handled, so j2 is
                            // always the follower and is never pushed ahead of the lead.
                            if (((Car) cars.elementAt(j2)).lane != ((Car) cars.elementAt(i2)).lane) {
                                if (((Car) cars.elementAt(j2)).lane > ((Car) cars.elementAt(i2)).lane) {
                                    // For downward travel the follower is kept above the lead by
                                    // its own height plus 5. With the lead at y 100 and a follower
                                    // 30 high, a follower at y 65 or more is set back to 65 and
                                    // takes the lead's speed.
                                    if (((Car) cars.elementAt(j2)).collidesWith((Car) cars.elementAt(i2), false)) {
                                        ((Car) cars.elementAt(j2)).state = 1;
                                        /**
                                         * If the following car has caught up
                                         * with the car ahead, keep it just
                                         * behind and match its speed
                                         */
                                        if (((Car) cars.elementAt(j2)).y >= ((Car) cars.elementAt(i2)).y
                                                - (((Car) cars.elementAt(j2)).getHeight() + 5)) {
                                            ((Car) cars.elementAt(j2)).y = ((Car) cars.elementAt(i2)).y
                                                    - (((Car) cars.elementAt(j2)).getHeight() + 5);
                                            ((Car) cars.elementAt(j2)).state = ((Car) cars.elementAt(i2)).state;
                                            /**
                                             * Stop the colliding car if the lead
                                             * car is stopped
                                             */
                                            if (((Car) cars.elementAt(j2)).state == 0) {
                                                ((Car) cars.elementAt(j2)).stopped = true;
                                            }
                                        }
                                        /**
                                         * Unless stopped, speed up again
                                         * towards the car's maximum speed
                                         */
                                        if (!((Car) cars.elementAt(j2)).stopped
                                                && ((Car) cars.elementAt(j2)).state != ((Car) cars.elementAt(j2)).maxState) {
                                            ((Car) cars.elementAt(j2)).state++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!downward) {
                    for (int i2 = 0; i2 < cars.size(); i2++) {
                        for (int j2 = 0; j2 < cars.size(); j2++) {
                            if (((Car) cars.elementAt(j2)).lane != ((Car) cars.elementAt(i2)).lane) {
                                if (((Car) cars.elementAt(j2)).lane > ((Car) cars.elementAt(i2)).lane) {
                                    // Mirrored for upward travel: the follower is kept below the
                                    // lead, at the lead's y plus the lead's height plus 5. With
                                    // the lead at y 100 and 30 high, the follower is held at 135
                                    // or more.
                                    if (((Car) cars.elementAt(j2)).collidesWith((Car) cars.elementAt(i2), false)) {
                                        ((Car) cars.elementAt(j2)).state = 1;
                                        /**
                                         * If the following car has caught up
                                         * with the car ahead, keep it just
                                         * behind and match its speed
                                         */
                                        if (((Car) cars.elementAt(j2)).y <= ((Car) cars.elementAt(i2)).y
                                                + (((Car) cars.elementAt(i2)).getHeight() + 5)) {
                                            ((Car) cars.elementAt(j2)).y = ((Car) cars.elementAt(i2)).y
                                                    + (((Car) cars.elementAt(i2)).getHeight() + 5);
                                            ((Car) cars.elementAt(j2)).state = ((Car) cars.elementAt(i2)).state;
                                            /**
                                             * Stop the colliding car if the lead
                                             * car is stopped
                                             */
                                            if (((Car) cars.elementAt(j2)).state == 0) {
                                                ((Car) cars.elementAt(j2)).stopped = true;
                                            }
                                        }
                                        /**
                                         * Unless stopped, speed up again
                                         * towards the car's maximum speed
                                         */
                                        if (!((Car) cars.elementAt(j2)).stopped
                                                && ((Car) cars.elementAt(j2)).state != ((Car) cars.elementAt(j2)).maxState) {
                                            ((Car) cars.elementAt(j2)).state++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // state is this frame's step in pixels. y is kept in the Car and copied to the
                // Sprite by setPosition.
                if (downward) {
                    car.y += car.state;
                    car.setPosition(car.x, car.y);
                }
                if (!downward) {
                    car.y -= car.state;
                    car.setPosition(car.x, car.y);
                }
            }
            // Inactive cars are not painted. In this class a car only becomes inactive just before
            // removeCar takes it out.
            if (((Car) cars.elementAt(i)).active) {
                ((Car) cars.elementAt(i)).paint(g);
            }
        }
    }
}
