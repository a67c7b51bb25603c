/*
 * Plays levels on the real game screen and checks the level layout, the lights, cars stopping and
 * scoring, level progression and the layout for a 175-pixel-high screen. Each test starts from M0,
 * and @After quits back to it through the pause menu. The tests reach private state through Game's
 * reflection helpers and set scores, lives, penalties and countdowns directly to reach a case
 * quickly.
 */
package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

    /**
     * Finds the light with this number in the vertical signals first, then in the horizontal ones,
     * and fails if neither has it.
     */
    private static SquareSprite light(TrafficLevel level, int number) {
        for (int i = 0; i < level.verticalSignal.size(); i++) {
            if (((SquareSprite) level.verticalSignal.elementAt(i)).number == number) {
                return (SquareSprite) level.verticalSignal.elementAt(i);
            }
        }
        for (int i = 0; i < level.horozontalSignal.size(); i++) {
            if (((SquareSprite) level.horozontalSignal.elementAt(i)).number == number) {
                return (SquareSprite) level.horozontalSignal.elementAt(i);
            }
        }
        throw new AssertionError("no light " + number);
    }

    @Test
    public void levelOneBuildsItsLanesAndLightsFromTheMarkers() throws Exception {
        GameScreen screen = Game.start();
        assertEquals(1, Game.getInt(screen, "levelNumber"));
        TrafficLevel level = Game.play(screen);
        // The countdown must be within 2 of 30, allowing for the time that passes before it is
        // read.
        assertEquals(30, level.timeLeft, 2);
        HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
        VerticalTraffic column = (VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(0);
        assertEquals(1, Game.lanes(level, "horizontalCars_V").size());
        assertEquals(1, Game.lanes(level, "verticalCars_V").size());
        // The single row has level 5 and moves right; the single column has level 4 and moves
        // down. Both lights start red.
        assertEquals(5, row.level);
        assertTrue(row.rightward);
        assertEquals(4, column.level);
        assertTrue(column.downward);
        // light 1 (marker 15, column 3) for the row, light 2 (marker 14, row 4) for the column
        assertEquals(1, level.verticalSignal.size());
        assertEquals(3, light(level, 1).line);
        assertEquals(1, level.horozontalSignal.size());
        assertEquals(4, light(level, 2).line);
        assertFalse(light(level, 1).highlighted);
    }

    @Test
    public void aRedLightStopsTheLaneAtItsMarkAndGreenLetsItGoAndScore() throws Exception {
        TrafficLevel level = Game.play(Game.start());
        final HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
        // the stop mark is in column 3: a rightward car waits at 3 * 24 - 10
        Phone.await("a car waiting at the mark", () -> row.cars.size() > 0
                && ((Car) row.cars.elementAt(0)).stopped && ((Car) row.cars.elementAt(0)).x == 62);
        // After 300 ms the car must still be at 62, and nothing has scored while light 1 is red.
        Thread.sleep(300);
        assertEquals(62, ((Car) row.cars.elementAt(0)).x);
        assertEquals(0, level.score);
        // Key 1 switches light 1 at once without moving the selection square, and the freed car
        // then scores.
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
        // Right moves the square to light 2. Light 1, already red, stays red.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.await("light 2 green", () -> light(level, 2).highlighted);
        assertFalse(light(level, 1).highlighted);
        // a tap on light 1 (column 3, row 4)
        Phone.tap(3 * 24 + 8, 4 * 24 + 8);
        // Grid cells are 24 pixels wide, so adding 8 lands inside light 1's cell. The switch is
        // read right after the tap, with no wait.
        assertTrue(light(level, 1).highlighted);
    }

    @Test
    public void aWonLevelLeadsToTheNextWithItsTargetAndLevelFourGivesALife() throws Exception {
        GameScreen screen = Game.start();
        int lives = Game.getInt(screen, "lives");
        // Each of levels 1 to 3 is won by setting its score to the target. The screen then waits
        // on the between-level screen of the next level, with a positive total.
        for (int n = 1; n <= 3; n++) {
            final TrafficLevel level = Game.play(screen);
            assertEquals(n, Game.getInt(screen, "levelNumber"));
            level.score = Game.getInt(screen, "levelTarget");
            final int next = n + 1;
            Phone.await("level " + next, () -> Game.getInt(screen, "levelNumber") == next);
            assertTrue((Boolean) Game.get(screen, "waiting"));
            assertTrue(Game.getInt(screen, "totalScore") > 0);
        }
        // Level 4's target is 15, reaching it adds one life, and its countdown is 45 before play
        // starts.
        Phone.await("level 4's target", () -> Game.getInt(screen, "levelTarget") == 15);
        assertEquals(lives + 1, Game.getInt(screen, "lives"));
        assertEquals(45, screen.level.timeLeft);
    }

    /** Wins the level shown on the between-level screen: the next one's screen follows. */
    private static void win(final GameScreen screen) throws Exception {
        // The next level number is read before playing, because winning changes levelNumber.
        final int next = Game.getInt(screen, "levelNumber") + 1;
        Game.play(screen).score = Game.getInt(screen, "levelTarget");
        Phone.await("level " + next, () -> Game.getInt(screen, "levelNumber") == next);
    }

    /** Moves the selection square right until it is on the light. */
    private static void select(final TrafficLevel level, int number) throws Exception {
        // Presses right and waits for index to change before the next press, so no press is sent
        // before the level has handled the last one.
        while (Game.getInt(level, "index") != number) {
            final int from = Game.getInt(level, "index");
            Phone.key(Phone.RIGHT);
            Phone.await("the square moved", () -> Game.getInt(level, "index") != from);
        }
    }

    private static void toggle(final TrafficLevel level, final int number, final boolean green) throws Exception {
        select(level, number);
        Phone.key(Phone.FIRE);
        Phone.await("light " + number + (green ? " green" : " red"), () -> light(level, number).highlighted == green);
    }

    @Test
    public void eachLightSwitchesByItselfWhateverTheOtherLightsAre() throws Exception {
        GameScreen screen = Game.start();
        win(screen);
        win(screen);
        TrafficLevel level = Game.play(screen);
        // no cars, so nothing crashes while the lights change
        for (int i = 0; i < Game.lanes(level, "horizontalCars_V").size(); i++) {
            ((HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(i)).spawnCountdown = 1000000;
        }
        for (int i = 0; i < Game.lanes(level, "verticalCars_V").size(); i++) {
            ((VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(i)).spawnCountdown = 1000000;
        }
        // Once spawning is held back by the huge countdowns, the cars already on the road are
        // removed, leaving the roads empty.
        Thread.sleep(100);
        for (int i = 0; i < Game.lanes(level, "horizontalCars_V").size(); i++) {
            ((HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(i)).cars.removeAllElements();
        }
        for (int i = 0; i < Game.lanes(level, "verticalCars_V").size(); i++) {
            ((VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(i)).cars.removeAllElements();
        }
        // level 3: lights 1 and 4 are vertical, 2 and 3 horizontal
        assertEquals(3, Game.getInt(screen, "levelNumber"));
        // Two vertical lights are turned green together, then red again in the other order, then
        // two horizontal lights go green. Each switch must change only its own light.
        toggle(level, 1, true);
        toggle(level, 4, true);
        assertTrue(light(level, 1).highlighted);
        toggle(level, 4, false);
        toggle(level, 1, false);
        toggle(level, 2, true);
        toggle(level, 3, true);
        // a tap on a green light turns it red, whatever the light tapped before
        Phone.tap(light(level, 2).x + 8, light(level, 2).y + 8);
        assertFalse(light(level, 2).highlighted);
        Phone.tap(light(level, 3).x + 8, light(level, 3).y + 8);
        assertFalse(light(level, 3).highlighted);
    }

    @Test
    public void aLevelWonAfterManyCrashesScoresNothingRatherThanLessThanNothing() throws Exception {
        final GameScreen screen = Game.start();
        TrafficLevel level = Game.play(screen);
        // A penalty of 1000 outweighs the level's score, and both the round score and the total
        // must end at 0.
        Game.set(screen, "penalty", 1000);
        level.score = 5;
        Phone.await("level 2", () -> Game.getInt(screen, "levelNumber") == 2);
        assertEquals(0, Game.getInt(screen, "roundScore"));
        assertEquals(0, Game.getInt(screen, "totalScore"));
    }

    @Test
    public void aScreen175HighHasOneLaneAMarkerAndItsCarsLeaveAtTheSmallLayoutsEdge() throws Exception {
        // screenHeight is static, so it is changed only inside try and restored in finally, where
        // the level is also disposed; later tests keep the normal size.
        int height = GameScreen.screenHeight;
        GameScreen.screenHeight = 175;
        // The level is built directly, without the game screen, to read its layout for the small
        // height.
        TrafficLevel level = new TrafficLevel();
        try {
            level.loadLevel(1);
            assertEquals(1, Game.lanes(level, "horizontalCars_V").size());
            assertEquals(1, Game.lanes(level, "verticalCars_V").size());
            assertEquals(1, level.verticalSignal.size());
            assertEquals(1, level.horozontalSignal.size());
            HorizontalTraffic row = (HorizontalTraffic) Game.lanes(level, "horizontalCars_V").elementAt(0);
            VerticalTraffic column = (VerticalTraffic) Game.lanes(level, "verticalCars_V").elementAt(0);
            Image car = Image.createImage(12, 12);
            // One car is added to each lane. A single updateAndPaint on a 128 by 160 image must
            // remove both cars, since they leave at the small layout's edge.
            row.cars.addElement(new Car(car, 4, 195, 60, 0, true));
            column.cars.addElement(new Car(car, 4, 48, 235, 0, true));
            Graphics g = Image.createImage(128, 160).getGraphics();
            row.updateAndPaint(g);
            column.updateAndPaint(g);
            assertEquals(0, row.cars.size());
            assertEquals(0, column.cars.size());
        } finally {
            GameScreen.screenHeight = height;
            level.dispose();
        }
    }
}
