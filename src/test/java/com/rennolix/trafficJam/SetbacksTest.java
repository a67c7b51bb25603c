/*
 * Drives a running game into three setbacks, a forced crash, an expired timer and traffic left to
 * back up, and checks that each costs one life and brings a fresh level. The phone reaches the
 * main menu once for the class. Each test starts a game with Game.start and Game.play, and
 * Game.quit after each test returns to the menu so the next one starts from the same place. Lives
 * are read before the setback and compared after it. The loss lands only once the crash screen has
 * replaced the level, or once FIRE is pressed after time up or backed-up traffic.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: a crash, time up and backed-up traffic each cost a life and restart the level. */
public class SetbacksTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.startToMainMenu();
    }

    @After
    public void backToMainMenu() throws Exception {
        Game.quit();
    }

    @Test
    public void aCrashPlaysItsAnimationThenCostsALifeAndRestartsTheLevel() throws Exception {
        final GameScreen screen = Game.start();
        final TrafficLevel level = Game.play(screen);
        final HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
        final VerticalTraffic column = (VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(0);
        Phone.await("a car in each lane", () -> row.cars.size() > 0 && column.cars.size() > 0);
        int lives = Game.getInt(screen, "lives");
        // a car of the column put onto the row's car, as at the crossing
        Car rowCar = (Car) row.cars.elementAt(0);
        Car columnCar = (Car) column.cars.elementAt(0);
        // Moving the column's car 4 to the right of and 4 above the row's car makes the two
        // overlap without waiting for them to meet.
        columnCar.x = rowCar.x + 4;
        columnCar.y = rowCar.y - 4;
        columnCar.setPosition(columnCar.x, columnCar.y);
        Phone.await("a crash", () -> level.gameOver);
        assertTrue(level.crashed);
        // While the crash flag is set the life is still held, so the loss comes only after the
        // animation.
        assertEquals(lives, Game.getInt(screen, "lives"));
        Phone.await("the crash screen", () -> (Boolean) Game.get(screen, "levelCleared"));
        assertFalse(level.crashed);
        // Once the crash screen shows, the life is gone and a new level object has been made, but
        // levelNumber is still 1, so the level restarts rather than advancing.
        assertEquals(lives - 1, Game.getInt(screen, "lives"));
        assertNotSame(level, screen.level);
        assertEquals(1, Game.getInt(screen, "levelNumber"));
        // The clock stays stopped until the player presses FIRE.
        assertFalse(GameScreen.ticking);
        Phone.key(Phone.FIRE);
        Phone.await("the level again", () -> GameScreen.ticking && (Boolean) Game.get(screen, "playing"));
        assertTrue(screen.level.started);
    }

    @Test
    public void timeUpCostsALifeOnFire() throws Exception {
        final GameScreen screen = Game.start();
        final TrafficLevel level = Game.play(screen);
        int lives = Game.getInt(screen, "lives");
        // With one unit left the timer runs out at its next step instead of after the whole level.
        level.timeLeft = 1;
        Phone.await("time up", () -> level.timeLeft == 0 && !GameScreen.ticking);
        // Time up alone takes no life; the life goes only when FIRE starts the new level.
        assertEquals(lives, Game.getInt(screen, "lives"));
        Phone.key(Phone.FIRE);
        Phone.await("the level again", () -> screen.level != level && GameScreen.ticking);
        assertEquals(lives - 1, Game.getInt(screen, "lives"));
        // The new level's timer is checked as 30 give or take 2, since it may already have ticked
        // before it is read.
        assertEquals(30, screen.level.timeLeft, 2);
    }

    @Test
    public void backedUpTrafficCostsALifeOnFire() throws Exception {
        final GameScreen screen = Game.start();
        final TrafficLevel level = Game.play(screen);
        int lives = Game.getInt(screen, "lives");
        // the lights stay red: a lane holding more than its six cars backs up
        Phone.await("backed up", () -> (level.horFull || level.verFull) && !GameScreen.ticking, 60000);
        assertEquals(lives, Game.getInt(screen, "lives"));
        Phone.key(Phone.FIRE);
        Phone.await("the level again", () -> screen.level != level && GameScreen.ticking);
        assertEquals(lives - 1, Game.getInt(screen, "lives"));
    }
}
