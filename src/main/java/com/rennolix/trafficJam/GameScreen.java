/*
 * Runs a traffic-light game on one canvas. A single paint method draws the intro, play and final
 * screens and also moves the game forward: it reads the current TrafficLevel's timer, score and
 * crash flags, changes lives and scores, and replaces the level on a crash or a win. Key and tap
 * handlers share the flags playing, waiting, levelCleared and gameOver with paint. They forward
 * light and direction input to the level, start or retry levels, and set the static ticking gate
 * that run's repaint loop waits on. Each time the level is rebuilt, the same steps follow:
 * dispose, new TrafficLevel, loadLevel, and ticker.setPlayer so the AnimationThread follows the
 * new object. finishGame saves the total score to gameSettings and clears running, which ends run.
 */
package com.rennolix.trafficJam;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameCommand;
import com.rennolix.jbf.GameController;
import com.rennolix.jbf.JBGameCanvas;
import unnamed.DeviceInput;

/**
 * Canvas for the traffic-light game. It draws the menu, play and game-over screens and drives
 * level changes, lives and scoring. Its run loop only repaints while ticking is true.
 */
public final class GameScreen extends JBGameCanvas implements Runnable {
    /**
     * Used to open the pause menu (pause keys, the pause strip tap, finishGame) and to call
     * cleanupGame at the very end.
     */
    private TMidlet midlet;
    /**
     * Replaced by a new TrafficLevel after every crash, retry or level change. Any reference to
     * the old object goes stale, which is why ticker.setPlayer is called after each swap.
     */
    TrafficLevel level;
    /**
     * Shared gate for the repaint loop in run() and the level's countdown. While it is false the
     * loop sleeps in 100 ms steps, so the screen freezes until a key or tap sets it back to true.
     */
    static volatile boolean ticking = false;

    /**
     * Counts presses of action ids 201 to 208. paint opens the signals while the count is odd and
     * closes them while it is even, so each such press flips the lights.
     */
    private int inputCount;
    /**
     * Scratch reference reused for each side-panel label drawn on wide screens.
     */
    private Image labelImage;
    /**
     * Loaded only when the width is above 240; paint draws it under the same condition, so on
     * narrow screens it stays null and is never used.
     */
    private Image spaceButtonImage;
    private Image pauseButtonImage;
    /**
     * True while the intro screen for the current level shows. A fire press or tap clears it and
     * starts the level. A won level sets it again.
     */
    private boolean waiting;
    /**
     * paint sets this to true at the start of each play frame and back to false when an overlay, a
     * crash restart or the pause menu takes over. Input is forwarded to the level only while it is
     * true.
     */
    private boolean playing;
    /**
     * Set by paint once the final screen is drawn. run leaves its loop when it sees it, and the
     * next fire press or tap calls finishGame and clears it.
     */
    private boolean gameOver;
    /**
     * Hides the level-1 hint after the first light change, fire press or tap during play.
     */
    private boolean tutorialDone;
    /**
     * Set after a crash restart has frozen the loop. The next fire press or tap clears it and sets
     * ticking back to true.
     */
    private boolean levelCleared;
    /**
     * Last direction passed to setInput. Action ids 201 to 208 set it to the id minus 200, for
     * example 205 gives 5, and a fire press sets it to 0.
     */
    private int direction;
    /**
     * 11 after a LEFT press and 12 after a RIGHT press; a fire press sets it to 0.
     */
    private int subAction;
    /**
     * Is 1 only for the single setInput call made by a fire press during play, and 0 at all other
     * times.
     */
    private int modifier;
    /**
     * Starts at 1. Any value above 20 makes paint show the final screen.
     */
    private int levelNumber;
    /**
     * Score the level must reach. It starts at 5 for level 1, and paint sets it for levels 2 to 20
     * on each call.
     */
    private int levelTarget;
    /**
     * A width above 240 selects the wide layout. Play drawing is then shifted into a centred
     * 240-pixel column, and taps are shifted back by the same offset.
     */
    private int screenWidth;
    private int frameCount;
    /**
     * Crashes in the current level. It is reset on every intro paint, raised by one per crash
     * restart, and each crash costs 20 points of round score.
     */
    private int penalty;
    Image crashImage;
    Image menuBackgroundImage;
    Image gameOverImage;
    /**
     * Label images in the large font. Some are swapped for 10x10 versions while painting on
     * shorter screens and keep the swapped image from then on.
     */
    Image continueLabel;
    Image timeUpLabel;
    Image startLabel;
    Image submitLabel;
    Image levelLabel;
    private Image levelScoreLabel;
    Image totalScoreLabel;
    Image backedUpTooMuchLabel;
    Image backedUpLabel;
    Image pressFireLabel;
    Image controlLabel;
    /**
     * Decimal text of the number being drawn. Each character is parsed back to 0 to 9 to index a
     * digit image array.
     */
    private String livesText;
    private String countText;
    private String numberText;
    /**
     * Indexed by digit value, so element 7 is the image for "7". The three arrays hold the same
     * digits in different fonts.
     */
    Image[] digitImages;
    Image[] shadowDigitImages;
    Image[] smallDigitImages;
    /**
     * Animation thread given the current level via setPlayer. It steps the crash sprite while
     * AnimationThread.paused is true.
     */
    AnimationThread ticker;
    /**
     * Score of the last won level. It is shown on the next intro screen and added to totalScore.
     */
    private int roundScore;
    /**
     * Sum of round scores across levels. finishGame saves it and then sets it to 0.
     */
    private int totalScore;
    /**
     * Starts at 10. Each crash restart or retry takes one but never goes below 0, and reaching a
     * level number that is a multiple of 4 adds one. At 0 paint shows the final screen.
     */
    private int lives;
    /**
     * Static so pointerPressed can reach it through the class. Layout uses three bands: 290 to
     * 380, 181 to 240 and 140 to 180. Heights outside them match no band, so band-specific drawing
     * is skipped.
     */
    static int screenHeight;

    /**
     * Any IOException from Image.createImage is passed to the caller, so the screen is not built
     * if a bundled image fails to load.
     */
    public GameScreen(TMidlet tMidlet) throws IOException {
        midlet = tMidlet;
        // Registers this canvas with DeviceInput before any key arrives, because keyPressed relies
        // on DeviceInput.mapKey.
        DeviceInput.getInstance().setCanvas(this);
        digitImages = new Image[10];
        // Fills index i with the image of digit i. Loop direction makes no difference to the
        // result.
        for (int i = 9; i >= 0; i--) {
            digitImages[i] = GameController.getInstance().getCachedImage(Integer.toString(i), "tombique");
        }
        shadowDigitImages = new Image[10];
        for (int i = 9; i >= 0; i--) {
            shadowDigitImages[i] = GameController.getInstance().getCachedImage(Integer.toString(i), "space_shadow");
        }
        smallDigitImages = new Image[10];
        for (int i = 9; i >= 0; i--) {
            smallDigitImages[i] = GameController.getInstance().getCachedImage(Integer.toString(i), "10x10");
        }
        crashImage = Image.createImage("/img/crash.png");
        menuBackgroundImage = Image.createImage("/framework/menu_arkapln.png");
        gameOverImage = Image.createImage("/framework/game_over.png");
        continueLabel = GameController.getInstance().getCachedImage(" Continue ", "tombique");
        timeUpLabel = GameController.getInstance().getCachedImage(" Time Is Up! ", "tombique");
        startLabel = GameController.getInstance().getCachedImage(" Start ", "tombique");
        submitLabel = GameController.getInstance().getCachedImage(" Submit ", "tombique");
        levelLabel = GameController.getInstance().getCachedImage(" Level ", "space_shadow");
        levelScoreLabel = GameController.getInstance().getCachedImage(" Level Score ", "space_shadow");
        totalScoreLabel = GameController.getInstance().getCachedImage(" Total Score ", "space_shadow");
        backedUpTooMuchLabel = GameController.getInstance().getCachedImage(" You Backed Up Traffic To Much! ", "space_shadow");
        backedUpLabel = GameController.getInstance().getCachedImage(" Backed Up! ", "tombique");
        pressFireLabel = GameController.getInstance().getCachedImage(" Press Fire Button ", "tombique");
        controlLabel = GameController.getInstance().getCachedImage(" To Control The Light ", "tombique");
        // Starting state: level 1, 10 lives and waiting true, so the first paint shows the level-1
        // intro rather than play.
        levelNumber = 1;
        lives = 10;
        levelTarget = 5;
        frameCount = 0;
        waiting = true;
        playing = false;
        gameOver = false;
        totalScore = 0;
        roundScore = 0;
        tutorialDone = false;
        levelCleared = false;
        setFullScreenMode(true);
        // The sizes are read once, after the switch to full-screen mode, and never re-read. Every
        // band test and offset in this class uses these stored values.
        screenHeight = getHeight();
        screenWidth = getWidth();
        // The first level is loaded here but not started; start(true) is called on the first fire
        // press or tap.
        level = new TrafficLevel();
        level.loadLevel(levelNumber);
        ticker = new AnimationThread(level);
        if (screenWidth > 240) {
            spaceButtonImage = Image.createImage("/img/buttonSpace.png");
            pauseButtonImage = Image.createImage("/img/buttonP.png");
        }
    }

    /**
     * Painting has side effects, so its order matters. After the wide-screen frame, the level
     * target and the band offsets, three branches follow: the intro, the play frame and the final
     * screen. The play frame can set waiting, raise levelNumber or bring lives to 0, so the
     * final-screen branch may run in the same call right after it. Because level state advances
     * inside paint, game speed follows the repaint rate set in run.
     */
    public final void paint(Graphics graphics) {
        if (screenWidth > 240) {
            // Resets any translation so the black fill and the side panels use canvas coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.drawImage(spaceButtonImage, 37, 175, 0);
            graphics.drawImage(pauseButtonImage, 408, 175, 0);
            labelImage = GameController.getInstance().getCachedImage(" Pause ", "space_shadow");
            graphics.drawImage(labelImage, 400, 195, 20);
            labelImage = GameController.getInstance().getCachedImage(" On/Off ", "space_shadow");
            graphics.drawImage(labelImage, 37, 195, 20);
            labelImage = GameController.getInstance().getCachedImage(" Start ", "space_shadow");
            graphics.drawImage(labelImage, 37, 208, 20);
            labelImage = GameController.getInstance().getCachedImage(" Continue ", "space_shadow");
            graphics.drawImage(labelImage, 34, 221, 20);
            labelImage = GameController.getInstance().getCachedImage(" Clear Cars ", "space_shadow");
            graphics.drawImage(labelImage, 27, 100, 20);
            labelImage = GameController.getInstance().getCachedImage(" For Next Level ", "space_shadow");
            graphics.drawImage(labelImage, 20, 125, 20);
            labelImage = GameController.getInstance().getCachedImage(" Don't Crash ", "space_shadow");
            graphics.drawImage(labelImage, 380, 100, 20);
            // Centres the 240-pixel play column. For example, a width of 480 gives an origin of
            // (480 - 240) / 2 = 120. The clip keeps later drawing inside 240 by 320.
            graphics.translate((getWidth() - 240) / 2, 0);
            graphics.setClip(0, 0, 240, 320);
        }
        // Default x positions of the number rows for the tallest band. The band checks below
        // replace them for shorter screens.
        int levelX = 130;
        int lifeX = 50;
        int scoreX = 116;
        int levelScoreX = 84;
        int totalScoreX = 84;
        // Target per level. This is re-evaluated on every paint, so levelTarget always matches
        // levelNumber before the win check further down.
        if (levelNumber == 2) {
            levelTarget = 10;
        }
        if (levelNumber == 3) {
            levelTarget = 20;
        }
        if (levelNumber == 4) {
            levelTarget = 15;
        }
        if (levelNumber == 5) {
            levelTarget = 20;
        }
        if (levelNumber == 6) {
            levelTarget = 20;
        }
        if (levelNumber == 7) {
            levelTarget = 25;
        }
        if (levelNumber == 8) {
            levelTarget = 30;
        }
        if (levelNumber == 9) {
            levelTarget = 30;
        }
        if (levelNumber == 10) {
            levelTarget = 5;
        }
        if (levelNumber == 11) {
            levelTarget = 25;
        }
        if (levelNumber == 12) {
            levelTarget = 10;
        }
        if (levelNumber == 13) {
            levelTarget = 20;
        }
        if (levelNumber == 14) {
            levelTarget = 10;
        }
        if (levelNumber == 15) {
            levelTarget = 10;
        }
        if (levelNumber == 16) {
            levelTarget = 35;
        }
        if (levelNumber == 17) {
            levelTarget = 30;
        }
        if (levelNumber == 18) {
            levelTarget = 10;
        }
        if (levelNumber == 19) {
            levelTarget = 20;
        }
        if (levelNumber == 20) {
            levelTarget = 20;
        }
        // X position of the remaining-target counter.
        int remainingX = 205;
        // The bands do not overlap: 181 to 240 here, 140 to 180 in the next block.
        if (screenHeight <= 240 && screenHeight > 180) {
            remainingX = 105;
            levelX = 100;
            scoreX = 90;
            levelScoreX = 48;
            totalScoreX = 48;
        }
        if (screenHeight <= 180 && screenHeight >= 140) {
            remainingX = 50;
            levelX = 70;
            scoreX = 50;
            levelScoreX = 30;
            totalScoreX = 30;
        }
        // Intro screen, shown between levels. Setting playing to false stops key input reaching
        // the level, and penalty returns to 0 so crash costs count per level.
        if (waiting && levelNumber <= 20 && lives != 0) {
            playing = false;
            penalty = 0;
            graphics.drawImage(menuBackgroundImage, 0, 0, 20);
            if (screenHeight >= 290 && screenHeight <= 380) {
                graphics.drawImage(levelLabel, 80, getHeight() / 2 - 30, 20);
                graphics.drawImage(levelScoreLabel, 80, 160, 20);
                graphics.drawImage(totalScoreLabel, 80, 200, 20);
                graphics.drawImage(startLabel, 88, 290, 20);
                // Numbers are drawn one digit at a time, and x advances by the width of each digit
                // image. For example, level 12 puts "1" at x 130 and "2" at 130 plus the width of
                // the "1" image.
                numberText = new StringBuffer().append("").append(levelNumber).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], levelX, getHeight() / 2 - 32, 20);
                    levelX += digitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(roundScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], levelScoreX, 175, 20);
                    levelScoreX += digitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], totalScoreX, 214, 20);
                    totalScoreX += digitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 240 && screenHeight > 180) {
                graphics.drawImage(levelLabel, 45, getHeight() / 2 - 30, 20);
                graphics.drawImage(levelScoreLabel, 45, 100, 20);
                graphics.drawImage(totalScoreLabel, 45, 140, 20);
                graphics.drawImage(startLabel, 53, 200, 20);
                numberText = new StringBuffer().append("").append(levelNumber).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], levelX, getHeight() / 2 - 32, 20);
                    levelX += digitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(roundScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], levelScoreX, 115, 20);
                    levelScoreX += digitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], totalScoreX, 155, 20);
                    totalScoreX += digitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 180 && screenHeight >= 140) {
                graphics.drawImage(levelLabel, 25, 50, 20);
                graphics.drawImage(levelScoreLabel, 25, 70, 20);
                graphics.drawImage(totalScoreLabel, 25, 97, 20);
                // The shortest band uses the small font for Start, and this swap of the field
                // persists.
                startLabel = GameController.getInstance().getCachedImage(" Start ", "10x10");
                graphics.drawImage(startLabel, 49, 140, 20);
                numberText = new StringBuffer().append("").append(levelNumber).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], levelX, 52, 20);
                    levelX += smallDigitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(roundScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], levelScoreX, 85, 20);
                    levelScoreX += smallDigitImages[digit].getWidth();
                }
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], totalScoreX, 110, 20);
                    totalScoreX += smallDigitImages[digit].getWidth();
                }
            }
        }
        // Play frame, drawn only while a level is active and lives remain.
        if (!waiting && levelNumber <= 20 && lives != 0) {
            playing = true;
            try {
                // Any exception from the level's drawing or the hint is printed and dropped, so
                // the counters below are still drawn.
                level.paint(graphics);
                if (levelNumber == 1 && !tutorialDone) {
                    if (screenHeight >= 290 && screenHeight <= 380) {
                        graphics.drawImage(pressFireLabel, 20, 20, 20);
                        graphics.drawImage(controlLabel, 20, 40, 20);
                    }
                    if (screenHeight <= 240 && screenHeight > 180) {
                        // In the middle band the hint labels are replaced with the space_shadow
                        // font before drawing.
                        pressFireLabel = GameController.getInstance().getCachedImage(" Press Fire Button ", "space_shadow");
                        controlLabel = GameController.getInstance().getCachedImage(" To Control The Light ", "space_shadow");
                        graphics.drawImage(pressFireLabel, 20, 20, 20);
                        graphics.drawImage(controlLabel, 20, 40, 20);
                    }
                    if (screenHeight <= 180 && screenHeight >= 140) {
                        pressFireLabel = GameController.getInstance().getCachedImage(" Press Fire Button ", "10x10");
                        controlLabel = GameController.getInstance().getCachedImage(" To Control The Light ", "10x10");
                        graphics.drawImage(pressFireLabel, 8, 10, 20);
                        graphics.drawImage(controlLabel, 8, 20, 20);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lives counter, drawn in the large font on tall screens and the small font on shorter
            // ones.
            lifeX = 50;
            livesText = new StringBuffer().append("").append(lives).toString();
            if (screenHeight >= 290 && screenHeight <= 380) {
                for (int i = 0; i < livesText.length(); i++) {
                    final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], lifeX, 295, 20);
                    lifeX += digitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 240 && screenHeight > 180) {
                lifeX = 39;
                for (int i = 0; i < livesText.length(); i++) {
                    final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], lifeX, 204, 20);
                    lifeX += smallDigitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 180 && screenHeight >= 140) {
                lifeX = 26;
                for (int i = 0; i < livesText.length(); i++) {
                    final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], lifeX, 140, 20);
                    lifeX += smallDigitImages[digit].getWidth();
                }
            }
            // The second counter shows level.timeLeft, the seconds left: at 0 the time-up screen
            // appears, and the round score is computed from it.
            countText = new StringBuffer().append("").append(level.timeLeft).toString();
            if (screenHeight >= 290 && screenHeight <= 380) {
                for (int i = 0; i < countText.length(); i++) {
                    final int digit = Integer.parseInt(countText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], scoreX, 295, 20);
                    scoreX += digitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 240 && screenHeight > 180) {
                for (int i = 0; i < countText.length(); i++) {
                    final int digit = Integer.parseInt(countText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], scoreX, 204, 20);
                    scoreX += smallDigitImages[digit].getWidth();
                }
            }
            // In the shortest band the time counter reuses lifeX, starting at 60 beside the lives
            // digits.
            if (screenHeight <= 180 && screenHeight >= 140) {
                lifeX = 60;
                for (int i = 0; i < countText.length(); i++) {
                    final int digit = Integer.parseInt(countText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], lifeX, 140, 20);
                    lifeX += smallDigitImages[digit].getWidth();
                }
            }
            try {
                // Remaining score to reach the target. For example, a target of 20 with
                // level.score 7 shows 13. Once the score passes the target the difference would be
                // negative, so nothing is drawn.
                if (levelTarget - level.score >= 0) {
                    livesText = new StringBuffer().append("").append(levelTarget - level.score).toString();
                    if (screenHeight >= 290 && screenHeight <= 380) {
                        for (int i = 0; i < livesText.length(); i++) {
                            final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                            graphics.drawImage(digitImages[digit], remainingX, 295, 20);
                            remainingX += digitImages[digit].getWidth();
                        }
                    }
                    if (screenHeight <= 240 && screenHeight > 180) {
                        remainingX = 155;
                        for (int i = 0; i < livesText.length(); i++) {
                            final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                            graphics.drawImage(smallDigitImages[digit], remainingX, 204, 20);
                            remainingX += smallDigitImages[digit].getWidth();
                        }
                    }
                    if (screenHeight <= 180 && screenHeight >= 140) {
                        remainingX = 105;
                        for (int i = 0; i < livesText.length(); i++) {
                            final int digit = Integer.parseInt(livesText.substring(i, i + 1));
                            graphics.drawImage(smallDigitImages[digit], remainingX, 140, 20);
                            remainingX += smallDigitImages[digit].getWidth();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Time is up. Clearing ticking freezes the repaint loop on this screen until fire or
            // a tap reloads the level at the cost of one life.
            if (level.timeLeft == 0) {
                playing = false;
                if (screenHeight >= 290 && screenHeight <= 380) {
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(timeUpLabel, 68, getHeight() / 2 - 20, 20);
                    graphics.drawImage(continueLabel, 75, 290, 20);
                }
                if (screenHeight <= 240 && screenHeight > 180) {
                    timeUpLabel = GameController.getInstance().getCachedImage(" Time Is Up! ", "10x10");
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(timeUpLabel, 60, getHeight() / 2 - 20, 20);
                    graphics.drawImage(continueLabel, 37, 197, 20);
                }
                if (screenHeight <= 180 && screenHeight >= 140) {
                    // Drops the centring offset so the overlay is drawn from the canvas origin on
                    // the shortest screens.
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    timeUpLabel = GameController.getInstance().getCachedImage(" Time Is Up! ", "10x10");
                    continueLabel = GameController.getInstance().getCachedImage(" Continue ", "10x10");
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(timeUpLabel, 38, getHeight() / 2 - 20, 20);
                    graphics.drawImage(continueLabel, 39, 140, 20);
                }
                ticking = false;
            }
            // Traffic backed up in either direction. This shows the same kind of frozen overlay as
            // time-up, and the same fire or tap retry applies. If both cases hold in one frame,
            // this overlay is drawn over the time-up one.
            if (level.horFull || level.verFull) {
                playing = false;
                if (screenHeight >= 290 && screenHeight <= 380) {
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(backedUpLabel, 68, getHeight() / 2 - 20, 20);
                    graphics.drawImage(backedUpTooMuchLabel, 20, getHeight() / 2 + 20, 20);
                    graphics.drawImage(continueLabel, 75, 290, 20);
                }
                if (screenHeight <= 240 && screenHeight > 180) {
                    backedUpLabel = GameController.getInstance().getCachedImage(" You Backed Up Traffic To Much! ", "10x10");
                    backedUpTooMuchLabel = GameController.getInstance().getCachedImage(" Backed Up! ", "10x10");
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(backedUpLabel, 60, getHeight() / 2 - 20, 20);
                    graphics.drawImage(backedUpTooMuchLabel, 13, getHeight() / 2 + 20, 20);
                    graphics.drawImage(continueLabel, 37, 197, 20);
                }
                if (screenHeight <= 180 && screenHeight >= 140) {
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    backedUpLabel = GameController.getInstance().getCachedImage(" You Backed Up Traffic To Much! ", "10x10");
                    continueLabel = GameController.getInstance().getCachedImage(" Continue ", "10x10");
                    graphics.drawImage(menuBackgroundImage, 0, 0, 20);
                    graphics.drawImage(backedUpLabel, 36, getHeight() / 2 - 20, 20);
                    graphics.drawImage(continueLabel, 39, 140, 20);
                }
                ticking = false;
            }
            // While crashed is set, AnimationThread.paused lets the ticker step the crash sprite;
            // the ticker clears crashed after the last frame, and the block below clears paused.
            if (level.crashed) {
                AnimationThread.paused = true;
            }
            // After the crash animation (gameOver set, crashed cleared), one life is taken, the same level is rebuilt and started,
            // and the repaint loop is stopped. levelCleared lets the next fire press or tap
            // restart the loop.
            if (level.gameOver && !level.crashed) {
                AnimationThread.paused = false;
                try {
                    if (screenHeight >= 290 && screenHeight <= 380) {
                        ticking = false;
                        graphics.drawImage(crashImage, 60, 80, 20);
                        graphics.drawImage(continueLabel, 75, 260, 20);
                    }
                    if (screenHeight <= 240 && screenHeight > 180) {
                        ticking = false;
                        graphics.drawImage(crashImage, 27, 40, 20);
                        graphics.drawImage(continueLabel, 40, 167, 20);
                    }
                    if (screenHeight <= 180 && screenHeight >= 140) {
                        ticking = false;
                        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                        continueLabel = GameController.getInstance().getCachedImage(" Continue ", "10x10");
                        graphics.drawImage(crashImage, 0, 0, 20);
                        graphics.drawImage(continueLabel, 39, 125, 20);
                    }
                    playing = false;
                    levelCleared = true;
                    // Lives stop at 0. If this brings them to 0, the final-screen branch later in
                    // this paint takes over.
                    if (lives > 0) {
                        lives--;
                    }
                    // Rebuilds the same level and starts it at once, unlike a level change, which
                    // waits on the intro screen for fire.
                    level.dispose();
                    level = null;
                    level = new TrafficLevel();
                    level.loadLevel(levelNumber);
                    level.start(true);
                    GameController.getInstance().enqueue(new GameCommand(this, "clearti"));
                    GameController.getInstance().flushResources();
                    System.gc();
                    // Counted after the rebuild, so this level's round score loses 20 for this
                    // crash if the level is later won.
                    penalty++;
                    // The ticker must receive the new object, or it would keep stepping the
                    // disposed level.
                    ticker.setPlayer(level);
                    waiting = false;
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Level won. The round score is 100 points per second left minus 20 per crash. For
            // example, 12 seconds left with 2 crashes gives 1200 - 40 = 1160. It stops at 0,
            // as the digit display cannot show a minus sign.
            if (level.score >= levelTarget) {
                roundScore = level.timeLeft * 100;
                roundScore = Math.max(0, roundScore - 20 * penalty);
                totalScore += roundScore;
                waiting = true;
                try {
                    // Blocks paint, and so the UI thread, for 500 ms before the next level is set
                    // up.
                    Thread.sleep(500L);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
                if (levelNumber <= 20 || lives != 0) {
                    levelNumber++;
                }
                // Bonus life when the new level number is a multiple of 4. For example, moving
                // from level 7 to 8 adds one life.
                if (levelNumber % 4 == 0) {
                    lives++;
                }
                try {
                    // The next level is only loaded, not started. With waiting now true, the next
                    // paint shows its intro and fire or a tap starts it. Past level 20 no new
                    // level is built and the final screen follows.
                    if (levelNumber <= 20 && lives != 0) {
                        level.dispose();
                        level = null;
                        level = new TrafficLevel();
                        level.loadLevel(levelNumber);
                        GameController.getInstance().enqueue(new GameCommand(this, "clearti"));
                        GameController.getInstance().flushResources();
                        System.gc();
                        ticker.setPlayer(level);
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            // Runs on whichever level is current after any swap above, so a freshly built level
            // gets its first update in the same frame.
            level.updateTraffic();
            // Applied on every play frame, so the signal state set by inputCount parity is
            // reasserted each time. For example, after three light key presses the signals stay
            // open.
            if (inputCount % 2 != 0) {
                tutorialDone = true;
                level.openSignals();
            } else {
                level.closeSignals();
            }
            // Drawn last so the crash animation sits above traffic and counters.
            if (level.crashSprite != null) {
                level.crashSprite.paint(graphics);
            }
            frameCount++;
        }
        // Final screen. It is drawn over anything this paint already drew and sets gameOver, which
        // makes run stop and lets the next fire press or tap call finishGame.
        if (levelNumber > 20 || lives == 0) {
            lifeX = 140;
            if (screenHeight >= 290 && screenHeight <= 380) {
                graphics.drawImage(gameOverImage, 0, 0, 20);
                graphics.drawImage(totalScoreLabel, 45, 260, 20);
                graphics.drawImage(submitLabel, 78, 300, 20);
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(digitImages[digit], lifeX, 258, 20);
                    lifeX += digitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 240 && screenHeight > 180) {
                graphics.drawImage(gameOverImage, 0, 0, 20);
                graphics.drawImage(totalScoreLabel, 45, 173, 20);
                graphics.drawImage(submitLabel, 50, 205, 20);
                lifeX = 57;
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], lifeX, 190, 20);
                    lifeX += smallDigitImages[digit].getWidth();
                }
            }
            if (screenHeight <= 180 && screenHeight >= 140) {
                // Drops the centring offset so the final screen covers the display from its origin
                // on the shortest screens.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.drawImage(gameOverImage, 0, 0, 20);
                totalScoreLabel = GameController.getInstance().getCachedImage(" Total Score ", "10x10");
                graphics.drawImage(totalScoreLabel, 5, 130, 20);
                submitLabel = GameController.getInstance().getCachedImage(" Submit ", "10x10");
                graphics.drawImage(submitLabel, 44, 150, 20);
                lifeX = 75;
                numberText = new StringBuffer().append("").append(totalScore).toString();
                for (int i = 0; i < numberText.length(); i++) {
                    final int digit = Integer.parseInt(numberText.substring(i, i + 1));
                    graphics.drawImage(smallDigitImages[digit], lifeX, 130, 20);
                    lifeX += smallDigitImages[digit].getWidth();
                }
            }
            gameOver = true;
        }
    }

    /**
     * Turns a key code into an action id through DeviceInput, then checks every id in turn, so
     * each press can match several blocks. Direction and side inputs always update the stored
     * fields but reach the level only while playing is true. Pause ids stop the repaint loop
     * before opening the pause menu.
     */
    protected final void keyPressed(final int keyCode) {
        int actionId;
        // Action ids 201 to 208 each store a direction and raise inputCount. This flips the
        // signals that paint opens or closes.
        if ((actionId = DeviceInput.getInstance().mapKey(keyCode)) == 201) {
            direction = 1;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
            ++inputCount;
        }
        if (actionId == 202) {
            direction = 2;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 203) {
            direction = 3;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 204) {
            direction = 4;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 205) {
            direction = 5;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 206) {
            direction = 6;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 207) {
            direction = 7;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == 208) {
            direction = 8;
            ++inputCount;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        // Stops the repaint loop and input forwarding before handing over to the pause menu.
        // Action ids -201 and -202 below do the same.
        if (actionId == 209) {
            GameScreen.ticking = false;
            playing = false;
            midlet.openPauseMenu();
        }
        // Fire runs through its checks in order within one press. It resumes after a crash
        // restart, starts a level from its intro, retries after time-up or backup, sends a fire
        // input during play, and leaves the game from the final screen.
        if (actionId == DeviceInput.FIRE) {
            if (levelCleared) {
                levelCleared = false;
                GameScreen.ticking = true;
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (waiting && !gameOver) {
                try {
                    // Waits 500 ms before starting, then clears waiting so the next paint draws
                    // play instead of the intro.
                    Thread.sleep(500L);
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                }
                waiting = false;
                level.start(true);
            }
            // Retry after time-up or backed-up traffic. It costs one life and rebuilds and starts
            // the same level. ticking is set last, so the loop resumes only once the new level is
            // in place.
            if (!playing && !gameOver && (level.timeLeft == 0 || level.horFull || level.verFull)) {
                try {
                    if (lives > 0) {
                        --lives;
                    }
                    level.dispose();
                    level = null;
                    level = new TrafficLevel();
                    level.loadLevel(levelNumber);
                    level.start(true);
                    ticker.setPlayer(level);
                    waiting = false;
                    GameController.getInstance().enqueue(new GameCommand(this, "clearti"));
                    GameController.getInstance().flushResources();
                    System.gc();
                    Thread.sleep(500L);
                    GameScreen.ticking = true;
                } catch (IOException e5) {
                    e5.printStackTrace();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            // Sends direction 0, side 0 and modifier 1 to the level. modifier is then reset to 0,
            // so later direction and side inputs carry 0.
            if (level.started && !gameOver && playing) {
                modifier = 1;
                subAction = 0;
                direction = 0;
                if (playing) {
                    level.setInput(direction, subAction, modifier);
                    tutorialDone = true;
                }
                modifier = 0;
            }
            // On the final screen, fire saves the score and leaves the game.
            if (gameOver) {
                playing = false;
                finishGame();
                gameOver = false;
            }
        }
        // LEFT and RIGHT store side values 11 and 12, which go with the stored direction in later
        // setInput calls.
        if (actionId == DeviceInput.LEFT) {
            subAction = 11;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == DeviceInput.RIGHT) {
            subAction = 12;
            if (playing) {
                level.setInput(direction, subAction, modifier);
            }
        }
        if (actionId == -202) {
            GameScreen.ticking = false;
            playing = false;
            midlet.openPauseMenu();
        }
        if (actionId == -201) {
            GameScreen.ticking = false;
            playing = false;
            midlet.openPauseMenu();
        }
    }

    /**
     * Handles taps in the same order as the fire key: pause strip, resume after a crash, start
     * from the intro, retry, then light switching and the final screen. One tap can therefore take
     * several of these steps.
     */
    protected final void pointerPressed(final int x, final int y) {
        super.pointerPressed(x, y);
        // Wide screens draw the play area centred, so the tap is moved into play-area coordinates.
        int i = screenWidth > 240 ? x - (getWidth() - 240) / 2 : x;
        int j = y;
        // During play, a tap in the bottom strip (y 289 to 329, inside the 240-pixel column)
        // freezes the loop and opens the pause menu. y is not offset, because the play column is
        // shifted only horizontally.
        if (playing && i < 240 && i > 0 && j > 288 && j < 330) {
            GameScreen.ticking = false;
            playing = false;
            midlet.openPauseMenu();
        }
        if (levelCleared) {
            levelCleared = false;
            GameScreen.ticking = true;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A tap on the intro waits 500 ms, clears waiting and starts the current level.
        if (waiting) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e4) {
                e4.printStackTrace();
            }
            waiting = false;
            level.start(true);
        }
        // Any tap while not playing first sleeps 500 ms. A retry then happens only if time ran out
        // or traffic backed up, at the cost of one life.
        if (!playing) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e5) {
                e5.printStackTrace();
            }
            if (level.timeLeft == 0 || level.horFull || level.verFull) {
                try {
                    // Here ticking is set before the rebuild, so the loop can resume while the new
                    // level is still being loaded.
                    GameScreen.ticking = true;
                    if (lives > 0) {
                        --lives;
                    }
                    level.dispose();
                    level = null;
                    level = new TrafficLevel();
                    level.loadLevel(levelNumber);
                    level.start(true);
                    ticker.setPlayer(level);
                    waiting = false;
                    GameController.getInstance().enqueue(new GameCommand(this, "clearti"));
                    GameController.getInstance().flushResources();
                    System.gc();
                } catch (IOException e6) {
                    e6.printStackTrace();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        }
        // Light switching by touch applies only in the tallest band. Shorter screens ignore taps
        // on lights.
        if (level.started && playing) {
            // a hit resets the touch point, so one tap switches at most one light once
            if (GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380) {
                // Vertical lights span x from x - 24 to x + 2 * height and y from y - 24 to y + 2
                // * width. For example, a 24-pixel light at x 100 accepts taps with x from 76 to
                // 148.
                for (int k = 0; k < level.verticalSignal.size(); ++k) {
                    // Hit box from 24 px before the light to twice its size after it. A tap turns
                    // a red light green and a green one red.
                    if (i <= ((SquareSprite) level.verticalSignal.elementAt(k)).x + (((SquareSprite) level.verticalSignal.elementAt(k)).getHeight() << 1) && ((SquareSprite) level.verticalSignal.elementAt(k)).x - 24 <= i && j <= ((SquareSprite) level.verticalSignal.elementAt(k)).y + (((SquareSprite) level.verticalSignal.elementAt(k)).getWidth() << 1) && ((SquareSprite) level.verticalSignal.elementAt(k)).y - 24 <= j && !((SquareSprite) level.verticalSignal.elementAt(k)).highlighted) {
                        ((SquareSprite) level.verticalSignal.elementAt(k)).setImage(level.verSignalGreen, 24, 24);
                        ((SquareSprite) level.verticalSignal.elementAt(k)).highlighted = true;
                        // A vertical light turned green sets level.exit to true; turning it red
                        // sets it back to false.
                        level.exit = true;
                        i = 0;
                        j = 0;
                    }
                    if (i <= ((SquareSprite) level.verticalSignal.elementAt(k)).x + (((SquareSprite) level.verticalSignal.elementAt(k)).getHeight() << 1) && ((SquareSprite) level.verticalSignal.elementAt(k)).x - 24 <= i && j <= ((SquareSprite) level.verticalSignal.elementAt(k)).y + (((SquareSprite) level.verticalSignal.elementAt(k)).getWidth() << 1) && ((SquareSprite) level.verticalSignal.elementAt(k)).y - 24 <= j && ((SquareSprite) level.verticalSignal.elementAt(k)).highlighted) {
                        ((SquareSprite) level.verticalSignal.elementAt(k)).setImage(level.verSignalRed, 24, 24);
                        ((SquareSprite) level.verticalSignal.elementAt(k)).highlighted = false;
                        level.exit = false;
                        i = 0;
                        j = 0;
                    }
                }
                // Horizontal lights use the same test with width and height the other way round,
                // and change level.pause instead of level.exit.
                for (int k = 0; k < level.horozontalSignal.size(); ++k) {
                    if (i <= ((SquareSprite) level.horozontalSignal.elementAt(k)).x + (((SquareSprite) level.horozontalSignal.elementAt(k)).getWidth() << 1) && ((SquareSprite) level.horozontalSignal.elementAt(k)).x - 24 <= i && j <= ((SquareSprite) level.horozontalSignal.elementAt(k)).y + (((SquareSprite) level.horozontalSignal.elementAt(k)).getHeight() << 1) && ((SquareSprite) level.horozontalSignal.elementAt(k)).y - 24 <= j && !((SquareSprite) level.horozontalSignal.elementAt(k)).highlighted) {
                        ((SquareSprite) level.horozontalSignal.elementAt(k)).setImage(level.horSignalGreen, 24, 24);
                        ((SquareSprite) level.horozontalSignal.elementAt(k)).highlighted = true;
                        level.pause = true;
                        i = 0;
                        j = 0;
                    }
                    if (i <= ((SquareSprite) level.horozontalSignal.elementAt(k)).x + (((SquareSprite) level.horozontalSignal.elementAt(k)).getWidth() << 1) && ((SquareSprite) level.horozontalSignal.elementAt(k)).x - 24 <= i && j <= ((SquareSprite) level.horozontalSignal.elementAt(k)).y + (((SquareSprite) level.horozontalSignal.elementAt(k)).getHeight() << 1) && ((SquareSprite) level.horozontalSignal.elementAt(k)).y - 24 <= j && ((SquareSprite) level.horozontalSignal.elementAt(k)).highlighted) {
                        ((SquareSprite) level.horozontalSignal.elementAt(k)).setImage(level.horSignalRed, 24, 24);
                        ((SquareSprite) level.horozontalSignal.elementAt(k)).highlighted = false;
                        level.pause = false;
                        i = 0;
                        j = 0;
                    }
                }
            }
            // Any tap during play hides the level-1 hint, even one that hits no light.
            tutorialDone = true;
        }
        if (gameOver) {
            playing = false;
            finishGame();
            gameOver = false;
        }
    }

    /**
     * Ends the game. It stores the last score, raises the stored top score if needed, removes the
     * saved level and score, opens the pause menu and queues a command. Clearing running makes run
     * return; after 200 ms the midlet cleans up.
     */
    private void finishGame() {
        GameController.getInstance().gameSettings.set("score:mylast", Integer.toString(totalScore));
        try {
            // If the stored top score is missing or not a number, parseInt throws and the catch
            // stores the current total as the new top score.
            if (Integer.parseInt(GameController.getInstance().gameSettings.getValue("score:mytop")) < totalScore) {
                GameController.getInstance().gameSettings.set("score:mytop", Integer.toString(totalScore));
            }
        } catch (Exception e) {
            GameController.getInstance().gameSettings.set("score:mytop", Integer.toString(totalScore));
        }
        GameController.getInstance().gameSettings.remove("lastLevel");
        GameController.getInstance().gameSettings.remove("lastScore");
        // Reset only after both score entries are written, so the saved values hold the finished
        // game's total.
        totalScore = 0;
        midlet.openPauseMenu();
        GameController.getInstance().enqueue(new GameCommand(this, "TOP:T0"));
        running = false;
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        midlet.cleanupGame();
    }

    public final void run() {
        // Repaints about every 35 ms, roughly 28 frames per second at most, while ticking is true.
        // Traffic moves only when paint runs, so this interval sets the game speed. The loop ends
        // when running or TMidlet.running turns false, or when gameOver is seen after a wake-up.
        while (running && TMidlet.running) {
            while (!GameScreen.ticking && TMidlet.running) {
                try {
                    Thread.sleep(100L);
                } catch (Exception ex) {
                }
            }
            if (gameOver) {
                break;
            }
            // repaint only requests a paint; paint itself runs later on the UI thread and reads
            // the same shared flags.
            repaint();
            try {
                Thread.sleep(35L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
