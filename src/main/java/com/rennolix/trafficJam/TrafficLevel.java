/*
 * Builds one traffic-junction level and drives it frame by frame. loadLevel reads a background and
 * an object layer through LevelLoader. It then scans the object layer for marker tiles that become
 * car lanes (HorizontalTraffic, VerticalTraffic) and numbered signal sprites, with pixel positions
 * scaled to the screen-height band. Each frame, paint draws the layers, sets gameOver on the first
 * car-to-car collision, draws the signals and the selection frame, advances every lane and adds
 * score, while updateTraffic holds cars at red signals and releases them at green ones. setInput
 * feeds the key state that moveSelection consumes inside paint, and openSignals and closeSignals
 * act on the number stored by setInput. loadLevel must run before paint or updateTraffic, start
 * begins a once-per-second countdown, and dispose tears everything down for good.
 */
package com.rennolix.trafficJam;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.jbf.GameController;

/**
 * Owns one level's state: the background and object layers, the car lanes built from marker tiles
 * in the object layer, the two signal lists, score and crash state. Positions are scaled by
 * screen-height band: 290..380 uses 24-pixel cells, 181..240 uses 18, 140..180 uses 12.
 */
public final class TrafficLevel { 

    /**
     * background is only drawn; layer is both drawn and read as data, with cell values 10 to 19
     * marking lanes, signals and exit cells for loadLevel, paint and updateTraffic.
     */
    private TiledLayer background, layer; 
    /**
     * Supplies the level's layers by level number and layer index; dispose clears its background
     * and layer slots before dropping it.
     */
    private LevelLoader levelLoader; 
    /**
     * Source of the per-lane spawn arguments drawn in paint each frame.
     */
    private Random random = new Random(); 
    /**
     * Rewritten for every lane in every paint call: randomX lies in 1..4 from nextInt(4)+1, and
     * randomY lies in 1..18 from nextInt(18)+1.
     */
    private int randomX,randomY;
    /**
     * Raised only in paint, by one for each matching exit cell of a dirty lane; this class never
     * resets it after the constructor.
     */
    int score;    
 
    /**
     * One HorizontalTraffic per tile 19 or 18 and one VerticalTraffic per tile 17 or 16; loadLevel
     * only appends, so a second loadLevel on the same instance keeps the earlier level's lanes as
     * well.
     */
    private Vector horizontalCars_V, verticalCars_V; 
    /**
     * Filled from tile 15 cells; each entry starts with the red image and highlighted false, and
     * its line field holds the column.
     */
    Vector verticalSignal; //dikeyde olabilecek tum kavsaklarin signalleri
    /**
     * Filled from tile 14 cells; it has the same start state as the vertical list, but line holds
     * the row.
     */
    Vector horozontalSignal; 
    /**
     * Set true by start; nothing in this class resets it.
     */
    boolean started;    
    /**
     * Shared by every signal: openSignals, closeSignals and moveSelection swap a sprite between
     * the green and red image of its own axis.
     */
    Image  horSignalGreen, horSignalRed, verSignalGreen, verSignalRed;
    /**
     * Info bar, drawn last in paint so it covers whatever lies under its band-dependent y.
     */
    private Image barImage;
    /**
     * Both are set together on the first detected collision in paint; updateTraffic stops
     * releasing cars once gameOver is true, though it keeps marking them.
     */
    boolean gameOver, crashed; 
    /**
     * signalCounter numbers signals from 1 across both lists in scan order and only ever
     * increases, so every signal number within one instance is unique; the two car counters give
     * lane ids from 1 and are not reset by loadLevel either.
     */
    private int signalCounter, horCarCounter, verCarCounter; 
    /**
     * Each paint loop overwrites the flag once per lane, so after paint it holds only the last
     * lane's full value.
     */
    boolean horFull, verFull;
    /**
     * Built when a collision is found, with 17x17 frames, and placed at the horizontal car.
     */
    Sprite crashSprite;
    /**
     * loadLevel sets both to 6 for levels 1..20; for any other level they keep their previous
     * value, which is 0 on a fresh instance.
     */
    private int horizontalMoveSpeed, verticalMoveSpeed;
    /**
     * Ten digit images indexed by digit, fetched from the GameController cache under the two
     * groups named in the constructor; only images is drawn, as signal numbers.
     */
    private Image[] images, shadowImages; 
    /**
     * Number of the signal the selection frame is on, starting at 1 and wrapping within 1..total
     * signals in moveSelection. It is kept apart from selectedIndex, which only setInput writes.
     */
    private int index; 
    /**
     * Level number kept for per-level rules: a vertical scoring cap on 15 and 20, lane matching by
     * spawnX on 16, and lane matching by spawnY on 6, 11 and 17.
     */
    private int level;
    /**
     * Graphics of the current paint call, kept so that moveSelection, which takes no argument, can
     * draw the selection frames.
     */
    private Graphics g;
   
    /**
     * Countdown seconds: 60 from the constructor, then set per level by loadLevel.
     */
    int timeLeft;
    /**
     * Runs the countdown task scheduled by start; dispose cancels it.
     */
    private Timer timer;
    
    boolean pause = false;
    boolean exit = false;
 
    /**
     * Loads the four signal images and the info bar from resources and fetches the twenty cached
     * digit images. A missing resource makes Image.createImage throw IOException, so the object is
     * never built. No level data exists until loadLevel runs.
     */
    public TrafficLevel() throws IOException { 

        score = 0;
        levelLoader = new LevelLoader(); 
        horizontalCars_V = new Vector();
        verticalCars_V = new Vector();
        verticalSignal = new Vector();
        horozontalSignal = new Vector();                              
        // Resource paths are resolved from the root of the application's jar.
        horSignalRed =  Image.createImage("/img/red-hor.png");                 
        horSignalGreen =  Image.createImage("/img/green-hor.png");                 
        verSignalRed =  Image.createImage("/img/red-vert.png");
        verSignalGreen = Image.createImage("/img/green-vert.png");
        barImage = Image.createImage("/img/automaniacs_bar.png");
        // Counters begin at zero so that the first signal and the first lane of each kind created
        // by loadLevel are numbered 1.
        signalCounter = 0; 
        horCarCounter = 0; 
        verCarCounter = 0;               
        horFull = false;
        verFull = false; 
        crashed = false; 
        started = false; 
        // Selection starts on signal 1, the first number loadLevel hands out.
        index = 1;  
  
        images = new Image[10]; 
        shadowImages = new Image[10]; 
         
        for (int i=9; i>=0; i--) { 
            // Slot i gets the image cached under the decimal string of i, so images[3] is the
            // picture for digit 3.
            images[i] = GameController.getInstance().getCachedImage(Integer.toString(i),"10x10"); 
        }  
         
        for (int i=9; i>=0; i--) { 
            shadowImages[i] = GameController.getInstance().getCachedImage(Integer.toString(i),"space_shadow"); 
        } 
  
 
        gameOver = false; 
        // The Timer is created here but gets work only from start.
        timer = new Timer();

        // Fallback time for level numbers that loadLevel has no case for.
        timeLeft=60;                 
    } 
 
    /**
     * Sets the time limit, loads both layers, then makes four full passes over the object layer
     * for lanes (tiles 19, 18, 17 and 16) and one pass for signals (tiles 15 and 14). The pass
     * order fixes vector order: all tile-19 lanes come before all tile-18 lanes, and signal
     * numbers follow row-major order with both signal kinds interleaved.
     */
    public final void loadLevel(int aLevel) throws IOException { 

        // Levels outside 1..20 keep the constructor's time of 60.
        if(aLevel == 1){     
           timeLeft = 30;         
        }

        if(aLevel == 2 || aLevel == 7){
            timeLeft = 40;
        }
         
        if(aLevel == 3 || aLevel == 4 || aLevel == 5){
            timeLeft = 45;                            
        }

        // Level 6 and levels 8..20 set 60 explicitly, so these levels get 60 even if timeLeft was
        // changed earlier on this instance.
        if(aLevel == 6 ||
           aLevel == 8 ||
           aLevel == 9 ||
           aLevel == 10 || 
           aLevel == 11 ||
           aLevel == 12 ||
           aLevel == 13 || 
           aLevel == 14 ||
           aLevel == 15 || 
           aLevel == 16 || 
           aLevel == 17 || 
           aLevel == 18 || 
           aLevel == 19 || 
           aLevel == 20){               
            timeLeft = 60;                 
        }

        // Stored before the scans so that paint and updateTraffic can apply their per-level rules
        // later.
        level = aLevel;
        // Layer 0 is the drawn backdrop; layer 1 is the object layer whose cell values every scan
        // below reads through getCell(column, row).
        background = levelLoader.loadLayer(aLevel, 0); 
        layer = levelLoader.loadLayer(aLevel, 1);  
       
        //yatay cars  
        for (int i = 0; i < layer.getRows(); i++) { 
            for (int j = 0;  j < layer.getColumns(); j++) { 
                // Tile 19 opens a horizontal lane on row i with direction flag true; the column j
                // does not affect the lane, but every such cell adds its own lane, so two tile-19
                // cells in one row give two lanes.
                if (layer.getCell(j, i)== 19) { 
                    // Incremented before construction, so the first lane of the level gets id 1.
                    horCarCounter++;
                    // Every level from 1 to 20 gets speed 6; the long test only leaves other level
                    // numbers on the old speed.
                    if(aLevel == 1 ||  
                       aLevel == 2 ||
                       aLevel == 3 ||
                       aLevel == 6 || 
                       aLevel == 4 ||
                       aLevel == 5 || 
                       aLevel == 7 ||
                       aLevel == 8 || 
                       aLevel == 9 ||
                       aLevel == 10 || 
                       aLevel == 11 || 
                       aLevel == 12 || 
                       aLevel == 13 || 
                       aLevel == 14 || 
                       aLevel == 15 || 
                       aLevel == 16 || 
                       aLevel == 17 || 
                       aLevel == 18 || 
                       aLevel == 19 || 
                       aLevel == 20){               
                        horizontalMoveSpeed = 6;
                    }
                    // Lane y comes from the row: row 3 gives 3*24+5 = 77 in this band, 3*18+3 = 57
                    // in the middle band and 3*12+1 = 37 in the smallest band.
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){  
                        horizontalCars_V.addElement(
                        new HorizontalTraffic(i*24+5, i, horCarCounter,true,horizontalMoveSpeed)); 
                    }   
                    // The bands do not overlap, so each marker tile adds one lane.
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){  
                        horizontalCars_V.addElement(
                        new HorizontalTraffic(i*18+3, i, horCarCounter,true,horizontalMoveSpeed)); 
                    }                 
                    // A height outside every band (below 140, 241..289, above 380) adds no lane,
                    // so the level has no horizontal traffic on such screens.
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
                        horizontalCars_V.addElement(
                        new HorizontalTraffic(i*12+1, i, horCarCounter,true,horizontalMoveSpeed)); 
                    }                            
                } 
            } 
 
        } 

        //yatay cars ters yon  
        for (int i = 0; i < layer.getRows(); i++) { 
            for (int j = 0;  j < layer.getColumns(); j++) { 
                // Tile 18 works like tile 19 but passes direction flag false; its separate pass
                // puts these lanes after all tile-19 lanes and gives them higher ids.
                if (layer.getCell(j, i)== 18) {                 
                    horCarCounter++;                                      
                    if(aLevel == 1 ||  
                       aLevel == 2 ||
                       aLevel == 3 ||
                       aLevel == 6 || 
                       aLevel == 4 ||
                       aLevel == 5 || 
                       aLevel == 7 ||
                       aLevel == 8 || 
                       aLevel == 9 ||
                       aLevel == 10 || 
                       aLevel == 11 || 
                       aLevel == 12 ||  
                       aLevel == 13 || 
                       aLevel == 14 ||  
                       aLevel == 15 || 
                       aLevel == 16 || 
                       aLevel == 17 || 
                       aLevel == 18 || 
                       aLevel == 19 || 
                       aLevel == 20){                                   
                        horizontalMoveSpeed = 6;
                    }
                    
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){  
                      horizontalCars_V.addElement( 
						new HorizontalTraffic(i*24+5, i, horCarCounter,false,horizontalMoveSpeed));  
                    }            
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){  
                      horizontalCars_V.addElement( 
						new HorizontalTraffic(i*18+3, i, horCarCounter,false,horizontalMoveSpeed));  
                    }                                 
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
                      horizontalCars_V.addElement( 
						new HorizontalTraffic(i*12+1, i, horCarCounter,false,horizontalMoveSpeed));  
                    }                        
                } 
            } 
 
        } 
 
        //dikey cars  
        for (int i = 0; i < layer.getRows(); i++) { 
            for (int j = 0;  j < layer.getColumns(); j++) { 
                // Tile 17 opens a vertical lane keyed by column j with flag true; x is derived the
                // same way as a horizontal lane's y, so column 4 gives 101, 75 or 49 depending on
                // the band.
                if (layer.getCell(j, i)== 17) { 
                    verCarCounter++; 
                    if(aLevel == 1 ||  
                       aLevel == 2 ||
                       aLevel == 3 ||
                       aLevel == 6 || 
                       aLevel == 4 ||
                       aLevel == 5 || 
                       aLevel == 7 ||
                       aLevel == 8 || 
                       aLevel == 9 ||
                       aLevel == 10 || 
                       aLevel == 11 || 
                       aLevel == 12 ||  
                       aLevel == 13 || 
                       aLevel == 14 ||  
                       aLevel == 15 || 
                       aLevel == 16 || 
                       aLevel == 17 || 
                       aLevel == 18 || 
                       aLevel == 19 || 
                       aLevel == 20){                                           
                        verticalMoveSpeed = 6;                           
                    }
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){  
                      verticalCars_V.addElement( 
						new VerticalTraffic(j*24+5, j, verCarCounter,true,verticalMoveSpeed));
                    }    
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){  
                      verticalCars_V.addElement( 
						new VerticalTraffic(j*18+3, j, verCarCounter,true,verticalMoveSpeed));
                    }                        
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
                      verticalCars_V.addElement( 
						new VerticalTraffic(j*12+1, j, verCarCounter,true,verticalMoveSpeed));
                    }                        
                } 
            } 
 
        } 

        //dikey cars ters yon
        for (int i = 0; i < layer.getRows(); i++) { 
            for (int j = 0;  j < layer.getColumns(); j++) { 
                // Tile 16 is the vertical counterpart of tile 18, with direction flag false.
                if (layer.getCell(j, i)== 16) { 
                    verCarCounter++; 
                    if(aLevel == 1 ||  
                       aLevel == 2 ||
                       aLevel == 3 ||
                       aLevel == 6 || 
                       aLevel == 4 ||
                       aLevel == 5 || 
                       aLevel == 7 ||
                       aLevel == 8 || 
                       aLevel == 9 ||
                       aLevel == 10 || 
                       aLevel == 11 || 
                       aLevel == 12 ||  
                       aLevel == 13 || 
                       aLevel == 14 ||  
                       aLevel == 15 || 
                       aLevel == 16 || 
                       aLevel == 17 || 
                       aLevel == 18 || 
                       aLevel == 19 || 
                       aLevel == 20){                                           
                        verticalMoveSpeed = 6;
                    }
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                    verticalCars_V.addElement( 
                    new VerticalTraffic(j*24+5, j, verCarCounter,false,verticalMoveSpeed)); 
                    }
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                    verticalCars_V.addElement( 
                    new VerticalTraffic(j*18+3, j, verCarCounter,false,verticalMoveSpeed)); 
                    }
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                    verticalCars_V.addElement( 
                    new VerticalTraffic(j*12+1, j, verCarCounter,false,verticalMoveSpeed)); 
                    }
                } 
            } 
 
        } 
 
        //dikeyde sinyal       
        for (int i = 0; i < layer.getRows(); i++) { 
            for (int j = 0;  j < layer.getColumns(); j++) { 
                // Tile 15 becomes a red vertical signal whose sprite sits at the cell's top-left
                // pixel; for example, column 5, row 2 lands at (120, 48) with 24-pixel cells. It
                // takes the next signal number and uses the column as its line.
                if (layer.getCell(j, i)== 15) { 
                    // The counter is shared with tile 14, so whichever signal cell comes first in
                    // row-major order gets the lower number, regardless of kind.
                    signalCounter++; 
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){  
                        verticalSignal.addElement(                     
                                                new SquareSprite(verSignalRed, j * 24, i * 24, false,signalCounter,j,i)); 
                    }
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){  
                        verticalSignal.addElement(                     
                                                new SquareSprite(verSignalRed, j * 18, i * 18, false,signalCounter,j,i)); 
                    }
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
                        verticalSignal.addElement(                     
                                                new SquareSprite(verSignalRed, j * 12, i * 12, false,signalCounter,j,i)); 
                    }
                } 
                //yatayda sinyal 
                if (layer.getCell(j, i)== 14) { 
                    // Tile 14 becomes a red horizontal signal numbered from the same counter.
                    signalCounter++; 
                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){  
                        // The horizontal signal passes (i, j), the reverse of the vertical
                        // signal's (j, i). updateTraffic compares a horizontal signal's line
                        // field with row i, but a vertical signal's with column j.
                        horozontalSignal.addElement(                     
                                 new SquareSprite(horSignalRed, j * 24, i * 24, false,signalCounter,i,j));                    
                    }
                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){  
                        horozontalSignal.addElement(                     
                                 new SquareSprite(horSignalRed, j * 18, i * 18, false,signalCounter,i,j));                    
                    }
                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
                        horozontalSignal.addElement(                     
                                 new SquareSprite(horSignalRed, j * 12, i * 12, false,signalCounter,i,j));                    
                    }
                } 

            } 
 
        } 
    } 
 
    /**
     * Draws one frame and advances the game. The order matters: collision is tested on positions
     * left by the previous frame before any lane moves, moveSelection draws its frame over the
     * signals, lanes are updated and drawn after that, and the bar is drawn last. IOException can
     * escape from loading the crash image.
     */
    public final void paint(Graphics g) throws IOException { 
        // Kept in a field for moveSelection.
        this.g = g;          
        // The smallest band blacks out a 128x160 area and shifts the origin by (4, 6), so every
        // later draw in this call lands offset by that amount.
        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){  
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 128, 160);
            g.translate(4, 6);
        }
		// backgrounda ulas
        background.paint(g); 
        // The object layer is drawn over the background, so its marker cells are painted too.
        layer.paint(g); 
 


        //cars arasindaki carpismalar
        for (int i = 0; i < horizontalCars_V.size(); i++) { 
            // Checks every car of every vertical lane against every car of every horizontal lane,
            // so the cost grows with the product of the two car counts. Only the first colliding
            // pair found is handled; the gameOver checks below then unwind all four loops.
            for (int j = 0; j < verticalCars_V.size(); j++) { 
                for (int k = 0; k < ((HorizontalTraffic) horizontalCars_V.elementAt(i)).cars.size(); k++) { 
                    for (int l = 0; l < ((VerticalTraffic) verticalCars_V.elementAt(j)).cars.size(); l++) { 

                        // collidesWith with true asks Sprite for a pixel-level test, so
                        // overlapping transparent corners do not count as a crash.
                        if (((Car)((VerticalTraffic) verticalCars_V.elementAt(j)).cars.elementAt(l)).collidesWith(
                            (Car)((HorizontalTraffic) horizontalCars_V.elementAt(i)).cars.elementAt(k), true)) { 
                                  
                                Car car1,car2; 
                                      
                                car1 = (Car)((VerticalTraffic) verticalCars_V.
                                            elementAt(j)).cars.elementAt(l); 
                                car2 = (Car)((HorizontalTraffic) horizontalCars_V.
                                            elementAt(i)).cars.elementAt(k); 
 
                                // The direction flags come straight from each pair's lanes and
                                // pick one of the four push-back cases below.
                                boolean verticalCarsDirection = ((VerticalTraffic)verticalCars_V.elementAt(j)).downward; 
                                 
                                boolean horizontalCarsDirection = ((HorizontalTraffic)horizontalCars_V.elementAt(i)).rightward; 
                                 
                                // Each of the four cases backs both cars one pixel against their
                                // own travel. Here a rightward horizontal car moves left and a
                                // vertical car that is not moving downward moves down; the other
                                // three blocks mirror this for the other direction pairs.
                                if(horizontalCarsDirection && !verticalCarsDirection){ 
                                      
                                    car1.y+=1; 
                                    car2.x-=1; 
                                       
                                } 
                                 
                                if(!horizontalCarsDirection && verticalCarsDirection){ 
                                      
                                    car1.y-=1; 
                                    car2.x+=1; 
                                       
                                } 
                                 
                                if(horizontalCarsDirection && verticalCarsDirection){ 
                                      
                                    car1.y-=1; 
                                    car2.x-=1; 
                                       
                                } 
                                 
                                if(!horizontalCarsDirection && !verticalCarsDirection){ 
                                      
                                    car1.y+=1; 
                                    car2.x+=1; 
                                       
                                } 
                                  
                                // Both colliding cars get state 0 before the game ends.
                                car1.state = 0; 
                                car2.state = 0; 
 
                                   
                                // The crash image is read from resources on each collision, which
                                // can throw IOException out of paint. All three bands build the
                                // same 17x17 frame sprite, and a height outside them leaves
                                // crashSprite as it was.
                                Image crashSpriteImg = Image.createImage("/img/crash2.png"); 
                                if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){                                   
                                    crashSprite =  new Sprite(crashSpriteImg, 17, 17);     
                                }      
                                if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){                                   
                                    crashSprite =  new Sprite(crashSpriteImg, 17, 17);     
                                }                                               
                                if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){                                   
                                    crashSprite =  new Sprite(crashSpriteImg, 17, 17);     
                                }                                                                       
                                // The sprite is placed at the horizontal car's position after the
                                // one-pixel push back.
                                crashSprite.setPosition(car2.x, car2.y);                                                                                                   

                                crashed = true;                   
                                // Vibrates for 1000 milliseconds through the MIDlet's Display.
                                TMidlet.display.vibrate(1000); 
                                  
                                // gameOver is what the loop checks below read, and what stops
                                // updateTraffic from releasing further cars.
                                gameOver = true; 
                            // Leaves the innermost loop; the gameOver checks at each outer level
                            // finish the unwinding.
                            break; 
                        } 
                        // Also reached on later frames with gameOver already true, so after a
                        // crash each frame stops after comparing just the first pair.
                        if (gameOver) break; 
                    } 
 
                    if (gameOver) break; 
                } 
 
                if (gameOver) break; 
            } 
 
            if (gameOver) break; 
        } 
 

 

        //dikeydeki sinyalleri paintle 
        for (int i = 0; i < verticalSignal.size(); i++) { 
            ((SquareSprite)verticalSignal.elementAt(i)).paint(g); 
            
            // Signal numbers are drawn only in the two larger bands; the smallest band shows the
            // colour alone. number indexes the ten digit images, so it must stay within 0..9.
            if((GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380) || 
               (GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180)){ 
                // The digit sits 2 pixels right of and 1 pixel below the sprite's top-left corner.
                g.drawImage(images[((SquareSprite)verticalSignal.elementAt(i)).number],                    
                            ((SquareSprite)verticalSignal.elementAt(i)).x + 2, 
                            ((SquareSprite)verticalSignal.elementAt(i)).y + 1, Graphics.TOP |
                            Graphics.LEFT);                     
            } 
        } 
  

        //yataydaki sinyalleri paintle

        for (int i = 0; i < horozontalSignal.size(); i++) { 
            ((SquareSprite)horozontalSignal.elementAt(i)).paint(g); 


            // Same band rule as the vertical numbers: no digit in the smallest band.
            if((GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380) || 
               (GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180)){ 

                // The horizontal signal's digit sits near its bottom-right corner: with a 24-pixel
                // sprite it is drawn at x+17, y+15.
                g.drawImage(images[((SquareSprite)horozontalSignal.elementAt(i)).number],                    
                        ((SquareSprite)horozontalSignal.elementAt(i)).x+
                        ((SquareSprite)horozontalSignal.elementAt(i)).getWidth() - 7,
                        ((SquareSprite)horozontalSignal.elementAt(i)).y+
                        ((SquareSprite)horozontalSignal.elementAt(i)).getHeight() - 9,
                        Graphics.TOP | Graphics.LEFT);                     
                
            } 
        }
  

        //sinyallerin secilmesi 
        moveSelection(); 

              
   
        //yataydaki arabalari paintle 
        for (int i = 0; i < horizontalCars_V.size(); i++) {         
            // Every lane gets fresh spawn arguments each frame; spawn runs before updateAndPaint
            // moves and draws the lane.
            randomX = random.nextInt(4) + 1;    
            randomY = random.nextInt(18) + 1;                                    
            
            ((HorizontalTraffic)horizontalCars_V.elementAt(i)).spawn(randomX,randomY);             
            ((HorizontalTraffic) horizontalCars_V.elementAt(i)).updateAndPaint(g);               
            horFull = ((HorizontalTraffic)horizontalCars_V.elementAt(i)).full;
            
            // Scans the whole object layer once per lane per frame. Each tile 13 or 12 on the
            // lane's row adds one point while the lane is dirty, so a row holding two such cells
            // scores two points per frame.
            for (int h = 0; h < layer.getRows(); h++) { 
                for (int p = 0;  p < layer.getColumns(); p++) 
                {
                    // arabalari kaybolunca puan verir
                    if((layer.getCell(p, h)== 13) || (layer.getCell(p, h)== 12))
                    {                 
                      // dirty is only read here, not cleared, so the lane decides how long it
                      // stays set.
                      if(((HorizontalTraffic)horizontalCars_V.elementAt(i)).dirty && ((HorizontalTraffic)horizontalCars_V.elementAt(i)).level== h){ 
                        score++;     
                      }                                           
                    }                
                } 
            }                 
            
            
        }         
  // Per-call limiter for vertical scoring. On levels 15 and 20 the first point sets it to 1 and
  // blocks every further vertical point in this paint call, so two dirty vertical lanes give 1
  // point instead of 2. On other levels it returns to 0 and never blocks.
  int countC=0; 
  

        //dikeydeki arabalari paintle  
        for (int i = 0; i < verticalCars_V.size(); i++) {         
            // Same per-lane spawn draw as in the horizontal loop.
            randomX = random.nextInt(4) + 1;  
            randomY = random.nextInt(18) + 1;  
                                    
            ((VerticalTraffic)verticalCars_V.elementAt(i)).spawn(randomX,randomY); 
             ((VerticalTraffic) verticalCars_V.elementAt(i)).updateAndPaint(g);     
            verFull = ((VerticalTraffic)verticalCars_V.elementAt(i)).full;


            for (int h = 0; h < layer.getRows(); h++) { 
                for (int p = 0;  p < layer.getColumns(); p++) {

                    // arabalari kaybolunca puan verir                                         
                    if((layer.getCell(p, h)== 10) ||                        
                       (layer.getCell(p, h)== 11))                           
                    {                      

                       // Unlike the horizontal check, the match is on column p, since vertical
                       // lanes are keyed by column; tiles 10 and 11 are their exit cells.
                       if(((VerticalTraffic)verticalCars_V.elementAt(i)).dirty && ((VerticalTraffic)verticalCars_V.elementAt(i)).level== p && countC==0){
                            score++;    
                            countC=0;
                            // Only these two levels cap vertical scoring at one point per paint
                            // call.
                            if (level == 15 || level == 20) {                               
                               countC=1;                               
                            }            
                       }                                       
                    }                                                    

                } 
            } 
            
        }                    
                      
		//info bar yerleri
		
        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){
            // The bar goes at the bottom of each band's play area: y 288 here and y 197 in the
            // middle band.
            g.drawImage(barImage, 0, 288, 0);   
        }
        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){
            g.drawImage(barImage, 0, 197, 0);   
        }
        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){
            // In the smallest band the origin is also shifted by (4, 6), so the bar's real y is
            // 143.
            g.drawImage(barImage, 0, 137, 0);   
        }

    } 
 
    /**
     * Connects signals to lanes. For each exit cell of one axis, it finds the signals of the other
     * axis on that cell's line: a red signal calls markApproaching on the crossing lanes with the
     * signal's pixel coordinate, and a green one calls releaseCars. It reads selectedIndex from
     * setInput and each signal's highlighted flag, and its cost grows with cells times signals
     * times lanes.
     */
    public final void updateTraffic(){
 
        //yatay arabalari trafigi kontrol etmek icin dikeydeki sinyallere baglama        
        for (int i = 0; i < layer.getRows(); i++) { 
            // First half: tiles 13 and 12 are horizontal exit cells, and a vertical signal in the
            // same column j governs the horizontal lanes on row i.
            for (int j = 0; j < layer.getColumns(); j++) { 
 
                // drum layere gelecek olan arabalari olan sinyallere gonderir
                if((layer.getCell(j, i)== 13) || (layer.getCell(j, i)== 12)){
                 
					//dikeydeki sinyaller   
                    for (int c = 0; c < verticalSignal.size(); c++) { 

                        // For a red vertical signal, every horizontal lane on row i is given the
                        // signal's x, which is j times the cell size; for example, column 5 gives
                        // 120 with 24-pixel cells.
                        if(((SquareSprite)verticalSignal.elementAt(c)).line == j && 
                            !(((SquareSprite)verticalSignal.elementAt(c)).highlighted)){ 

                             
                            for (int k = 0; k < horizontalCars_V.size(); k++) {                                             
 
                                if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).level == i){ 
                                
                                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 24); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }         
                                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 18); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }                                                         
                                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 12); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }                                                         

                                    } 
                            } 
                        } 
                        // kesisen noktadaki sinyallerin ikisinin de kırmızı olmasi durumundaki dikkat etme
                        if(((SquareSprite)verticalSignal.elementAt(c)).line == j && 
                           ((SquareSprite)verticalSignal.elementAt(c)).number == selectedIndex && 
                           !(((SquareSprite)verticalSignal.elementAt(c)).highlighted)){                                     
 
                            // If the red signal is also the selected one, the lanes are marked a
                            // second time in the same call, because these checks are independent
                            // ifs, not else-ifs.
                            for (int k = 0; k < horizontalCars_V.size(); k++) {                                                                     
 
                                if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).level == i){ 
                                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                         ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 24); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }
                                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                         ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 18); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }
                                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                         ((HorizontalTraffic)horizontalCars_V.elementAt(k)).markApproaching(j * 12); // sinyal halinin j ye gore neresinde oldugunu gondeririz 
                                    }                                    
                                } 
                            } 
                        } 
                            
                       // A green signal that is also selected releases the crossing lanes.
                       if(((SquareSprite)verticalSignal.elementAt(c)).line == j && 
                           ((SquareSprite)verticalSignal.elementAt(c)).number == selectedIndex && 
                           ((SquareSprite)verticalSignal.elementAt(c)).highlighted){                                     
                             
                            for (int k = 0; k < horizontalCars_V.size(); k++) {                                                    
                                // On level 16, lanes are picked by spawnX equal to the signal
                                // number instead of by row, so a lane on another row can be
                                // released by this signal.
                                if (level == 16) { 
                                    if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).spawnX == ((SquareSprite)verticalSignal.elementAt(c)).number && !gameOver){                                                                                            

										// All three band branches make the same releaseCars()
										// call; the band tests only keep heights outside every
										// band from releasing.
										if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }      
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        
                                    }                                                                                                  
                                }else{
                                 
                                    // On other levels the crossing lanes are those on row i, and
                                    // nothing is released once gameOver is set.
                                    if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).level == i && !gameOver){                                                                                                                                                     

										if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }      
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                    } 
                                }                                 
                            } 
                        } 
                           

                        // Any green signal releases again, selected or not, so a selected green
                        // signal triggers releaseCars twice in one call and an unselected one
                        // once.
                        if(((SquareSprite)verticalSignal.elementAt(c)).line == j && 
                           ((SquareSprite)verticalSignal.elementAt(c)).highlighted){ 

                            for (int k = 0; k < horizontalCars_V.size(); k++) {                                               
                                if (level == 16) { 
                                    if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).spawnX == ((SquareSprite)verticalSignal.elementAt(c)).number && !gameOver){                                                                                            

										if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }      
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                              releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        
                                    }                                                        
                                }else{
                                 
                                    if(((HorizontalTraffic)horizontalCars_V.elementAt(k)).level == i && !gameOver){                                                                                                                                                     

                                        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }      
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((HorizontalTraffic)horizontalCars_V.elementAt(k)).
                                            releaseCars(); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                    } 
                                }                                 
                            } 
                        }                          
					} 
                } 
            }  
        } 
 
		//dikey arabalari trafigi kontrol etmek icin yataydaki sinyallere baglama
        for (int i = 0; i < layer.getRows(); i++) { 
            // Second half, mirrored: tiles 10 and 11 are vertical exit cells, and a horizontal
            // signal whose line equals row i governs the vertical lanes on column j.
            for (int j = 0; j < layer.getColumns(); j++) { 
                // drum layere gelecek olan arabalari olan sinyallere yazar
                if((layer.getCell(j, i)== 10) || (layer.getCell(j, i)== 11)){
                    for (int c = 0; c < horozontalSignal.size(); c++) {                    

                        // This match works because horizontal signals were built with the row as
                        // their line.
                        if(((SquareSprite)horozontalSignal.elementAt(c)).line == i && 
                           !(((SquareSprite)horozontalSignal.elementAt(c)).highlighted)){ 
 
                            for (int k = 0; k < verticalCars_V.size(); k++) { 

                                if(((VerticalTraffic)verticalCars_V.elementAt(k)).level == j){ 
                                
                                    // Vertical lanes are given the signal's y, which is i times
                                    // the cell size; for example, row 2 gives 48 with 24-pixel
                                    // cells.
                                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
								markApproaching(i * 24); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }
                                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
								markApproaching(i * 18); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }      
                                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
								markApproaching(i * 12); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }                                                   
                                } 
                            } 
                        } 
                        
                        // kesisentaki sinyallerin ikisinin de kırmızı olmasi durumundaki dikkat etme
                        if(((SquareSprite)horozontalSignal.elementAt(c)).line == i && 
                            ((SquareSprite)horozontalSignal.elementAt(c)).number == selectedIndex && 
                           !(((SquareSprite)horozontalSignal.elementAt(c)).highlighted)){                                     
 
                            // A selected red horizontal signal marks the vertical lanes a second
                            // time, as in the first half.
                            for (int k = 0; k < verticalCars_V.size(); k++) {                                                    
                                                    
                                if(((VerticalTraffic)verticalCars_V.elementAt(k)).level == j){ 

                                    if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                markApproaching(i * 24); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }
                                    if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                markApproaching(i * 18); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }  
                                    if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                        ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                markApproaching(i * 12); // sinyal halinin i ye gore neresinde oldugunu gondeririz 
                                    }                                    
                                } 
                            } 
                        } 
                            
                        // sinyali acma
                        if(((SquareSprite)horozontalSignal.elementAt(c)).line == i && 
                           ((SquareSprite)horozontalSignal.elementAt(c)).number == selectedIndex && 
                            ((SquareSprite)horozontalSignal.elementAt(c)).highlighted){                                     
                        
                            for (int k = 0; k < verticalCars_V.size(); k++) {                                                   
                                // Vertical release passes the signal's y to releaseCars, unlike
                                // the horizontal release, which takes no argument.
                                if (level != 6 && level != 17 && level != 11 ) {                                 
                                    if(((VerticalTraffic)verticalCars_V.elementAt(k)).level == j && !gameOver){                                                                                                        
                                        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 24); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 18); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 12); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                    }                                     
                                }else{
                                    // Levels 6, 11 and 17 ignore the column and release any
                                    // vertical lane whose spawnY equals this signal's number.
                                    if(((VerticalTraffic)verticalCars_V.elementAt(k)).spawnY == ((SquareSprite)horozontalSignal.elementAt(c)).number && !gameOver){                                                                                                        
                                        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 24); // sinyali verilen cizgideki otomobilleri baslat     
                                        }
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 18); // sinyali verilen cizgideki otomobilleri baslat     
                                        }
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 12); // sinyali verilen cizgideki otomobilleri baslat     
                                        }                                            
                                    }                                 
                                }                             
                            } 

                        } 
 
                        // Any green signal releases again, mirroring the horizontal half, so a
                        // selected green signal releases twice per call.
                        if(((SquareSprite)horozontalSignal.elementAt(c)).line == i && 
                           ((SquareSprite)horozontalSignal.elementAt(c)).highlighted){ 
 
                            for (int k = 0; k < verticalCars_V.size(); k++) {                                               
                                if (level != 6 && level != 17 && level != 11 ) {                                    
                                    if(((VerticalTraffic)verticalCars_V.elementAt(k)).level == j && !gameOver){                                                                                                        
                                        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 24); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 18); // sinyali verilen cizgideki otomobilleri baslat    
                                        } 
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 12); // sinyali verilen cizgideki otomobilleri baslat    
                                        }                                                
                                    } 
                                    
                                }else{
                                    if(((VerticalTraffic)verticalCars_V.elementAt(k)).spawnY == 
                                        ((SquareSprite)horozontalSignal.elementAt(c)).number && !gameOver){                                                                                                        
                                        if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 24); // sinyali verilen cizgideki otomobilleri baslat 
                                        }
                                        if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 18); // sinyali verilen cizgideki otomobilleri baslat 
                                        }      
                                        if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                            ((VerticalTraffic)verticalCars_V.elementAt(k)).
                                                        releaseCars(i * 12); // sinyali verilen cizgideki otomobilleri baslat 
                                        }                                            
                                    }                                 
                                }                             
                            } 
                        } 
                    } 
                } 
            } 
        } 

    } 
 
	//secili numaradaki sinyalleri ac
    public final void openSignals() { 

        // Makes the signal numbered selectedIndex green and highlighted in both lists. Because
        // signal numbers are unique per instance, at most one sprite changes; if selectedIndex
        // matches none, as with 0 before any setInput, nothing happens.
        for (int i = 0; i < verticalSignal.size(); i++) { 
            if(((SquareSprite)verticalSignal.elementAt(i)).number == selectedIndex){     
                
                // The frame size passed to setImage equals the band's cell size, matching the size
                // the sprite was built with.
                if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 24, 24);                                                     
                }
                if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 18, 18);                                                     
                }
                if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 12, 12);                                                     
                }
            ((SquareSprite)verticalSignal.elementAt(i)).highlighted = true; // sinyali acik yap  
                 
				
            } 
        } 

        for (int i = 0; i < horozontalSignal.size(); i++) { 
              // Horizontal signals are searched too; since numbers are unique, a match in the
              // vertical list means there is none here.
              if(((SquareSprite)horozontalSignal.elementAt(i)).number == selectedIndex){     
                
                if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 24, 24);                                                     
                }
                if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 18, 18);                                                     
                }                
                if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 12, 12);                                                     
                }                
                
						((SquareSprite)horozontalSignal.elementAt(i)).highlighted = true; // sinyali acik yap  
                 
                
				} 
			} 
		
    } 

	//secili numaradaki sinyalleri kapat
	public final void closeSignals() { 
         

        // Reverse of openSignals: turns the selectedIndex signal red and clears highlighted, and
        // changes nothing if no signal matches.
        for (int i = 0; i < verticalSignal.size(); i++) { 
              if(((SquareSprite)verticalSignal.elementAt(i)).number == selectedIndex){     
                
                if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 24, 24);                                                     
                }
                if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 18, 18);                                                     
                }
                if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                    ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 12, 12);                                                     
                }
                
						((SquareSprite)verticalSignal.elementAt(i)).highlighted = false; // sinyali kapa 
                 
      
					}          
        } 
 
        // Same reset for horizontal signals.
        for (int i = 0; i < horozontalSignal.size(); i++) { 
             if(((SquareSprite)horozontalSignal.elementAt(i)).number == selectedIndex){     
                
                if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 24, 24);                                             
                }
                if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 18, 18);                                             
                }
                if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                    ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 12, 12);                                             
                }
                
						((SquareSprite)horozontalSignal.elementAt(i)).highlighted = false; // sinyali kapa 
                 
      
					} 
		} 		
    } 

//--TUSLARI KONTROL ET
	private int selectedIndex, keyCode, actionKey; 
    /**
     * Set by moveSelection to the last action on a vertical signal: true after turning it green,
     * false after turning it red. toggle2 does the same for horizontal signals.
     */
    private boolean toggle = false; 
    private boolean toggle2 = false;    

    /**
     * Only stores input. moveSelection zeroes keyCode and actionKey during the next paint once it
     * acts on them, while selectedIndex stays until the next call and drives updateTraffic,
     * openSignals and closeSignals.
     */
    public final void setInput(int selectedIndex, int keyCode, int actionKey) {                          
        // Stored without a range check; a number that matches no signal simply changes nothing.
        this.selectedIndex = selectedIndex; 
        this.keyCode = keyCode;     
        this.actionKey = actionKey;                  
    } 

    // keyCode 11 ve 12 secimi kaydirir, actionKey 1 secili sinyali degistirir
    private void moveSelection(){ 

        // Walks the vertical signals, then the horizontal ones: the signal numbered index gets its
        // selection frame drawn, action key 1 flips its colour, and key 11 or 12 moves index. The
        // key test sits inside the loop, so a pending move is applied on the first iteration, and
        // the break skips the rest of that list for this frame; the other list is still walked
        // with the new index.
        for (int i=0; i< verticalSignal.size(); i++){ 

            // Selection frame: the signal's inner squareSprite is made visible and painted with
            // the Graphics saved by paint.
            if(((SquareSprite)verticalSignal.elementAt(i)).number == index){ 
                ((SquareSprite)verticalSignal.elementAt(i)).squareSprite.setVisible(true); 
                ((SquareSprite)verticalSignal.elementAt(i)).squareSprite.paint(g); 
            } 

			//ok tusunu kullanarak sinyallerin acik olmasini find et
            if (actionKey == 1 && (((SquareSprite)verticalSignal.elementAt(i)).number == index) && !((SquareSprite)verticalSignal.elementAt(i)).highlighted) { 
  
                      verticalSignal.elementAt(i); 
   
                      // The first branch needs the signal red (not highlighted) and turns it green
                      // with the band's frame size.
                      if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                      // sinyal image degisimi   
                            ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 24, 24);                
                       }
                       if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                      // sinyal image degisimi   
                            ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 18, 18);                
                       }
                       if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                      // sinyal image degisimi   
                            ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalGreen, 12, 12);                
                       }                    

      ((SquareSprite)verticalSignal.elementAt(i)).highlighted = true;  

                      // Each signal's own highlighted state decides whether the action turns it
                      // green or red.
                      toggle = true; 
                      // Zeroing actionKey lets one press flip only one signal, and since the two
                      // tests form an if/else-if, a signal turned green cannot be turned back in
                      // the same pass.
                      actionKey=0;                     
            } 
            else if (((SquareSprite)verticalSignal.elementAt(i)).highlighted && actionKey == 1 && ((SquareSprite)verticalSignal.elementAt(i)).number == index) { 
   
                      verticalSignal.elementAt(i); 
                      // sinyal image degisimi  
                      if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                           ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 24, 24);                       
                      }
                      if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                           ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 18, 18);                       
                      }
                      if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                           ((SquareSprite)verticalSignal.elementAt(i)).setImage(verSignalRed, 12, 12);                       
                      }                    

      ((SquareSprite)verticalSignal.elementAt(i)).highlighted = false;  

                      toggle = false; 
                     actionKey=0;                      
            } 

            // sinyal secme basit hareket
            if (keyCode == 11 &&  index > 0){ 
                // Key 11 steps back; from 1 it wraps to the total signal count, so with 4 signals
                // index goes 1 to 0 to 4.
                index--;                     
                if(index == 0){ 
                    index = (verticalSignal.size() + horozontalSignal.size());   
                } 

                keyCode = 0;
                // Ends the vertical walk at once, so signals later in the list get no frame or
                // action this frame.
                break; 
            }else if(keyCode == 12 && index <= (horozontalSignal.size() + verticalSignal.size())){ 
                // Key 12 steps forward and wraps past the total back to 1; with 4 signals, index
                // goes 4 to 5 to 1.
                index++; 
                if(index > (horozontalSignal.size() + verticalSignal.size())){ 
                    index = 1; 
                } 
                keyCode = 0;
                break; 
            } 
        } 

        // Same steps for horizontal signals.
        for (int i=0; i< horozontalSignal.size(); i++){            
 
            // The horizontal selection frame is drawn only when index falls on a horizontal
            // signal's number.
            if(((SquareSprite)horozontalSignal.elementAt(i)).number == index){ 
                ((SquareSprite)horozontalSignal.elementAt(i)).squareSprite.setVisible(true); 
                ((SquareSprite)horozontalSignal.elementAt(i)).squareSprite.paint(g); 
            } 
          
			//ok tusunu kullanarak sinyallerin acik olmasini find et
			if (actionKey == 1 && (((SquareSprite)horozontalSignal.elementAt(i)).number == index) && !((SquareSprite)horozontalSignal.elementAt(i)).highlighted) { 


                      horozontalSignal.elementAt(i); 
  
                      if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 24, 24);                       
                      }
                      if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 18, 18);                       
                      }                      
                      if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalGreen, 12, 12);                       
                      }                      

      ((SquareSprite)horozontalSignal.elementAt(i)).highlighted = true;  
  
                      // Same one-press rule as the vertical branch.
                      actionKey=0; 
						toggle2 = true;                          
                      
            } 
            else if (((SquareSprite)horozontalSignal.elementAt(i)).highlighted && actionKey == 1 && ((SquareSprite)horozontalSignal.elementAt(i)).number == index) { 

                      horozontalSignal.elementAt(i); 
  
                      if(GameScreen.screenHeight >= 290 && GameScreen.screenHeight <= 380){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 24, 24);                       
                      }
                      if(GameScreen.screenHeight <= 240 && GameScreen.screenHeight > 180){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 18, 18);                       
                      }                      
                      if(GameScreen.screenHeight <= 180 && GameScreen.screenHeight >= 140){ 
                                // sinyal image degisimi   
                            ((SquareSprite)horozontalSignal.elementAt(i)).setImage(horSignalRed, 12, 12);                       
                      }                      
      ((SquareSprite)horozontalSignal.elementAt(i)).highlighted = false;  
				toggle2 = false; 
                  actionKey=0;                       
                      
            } 

            // A move reaches this point only if the vertical walk did not take it, for example
            // when verticalSignal is empty.
            if (keyCode == 11 &&  index > 0){ 
 
                index--;                     
                if(index == 0){ 
                    index = (verticalSignal.size() + horozontalSignal.size());   
                } 
                keyCode = 0;
                break; 
            }else if(keyCode == 12 && index <= (horozontalSignal.size() + verticalSignal.size())){ 
                index++; 
                if(index > (horozontalSignal.size() + verticalSignal.size())){ 
                    index = 1; 
                } 
                keyCode = 0;
                break; 
            } 

        } 
    } 

    /**
     * Releases the level's resources. It clears the LevelLoader slots and the image fields and
     * arrays, cancels the countdown and every lane's spawnTimer, releases each signal sprite, and
     * empties and nulls the four vectors. Afterwards the fields are null, so any further call to
     * paint, updateTraffic, start or dispose itself throws NullPointerException.
     */
    public final void dispose() { 

        levelLoader.background = null; 
       for (int i = 0; i < levelLoader.layers.length; i++) { 
          levelLoader.layers[i] = null; 
       }               
     
       levelLoader = null; 
     
       horSignalRed = null; 
       horSignalGreen = null; 
       verSignalRed = null; 
       verSignalGreen = null; 
       barImage = null; 

        //remove score images
        for (int i=9; i>=0; i--) { 
            images[i] = null; 
        }  
         
         //remove score shadow images
        for (int i=9; i>=0; i--) { 
            shadowImages[i] = null; 
        }                   

        // Timer.cancel stops the countdown task from running again.
        timer.cancel(); 
        timer = null;     

     crashSprite = null; 

     // After this, paint and updateTraffic cannot run, since both read layer or background before
     // anything else.
     background = null;   
     layer = null; 

     // Remove all horizontal Cars 
     for (int i=0; i<horizontalCars_V.size(); i++) { 
         HorizontalTraffic stemp = (HorizontalTraffic)horizontalCars_V.elementAt(i); 
 
         // removeAllElements empties cars on the first pass, so this loop runs at most once, and
         // not at all for an empty list.
         for (int j=0; j<stemp.cars.size(); j++) { 
             stemp.cars.removeAllElements(); 
         }               
         stemp.cars = null;       
          
         // Each lane owns its own spawnTimer, which is cancelled here alongside the level timer.
         stemp.spawnTimer.cancel(); 
         stemp.spawnTimer = null;     
          
         // Each lane's car-image holder has its image reference cleared before the holder is
         // dropped.
         stemp.carImages.image = null; 
         stemp.carImages = null; 
     } 
 
     // Remove all vertical Cars 
     for (int i=0; i<verticalCars_V.size(); i++) { 
         VerticalTraffic stemp2 = (VerticalTraffic)verticalCars_V.elementAt(i); 
 
         for (int j=0; j<stemp2.cars.size(); j++) { 
              stemp2.cars.removeAllElements(); 
         } 
          
         stemp2.cars = null;     
         stemp2.spawnTimer.cancel(); 
         stemp2.spawnTimer = null;     
                       
         stemp2.carImages.image = null; 
         stemp2.carImages = null; 
     } 

     // Remove Signals
     for (int i=0; i<verticalSignal.size(); i++) {     
          SquareSprite stemp = (SquareSprite)verticalSignal.elementAt(i);                                 
          // release is SquareSprite's own cleanup, run before the vectors are emptied.
          stemp.release();
     } 
 
     for (int i=0; i<horozontalSignal.size(); i++) {     
        SquareSprite stemp = (SquareSprite)horozontalSignal.elementAt(i);                                 
        stemp.release();
     } 
        
     // Clear vectors
     for (int i=0; i<horizontalCars_V.size(); i++) { 
          // As with the cars lists, the first removeAllElements empties the vector and ends the
          // loop; the vectors are then nulled anyway.
          horizontalCars_V.removeAllElements(); 
     } 
 
     for (int i=0; i<verticalCars_V.size(); i++) { 
          verticalCars_V.removeAllElements(); 
     } 
 
     for (int i=0; i<verticalSignal.size(); i++) { 
          verticalSignal.removeAllElements(); 
     } 
 
     for (int i=0; i<horozontalSignal.size(); i++) { 
          horozontalSignal.removeAllElements(); 
     } 
   
     horizontalCars_V = null;     
     verticalCars_V = null; 
     verticalSignal = null; 
     horozontalSignal = null; 
      
    } 

    /**
     * Marks the level started and schedules a PlayerCountdownTask for this level, first after 1000
     * ms and then every 1000 ms. Each call adds another task to the same Timer.
     */
    public final void start(boolean goal) { 
        started = true;     
        // java.util.Timer runs the task on its own background thread, apart from the thread that
        // calls paint.
        timer.schedule(new PlayerCountdownTask(this), 1000L, 1000L);         
    }
}
