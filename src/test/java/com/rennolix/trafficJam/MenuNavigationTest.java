package com.rennolix.trafficJam;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.UpdateChecker;

/** Job 2: up/down move through a menu, fire or a tap runs the chosen action, VN opens a menu. */
public class MenuNavigationTest {

    @BeforeClass
    public static void phone() throws Exception {
        // One phone for the whole class, so each test must leave it on M0.
        Phone.startToMainMenu();
    }

    @Before
    public void onMainMenu() throws Exception {
        Phone.awaitMenu("M0");
    }

    @Test
    public void upAndDownMoveTheChoiceAndWrapAround() throws Exception {
        int start = Phone.menu().getSelectedIndex();
        Phone.key(Phone.DOWN);
        assertEquals(start + 1, Phone.menu().getSelectedIndex());
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        // Two ups from start + 1 reach start - 1, which wraps to the last of M0's four choices (3)
        // when start is 0.
        assertEquals(start == 0 ? 3 : start - 1, Phone.menu().getSelectedIndex());
        // Puts the selection back at start for the next test.
        Phone.key(Phone.DOWN);
    }

    @Test
    public void fireRunsTheChosenActionAndBackOpensTheMainMenu() throws Exception {
        Phone.choose("Check Updates");
        Phone.awaitMenu("U0");
        // no server answers here: the error text, and only Back
        Phone.await("the check's error", () -> UpdateChecker.titleCheckError.equals(Phone.menu().getMessage()));
        assertEquals(Arrays.asList("Back"), Phone.labels());
        Phone.choose("Back");
        Phone.awaitMenu("M0");
    }

    /**
     * The first tap is the second button's middle: 30 + 12 + 16 = 58, one 32 step to 90, plus 13
     * is 103.
     */
    @Test
    public void aTapOnAButtonRunsItsAction() throws Exception {
        // M0's buttons: one line of title from y=30, 16 below it, then 26 high with 6 between
        Phone.tap(120, 30 + 12 + 16 + 32 * 1 + 13);
        Phone.awaitMenu("U0");
        Phone.await("the check's error", () -> UpdateChecker.titleCheckError.equals(Phone.menu().getMessage()));
        // U0's error text has two lines
        Phone.tap(120, 30 + 12 + 12 + 16 + 13);
        // The second tap hits U0's only button, Back.
        Phone.awaitMenu("M0");
    }
}
