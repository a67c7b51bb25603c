/*
 * Simulates one horizontal lane of traffic: cars are spawned at one edge, moved by their speed
 * each frame, queued behind one another and halted before a given stop position. A Timer lowers
 * spawnCountdown once a second on its own thread, and spawn creates a car only when that countdown
 * is zero, then sets it again. A car's state is its step in pixels per updateAndPaint call. Its
 * lane field is its spawn order, which the queueing code uses to tell the following car from the
 * one ahead. markApproaching and releaseCars change state and stopped, and updateAndPaint applies
 * them.
 */
package com.rennolix.trafficJam;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class HorizontalTraffic {
    /**
     * Cars in spawn order. Removing one shifts the later cars down by one index, but each car's
     * lane field keeps its spawn number.
     */
    Vector cars;
    private int carCount;
    private int laneY;
    /**
     * removeCar sets this and updateAndPaint clears it at its start, so after a frame it tells
     * whether any car left the lane during that frame.
     */
    boolean dirty;
    int level;
    int spawnX;
    boolean rightward;
    /**
     * True when the lane held more than maxCars cars at the last spawn call. spawn only records
     * this and still adds a car when it is true.
     */
    boolean full;
    private int maxCars;
    Timer spawnTimer;
    /**
     * Timer ticks left before the next car may spawn. Both the timer thread and spawn write it.
     */
    int spawnCountdown;
    CarImages carImages;
    private Random random = new Random();

    public HorizontalTraffic(int laneY, int level, int spawnX, boolean rightward, int maxCars) {
        this.level = level;
        this.spawnX = spawnX;
        this.laneY = laneY;
        this.cars = new Vector();
        this.rightward = rightward;
        this.maxCars = maxCars;
        this.dirty = false;
        this.full = false;
        this.carImages = new CarImages();
        this.carCount = 0;
        this.spawnTimer = new Timer();
        // A random start of 0..2 staggers the first car. A start of 0 lets the very first spawn
        // call place a car at once.
        this.spawnCountdown = random.nextInt(3);
        // The first decrement comes after one second, then one every second on the Timer's thread.
        this.spawnTimer.schedule(new HorizontalSpawnTask(this), 1000L, 1000L);

    }

    /**
     * spawnFreq is the countdown, in one-second ticks, that is set after a car is placed. With
     * spawnFreq 3, the next car comes about three seconds later. carImagesNumber picks the picture
     * through CarImages.getCarImage.
     */
    public final void spawn(int spawnFreq, int carImagesNumber) throws IOException {

        // The test uses >, so with maxCars 5 the flag first becomes true at 6 cars.
        if (this.cars.size() > this.maxCars) {
            this.full = true;
        } else {
            this.full = false;
        }
        Car car;
        if (this.spawnCountdown == 0) {
            if (this.rightward) {
                // A rightward car starts off screen at x = -25 with a random top speed of 4..11
                // pixels per frame, which serves as both its state and its maxState. carCount
                // becomes its lane number, which ranks it behind every earlier car.
                car = new Car(this.carImages.getCarImage(carImagesNumber), this.random.nextInt(8) + 4, -25, this.laneY, this.carCount, true);
                // Turns the image a quarter turn for horizontal travel. The leftward branch turns
                // it the other way.
                car.setTransform(Sprite.TRANS_ROT90);
                this.cars.addElement(car);
                this.carCount++;
            }
            if (!this.rightward) {
                // A leftward car starts at x = 250 and moves toward smaller x, with the same
                // random speed and lane numbering as a rightward car.
                car = new Car(this.carImages.getCarImage(carImagesNumber), this.random.nextInt(8) + 4, 250, this.laneY, this.carCount, true);
                car.setTransform(Sprite.TRANS_ROT270);
                this.cars.addElement(car);
                this.carCount++;
            }
            // Setting the countdown again here means at most one car spawns each time it reaches
            // zero, however often spawn is called.
            this.spawnCountdown = spawnFreq;
        }
    }

    /**
     * Marks the lane dirty so that the end of the frame shows a car has left.
     */
    private void removeCar(int carNumber) {
        this.cars.removeElementAt(carNumber);
        this.dirty = true;
    }

    /**
     * Slows and halts rightward cars that approach position from the left. For example, with
     * position 120 any car with x from 80 to 110 drops to speed 1, and a car at exactly 110 gets
     * speed 0 and stopped, 10 pixels short of the position.
     */
    public final void markApproaching(int position) {
        if (this.rightward) {
            for (int i = 0; i < this.cars.size(); i++) {
                if (position - 40 <= ((Car) this.cars.elementAt(i)).x
                        && ((Car) this.cars.elementAt(i)).x <= position - 10) {
                    ((Car) this.cars.elementAt(i)).state = 1;
                    // The window is 31 pixels wide and a spawned car's speed is at most 11, so an
                    // approaching car lands inside it. From there it moves one pixel at a time and
                    // reaches position - 10 exactly.
                    if (((Car) this.cars.elementAt(i)).x == position - 10) {
                        ((Car) this.cars.elementAt(i)).state = 0;
                        ((Car) this.cars.elementAt(i)).stopped = true;
                    }
                }
            }
        }
        // Leftward cars approach from the right, so the window is mirrored. With position 120 it
        // spans x 130..145, and a car stops at 130.
        if (!this.rightward) {
            for (int i = 0; i < this.cars.size(); i++) {
                if (position + 10 <= ((Car) this.cars.elementAt(i)).x
                        && ((Car) this.cars.elementAt(i)).x <= position + 25) {
                    ((Car) this.cars.elementAt(i)).state = 1;
                    if (((Car) this.cars.elementAt(i)).x == position + 10) {
                        ((Car) this.cars.elementAt(i)).state = 0;
                        ((Car) this.cars.elementAt(i)).stopped = true;
                    }
                }
            }
        }
    }

    /**
     * Restarts every car in the lane at speed 5, whatever its position or direction, and clears
     * stopped. After that, updateAndPaint speeds up queued followers toward their maxState again.
     */
    public final void releaseCars() {
        for (int i = 0; i < this.cars.size(); i++) {
            if (this.rightward) {
                ((Car) this.cars.elementAt(i)).state = 5;
                ((Car) this.cars.elementAt(i)).stopped = false;
            }
            if (!this.rightward) {
                ((Car) this.cars.elementAt(i)).state = 5;
                ((Car) this.cars.elementAt(i)).stopped = false;
            }
        }
    }

    /**
     * Runs one frame. It first removes cars that are past the exit. Then, for each active car, it
     * settles the queueing among all pairs, moves the car by its state and paints it.
     */
    public final void updateAndPaint(Graphics g) {
        this.dirty = false;
        // Drop cars that have left the screen
        for (int i = 0; i < this.cars.size(); i++) {
            // For screen heights outside the three bands, such as 260 or 400, no rightward car is
            // removed here.
            if (this.rightward) {
                // The band is chosen by screen height, not width: the exit x is 260 for heights
                // 290..380, 190 for 181..240, 140 for 140..180.
                if (GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380) {
                    if (((Car) this.cars.elementAt(i)).x > 260) {
                        ((Car) this.cars.elementAt(i)).active = false;
                        this.removeCar(i);
                    }
                }
                if (GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180) {
                    if (((Car) this.cars.elementAt(i)).x > 190) {
                        ((Car) this.cars.elementAt(i)).active = false;
                        this.removeCar(i);
                    }
                }
                if (GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140) {
                    if (((Car) this.cars.elementAt(i)).x > 140) {
                        ((Car) this.cars.elementAt(i)).active = false;
                        this.removeCar(i);
                    }
                }
            }
            // Leftward cars leave once x falls below -20, whatever the screen height.
            if (!this.rightward) {
                if (((Car) this.cars.elementAt(i)).x < -20) {
                    ((Car) this.cars.elementAt(i)).active = false;
                    this.removeCar(i);
                }
            }
        }
        // Each car is moved and painted in the same pass, so when a later car is checked, the cars
        // before it in the vector have already moved.
        for (int i = 0; i < this.cars.size(); i++) {
            if (((Car) cars.elementAt(i)).active) {
                Car car = (Car) this.cars.elementAt(i);
                if (this.rightward) {
                    // This pair scan does not depend on car i. It runs again for every active car
                    // in each frame, so a queued follower's state can change several times before
                    // that follower moves.
                    for (int i2 = 0; i2 < this.cars.size(); i2++) {
                        for (int j2 = 0; j2 < this.cars.size(); j2++) {
                            // Only pairs where j2 was spawned after i2 are handled, so j2 is
                            // always the follower. A car ahead is never moved by the car behind
                            // it.
                            if (((Car) this.cars.elementAt(j2)).lane != ((Car) this.cars.elementAt(i2)).lane) {
                                if (((Car) this.cars.elementAt(j2)).lane > ((Car) this.cars.elementAt(i2)).lane) {
                                    // collidesWith uses the larger collision box set in Car and no
                                    // pixel test, so cars start to queue before their images
                                    // touch. Example: with the lead at x 100 and a follower 20
                                    // wide, a follower at x 77 or more is set back to 77 and takes
                                    // the lead's speed.
                                    if (((Car) this.cars.elementAt(j2)).collidesWith((Car) this.cars.elementAt(i2), false)) {
                                        ((Car) this.cars.elementAt(j2)).state = 1;
                                        /**
                                         * If the following car has caught up
                                         * with the car ahead, keep it just
                                         * behind and match its speed
                                         */
                                        if (((Car) this.cars.elementAt(j2)).x >= ((Car) this.cars.elementAt(i2)).x
                                                - (((Car) this.cars.elementAt(j2)).getWidth() + 3)) {
                                            ((Car) this.cars.elementAt(j2)).x = ((Car) this.cars.elementAt(i2)).x
                                                    - (((Car) this.cars.elementAt(j2)).getWidth() + 3);
                                            ((Car) this.cars.elementAt(j2)).state = ((Car) this.cars.elementAt(i2)).state;
                                            /**
                                             * Stop the colliding car if the lead
                                             * car is stopped
                                             */
                                            if (((Car) this.cars.elementAt(j2)).state == 0) {
                                                ((Car) this.cars.elementAt(j2)).stopped = true;
                                            }
                                        }
                                        /**
                                         * Unless stopped, speed up again
                                         * towards the car's maximum speed
                                         */
                                        if (!((Car) this.cars.elementAt(j2)).stopped
                                                && ((Car) this.cars.elementAt(j2)).state != ((Car) this.cars.elementAt(j2)).maxState) {
                                            ((Car) this.cars.elementAt(j2)).state++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!this.rightward) {
                    for (int i2 = 0; i2 < this.cars.size(); i2++) {
                        for (int j2 = 0; j2 < this.cars.size(); j2++) {
                            if (((Car) this.cars.elementAt(j2)).lane != ((Car) this.cars.elementAt(i2)).lane) {
                                if (((Car) this.cars.elementAt(j2)).lane > ((Car) this.cars.elementAt(i2)).lane) {
                                    // Mirrored for leftward travel: the follower stays to the
                                    // right of the lead, at the lead's x plus the lead's width
                                    // plus 3. With the lead at x 100 and 20 wide, the follower is
                                    // held at 123 or more.
                                    if (((Car) this.cars.elementAt(j2)).collidesWith((Car) this.cars.elementAt(i2), false)) {
                                        ((Car) this.cars.elementAt(j2)).state = 1;
                                        /**
                                         * If the following car has caught up
                                         * with the car ahead, keep it just
                                         * behind and match its speed
                                         */
                                        if (((Car) this.cars.elementAt(j2)).x <= ((Car) this.cars.elementAt(i2)).x + (((Car) this.cars.elementAt(i2)).getWidth() + 3)) {
                                            ((Car) this.cars.elementAt(j2)).x = ((Car) this.cars.elementAt(i2)).x + (((Car) this.cars.elementAt(i2)).getWidth() + 3);
                                            ((Car) this.cars.elementAt(j2)).state = ((Car) this.cars.elementAt(i2)).state;
                                            /**
                                             * Stop the colliding car if the lead
                                             * car is stopped
                                             */
                                            if (((Car) this.cars.elementAt(j2)).state == 0) {
                                                ((Car) this.cars.elementAt(j2)).stopped = true;
                                            }
                                        }
                                        /**
                                         * Unless stopped, speed up again
                                         * towards the car's maximum speed
                                         */
                                        if (!((Car) this.cars.elementAt(j2)).stopped
                                                && ((Car) this.cars.elementAt(j2)).state != ((Car) this.cars.elementAt(j2)).maxState) {
                                            ((Car) this.cars.elementAt(j2)).state++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // state is this frame's step in pixels. x is kept in the Car and copied to the
                // Sprite, because the movement code reads car.x and not the Sprite's position.
                if (this.rightward) {
                    car.x += car.state;
                    car.setPosition(car.x, car.y);
                }
                if (!this.rightward) {
                    car.x -= car.state;
                    car.setPosition(car.x, car.y);
                }
            }
            // Inactive cars are not painted. In this class a car only becomes inactive just before
            // removeCar takes it out.
            if (((Car) this.cars.elementAt(i)).active) {
                ((Car) this.cars.elementAt(i)).paint(g);
            }
        }
    }
}
