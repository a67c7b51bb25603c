package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 3: SG, level 1, lanes and lights, switching lights, clearing cars and winning levels. */
public class PlayTest {

    @BeforeClass
    public static void phone() throws Exception {
        Phone.startToMainMenu();
    }

    @After
    public void backToMainMenu() throws Exception {
        Game.quit();
    }

    private static SquareSprite light(TrafficLevel level, int number) {
        for (int i = 0; i < level.verticalSignal.size(); i++) {
            if (((SquareSprite) level.verticalSignal.elementAt(i)).height == number) {
                return (SquareSprite) level.verticalSignal.elementAt(i);
            }
        }
        for (int i = 0; i < level.horozontalSignal.size(); i++) {
            if (((SquareSprite) level.horozontalSignal.elementAt(i)).height == number) {
                return (SquareSprite) level.horozontalSignal.elementAt(i);
            }
        }
        throw new AssertionError("no light " + number);
    }

    @Test
    public void levelOneBuildsItsLanesAndLightsFromTheMarkers() throws Exception {
        GameScreen screen = Game.start();
        assertEquals(1, Game.getInt(screen, "level2"));
        TrafficLevel level = Game.play(screen);
        assertEquals(30, level.frameRate, 2);
        HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
        VerticalTraffic column = (VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(0);
        assertEquals(1, Game.lanes(level, "horizontalCars_V").size());
        assertEquals(1, Game.lanes(level, "verticalCars_V").size());
        assertEquals(5, row.level);
        assertTrue(row.rightward);
        assertEquals(4, column.level);
        assertTrue(column.downward);
        // light 1 (marker 15, column 3) for the row, light 2 (marker 14, row 4) for the column
        assertEquals(1, level.verticalSignal.size());
        assertEquals(3, light(level, 1).width);
        assertEquals(1, level.horozontalSignal.size());
        assertEquals(4, light(level, 2).width);
        assertFalse(light(level, 1).highlighted);
    }

    @Test
    public void aRedLightStopsTheLaneAtItsMarkAndGreenLetsItGoAndScore() throws Exception {
        TrafficLevel level = Game.play(Game.start());
        final HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
        // the stop mark is in column 3: a rightward car waits at 3 * 24 - 10
        Phone.await("a car waiting at the mark", () -> row.cars.size() > 0
                && ((Car) row.cars.elementAt(0)).stopped && ((Car) row.cars.elementAt(0)).x == 62);
        Thread.sleep(300);
        assertEquals(62, ((Car) row.cars.elementAt(0)).x);
        assertEquals(0, level.score);
        Phone.key('1');
        assertTrue(light(level, 1).highlighted);
        Phone.await("a car cleared", () -> level.score > 0);
    }

    @Test
    public void leftRightAndFireOrATapSwitchALight() throws Exception {
        TrafficLevel level = Game.play(Game.start());
        // the square starts on light 1: fire switches it
        Phone.key(Phone.FIRE);
        Phone.await("light 1 green", () -> light(level, 1).highlighted);
        Phone.key(Phone.FIRE);
        Phone.await("light 1 red", () -> !light(level, 1).highlighted);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.await("light 2 green", () -> light(level, 2).highlighted);
        assertFalse(light(level, 1).highlighted);
        // a tap on light 1 (column 3, row 4)
        Phone.tap(3 * 24 + 8, 4 * 24 + 8);
        assertTrue(light(level, 1).highlighted);
    }

    @Test
    public void aWonLevelLeadsToTheNextWithItsTargetAndLevelFourGivesALife() throws Exception {
        GameScreen screen = Game.start();
        int lives = Game.getInt(screen, "lives");
        for (int n = 1; n <= 3; n++) {
            final TrafficLevel level = Game.play(screen);
            assertEquals(n, Game.getInt(screen, "level2"));
            level.score = Game.getInt(screen, "levelTarget");
            final int next = n + 1;
            Phone.await("level " + next, () -> Game.getInt(screen, "level2") == next);
            assertTrue((Boolean) Game.get(screen, "waiting"));
            assertTrue(Game.getInt(screen, "totalScore") > 0);
        }
        Phone.await("level 4's target", () -> Game.getInt(screen, "levelTarget") == 15);
        assertEquals(lives + 1, Game.getInt(screen, "lives"));
        assertEquals(45, screen.level.frameRate);
    }
}
