/*
 * Runs a traffic game on a fixed 240 by 320 canvas. A background thread in run() advances the
 * current page each tick and requests a repaint. paint() draws the page chosen by gameState, and
 * the key and pointer handlers change fields that the next tick or paint acts on. Pages change
 * only through loadImages, which frees the images of the page being left (found from the old
 * gameState) unless cachedState is 2, so a paused round can open settings or the confirm dialog
 * and resume with its cars intact. During play each tick spawns cars in four directions with two
 * lanes each, moves them, keeps gaps and queues, and ends the round when two cars that do not
 * share direction and lane overlap; darkenScreen then dims the frame around a spotlight on the
 * crash. Settings and best results are seven big-endian ints in record 1 of a record store, read
 * by loadRecord when the canvas is built and written by saveSettings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Game screen whose run() drives the intro sequence and the traffic play on its own thread. Cars
 * are ImageState objects kept in sprites. For a car, x and y hold its centre, width and height
 * its size on screen, and speedX and speedY are the pixels it moves per tick.
 * One canvas draws and handles keys for every page. gameState selects the page and is -1 until one
 * is loaded.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

  /**
   * Seven images that every page shares, loaded once in the constructor; releaseResources never
   * clears them. From their use, [0] and [1] are drawn at the top and bottom of menu pages, [2] is
   * the back button, [3] is an 11-glyph digit strip with a colon, [4] and [5] are 10-glyph digit
   * strips for the in-game scores, and [6] is drawn at fixed rows on the settings and about pages.
   */
  private Image[] commonImages=null;
  /**
   * Loaded by loadImages(0) for the intro; paint draws [0] and [1] at the offsets held in motions
   * rows 0 and 1.
   */
  private Image[] logoImages=null;
  /**
   * Loaded by loadImages(1). paint uses [0] as the title, [1] to [3] as card frames picked through
   * cardFrames, [4] to [9] as the six entry labels, and [10] and [11] as the left and right
   * arrows.
   */
  private Image[] menuImages=null;
  /**
   * Loaded by loadImages(2). Car type t uses [2t+1] and [2t+2] as its two frames and [t+25] and
   * [t+37] for its turned images. [0] is the play background, [49] the indicator source, [50] the
   * two-frame pause button, [51] and [52] the key and touch hints, and [53] is drawn next to the
   * best score.
   */
  private Image[] playImages=null;
  /**
   * Loaded with the play page: entries 0 to 3 are speed-line frames chosen by speedLineFrame, and
   * 4 to 12 are the crash frames chosen by crashFrame.
   */
  private Image[] effectImages=null;
  /**
   * Four rotated copies of playImages[49], built by loadImages(2) and indexed by a car's direction
   * when drawGame draws a waiting indicator.
   */
  private Image[] indicatorImages=null;
  /**
   * Loaded by loadImages(4). [0] is the title, and [7] and [8] are the arrows shown away from the
   * first and last page.
   */
  private Image[] helpImages=null; 
  /**
   * Loaded by loadImages(3): [0] a two-row label strip, [1] and [2] the plain and selected
   * buttons, [3] and [4] the glyphs for setting values 0 and 1, and [5] the title.
   */
  private Image[] optionImages=null; 
  /**
   * Loaded by loadImages(5). paint centres [1] as the title and [0] as the body.
   */
  private Image[] aboutImages=null; 
  /**
   * Loaded by loadImages(6): a single title image for the statistics page.
   */
  private Image[] scoreImages=null;
  /**
   * Loaded by loadImages(7). paint draws [0] behind the round results.
   */
  private Image[] summaryImages=null;

  /**
   * Pause overlay images loaded with the play page. [0] and [1] are three-row strips of plain and
   * highlighted labels, and [2] is the pointer beside the chosen row. releaseResources does not
   * clear this array.
   */
  private Image[] gamemenuImages=null;
  /**
   * Loaded by loadImages(8): [0] the message, [1] and [2] two-row strips of plain and highlighted
   * buttons, and [3] the pointer beside the selected one.
   */
  private Image[] confirmImages=null;
 
  /**
   * Screen-sized offscreen image. darkenScreen renders the game into it and then draws the dimmed
   * copy over it. paint shows it inside the pause band and the confirm band, and behind the
   * crashed cars.
   */
  private Image backBuffer=null; 
  /**
   * Holds the undimmed copy darkenScreen takes before dimming. The pause overlay draws it full
   * screen, so only the band shows the dimmed backBuffer.
   */
  private Image frameImage=null; 
  /**
   * Graphics of backBuffer, kept so darkenScreen can draw into it from the loop thread as well as
   * from paint.
   */
  private Graphics backBufferGraphics=null; 
  private Graphics frameGraphics=null; 

  // other game vars
  public static boolean running=false; // while set, releasing resources also keeps the sound data
  
  /**
   * Set to 240 in the constructor. The touch areas, the card positions and darkenScreen's
   * 240-pixel rows all assume this width.
   */
  private int screenWidth=0;
  /**
   * Set to 320 in the constructor. The pause band, the confirm band and the bottom touch areas are
   * placed from it.
   */
  private int screenHeight=0;
    
  /**
   * Owner midlet. The menu's exit entry calls destroyApp on it, and vibrate does nothing while it
   * is null.
   */
  private TrafficJam midlet=null;
  // Current screen, chosen by the switch in paint()
  private int gameState=-1; 
  /**
   * Ticks counted by run() and reset to 0 after 10000. drawGame uses its parity to make speed
   * lines flicker and its multiples of 4 to step their frames.
   */
  private int frameCounter=0;    
  /**
   * Its paletteValue fields are read as lane coordinates. Pairs are averaged for spawn positions,
   * and paletteValue13 to 16 are the limits the arrow keys search from.
   */
  private ColorTable lanePositions;
  /**
   * While true, the loop does no tick, state work, repaint or sleep. Volatile, so the spinning
   * loop sees showNotify clear it.
   */
  public volatile boolean hidden=false;
  // the round's score and distance, and the crash count
  private int roundScore=0;
  /**
   * Cars that left the screen faster than 3 px per tick this round; stored as records[2] when the
   * round sets a new best score.
   */
  private int roundDistance=0;
  /**
   * Total crashes across all rounds, seeded from records[4] and written back by updateRecords.
   */
  private int crashes=0;

  /**
   * Elements are cast to ImageState, so only ImageState objects may be stored here. Index order
   * decides which sprite of a pair gives way.
   * This holds the sprite states. pushApart casts each element it reads to ImageState,
   * so another element type would throw, and both indices must lie within the vector.
   */
  private Vector sprites;
  /**
   * True from resetState until a crash. The traffic tick, drawGame's timers and the input handlers
   * branch on it, and false on page 2 means the crash screen is showing.
   */
  private boolean inGame=false;
  
  /**
   * Set by resetState; roundTime is measured from it when the crash happens.
   */
  private long startTime;
  /**
   * Whole seconds from round start to crash, shown as mm:ss on the results page and saved with a
   * new best.
   */
  private int roundTime;
  /**
   * Running mean of the velocity figure worked out for each car as it leaves the screen.
   */
  private int averageSpeed;
  /**
   * Values in the order saveSettings writes them. [0] is read and written back unchanged here, [1]
   * is the best roundScore, [2] and [3] are that round's distance and seconds, and [4] is the
   * crash total.
   */
  private int[] records=new int[]{0,0,0,0,0};

  
  // sound vars
  private Player musicPlayer=null;
  /**
   * When true, paint grows the pause band over five frames. The loop clears it once pauseBandTimer
   * reaches 0 while the game is paused.
   */
  private  boolean pauseBandAnimated=false;
  private boolean gameOver=false;
  private boolean loading=false;
  /**
   * The nine WAV files, read into memory by the constructor; playSound's index selects one.
   * releaseResources frees them only once running is false.
   */
  private byte[][] soundData=null;
  /**
   * Index of the sound musicPlayer was last started with, or -1. It lets playSound reuse the
   * player for a repeat.
   */
  private int currentSound=-1;
  /**
   * Page to return to from settings or the confirm dialog. The value 2 means the page was opened
   * from paused play: loadImages then skips the release, and loadImages(2) resumes without
   * reloading.
   */
  private int cachedState=-1;
  /**
   * Selected settings row, 0 or 1. It also indexes settings.
   */
  private int settingsRow=0;
  /**
   * Current help page, 0 to 2; paint picks the picture and text from it.
   */
  private int helpPage=0;
  /**
   * Menu entry that the select action runs, 0 to 5.
   */
  private int menuEntry=0;
  /**
   * Which of the three visible card positions is selected, 0 to 2; cardFrames[cardSlot] is the one
   * animated.
   */
  private int cardSlot=0;
  /**
   * Selected confirm button: 0 saves and leaves for the menu, 1 goes back to cachedState.
   */
  private int confirmRow=0;
  /**
   * Frame offset for each visible card, added to 1 to pick menuImages[1..3]. Only the selected
   * slot's entry changes while animating, and key moves reset all three to 0.
   */
  private int[] cardFrames=new int[]{0,0,0};
  /**
   * Frame sequence for the selected menu card. While idle, only entries 0..3 loop (0,1,0,2), so
   * cardFrames alternates among menuImages[1..3]. After a choice, all 13 entries play once:
   * eight alternating frames, then five plain ones, before the chosen screen opens.
   */
  private int[] cardAnimation=new int[]{0,1,0,2,0,1,0,2,0,0,0,0,0};
  /**
   * Index into cardAnimation, advanced once per menu paint.
   */
  private int cardAnimationStep=0;    
  /**
   * Paints left in the menu row's sideways scroll. A move past the edge of the visible window sets
   * it to 3, and paint counts it down.
   */
  private int moveTimer=0;
  /**
   * Scroll direction: 1 after moving right, -1 after moving left.
   */
  private int moveDirection=0;
  /**
   * Highlighted pause row, 0 to 2: resume, settings, confirm.
   */
  private int pauseRow=0;
  /**
   * Paints counted after a pause row is tapped, before its action runs.
   */
  private int pauseSelectTimer=0;
  /**
   * Requests dimming. paint darkens once on the first frame of the pause or confirm overlay, and
   * after a crash the loop darkens every tick until the spotlight reaches its floor.
   */
  private boolean darkenPending=false;
  /**
   * Crash animation frame. paint steps it from 0 to 8 and then holds it.
   */
  private int crashFrame=0;
  /**
   * Paint counter for the blinking hint on the crash screen.
   */
  private int hintBlink=0;
  /**
   * Milliseconds the loop sleeps after each tick: 100 during the intro, 50 in play, and 150 on
   * menus and after a crash.
   */
  private long frameDelay = 50;
  /**
   * True while the pause overlay shows. The traffic tick is skipped, and keys and taps act on the
   * pause rows.
   */
  private boolean pauseMenuOpen=false;
  /**
   * Counts down once per paint while the pause overlay shows; -7 and the return from settings set
   * it to 5.
   */
  private int pauseBandTimer=0;
  /** gap kept between a sprite and the one it runs into */
  private int carGap=5;
  /**
   * Crash point, the midpoint of the two car centres. It is also the centre of darkenScreen's
   * spotlight and of the crash animation.
   */
  private int crashX=0;
  private int crashY=0;
  /**
   * Indices in sprites of the crashed pair, drawn undimmed on the crash screen through drawSprite.
   */
  private int collisionIndexA=-1;
  private int collisionIndexB=-1;
  /**
   * Ticks since the last spawn round; compared with spawnInterval.
   */
  private int spawnTimer=0;
  /**
   * Number of ticks that must pass between spawns. It is recomputed every traffic tick from
   * roundScore, so the start value 39 only holds until then.
   */
  private int spawnInterval=39;
  /**
   * Pixels per tick, indexed by ImageState.speedClass. Car types 0–6 use index 0 (2 px), types 7–8
   * use index 1 (1 px), and types 9 and up use index 2 (3 px).
   */
  private int[] carSpeeds=new int[]{2,1,3};
  /**
   * Flips on every spawn attempt, so attempts alternate between horizontal and vertical traffic.
   */
  private boolean alternateSide=false;
  /**
   * Source for spawn choices, wait lengths and sound picks, read through randomInRange.
   */
  private Random random=new Random() ;  
  /**
   * Step of the four-step intro run by the loop. Above 3 the intro is finished and the menu is
   * loaded.
   */
  private int introStep=0;
  /**
   * One row per intro image: x, y, x velocity, y velocity, x acceleration, y acceleration.
   */
  private int[][] motions;
  /**
   * One row per intro image: x and y acceleration magnitudes applied at zero crossings, bounces
   * required before the snap, bounces so far, target x and y, and a done flag.
   */
  private int[][] motionRules;  
  /**
   * One row per intro image: the delay and the time startMotion ran, both as compared with
   * System.currentTimeMillis().
   */
  private long[][] motionTimers;
  /**
   * Start value and floor of spotlightRadius in the post-crash phase. It counts down from 120 in
   * steps of 10, and the phase ends on the tick that finds it at 60.
   */
  private int[] spotlightRadii=new int[]{120,60};
  /**
   * One state per settings row, used as an offset into optionImages from 3.
   * The two settings on page 3, indexed by settingsRow; both start at 1.
   */
  private int[] settings=new int[]{1,1};
  /**
   * Radius in pixels of the undimmed circle around the crash point. It counts down from
   * spotlightRadii[0].
   */
  private int spotlightRadius;
  /**
   * True only while darkenScreen runs. paint returns at once then, so it never draws from buffers
   * that are being rewritten.
   */
  private boolean darkening=false;
  /**
   * Last key code handled in play; -100 means none, so the first arrow press always counts as a
   * new key.
   */
  private int lastKey=-100;
  /**
   * Time of the last key press in play; the loop compares it with armedKeyTimeout.
   */
  private long lastKeyTime=0;
  /**
   * Milliseconds that must pass after lastKeyTime before the pending stopSelectedCar
   * fires.
   */
  private long armedKeyTimeout=200;
  /**
   * Set true in the constructor. It picks the touch layout of the menu and the touch hint after a
   * crash, and turns off the loop's key timeout.
   */
  private boolean touchMode=false;
  /**
   * Set by the first press of an arrow key. A second press of the same key while it is set
   * launches a car; otherwise the loop stops a car once the timeout passes.
   */
  private boolean keyArmed=false;
  /**
   * Speed in pixels per tick that a double key press gives. findCarInRange also skips cars already
   * at this speed or faster.
   */
  private int keyLaunchSpeed=50;
  /**
   * Index of the leftmost visible menu entry in touch mode, 0 to 3.
   */
  private int firstEntry=0;
  /**
   * Paints counted since the back button was tapped.
   */
  private int backButtonTimer=0;
  /**
   * Set by a tap on the back button. drawBackButton draws the button pressed and acts after a
   * delay.
   */
  private boolean buttonPressed=false;
  /**
   * Set by a tap on a menu card. It blocks further menu taps until the card animation ends and the
   * entry runs.
   */
  private boolean cardChosen=false;

  /**
   * Time of the press that grabbed a car; the swipe rate on release is measured from it.
   */
  private long pressStartTime=0;
  /**
   * A press must land within this many pixels of a car centre to grab that car.
   */
  private int grabRadius=50;
  /**
   * Set by a tap on a pause row; paint runs that row after a short delay.
   */
  private boolean pauseRowChosen=false;

  /**
   * Press point of the current grab. pointerReleased compares the release point with it and then
   * sets it back to 0.
   */
  private int pressX=0;
  private int pressY=0;

  /**
   * Index of the car whose start or launch is pending, or -1 when none is.
   */
  private int launchedIndex=-1;
  /**
   * Ticks until a pending launch spreads to the stopped cars behind; it is set to 2.
   */
  private int launchPhase=0;
  /**
   * True while a launch waits to be spread to the cars behind it.
   */
  private boolean launchPending=false;
   
  /**
   * A swipe power above this also turns on the car's speed lines.
   */
  private int speedLinePower=8;
  /**
   * Cap on swipe power, in pixels per tick.
   */
  private int maxPower=20;

  /**
   * Open only inside loadRecord and saveSettings; their finally blocks close it and set it back to
   * null.
   */
  private RecordStore recordStore;

  // game canvas constructor
  public GameCanvas(TrafficJam midlet) {
    // The setup order matters. Records are read first so crashes can continue from the saved
    // total, and running is set before the first loadImages call.
    super();     
    // Full-screen mode gives the canvas the whole display; the layout below still uses the fixed
    // 240 by 320 size.
    setFullScreenMode(true); 
    this.midlet=midlet;
    
    screenWidth=240;
    screenHeight=320;
    
    // Fills settings and records from the store, or creates the store with the defaults on first
    // run.
    loadRecord();

    crashes=records[4];
    // Must be true before loadImages runs below. Otherwise releaseResources would try to clear
    // soundData, which is still null at this point.
    running=true;
    touchMode=true;
    lanePositions=new ColorTable();
  
    // Intro ticks are 100 ms apart; play and the menus set their own delays later.
    frameDelay=100;
    introStep=0;
    // Loads the logo images and sets gameState to 0, which starts the intro steps in run().
    loadImages(0);    
    commonImages=new Image[7];
    // An image that fails to load leaves it and every later entry null. The exception is
    // swallowed, so the failure only shows when paint uses the entry.
    try {
        for(int i=0;i<7;i++)
            commonImages[i]=Image.createImage("/img/common/"+i+".png");
        // Both offscreen buffers match the fixed screen size, so darkenScreen can copy whole
        // frames between them.
        backBuffer=Image.createImage(screenWidth,screenHeight);
        backBufferGraphics=backBuffer.getGraphics();
        frameImage=Image.createImage(screenWidth,screenHeight);
        frameGraphics=frameImage.getGraphics();
    }
    catch (Exception e) { 
    }
    try {                    
      // All nine sounds are copied into byte arrays up front, so playSound can build a Player from
      // memory without opening a resource again.
      int[] len = new int[9];
      soundData = new byte[9][];
      InputStream[] in=new InputStream[9];
      
      for (int i=0;i<9;i++) {
        in[i] = getClass().getResourceAsStream("/sound/"+i+".wav");
        // available() on each stream only sizes the first buffer; each stream is read to its end.
        // One failing resource stops the loop and leaves that entry and all later entries null.
        len[i]=in[i].available();
      }

      byte[] buffer = new byte[1024];
      for (int i=0;i<9;i++) {       
        ByteArrayOutputStream out = new ByteArrayOutputStream(len[i]);
        int n;
        while ((n=in[i].read(buffer))!=-1) out.write(buffer,0,n);
        soundData[i] = out.toByteArray();
        in[i].close();
      }
    } 
    catch (Exception e) {      
      System.out.println(""+e.toString());
    }
  }
  
  /**
   * Reads the seven saved ints from record 1 of the "Traffic" store. With createIfNecessary false,
   * a missing store throws and the defaults in the fields stay in place.
   */
  private void loadRecord() {
    try {
        recordStore = RecordStore.openRecordStore("Traffic", false);
        DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
        
        // Record structure:
        // 1. Settings (sound on/off first)
        settings = new int[3];
        // The read order must match the write order in saveSettings. readInt reads four big-endian
        // bytes, which is how writeInt stores each value.
        settings[0] = inputStream.readInt(); 
        settings[1] = inputStream.readInt(); 
        
        // 2. Best scores values
        records[0] = inputStream.readInt();
        records[1] = inputStream.readInt();    // best roundScore
        records[2] = inputStream.readInt();    // roundDistance of that round
        records[3] = inputStream.readInt();    // roundTime of that round
        records[4] = inputStream.readInt();    // crashes

    } catch (Exception e) {
    e.printStackTrace();
    } finally {
        try {
            // On first run the store is missing and openRecordStore throws, so recordStore is
            // still null here; the exception this raises is what leads to saveSettings().
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
            saveSettings();
        }
    }
}



  /**
   * Runs after every crash and when play is left through the confirm dialog. A new best needs a
   * strictly higher score, so a tie keeps the older round's distance and time; the crash total is
   * written every time.
   */
  private void updateRecords() {
    if(records[1]<roundScore) {
      records[1]=roundScore;
      records[2] = roundDistance;
      records[3]=roundTime;
    }
    records[4] = crashes;
    saveSettings();
  }

  /**
   * Plays sound index through the single player, subject to the sound setting. Asking for the
   * sound that is already playing does nothing, and sounds 5, 6 and 7 never interrupt one that is
   * playing. Any other new sound stops and closes the current player first.
   */
  private void playSound(int index) {

    // settings[0] is the sound toggle; any value other than 1 silences every call.
    if(settings[0]!=1) return;

    try {                    
      if (musicPlayer!=null) {
        // A repeat of the sound that is playing right now is ignored rather than restarted.
        if (index==currentSound && musicPlayer.getState()==Player.STARTED) return;                  
        // Sound 5 comes from waiting cars in drawGame, and 6 or 7 from failed swipes. These are
        // dropped while any sound plays.
        if ( (index==5) || (index==6) || (index==7)) {                    
          if (musicPlayer.getState()==Player.STARTED) return;
        }
        
        // Only a change of sound takes the player down. The same index falls through and starts
        // the existing player again.
        if (currentSound!=index) {
          if (musicPlayer!=null) {
            if (musicPlayer.getState()==Player.STARTED) musicPlayer.stop();
            if (musicPlayer.getState()==Player.PREFETCHED) musicPlayer.deallocate();
            if (musicPlayer.getState()==Player.REALIZED || musicPlayer.getState()==Player.UNREALIZED) musicPlayer.close();
          }
          try {                 
            // An unconditional close after the state-specific steps. Its exception is ignored, so
            // creation below still runs.
            musicPlayer.close();
          }
          catch (Exception e) {
          }
        }
      }
     
      if (index!=currentSound) 
      {
        // Cleared first, so a creation failure leaves it null and the check below returns before
        // any player call.
        musicPlayer=null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(soundData[index]);    
        try {
          // The second content type is tried only when the first is rejected with a
          // MediaException.
          musicPlayer = Manager.createPlayer(inputStream, "audio/x-wav");
        }
        catch (MediaException e) {
          musicPlayer = Manager.createPlayer(inputStream, "audio/wav");
        }
      }      
      
      if(musicPlayer==null) return;
      // realize and prefetch are ignored by a player already in those states, so this sequence
      // works for both a new and a reused player.
      musicPlayer.realize();
      musicPlayer.prefetch();
      musicPlayer.start();
      // Set only after start succeeds, so a failed attempt is tried in full on the next call.
      currentSound=index;
    }
    catch (IOException ioe) {        
    }
    catch (MediaException me) {
    }        
  }
    
  /**
   * Switches to page state. It frees the current page's images, loads the new page's images, and
   * sets gameState last, so releaseResources still sees the page being left. Load errors are
   * printed and swallowed, and gameState changes even so.
   */
  private void loadImages(int state) {  
    // cachedState 2 marks a page opened from paused play. Skipping the release keeps playImages
    // and sprites for the return.
    if(cachedState!=2) {
       releaseResources();
    }
    try {      
      switch(state) {                          
        case 0:
          logoImages=new Image[2];
          for(int i=0;i<2;i++) {
            logoImages[i]=Image.createImage("/img/logo/"+i+".png");
          }            
          break;
        case 1:
          menuImages=new Image[13];
          for(int i=0;i<13;i++) {
            menuImages[i]=Image.createImage("/img/menu/"+i+".png");
          }
          break;
        case 2:
          // Returning to paused play reuses the images and sprites kept above. cachedState is
          // cleared so the next page change releases as usual.
          if (cachedState==2) {
            cachedState=-1;
            break;
          }
          // A fresh play page: all 54 play images, then an empty sprites vector for the new round.
          playImages=new Image[54];
          for(int i=0;i<54;i++) {
            playImages[i]=Image.createImage("/img/play/"+i+".png");          
          }
          sprites=new Vector();          
          indicatorImages=new Image[4];     
          // The indicator images are rotated copies of one picture, so drawGame can index them by
          // direction instead of loading four files.
          indicatorImages[0]=Image.createImage(playImages[49],0,0,playImages[49].getWidth(),playImages[49].getHeight(),Sprite.TRANS_ROT270);
          indicatorImages[1]=Image.createImage(playImages[49],0,0,playImages[49].getWidth(),playImages[49].getHeight(),Sprite.TRANS_ROT90);
          indicatorImages[2]=Image.createImage(playImages[49],0,0,playImages[49].getWidth(),playImages[49].getHeight(),Sprite.TRANS_NONE);
          indicatorImages[3]=Image.createImage(playImages[49],0,0,playImages[49].getWidth(),playImages[49].getHeight(),Sprite.TRANS_ROT180);
          
          effectImages=new Image[13];
          for(int i=0;i<13;i++) {
            effectImages[i]=Image.createImage("/img/effect/"+i+".png");
          }              
          gamemenuImages=new Image[3];
          for(int i=0;i<3;i++) {
            gamemenuImages[i]=Image.createImage("/img/gamemenu/"+i+".png");
          }
          break;
        case 3:
          optionImages=new Image[6];
          for(int i=0;i<6;i++) {
            optionImages[i]=Image.createImage("/img/option/"+i+".png");
          }              
          break;
        case 4:          
          helpImages=new Image[9];
          for(int i=0;i<9;i++) {
            helpImages[i]=Image.createImage("/img/help/"+i+".png");
          }              
          break;   
        case 5:
          aboutImages=new Image[2];
          for(int i=0;i<2;i++) {
            aboutImages[i]=Image.createImage("/img/about/"+i+".png");
          }
          break;   
        case 6:
          scoreImages=new Image[1];
          scoreImages[0]=Image.createImage("/img/score/0.png");
          break;
        case 7:
          summaryImages=new Image[2];
          for(int i=0;i<2;i++) {
            summaryImages[i]=Image.createImage("/img/summary/"+i+".png");
          }
          break;
        case 8:
          confirmImages=new Image[4];
          for(int i=0;i<4;i++) {
            confirmImages[i]=Image.createImage("/img/confirm/"+i+".png");
          }
          break;
        default:
          break;
      }       
    } 
    catch (Exception e) {        
      System.out.println("gamestate: "+state);
      System.out.println(e.getMessage());
    }

      
    gameState=state;
  }

  /**
   * Drops sprites and the images of the page in gameState, then always drops the play images.
   * soundData is freed only while running is false. Callers must run this before gameState
   * changes, as loadImages does.
   */
  public final void releaseResources() { 
  
    if(sprites!=null) {         
      if(!sprites.isEmpty())
         sprites.removeAllElements();         
      sprites=null;
    }
    
    // Sounds survive page changes; they are freed only once running has been cleared.
    if(!running) {        
        for (int i=0;i<9;i++) 
          soundData[i]=null;
        soundData=null;        
    }

    // Frees the play images only when leaving page 2. gamemenuImages is not part of this set.
    if(gameState==2) {
      for(int i=0;i<playImages.length;i++) {
         playImages[i]=null;
      }       
    
      for(int i=0;i<indicatorImages.length;i++) {
         indicatorImages[i]=null;
      }             
      for(int i=0;i<effectImages.length;i++) {
         effectImages[i]=null;
      }  
  
      playImages=null;    
      indicatorImages=null; 
      effectImages=null;

    }

    if(gameState==1) {
        for(int i=0;i<menuImages.length;i++)
          menuImages[i]=null;
        menuImages=null;
    }
    
    if(gameState==0) {
      for(int i=0;i<logoImages.length;i++)
          logoImages[i]=null;
      logoImages=null;
    }
    if(gameState==4) {
      for(int i=0;i<helpImages.length;i++)
          helpImages[i]=null;
      helpImages=null;        
    }
    else if(gameState==5) {
      for(int i=0;i<aboutImages.length;i++)
            aboutImages[i]=null;
      aboutImages=null;
    }
    else if(gameState==3) {
      for(int i=0;i<optionImages.length;i++)
            optionImages[i]=null;
      optionImages=null;
    }
    else if (gameState==6) {
      for(int i=0;i<scoreImages.length;i++)
            scoreImages[i]=null;
      scoreImages=null;
    }
    else if (gameState==7) {
      for(int i=0;i<summaryImages.length;i++)
            summaryImages[i]=null;
      summaryImages=null;
    }
    else if (gameState==8) {
      for(int i=0;i<confirmImages.length;i++)
            confirmImages[i]=null;
      confirmImages=null;
    }

    // These three are nulled whatever the page, so any release discards the play images, including
    // one when leaving settings opened from the menu.
    playImages=null;

    indicatorImages=null;
	effectImages=null;
    
    System.gc();    
    
    
  }

    /** Renders a screen based on the current state */
    protected final void paint(Graphics g) {
        // While darkening is set, no screen is drawn and the previous frame stays visible.
        if (darkening) return;

        // Each case draws one page in the fixed 240 by 320 layout. Anchor 20 is TOP | LEFT, so
        // most images are placed by their top-left corner.
        switch (gameState) {
            case 0:
                // motions is created on the intro's first tick, so a paint before that draws
                // nothing.
                if (motions != null) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    // Each logo half is drawn at the screen centre plus its offset from motions,
                    // so an offset of 0 means centred.
                    drawLogoHalf(g, 0, (screenWidth >> 1) + motions[0][0], (screenHeight >> 1) + motions[0][1], 3, false);
                    drawLogoHalf(g, 1, (screenWidth >> 1) + motions[1][0], (screenHeight >> 1) + motions[1][1], 3, false);
                }
                break;

            case 1: // main menu
                // Menu-style pages share the top and bottom images from commonImages.
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                g.drawImage(menuImages[0], (screenWidth - menuImages[0].getWidth()) / 2, 54, 20);
                // rowY is the common top of the card row. It comes from card 0's current frame, so
                // the scrolling row lines up with the resting cards.
                int rowY = 262 - menuImages[1 + cardFrames[0]].getHeight();

                if (moveTimer > 0) {
                    // the row of entries scrolls sideways
                    moveTimer--;
                    // With the 240 px width, spacing is 66 px between card centres at 54, 120 and
                    // 186, and xStep is 22, so three paints cover one slot.
                    int spacing = screenWidth / 2 - 54;
                    int xStep = spacing / 3;
                    int startX = 0;
                    int rowOffset;

                    // Both directions land on the same final offset, with entry (menuEntry - cardSlot) at
                    // the left slot. Moving right starts two or one steps ahead and counts down to
                    // zero. Moving left starts one whole slot back and adds xStep*(3 - moveTimer),
                    // reaching +66 when moveTimer is 0.
                    if (!touchMode) {
                        if (moveDirection > 0) {
                            rowOffset = -(menuEntry - cardSlot) * spacing - menuImages[1].getWidth() / 2;
                            rowOffset += xStep * moveTimer * moveDirection;
                            startX = 54 + rowOffset;
                        } else if (moveDirection < 0) {
                            rowOffset = -(menuEntry - cardSlot + 1) * spacing - menuImages[1].getWidth() / 2;
                            rowOffset -= xStep * (3 - moveTimer) * moveDirection;
                            startX = 54 + rowOffset;
                        }
                    } else {
                        if (moveDirection > 0) {
                            rowOffset = -firstEntry * spacing - menuImages[1].getWidth() / 2;
                            rowOffset += xStep * moveTimer * moveDirection;
                            startX = 54 + rowOffset;
                        } else if (moveDirection < 0) {
                            rowOffset = -(firstEntry + 1) * spacing - menuImages[1].getWidth() / 2;
                            rowOffset -= xStep * (3 - moveTimer) * moveDirection;
                            startX = 54 + rowOffset;
                        }
                    }

                    // The clip runs from 2 px left of the left card to 2 px right of the right
                    // card, so the six entries drawn below show only inside the three slots.
                    g.setClip(54 - menuImages[1].getWidth() / 2 - 2, rowY, screenWidth + 4 - 108 + menuImages[1].getWidth(), menuImages[1].getHeight());
                    // All six entries are drawn 66 px apart from startX. With startX 0, as when
                    // moveDirection is 0, the row starts at the left edge.
                    for (int i = 0; i < 6; i++) {
                        g.drawImage(menuImages[1], startX + spacing * i, rowY, 20);
                        g.drawImage(menuImages[i + 4],
                                startX + spacing * i + (menuImages[1].getWidth() - menuImages[i + 4].getWidth()) / 2,
                                rowY + (menuImages[1].getHeight() - menuImages[i + 4].getHeight()) / 2, 20);
                    }
                    // Restores the full clip for the arrows drawn below.
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else {
                    // Resting row in key mode: three cards centred at x 54, 120 and 186 with their
                    // bottoms at y 262, each with an entry label centred on it.
                    if (!touchMode) {
                        int left = 54 - menuImages[1 + cardFrames[0]].getWidth() / 2;
                        int top = 262 - menuImages[1 + cardFrames[0]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[0]], left, top, 20);
                        // Three of the six entries menuImages[4..9] are visible, starting at menuEntry
                        // - cardSlot. That value must stay within 0..3, or the +2 index runs past
                        // entry 9.
                        g.drawImage(menuImages[4 + menuEntry - cardSlot], left + (menuImages[1 + cardFrames[0]].getWidth() - menuImages[4 + menuEntry - cardSlot].getWidth()) / 2, top + (menuImages[1 + cardFrames[0]].getHeight() - menuImages[4 + menuEntry - cardSlot].getHeight()) / 2, 20);

                        left = screenWidth / 2 - menuImages[1 + cardFrames[1]].getWidth() / 2;
                        top = 262 - menuImages[1 + cardFrames[1]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[1]], left, top, 20);
                        g.drawImage(menuImages[4 + menuEntry - cardSlot + 1], left + (menuImages[1 + cardFrames[1]].getWidth() - menuImages[4 + menuEntry - cardSlot + 1].getWidth()) / 2, top + (menuImages[1 + cardFrames[1]].getHeight() - menuImages[4 + menuEntry - cardSlot + 1].getHeight()) / 2, 20);

                        left = screenWidth - 54 - menuImages[1 + cardFrames[2]].getWidth() / 2;
                        top = 262 - menuImages[1 + cardFrames[2]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[2]], left, top, 20);
                        g.drawImage(menuImages[4 + menuEntry - cardSlot + 2], left + (menuImages[1 + cardFrames[2]].getWidth() - menuImages[4 + menuEntry - cardSlot + 2].getWidth()) / 2, top + (menuImages[1 + cardFrames[2]].getHeight() - menuImages[4 + menuEntry - cardSlot + 2].getHeight()) / 2, 20);

                        // cardAnimationStep is shared with the confirm animation below. Here it wraps
                        // after index 3, so only the idle loop of cardAnimation is used.
                        if (cardAnimationStep > 3) cardAnimationStep = 0;
                        // Only the selected card animates; the other slots keep the frame they
                        // were last set to.
                        cardFrames[cardSlot] = cardAnimation[cardAnimationStep];
                        cardAnimationStep++;
                    } else {
                        // Touch mode shows entries firstEntry to firstEntry + 2. firstEntry stays
                        // within 0..3, so the last label used is menuImages[9].
                        int left = 54 - menuImages[1 + cardFrames[0]].getWidth() / 2;
                        int top = 262 - menuImages[1 + cardFrames[0]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[0]], left, top, 20);
                        g.drawImage(menuImages[4 + firstEntry], left + (menuImages[1 + cardFrames[0]].getWidth() - menuImages[4 + firstEntry].getWidth()) / 2, top + (menuImages[1 + cardFrames[0]].getHeight() - menuImages[4 + firstEntry].getHeight()) / 2, 20);

                        left = screenWidth / 2 - menuImages[1 + cardFrames[1]].getWidth() / 2;
                        top = 262 - menuImages[1 + cardFrames[1]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[1]], left, top, 20);
                        g.drawImage(menuImages[4 + firstEntry + 1], left + (menuImages[1 + cardFrames[1]].getWidth() - menuImages[4 + firstEntry + 1].getWidth()) / 2, top + (menuImages[1 + cardFrames[1]].getHeight() - menuImages[4 + firstEntry + 1].getHeight()) / 2, 20);

                        left = screenWidth - 54 - menuImages[1 + cardFrames[2]].getWidth() / 2;
                        top = 262 - menuImages[1 + cardFrames[2]].getHeight();
                        g.drawImage(menuImages[1 + cardFrames[2]], left, top, 20);
                        g.drawImage(menuImages[4 + firstEntry + 2], left + (menuImages[1 + cardFrames[2]].getWidth() - menuImages[4 + firstEntry + 2].getWidth()) / 2, top + (menuImages[1 + cardFrames[2]].getHeight() - menuImages[4 + firstEntry + 2].getHeight()) / 2, 20);

                        // After a choice is confirmed, the full cardAnimation plays first. The
                        // action then runs when cardAnimationStep passes 12, and it is chosen by menuEntry
                        // (0..5).
                        if (cardChosen) {
                            if (cardAnimationStep > 12) {
                                cardAnimationStep = 0;
                                cardChosen = false;
                                // Entry 3 opens page 6 and entry 4 opens page 5. Settings and help
                                // set cachedState to 1, which is simply not 2, so their back
                                // actions return to the menu.
                                switch (menuEntry) {
                                    case 0 -> {
                                        loadImages(2);
                                        // resetState runs after loadImages(2) has built the new
                                        // sprites vector, so inGame turns on only once there is a
                                        // vector to fill.
                                        resetState();
                                    }
                                    case 1 -> {
                                        cachedState = 1;
                                        loadImages(3);
                                        settingsRow = 0;
                                    }
                                    case 2 -> {
                                        cachedState = 1;
                                        loadImages(4);
                                        helpPage = 0;
                                    }
                                    case 3 -> loadImages(6);
                                    case 4 -> loadImages(5);
                                    case 5 -> midlet.destroyApp(false);
                                    default -> {
                                    }
                                }
                                // The action released the menu images when it opened another
                                // screen, so nothing more of the menu is drawn.
                                if (gameState != 1) break;
                            }
                            // Runs on every frame after the reset above too, so index 0 is shown
                            // on the frame the action fires while the menu stays.
                            cardFrames[cardSlot] = cardAnimation[cardAnimationStep];
                            cardAnimationStep++;
                        }
                    }
                }

                // In key mode the arrows follow the visible window, whose first entry is menuEntry
                // - cardSlot.
                if (!touchMode) {
                    if (menuEntry - cardSlot != 0)
                        g.drawImage(menuImages[10], 8, 262 - menuImages[1].getHeight() / 2 - menuImages[10].getHeight() / 2, 20);
                    // menuEntry + 2 - cardSlot is the index of the rightmost visible entry. The right
                    // arrow is hidden once it reaches the last entry (5).
                    if (menuEntry + 2 - cardSlot != 5)
                        g.drawImage(menuImages[11], screenWidth - 8 - menuImages[11].getWidth(), 262 - menuImages[1].getHeight() / 2 - menuImages[11].getHeight() / 2, 20);
                } else {
                    // In touch mode the arrows hide at firstEntry 0 and 3, the ends of its range.
                    if (firstEntry != 0)
                        g.drawImage(menuImages[10], 8, 262 - menuImages[1].getHeight() / 2 - menuImages[10].getHeight() / 2, 20);
                    if (firstEntry != 3)
                        g.drawImage(menuImages[11], screenWidth - 8 - menuImages[11].getWidth(), 262 - menuImages[1].getHeight() / 2 - menuImages[11].getHeight() / 2, 20);
                }
                break;

            case 2: // in-game
                if (inGame) {
                    // pauseMenuOpen set means the pause menu is drawn over a frozen frame. Clearing
                    // it, as case 0 below does, returns to drawGame().
                    if (pauseMenuOpen) {
                        // darkenPending limits darkenScreen() to the first frame of the overlay.
                        if (darkenPending) {
                            darkenScreen();
                            darkenPending = false;
                        }
                        // frameImage holds the undimmed frozen frame, so outside the band the game
                        // stays bright.
                        g.drawImage(frameImage, 0, 0, 20);
                        int half = 50;
                        if (pauseBandTimer > 0) {
                            pauseBandTimer--;
                            // The band opens over five frames: pauseBandTimer 4..0 gives half =
                            // 10..50, a height of 20..100 px. Without pauseBandAnimated it appears at full
                            // size at once, while the timer still counts down.
                            if (pauseBandAnimated) half = 10 * (5 - pauseBandTimer);
                        }

                        // half is the band's half height. The clip keeps the dimmed backBuffer and
                        // the menu inside a band centred on y 160.
                        g.setClip(0, screenHeight / 2 - half, screenWidth, half << 1);
                        g.drawImage(backBuffer, 0, 0, 20);
                        // Two lines mark the band's first and last rows.
                        g.setColor(0xa8a8ff);
                        g.drawLine(0, screenHeight / 2 - half, screenWidth, screenHeight / 2 - half);
                        g.drawLine(0, screenHeight / 2 + half - 1, screenWidth, screenHeight / 2 + half - 1);

                        // The rows start 15 px below the band top. Each is one strip row high, and
                        // they are 5 px apart.
                        int baseY = screenHeight / 2 - half + 15;
                        // frameH is one third of the highlighted strip, and it slices both strips,
                        // so the two must be the same height.
                        int frameH = gamemenuImages[1].getHeight() / 3;

                        for (int i = 0; i < 3; i++) {
                            g.drawRegion(gamemenuImages[0], 0, frameH * i, gamemenuImages[0].getWidth(), frameH, 0, 82, baseY + (frameH + 5) * i, 20);
                        }

                        // The selected row is drawn again from the highlighted strip at the same
                        // place, covering the plain one.
                        g.drawRegion(gamemenuImages[1], 0, frameH * pauseRow, gamemenuImages[1].getWidth(), frameH, 0, 82, baseY + (frameH + 5) * pauseRow, 20);
                        g.drawImage(gamemenuImages[2], 82 - gamemenuImages[2].getWidth() - 10, baseY + (frameH + 5) * pauseRow + 1, 20);

                        // A tapped row runs after five paints: pauseSelectTimer reaches 5 on the
                        // fifth, and then both flags reset.
                        if (pauseRowChosen) {
                            pauseSelectTimer++;
                            if (pauseSelectTimer > 4) {
                                pauseRowChosen = false;
                                pauseSelectTimer = 0;
                                // Row 0 resumes play, row 1 opens settings and row 2 opens the
                                // confirm dialog. pointerPressed already set cachedState to 2 for
                                // rows 1 and 2, so play is kept.
                                switch (pauseRow) {
                                    case 0 -> pauseMenuOpen = false;
                                    case 1 -> loadImages(3);
                                    case 2 -> loadImages(8);
                                    default -> {
                                    }
                                }
                            }
                        }
                    } else {
                        drawGame(g);
                    }
                } else {
                    // After a crash, backBuffer holds the dimmed frame with the spotlight that the
                    // loop updates; the two crashed cars are drawn bright on top.
                    g.drawImage(backBuffer, 0, 0, 20);
                    drawSprite(collisionIndexA, g);
                    drawSprite(collisionIndexB, g);
                    // crashFrame steps 0..8 and then holds, so effectImages needs entries 4..12.
                    // The last frame stays on screen.
                    g.drawImage(effectImages[4 + crashFrame], crashX - effectImages[4 + crashFrame].getWidth() / 2, crashY - effectImages[4 + crashFrame].getHeight() / 2, 20);

                    if (crashFrame < 8) crashFrame++;
                    if (crashFrame == 8) {
                        // The hint shows while hintBlink % 8 is 5, 6 or 7 (three frames out of
                        // eight) and is hidden while darkenPending is set. The counter wraps at
                        // 1000 so it never grows without bound.
                        if (!darkenPending && hintBlink % 8 > 4) {
                            if (!touchMode) {
                                // Key mode shows playImages[51] and touch mode [52], centred 5 px
                                // above the bottom edge.
                                g.drawImage(playImages[51], (screenWidth - playImages[51].getWidth()) / 2, screenHeight - playImages[51].getHeight() - 5, 20);
                            } else {
                                g.drawImage(playImages[52], (screenWidth - playImages[52].getWidth()) / 2, screenHeight - playImages[52].getHeight() - 5, 20);
                            }
                        }
                        hintBlink++;
                        if (hintBlink > 1000) hintBlink = 0;
                    }
                }
                break;

            case 3: // settings
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                // Anchor 17 is TOP | HCENTER, so the title is centred on x at y 30.
                g.drawImage(optionImages[5], screenWidth / 2, 30, 17);
                // The strip image is drawn at y 95 and 195, above and below the two setting rows.
                g.drawImage(commonImages[6], 0, 95, 20);
                g.drawImage(commonImages[6], 0, 195, 20);

                // Rows sit 45 px apart: labels at y 115 and 160, buttons from y 107 and 152.
                for (int i = 0; i < 2; i++) {
                    // optionImages[0] is a two-row strip, so each label is half its height.
                    g.drawRegion(optionImages[0], 0, optionImages[0].getHeight() / 2 * i, optionImages[0].getWidth(), optionImages[0].getHeight() / 2, 0, 40, 115 + i * 45, 20);
                    if (settingsRow == i) {
                        g.drawImage(optionImages[2], screenWidth - 40, 107 + i * 45, 24);
                    } else {
                        g.drawImage(optionImages[1], screenWidth - 40, 107 + i * 45, 24);
                    }
                    // Anchor 3 (HCENTER | VCENTER) centres the glyph on the button just placed
                    // with anchor 24 (TOP | RIGHT) at screenWidth - 40. settings 0 picks
                    // optionImages[3], 1 picks [4].
                    g.drawImage(optionImages[settings[i] + 3], screenWidth - 40 - optionImages[1].getWidth() / 2, 107 + i * 45 + optionImages[1].getHeight() / 2, 3);
                }
                drawBackButton(g);
                break;

            case 4: // help
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                g.drawImage(helpImages[0], (screenWidth - helpImages[0].getWidth()) / 2, 15, 20);
                // helpPage picks one of three help pages (0..2). The picture and the text come
                // from separate entries 4..6 and 1..3.
                g.drawImage(helpImages[4 + helpPage], (screenWidth - helpImages[4 + helpPage].getWidth()) / 2, 94 - helpImages[4 + helpPage].getHeight() / 2, 20);
                g.drawImage(helpImages[1 + helpPage], (screenWidth - helpImages[1 + helpPage].getWidth()) / 2, 208 - helpImages[1 + helpPage].getHeight() / 2, 20);

                // The arrows hide on the first and last pages, matching helpPage's range of 0..2.
                if (helpPage != 0)
                    g.drawImage(helpImages[7], 14, 208 - helpImages[7].getHeight() / 2, 20);
                if (helpPage != 2)
                    g.drawImage(helpImages[8], screenWidth - 14 - helpImages[7].getWidth(), 208 - helpImages[7].getHeight() / 2, 20);

                drawBackButton(g);
                break;

            case 5: // about
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                // Anchor 17 centres both images on x; the strip from commonImages[6] is drawn
                // above and below the body.
                g.drawImage(aboutImages[1], screenWidth / 2, 30, 17);
                g.drawImage(aboutImages[0], screenWidth / 2, 76, 17);
                g.drawImage(commonImages[6], 0, 76, 20);
                g.drawImage(commonImages[6], 0, 76 + aboutImages[0].getHeight(), 20);
                drawBackButton(g);
                break;

            case 6: // statistics
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                g.drawImage(scoreImages[0], (screenWidth - scoreImages[0].getWidth()) / 2, 42, 20);

                // commonImages[3] is a strip of 11 equal glyphs: digits 0..9 in order, then the
                // colon at index 10. Its width should be a multiple of 11. Otherwise (width << 1)
                // / 11 and 2 * unitW differ: for a width of 130, they give 23 and 22, and the
                // glyphs drift by a pixel.
                int unitW = commonImages[3].getWidth() / 11;
                int unitH = commonImages[3].getHeight();
                // x is the right edge of every right-aligned number on this page, and the rows are
                // 40 px apart from y 84.
                int x = 217;
                int y = 84;

                drawNumber(g, commonImages[3], records[1], x, y, unitW, unitH);
                y += 40;
                drawNumber(g, commonImages[3], records[2], x, y, unitW, unitH);
                y += 40;
                drawNumber(g, commonImages[3], records[4], x, y, unitW, unitH);
                y += 40;

                // time as mm:ss, the 11th glyph of the digit strip is the colon
                int min = records[3] / 60;
                int sec = records[3] % 60;
                // The time is built from right to left. The seconds end at x, a leading zero fills
                // the tens place below 10, the colon takes the glyph slot before that, and the
                // minutes end where the colon begins. With unitW 12 and 75 seconds, "15" spans
                // 193..217, the colon 181..193, "1" 169..181 and its leading zero 157..169, giving
                // 01:15.
                drawNumber(g, commonImages[3], sec, x, y, unitW, unitH);
                if (sec < 10) {
                    g.drawRegion(commonImages[3], 0, 0, unitW, unitH, 0, x - (commonImages[3].getWidth() << 1) / 11, y, 20);
                }
                int colonX = x - (commonImages[3].getWidth() << 1) / 11;
                // The source x is width * 10 / 11, where the eleventh glyph starts; it is drawn
                // one glyph to the left of colonX.
                g.drawRegion(commonImages[3], commonImages[3].getWidth() * 10 / 11, 0, unitW, unitH, 0, colonX - unitW, y, 20);
                int minX = colonX - unitW;
                drawNumber(g, commonImages[3], min, minX, y, unitW, unitH);
                if (min < 10) {
                    g.drawRegion(commonImages[3], 0, 0, unitW, unitH, 0, minX - (commonImages[3].getWidth() << 1) / 11, y, 20);
                }
                drawBackButton(g);
                break;

            case 7: // results
                g.drawImage(commonImages[0], 0, 0, 20);
                g.drawImage(commonImages[1], 0, screenHeight - commonImages[1].getHeight(), 20);
                g.drawImage(summaryImages[0], (screenWidth - summaryImages[0].getWidth()) / 2, 64, 20);

                unitW = commonImages[3].getWidth() / 11;
                unitH = commonImages[3].getHeight();
                // Round results: the score ends at x 213 on y 106, the average speed at x 186 on y
                // 146, and the time uses the statistics page's mm:ss layout at y 186.
                x = 213;
                y = 106;

                drawNumber(g, commonImages[3], roundScore, x, y, unitW, unitH);
                y = 186;
                min = roundTime / 60;
                sec = roundTime % 60;
                drawNumber(g, commonImages[3], sec, x, y, unitW, unitH);
                if (sec < 10) {
                    g.drawRegion(commonImages[3], 0, 0, unitW, unitH, 0, x - (commonImages[3].getWidth() << 1) / 11, y, 20);
                }
                colonX = x - (commonImages[3].getWidth() << 1) / 11;
                g.drawRegion(commonImages[3], commonImages[3].getWidth() * 10 / 11, 0, unitW, unitH, 0, colonX - unitW, y, 20);
                minX = colonX - unitW;
                drawNumber(g, commonImages[3], min, minX, y, unitW, unitH);
                if (min < 10) {
                    g.drawRegion(commonImages[3], 0, 0, unitW, unitH, 0, minX - (commonImages[3].getWidth() << 1) / 11, y, 20);
                }

                drawNumber(g, commonImages[3], averageSpeed, 186, 146, unitW, unitH);
                drawBackButton(g);
                break;

            case 8: // confirm dialog
                // The dialog band is 100 px tall and centred on y 160; the buttons at y 175 fall
                // inside it.
                int top = screenHeight / 2 - 50;
                // When opened from play, the first paint dims the frozen game once and shows it
                // inside the band; otherwise the plain background is drawn.
                if (cachedState == 2) {
                    if (darkenPending) {
                        darkenScreen();
                        darkenPending = false;
                    }
                    g.setClip(0, top, screenWidth, 100);
                    g.drawImage(backBuffer, 0, 0, 20);
                    g.setColor(0xa8a8ff);
                    g.drawLine(0, top, screenWidth, screenHeight / 2 - 50);
                    g.drawLine(0, top + 100 - 1, screenWidth, screenHeight / 2 + 50 - 1);
                } else {
                    g.drawImage(commonImages[0], 0, 0, 20);
                }

                int innerY = top + 18;
                g.drawImage(confirmImages[0], (screenWidth - confirmImages[0].getWidth()) / 2, innerY, 20);

                int btnH = confirmImages[1].getHeight() / 2;
                int btnW = confirmImages[1].getWidth();
                // x is the left button's left edge. The second button starts btnW + 40 further
                // right, so the pair sits 20 px either side of the centre at x 120.
                x = screenWidth / 2 - 20 - btnW;

                for (int i = 0; i < 2; i++) {
                    // Both buttons come from the plain two-row strip, one row each, at y 175.
                    g.drawRegion(confirmImages[1], 0, btnH * i, confirmImages[1].getWidth(), btnH, 0, x + i * (btnW + 40), 175, 20);
                    if (confirmRow == i) {
                        // The highlight is cut with confirmImages[1]'s width, so both two-row
                        // strips must match in size. confirmRow must be 0 or 1.
                        g.drawRegion(confirmImages[2], 0, btnH * confirmRow, confirmImages[1].getWidth(), btnH, 0, x + i * (btnW + 40), 175, 20);
                    }
                }

                // The pointer sits 7 px to the left of the selected button.
                g.drawImage(confirmImages[3], x - confirmImages[3].getWidth() - 7 + confirmRow * (btnW + 40), 175, 20);
                break;

            default:
                break;
        }
    }

  // Draws a number right-aligned at x from a strip of ten digit glyphs
  private static void drawNumber(Graphics g, Image digits, int value, int x, int y, int glyphWidth, int glyphHeight)
  {
    // Digits are collected least significant first, and l ends as the index of the leading digit.
    // Drawing runs from digitValues[l] at x - (l+1)*glyphWidth to the last digit at x -
    // glyphWidth, so the number ends at x. For 407, digitValues is 7, 0, 4 and l is 2. value is
    // expected to be zero or positive, and 0 draws a single zero.
    int j = value;
      // 100 slots is far more than the ten decimal digits an int can have.
      int[] digitValues = new int[100];
      int l=0;
    while (j / 10 != 0)
    {
      digitValues[l] = (j % 10);
      j /= 10;
      l++;
    }
    digitValues[l] = j;
    int startX = x - l * glyphWidth;
    for (int k = l; k >= 0; k--) {
      g.drawRegion(digits, digitValues[k] * glyphWidth, 0, glyphWidth, glyphHeight, 0, startX + (l - k - 1) * glyphWidth, y, 20);
    }
  }

  private void drawGame(Graphics g)
  {
    // playImages needs at least 54 entries, because index 53 is read here.
    g.drawImage(this.playImages[0], 0, 0, 20);
    g.drawImage(this.playImages[53], 8, 10, 20);
    // The best score is right-aligned at x 82 using commonImages[4], and the round score at the
    // right margin using [5]; both strips hold ten digit glyphs.
    drawNumber(g, this.commonImages[4], this.records[1], 82, 10, this.commonImages[4].getWidth() / 10, this.commonImages[4].getHeight());
    drawNumber(g, this.commonImages[5], this.roundScore, this.screenWidth - 8, 10, this.commonImages[5].getWidth() / 10, this.commonImages[5].getHeight());
      int carCount,i;
    carCount = this.sprites.size();
      
    for(i=0;i<carCount;i++){
        // Each sprite is drawn so that (x, y) is its centre, with width and height
        // as its full size.
        if(!(((ImageState)this.sprites.elementAt(i)).showingAlt)){
            if(!(((ImageState)this.sprites.elementAt(i)).turned ))
                g.drawImage(((ImageState)this.sprites.elementAt(i)).image, ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2, ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2, 20);
            else
                g.drawImage(((ImageState)this.sprites.elementAt(i)).turnedImage, ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2, ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2, 20);
        
        }
        else{
            if(!(((ImageState)this.sprites.elementAt(i)).turned))
                g.drawImage(((ImageState)this.sprites.elementAt(i)).altImage, ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2, ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2, 20);
            else
                g.drawImage(((ImageState)this.sprites.elementAt(i)).turnedAltImage, ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2, ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2, 20);
            
            // While showingAlt, the alternate image is shown for three frames before it is cleared.
            // In this method the other branch never counts, so showingAlt stays clear.
            if(((ImageState)this.sprites.elementAt(i)).phaseFrames>1){
                 ((ImageState)this.sprites.elementAt(i)).phaseFrames=0;
                 ((ImageState)this.sprites.elementAt(i)).showingAlt = false;
            }else{
                ((ImageState)this.sprites.elementAt(i)).phaseFrames++;
            }
            
        }
     // waitTicks acts as a tick counter. Sound 5 plays when it is 1 mod 20, and the indicator is
     // drawn when it is 5 mod 6.
     if(((ImageState)this.sprites.elementAt(i)).waiting && this.inGame){
         // playSound drops sound 5 while another sound plays, so this beep never cuts off a crash
         // or launch sound.
         if(((ImageState)this.sprites.elementAt(i)).waitTicks%20 == 1)
             playSound(5);
         if(((ImageState)this.sprites.elementAt(i)).waitTicks%6 == 5){
           int posx = 0,posy=0;
            // posx and posy mark the indicator's centre, one pixel beyond the sprite edge on the
            // side chosen by direction: 0 right, 1 left, 2 below, 3 above. indicatorImages needs at
            // least four entries.
            switch(((ImageState)this.sprites.elementAt(i)).direction){
                case 0:
                    posx = ((ImageState)this.sprites.elementAt(i)).x+((ImageState)this.sprites.elementAt(i)).width/2+1+indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).y;
                    break;
                case 1:
                    posx = ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2-1-indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).y;
                    break;
                case 2:
                    posx = ((ImageState)this.sprites.elementAt(i)).x;
                    posy = ((ImageState)this.sprites.elementAt(i)).y+((ImageState)this.sprites.elementAt(i)).height/2+1+indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getHeight()/2;
                    break;
                case 3:
                    posx = ((ImageState)this.sprites.elementAt(i)).x;
                    posy = ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2-1-indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getHeight()/2;
                    break;
            }
            // The indicator is anchored top-left, so half its size is subtracted to centre it on
            // posx and posy.
            g.drawImage(indicatorImages[((ImageState)this.sprites.elementAt(i)).direction], posx-indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getWidth()/2, posy-indicatorImages[((ImageState)this.sprites.elementAt(i)).direction].getHeight()/2, 20);
            // waitTicks is wrapped only here, on ticks when the indicator is drawn.
            if(((ImageState)this.sprites.elementAt(i)).waitTicks>1000)
                ((ImageState)this.sprites.elementAt(i)).waitTicks = 0;
         }
            
            long curTime = System.currentTimeMillis() ;
            // Whole seconds since waitStart must exceed waitSeconds minus 2 before the counter
            // starts. With waitSeconds 5, counting starts once at least 4000 ms have passed.
            int quietSeconds = ((ImageState)this.sprites.elementAt(i)).waitSeconds-2;
            long delta = (curTime - ((ImageState)this.sprites.elementAt(i)).waitStart)/1000;
             if(delta>quietSeconds)
                  ((ImageState)this.sprites.elementAt(i)).waitTicks++;
     }
        // The effect is drawn only on even frameCounter values, so it flickers. It sits on the side
        // opposite the indicator for the same direction.
        if(((ImageState)this.sprites.elementAt(i)).speedLines && this.frameCounter%2==0){
            Image eff=null;           
            int posx=0,posy= 0;
            
            // Direction 0 gets TRANS_ROT180 (3) to the left of the car, 1 no transform to its
            // right, 2 TRANS_ROT270 (6) above it, and 3 TRANS_ROT90 (5) below it, each 1 px from
            // the car's edge. A new transformed image is created on every frame the effect is
            // drawn.
            switch(((ImageState)this.sprites.elementAt(i)).direction){
                case 0:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getHeight(), 3);
                    posx = ((ImageState)this.sprites.elementAt(i)).x-((ImageState)this.sprites.elementAt(i)).width/2-1-eff.getWidth();
                    posy = ((ImageState)this.sprites.elementAt(i)).y-eff.getHeight()/2;
                    break;
                case 1:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getHeight(), 0);
                    posx = ((ImageState)this.sprites.elementAt(i)).x+((ImageState)this.sprites.elementAt(i)).width/2+1;
                    posy = ((ImageState)this.sprites.elementAt(i)).y-eff.getHeight()/2;
                    break;
                case 2:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getHeight(), 6);
                    posx = ((ImageState)this.sprites.elementAt(i)).x-eff.getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).y-((ImageState)this.sprites.elementAt(i)).height/2-1-eff.getHeight();
                    break;
                case 3:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).speedLineFrame].getHeight(), 5);
                    posx = ((ImageState)this.sprites.elementAt(i)).x-eff.getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).y+((ImageState)this.sprites.elementAt(i)).height/2+1;
                    break;
            }
            
            if(eff != null)
                g.drawImage(eff, posx, posy, 20);
            
            
            // speedLineFrame steps through 0 to 3, advancing every fourth frameCounter, so effectImages
            // needs at least four frames.
            if(this.frameCounter%4==0)
                ((ImageState)this.sprites.elementAt(i)).speedLineFrame++;
            
            if(((ImageState)this.sprites.elementAt(i)).speedLineFrame>3)
                ((ImageState)this.sprites.elementAt(i)).speedLineFrame = 0;
            
            // Once the round has ended, the lines are cleared after this last draw, so the crash
            // screen stops showing them.
            if(!this.inGame)
                ((ImageState)this.sprites.elementAt(i)).speedLines = false;
        }
    }
      
    if ((this.inGame) && (this.gameState == 2))
    { 
        // playImages[50] holds two frames stacked vertically. pauseMenuOpen picks the top or bottom
        // half, drawn 5 px from the right edge and 3 px from the bottom.
        if (!this.pauseMenuOpen) {
          g.drawRegion(this.playImages[50], 0, 0, this.playImages[50].getWidth(), this.playImages[50].getHeight() / 2, 0, this.screenWidth - this.playImages[50].getWidth()-5, this.screenHeight - this.playImages[50].getHeight() / 2 - 3, 20);
        }else{
          g.drawRegion(this.playImages[50], 0, this.playImages[50].getHeight() / 2, this.playImages[50].getWidth(), this.playImages[50].getHeight() / 2, 0, this.screenWidth - this.playImages[50].getWidth()-5, this.screenHeight - this.playImages[50].getHeight() / 2 - 3, 20);
        }
    }
  }

  /**
   * This cycles one sprite: the normal image for five calls, then the alternate for three, then
   * repeats. Both phases share phaseFrames, so it is always reset to 0 at each switch.
   */
  private void drawSprite(int index, Graphics g)
  {
      // Used for the two crashed cars, which the crash code resets to phaseFrames 0 on their
      // normal image, so their blinking always starts the same way.
      if(!(((ImageState)this.sprites.elementAt(index)).showingAlt)){
            if(!(((ImageState)this.sprites.elementAt(index)).turned ))
                g.drawImage(((ImageState)this.sprites.elementAt(index)).image, ((ImageState)this.sprites.elementAt(index)).x-((ImageState)this.sprites.elementAt(index)).width/2, ((ImageState)this.sprites.elementAt(index)).y-((ImageState)this.sprites.elementAt(index)).height/2, 20);
            else
                g.drawImage(((ImageState)this.sprites.elementAt(index)).turnedImage, ((ImageState)this.sprites.elementAt(index)).x-((ImageState)this.sprites.elementAt(index)).width/2, ((ImageState)this.sprites.elementAt(index)).y-((ImageState)this.sprites.elementAt(index)).height/2, 20);
            if(((ImageState)this.sprites.elementAt(index)).phaseFrames>3){
                 ((ImageState)this.sprites.elementAt(index)).phaseFrames=0;
                 ((ImageState)this.sprites.elementAt(index)).showingAlt = true;
            }else{
                ((ImageState)this.sprites.elementAt(index)).phaseFrames++;
            }
        }else{
            if(!(((ImageState)this.sprites.elementAt(index)).turned ))
                g.drawImage(((ImageState)this.sprites.elementAt(index)).altImage, ((ImageState)this.sprites.elementAt(index)).x-((ImageState)this.sprites.elementAt(index)).width/2, ((ImageState)this.sprites.elementAt(index)).y-((ImageState)this.sprites.elementAt(index)).height/2, 20);
            else
                g.drawImage(((ImageState)this.sprites.elementAt(index)).turnedAltImage, ((ImageState)this.sprites.elementAt(index)).x-((ImageState)this.sprites.elementAt(index)).width/2, ((ImageState)this.sprites.elementAt(index)).y-((ImageState)this.sprites.elementAt(index)).height/2, 20); 
            if(((ImageState)this.sprites.elementAt(index)).phaseFrames>1){
                 ((ImageState)this.sprites.elementAt(index)).phaseFrames=0;
                 ((ImageState)this.sprites.elementAt(index)).showingAlt = false;
            }else{
                ((ImageState)this.sprites.elementAt(index)).phaseFrames++;
            }
        }
  }

  /**
   * Required by PlayerListener; player events are not acted on.
   */
  public final void playerUpdate(Player player, String event, Object eventData)
  {
  }

  /**
   * Starts a round on the freshly loaded play page: 50 ms ticks, score and distance at zero, no
   * pause, and startTime for roundTime. averageSpeed needs no reset, since the first car out makes
   * roundScore 1 and the mean then multiplies the old value by 0.
   */
  private void resetState()
  {
    this.frameDelay = 50L;
    this.roundScore = 0;
    this.roundDistance = 0;
    // Setting inGame to true enables the sound, indicator and effect updates in drawGame.
    this.inGame = true;
    this.pauseMenuOpen = false;
    this.startTime = System.currentTimeMillis();
  }

    /**
     * Game loop. One pass is one tick: advance the current state, repaint, then sleep
     * frameDelay milliseconds.
     */
    public final void run() {
        while (running) {
            if (!hidden) {
                ++frameCounter;
                if (frameCounter > 10000) {
                    frameCounter = 0;
                }
                switch (gameState) {
                    case 0:
                        {
                            final GameCanvas me = this;
                            // The intro is a four-step sequence driven by introStep. Steps 1 and 3
                            // wait until updateMotions() returns 1. Once introStep passes 3, the
                            // default branch leaves the intro idle.
                            switch (introStep) {
                                case 0:
                                    // Two logo halves. Each row holds x, y, vx, vy, ax and ay as
                                    // offsets from the screen centre.
                                    me.motions = new int[2][6];
                                    // Half 0 starts 260 px above the centre (160 + 100) and falls
                                    // with y acceleration 2; half 1 starts 260 px below and rises
                                    // with -2.
                                    me.initMotionState(0, 0, -(me.screenHeight >> 1) - 100, 0, 0, 0, 2);
                                    me.initMotionState(1, 0, (me.screenHeight >> 1) + 100, 0, 0, 0, -2);
                                    me.motionRules = new int[2][7];
                                    me.motionTimers = new long[2][2];
                                    // Both halves must cross the centre line twice, with a y
                                    // acceleration of 5 flipped at each crossing, and then snap to
                                    // 30 px above or below it. Delay 0 lets them move at once.
                                    me.startMotion(0, 0, 5, 2, 0, -30, 0);
                                    me.startMotion(1, 0, 5, 2, 0, 30, 0);
                                    me.introStep++;
                                    break;
                                case 1:
                                    // updateMotions returns 1 once both halves have snapped; 0, or
                                    // 2 when the arrays disagree, keeps the intro on this step.
                                    if (me.updateMotions() == 1) {
                                        me.introStep++;
                                    }
                                    break;
                                case 2:
                                    // Gives each half x velocity -8 and x acceleration 5, so it
                                    // drifts left for a few ticks and then speeds to the right.
                                    me.resetSpringState(0, -8, 0, 5, 0);
                                    me.resetSpringState(1, -8, 0, 5, 0);
                                    // After 1000 ms each half needs one zero crossing and then
                                    // snaps at x 320 from the centre, past the right edge. Tracing
                                    // x gives 0, -8, -11, -9, -2, then 10 crosses zero; the
                                    // acceleration flips to +5, and x keeps growing until a step
                                    // passes 320.
                                    me.startMotion(0, -5, 0, 1, (me.screenWidth >> 1) + 200, -30, 1000);
                                    me.startMotion(1, -5, 0, 1, (me.screenWidth >> 1) + 200, 30, 1000);
                                    me.introStep++;
                                    break;
                                case 3:
                                    if (me.updateMotions() == 1) {
                                        // The menu takes over: entry, slot and animation counters
                                        // reset, and ticks slow to 150 ms.
                                        me.loadImages(1);
                                        me.menuEntry = 0;
                                        me.cardSlot = 0;
                                        me.cardAnimationStep = 0;
                                        me.firstEntry = 0;
                                        me.cardChosen = false;
                                        me.frameDelay = 150L;
                                        try {
                                            System.gc();
                                        } catch (Exception e) {
                                        }
                                        me.introStep++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 2:
                        // Traffic only runs while inGame is true and pauseMenuOpen is false.
                        // A detected crash sets inGame to false, which stops this block and
                        // starts the post-crash phase below.
                        if (inGame) {
                            if (!pauseMenuOpen) {
                                final GameCanvas me = this;
                                try {
                                    // Spawning speeds up as cars get through. roundScore 0 gives
                                    // 39, 50 gives 29, and 200 would give -1, which is raised to
                                    // the floor of 1.
                                    me.spawnInterval = 39 - me.roundScore / 5;
                                    if (me.spawnInterval < 1) {
                                        me.spawnInterval = 1;
                                    }
                                    // spawn new cars once the delay counter passes the current spawn interval
                                    if (me.spawnTimer > me.spawnInterval) {
                                        // A lower interval means more spawn attempts per spawn.
                                        // spawnInterval 39 gives level 3 and 2 attempts;
                                        // spawnInterval 1 gives level 0 and 5 attempts. Each
                                        // attempt adds at most one car.
                                        int level = me.spawnInterval / 10;
                                        for (int count = 0; count < 5 - level; count++) {
                                            // A candidate car; it is dropped if its lane's
                                            // entrance is occupied.
                                            ImageState st = new ImageState();
                                            // randomInRange(0, 2) yields 0 or 1, choosing between
                                            // the two headings on the current axis.
                                            int randomVal = me.randomInRange(0, 2);
                                            // Attempts alternate between the horizontal directions
                                            // (direction 0 and 1) and the vertical ones (2 and 3).
                                            // The flag flips even when the attempt adds no car. A
                                            // random value other than 0 or 1 leaves direction as
                                            // ImageState set it.
                                            if (me.alternateSide) {
                                                switch (randomVal) {
                                                    case 0:
                                                        st.direction = 0;
                                                        break;
                                                    case 1:
                                                        st.direction = 1;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                me.alternateSide = false;
                                            } else {
                                                switch (randomVal) {
                                                    case 0:
                                                        st.direction = 2;
                                                        break;
                                                    case 1:
                                                        st.direction = 3;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                me.alternateSide = true;
                                            }
                                            // lane picks one of the two lanes within the
                                            // chosen direction.
                                            st.lane = me.randomInRange(0, 2);
                                            // Car type. It selects the frame pair
                                            // playImages[2*type+1] and [2*type+2], so type
                                            // 12 needs entries 25 and 26. It also sets the speed
                                            // class through speedClass.
                                            st.type = me.randomInRange(0, 12);
                                            // Scans every car already present. Any car in the same
                                            // direction and lane that is too near the entrance
                                            // abandons this attempt.
                                            int total = me.sprites.size();
                                            int i = 0;
                                            // skip the new car while the entrance of its lane is still occupied
                                            laneCheck: while (true) {
                                                if (i < total) {
                                                    // Only cars that share the candidate's direction and
                                                    // lane are compared; the other lane and the other
                                                    // headings never block a spawn.
                                                    if (((ImageState) me.sprites.elementAt(i)).direction == st.direction
                                                            && ((ImageState) me.sprites.elementAt(i)).lane == st.lane) {
                                                        switch (st.direction) {
                                                            case 0:
                                                                // Direction 0 enters at x 0. The lane is blocked
                                                                // while an existing car's rear edge is less than the
                                                                // new car's length plus 5; with a 30 px frame, a car
                                                                // whose left edge is below 35 blocks it.
                                                                if (((ImageState) me.sprites.elementAt(i)).x
                                                                        - ((ImageState) me.sprites.elementAt(i)).width / 2
                                                                        < me.playImages[(st.type << 1) + 1].getHeight() + 5) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 1:
                                                                // Direction 1 enters at x = screenWidth. The lane
                                                                // counts as blocked while an existing car's rear
                                                                // edge is within half the new car's length plus 5 px
                                                                // of the right border.
                                                                if (((ImageState) me.sprites.elementAt(i)).x
                                                                        + ((ImageState) me.sprites.elementAt(i)).width / 2 >= me.screenWidth
                                                                        - (me.playImages[(st.type << 1) + 1].getHeight() / 2 + 5)) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 2:
                                                                // Direction 2 applies the same test along y from the
                                                                // top border.
                                                                if (((ImageState) me.sprites.elementAt(i)).y
                                                                        - ((ImageState) me.sprites.elementAt(i)).height / 2
                                                                        < me.playImages[(st.type << 1) + 1].getHeight() + 5) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            case 3:
                                                                // Direction 3 enters at y = screenHeight and follows the
                                                                // same rule as direction 1, using vertical extents.
                                                                if (((ImageState) me.sprites.elementAt(i)).y
                                                                        + ((ImageState) me.sprites.elementAt(i)).height / 2 >= me.screenHeight
                                                                        - (me.playImages[(st.type << 1) + 1].getHeight() / 2 + 5)) {
                                                                    break laneCheck;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                    i++;
                                                    continue;
                                                }

                                                if (st.type < 7) {
                                                    st.speedClass = 0;
                                                }
                                                if (st.type >= 7 && st.type < 9) {
                                                    st.speedClass = 1;
                                                }
                                                if (st.type >= 9) {
                                                    st.speedClass = 2;
                                                }

                                                switch (st.direction) {
                                                    case 0:
                                                        // Direction 0 starts centred on the left border, so
                                                        // half the car is off screen; its y is the midpoint
                                                        // of two lanePositions values for its lane.
                                                        st.x = 0;
                                                        switch (st.lane) {
                                                            case 0:
                                                                st.y = (me.lanePositions.paletteValue1 + me.lanePositions.paletteValue3) / 2;
                                                                break;
                                                            case 1:
                                                                st.y = (me.lanePositions.paletteValue2 + me.lanePositions.paletteValue3) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        // The horizontal speed comes from the class table,
                                                        // and speedY stays 0, so the car keeps to its lane.
                                                        st.speedX = me.carSpeeds[st.speedClass];
                                                        st.speedY = 0;
                                                        // For horizontal cars, width and height take the
                                                        // source frame's height and width. Transforms 4 and
                                                        // 7 turn the frame by a quarter, so its width and
                                                        // height swap on screen.
                                                        st.width = me.playImages[(st.type << 1) + 1].getHeight();
                                                        st.height = me.playImages[(st.type << 1) + 1].getWidth();
                                                        // The frame and its alternate are both turned with
                                                        // transform 4, so horizontal cars lie along x;
                                                        // direction 1 uses 7 for the opposite heading.
                                                        st.image = Image.createImage(me.playImages[(st.type << 1) + 1], 0, 0, me.playImages[(st.type << 1) + 1].getWidth(), me.playImages[(st.type << 1) + 1].getHeight(), 4);
                                                        st.altImage = Image.createImage(me.playImages[(st.type << 1) + 2], 0, 0, me.playImages[(st.type << 1) + 2].getWidth(), me.playImages[(st.type << 1) + 2].getHeight(), 4);
                                                        break;
                                                    case 1:
                                                        // Direction 1 starts centred on the right border and
                                                        // moves with the negated class speed.
                                                        st.x = me.screenWidth;
                                                        switch (st.lane) {
                                                            case 0:
                                                                st.y = (me.lanePositions.paletteValue4 + me.lanePositions.paletteValue6) / 2;
                                                                break;
                                                            case 1:
                                                                st.y = (me.lanePositions.paletteValue5 + me.lanePositions.paletteValue6) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.speedX = -me.carSpeeds[st.speedClass];
                                                        st.speedY = 0;
                                                        st.width = me.playImages[(st.type << 1) + 1].getHeight();
                                                        st.height = me.playImages[(st.type << 1) + 1].getWidth();
                                                        st.image = Image.createImage(me.playImages[(st.type << 1) + 1], 0, 0, me.playImages[(st.type << 1) + 1].getWidth(), me.playImages[(st.type << 1) + 1].getHeight(), 7);
                                                        st.altImage = Image.createImage(me.playImages[(st.type << 1) + 2], 0, 0, me.playImages[(st.type << 1) + 2].getWidth(), me.playImages[(st.type << 1) + 2].getHeight(), 7);
                                                        break;
                                                    case 2:
                                                        // Vertical cars start centred on the top border, and
                                                        // their lane's x is the midpoint of two ColorTable
                                                        // values. Transforms 0 and 1 keep the frame's width
                                                        // and height, so width is the frame's width.
                                                        st.y = 0;
                                                        switch (st.lane) {
                                                            case 0:
                                                                st.x = (me.lanePositions.paletteValue7 + me.lanePositions.paletteValue9) / 2;
                                                                break;
                                                            case 1:
                                                                st.x = (me.lanePositions.paletteValue8 + me.lanePositions.paletteValue9) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.speedX = 0;
                                                        st.speedY = me.carSpeeds[st.speedClass];
                                                        st.width = me.playImages[(st.type << 1) + 1].getWidth();
                                                        st.height = me.playImages[(st.type << 1) + 1].getHeight();
                                                        st.image = Image.createImage(me.playImages[(st.type << 1) + 1], 0, 0, me.playImages[(st.type << 1) + 1].getWidth(), me.playImages[(st.type << 1) + 1].getHeight(), 0);
                                                        st.altImage = Image.createImage(me.playImages[(st.type << 1) + 2], 0, 0, me.playImages[(st.type << 1) + 2].getWidth(), me.playImages[(st.type << 1) + 2].getHeight(), 0);
                                                        break;
                                                    case 3:
                                                        // Direction 3 starts centred on the bottom border
                                                        // and moves up.
                                                        st.y = me.screenHeight;
                                                        switch (st.lane) {
                                                            case 0:
                                                                st.x = (me.lanePositions.paletteValue10 + me.lanePositions.paletteValue12) / 2;
                                                                break;
                                                            case 1:
                                                                st.x = (me.lanePositions.paletteValue11 + me.lanePositions.paletteValue12) / 2;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        st.speedX = 0;
                                                        st.speedY = -me.carSpeeds[st.speedClass];
                                                        st.width = me.playImages[(st.type << 1) + 1].getWidth();
                                                        st.height = me.playImages[(st.type << 1) + 1].getHeight();
                                                        st.image = Image.createImage(me.playImages[(st.type << 1) + 1], 0, 0, me.playImages[(st.type << 1) + 1].getWidth(), me.playImages[(st.type << 1) + 1].getHeight(), 1);
                                                        st.altImage = Image.createImage(me.playImages[(st.type << 1) + 2], 0, 0, me.playImages[(st.type << 1) + 2].getWidth(), me.playImages[(st.type << 1) + 2].getHeight(), 1);
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                // spawnTime is used when the car leaves to work out
                                                // its velocity figure.
                                                st.spawnTime = System.currentTimeMillis();
                                                me.sprites.addElement(st);
                                                // Leaves laneCheck after adding one car; the for
                                                // loop then makes the next attempt.
                                                break;
                                            }
                                        }
                                        // With interval 39 this gives a spawn round every 40
                                        // ticks: the counter is reset to 0 and incremented to 1
                                        // before the next test.
                                        me.spawnTimer = 0;
                                    }
                                    me.spawnTimer++;

                                    // move the cars and drop those that left the screen
                                    int leftScreen = 0;
                                    // carCount is refreshed after each removal, so the loop bound
                                    // follows the shrinking vector.
                                    int carCount = me.sprites.size();
                                    for (int idx = 0; idx < carCount; idx++) {
                                        ((ImageState) me.sprites.elementAt(idx)).x += ((ImageState) me.sprites.elementAt(idx)).speedX;
                                        ((ImageState) me.sprites.elementAt(idx)).y += ((ImageState) me.sprites.elementAt(idx)).speedY;
                                        switch (((ImageState) me.sprites.elementAt(idx)).direction) {
                                            case 0:
                                                // A car counts as gone only once it is wholly past
                                                // the border it is heading for.
                                                if (((ImageState) me.sprites.elementAt(idx)).x - ((ImageState) me.sprites.elementAt(idx)).width / 2 > me.screenWidth) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 1:
                                                if (((ImageState) me.sprites.elementAt(idx)).x + ((ImageState) me.sprites.elementAt(idx)).width / 2 < 0) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 2:
                                                if (((ImageState) me.sprites.elementAt(idx)).y - ((ImageState) me.sprites.elementAt(idx)).height / 2 > me.screenHeight) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            case 3:
                                                if (((ImageState) me.sprites.elementAt(idx)).y + ((ImageState) me.sprites.elementAt(idx)).height / 2 < 0) {
                                                    leftScreen = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        // Every car that gets through adds one to roundScore. A
                                        // car faster than 3 px per tick also adds one to
                                        // roundDistance.
                                        if (leftScreen != 0) {
                                            ++me.roundScore;
                                            if (Math.abs(((ImageState) me.sprites.elementAt(idx)).speedX) > 3 || Math.abs(((ImageState) me.sprites.elementAt(idx)).speedY) > 3) {
                                                ++me.roundDistance;
                                            }

                                            // Milliseconds from spawn to leaving, including any
                                            // time the car spent stopped.
                                            int travelTime = (int) (System.currentTimeMillis() - ((ImageState) me.sprites.elementAt(idx)).spawnTime);
                                            int velocity = 0;
                                            switch (((ImageState) me.sprites.elementAt(idx)).direction) {
                                                case 0:
                                                case 1:
                                                    // velocity is the screen length * 200 / travelTime:
                                                    // a 240 px crossing in 4000 ms gives 48000 / 4000 =
                                                    // 12.
                                                    velocity = me.screenWidth * 1000 / (travelTime * 5);
                                                    break;
                                                case 2:
                                                case 3:
                                                    velocity = me.screenHeight * 1000 / (travelTime * 5);
                                                    break;
                                                default:
                                                    break;
                                            }

                                            // Running mean over all cars that got through.
                                            // roundScore has already been incremented, so it is at
                                            // least 1 here. Integer division truncates: an average
                                            // of 10 over 2 cars plus a new 13 gives (20 + 13) / 3
                                            // = 11.
                                            me.averageSpeed = (me.averageSpeed * (me.roundScore - 1) + velocity) / me.roundScore;
                                            me.sprites.removeElementAt(idx);
                                            // Stepping idx back keeps the element that shifted
                                            // into this slot from being skipped.
                                            --idx;
                                            carCount = me.sprites.size();
                                            leftScreen = 0;
                                            System.gc();
                                        }
                                    }

                                    // a car that started moving again sets the stopped cars behind it in motion
                                    if (me.launchPending) {
                                        // launchPhase was set to 2, so the release runs on the
                                        // second tick after the launch.
                                        --me.launchPhase;
                                        if (me.launchPhase == 0) {
                                            // released starts as launchedIndex, but the scan below
                                            // replaces it whenever some car has speedChanged set.
                                            int released = me.launchedIndex;
                                            int total = me.sprites.size();
                                            int found = 0;

                                            // If several cars have speedChanged set, the one with
                                            // the highest index is used. If none has it, nothing
                                            // is released, but the flags are still cleared.
                                            for (int k = 0; k < total; ++k) {
                                                if (((ImageState) me.sprites.elementAt(k)).speedChanged) {
                                                    released = k;
                                                    found = 1;
                                                }
                                            }

                                            if (found != 0) {
                                                int row = ((ImageState) me.sprites.elementAt(released)).direction;
                                                int col = ((ImageState) me.sprites.elementAt(released)).lane;
                                                int dx = ((ImageState) me.sprites.elementAt(released)).speedX;
                                                int dy = ((ImageState) me.sprites.elementAt(released)).speedY;
                                                int posX = ((ImageState) me.sprites.elementAt(released)).x;
                                                int posY = ((ImageState) me.sprites.elementAt(released)).y;

                                                // Every stopped car in the released car's direction
                                                // and lane that is behind it, or level with it,
                                                // takes its speed, so a queue behind a launched car
                                                // starts moving together.
                                                for (int k = 0; k < total; ++k) {
                                                    int otherRow = ((ImageState) me.sprites.elementAt(k)).direction;
                                                    int otherCol = ((ImageState) me.sprites.elementAt(k)).lane;
                                                    int otherDx = ((ImageState) me.sprites.elementAt(k)).speedX;
                                                    int otherDy = ((ImageState) me.sprites.elementAt(k)).speedY;
                                                    // Only stopped cars are set going; a car already
                                                    // moving keeps its own speed.
                                                    if (otherDx == 0 && otherDy == 0 && otherRow == row && col == otherCol) {
                                                        int otherX = ((ImageState) me.sprites.elementAt(k)).x;
                                                        int otherY = ((ImageState) me.sprites.elementAt(k)).y;
                                                        switch (row) {
                                                            case 0:
                                                                if (otherX <= posX) {
                                                                    ((ImageState) me.sprites.elementAt(k)).speedX = dx;
                                                                }
                                                                break;
                                                            case 1:
                                                                if (otherX >= posX) {
                                                                    ((ImageState) me.sprites.elementAt(k)).speedX = dx;
                                                                }
                                                                break;
                                                            case 2:
                                                                if (otherY <= posY) {
                                                                    ((ImageState) me.sprites.elementAt(k)).speedY = dy;
                                                                }
                                                                break;
                                                            case 3:
                                                                if (otherY >= posY) {
                                                                    ((ImageState) me.sprites.elementAt(k)).speedY = dy;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                            }

                                            // The flags are cleared whether or not anything was
                                            // released; the cars' speedChanged flags stay set.
                                            me.launchedIndex = -1;
                                            me.launchPending = false;
                                        }
                                    }

                                    // keep a minimum gap between cars in the same lane
                                    int entityCount;
                                    // Runs over every ordered pair in the same direction and lane,
                                    // from the highest index down. Only first is moved or slowed
                                    // in each pair.
                                    for (int first = (entityCount = me.sprites.size()) - 1; first >= 0; --first) {
                                        for (int second = entityCount - 1; second >= 0; --second) {
                                            // Cars in other lanes or headings never affect each
                                            // other here.
                                            if (first != second && ((ImageState) me.sprites.elementAt(first)).direction == ((ImageState) me.sprites.elementAt(second)).direction && ((ImageState) me.sprites.elementAt(first)).lane == ((ImageState) me.sprites.elementAt(second)).lane) {
                                                switch (((ImageState) me.sprites.elementAt(first)).direction) {
                                                    case 0:
                                                        {
                                                            // For rightward cars, edgeA is first's front edge
                                                            // and edgeB is second's rear edge; second is ahead
                                                            // when edgeB > edgeA.
                                                            int edgeA = ((ImageState) me.sprites.elementAt(first)).x + ((ImageState) me.sprites.elementAt(first)).width / 2;
                                                            int edgeB;
                                                            // Closer than carGap: first is placed carGap behind
                                                            // second and takes its speed, so it follows it or
                                                            // stops with it. With edgeA 106 and edgeB 110 the
                                                            // gap is 4, so first's front moves to 105.
                                                            if ((edgeB = ((ImageState) me.sprites.elementAt(second)).x - ((ImageState) me.sprites.elementAt(second)).width / 2) - edgeA < me.carGap && edgeB > edgeA) {
                                                                ((ImageState) me.sprites.elementAt(first)).x = edgeB - me.carGap - ((ImageState) me.sprites.elementAt(first)).width / 2;
                                                                ((ImageState) me.sprites.elementAt(first)).speedX = ((ImageState) me.sprites.elementAt(second)).speedX;
                                                                break;
                                                            }
                                                            // Otherwise, if next tick's move would carry first's
                                                            // front past second's rear, first's speed drops by
                                                            // the overshoot plus carGap. With edgeA 100 at speed
                                                            // 20 and edgeB 110 at speed 2, nextA 120 passes
                                                            // nextB 112 by 8, so the speed becomes 20 - 13 = 7.
                                                            if (edgeB > edgeA) {
                                                                int nextA = edgeA + ((ImageState) me.sprites.elementAt(first)).speedX;
                                                                int nextB = edgeB + ((ImageState) me.sprites.elementAt(second)).speedX;
                                                                if (nextA > nextB) {
                                                                    ((ImageState) me.sprites.elementAt(first)).speedX -= nextA - nextB + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            // Leftward cars mirror this: first's front is its
                                                            // left edge, and second is ahead when its right edge
                                                            // is smaller.
                                                            int edgeA = ((ImageState) me.sprites.elementAt(first)).x - ((ImageState) me.sprites.elementAt(first)).width / 2;
                                                            int edgeB = ((ImageState) me.sprites.elementAt(second)).x + ((ImageState) me.sprites.elementAt(second)).width / 2;
                                                            if (edgeA - edgeB < me.carGap && edgeA > edgeB) {
                                                                ((ImageState) me.sprites.elementAt(first)).x = edgeB + me.carGap + ((ImageState) me.sprites.elementAt(first)).width / 2;
                                                                ((ImageState) me.sprites.elementAt(first)).speedX = ((ImageState) me.sprites.elementAt(second)).speedX;
                                                                break;
                                                            }
                                                            if (edgeA > edgeB) {
                                                                int nextA = edgeA + ((ImageState) me.sprites.elementAt(first)).speedX;
                                                                int nextB;
                                                                if ((nextB = edgeB + ((ImageState) me.sprites.elementAt(second)).speedX) > nextA) {
                                                                    ((ImageState) me.sprites.elementAt(first)).speedX += nextB - nextA + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            // Downward cars use the y edges and speedY in the
                                                            // same way as direction 0.
                                                            int edgeA = ((ImageState) me.sprites.elementAt(first)).y + ((ImageState) me.sprites.elementAt(first)).height / 2;
                                                            int edgeB;
                                                            if ((edgeB = ((ImageState) me.sprites.elementAt(second)).y - ((ImageState) me.sprites.elementAt(second)).height / 2) - edgeA < me.carGap && edgeB > edgeA) {
                                                                ((ImageState) me.sprites.elementAt(first)).y = edgeB - me.carGap - ((ImageState) me.sprites.elementAt(first)).height / 2;
                                                                ((ImageState) me.sprites.elementAt(first)).speedY = ((ImageState) me.sprites.elementAt(second)).speedY;
                                                                break;
                                                            }
                                                            if (edgeB > edgeA) {
                                                                int nextA = edgeA + ((ImageState) me.sprites.elementAt(first)).speedY;
                                                                int nextB = edgeB + ((ImageState) me.sprites.elementAt(second)).speedY;
                                                                if (nextA > nextB) {
                                                                    ((ImageState) me.sprites.elementAt(first)).speedY -= nextA - nextB + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 3:
                                                        {
                                                            // Upward cars mirror direction 1 on y.
                                                            int edgeA = ((ImageState) me.sprites.elementAt(first)).y - ((ImageState) me.sprites.elementAt(first)).height / 2;
                                                            int edgeB = ((ImageState) me.sprites.elementAt(second)).y + ((ImageState) me.sprites.elementAt(second)).height / 2;
                                                            if (edgeA - edgeB < me.carGap && edgeA > edgeB) {
                                                                ((ImageState) me.sprites.elementAt(first)).y = edgeB + me.carGap + ((ImageState) me.sprites.elementAt(first)).height / 2;
                                                                ((ImageState) me.sprites.elementAt(first)).speedY = ((ImageState) me.sprites.elementAt(second)).speedY;
                                                                break;
                                                            }
                                                            if (edgeA > edgeB) {
                                                                int nextA = edgeA + ((ImageState) me.sprites.elementAt(first)).speedY;
                                                                int nextB;
                                                                if ((nextB = edgeB + ((ImageState) me.sprites.elementAt(second)).speedY) > nextA) {
                                                                    ((ImageState) me.sprites.elementAt(first)).speedY += nextB - nextA + me.carGap;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // stopped cars queued in a lane get a random wait before the front one moves on
                                    int queueSize = me.sprites.size();
                                    // now is read once, so every car in this pass is timed against
                                    // the same instant.
                                    long now = System.currentTimeMillis();

                                    for (int cur = 0; cur < queueSize; ++cur) {
                                        // waiting means "waiting to restart", so a car that is
                                        // moving never keeps that flag.
                                        if (((ImageState) me.sprites.elementAt(cur)).speedX != 0 || ((ImageState) me.sprites.elementAt(cur)).speedY != 0) {
                                            ((ImageState) me.sprites.elementAt(cur)).waiting = false;
                                        }

                                        // The head of a stopped queue pulls away once more than
                                        // waitSeconds seconds have passed. For example, waitSeconds
                                        // 6 means after more than 6000 ms. It gets its lane's
                                        // normal speed back.
                                        if (((ImageState) me.sprites.elementAt(cur)).waiting && now - ((ImageState) me.sprites.elementAt(cur)).waitStart > 1000L * ((ImageState) me.sprites.elementAt(cur)).waitSeconds) {
                                            ((ImageState) me.sprites.elementAt(cur)).waiting = false;
                                            // The head gets its class speed back in its own
                                            // heading; the cars stopped behind it follow through
                                            // the launch release.
                                            switch (((ImageState) me.sprites.elementAt(cur)).direction) {
                                                case 0:
                                                    ((ImageState) me.sprites.elementAt(cur)).speedX = me.carSpeeds[((ImageState) me.sprites.elementAt(cur)).speedClass];
                                                    break;
                                                case 1:
                                                    ((ImageState) me.sprites.elementAt(cur)).speedX = -me.carSpeeds[((ImageState) me.sprites.elementAt(cur)).speedClass];
                                                    break;
                                                case 2:
                                                    ((ImageState) me.sprites.elementAt(cur)).speedY = me.carSpeeds[((ImageState) me.sprites.elementAt(cur)).speedClass];
                                                    break;
                                                case 3:
                                                    ((ImageState) me.sprites.elementAt(cur)).speedY = -me.carSpeeds[((ImageState) me.sprites.elementAt(cur)).speedClass];
                                                    break;
                                                default:
                                                    break;
                                            }

                                            ((ImageState) me.sprites.elementAt(cur)).speedChanged = true;
                                            me.launchedIndex = cur;
                                            me.launchPhase = 2;
                                            me.launchPending = true;
                                            ((ImageState) me.sprites.elementAt(cur)).waiting = false;
                                        }

                                        // Pairs stopped cars in the same direction and lane whose
                                        // extents come within 7 px of each other. other also runs
                                        // over cur itself, so a lone stopped car becomes the head
                                        // of its own queue.
                                        for (int other = queueSize - 1; other >= 0; --other) {
                                            if (((ImageState) me.sprites.elementAt(cur)).direction == ((ImageState) me.sprites.elementAt(other)).direction && ((ImageState) me.sprites.elementAt(cur)).lane == ((ImageState) me.sprites.elementAt(other)).lane && ((ImageState) me.sprites.elementAt(cur)).speedX == 0 && ((ImageState) me.sprites.elementAt(cur)).speedY == 0 && ((ImageState) me.sprites.elementAt(other)).speedX == 0 && ((ImageState) me.sprites.elementAt(other)).speedY == 0) {
                                                switch (((ImageState) me.sprites.elementAt(cur)).direction) {
                                                    case 0:
                                                        {
                                                            int posA = ((ImageState) me.sprites.elementAt(cur)).x;
                                                            int posB = ((ImageState) me.sprites.elementAt(other)).x;
                                                            int halfA = ((ImageState) me.sprites.elementAt(cur)).width / 2;
                                                            int halfB = ((ImageState) me.sprites.elementAt(other)).width / 2;
                                                            // For rightward cars the head is the one with the
                                                            // larger x. The scan below walks forward to any
                                                            // stopped car touching it further ahead.
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                if (posA > posB) {
                                                                    last = cur;
                                                                } else {
                                                                    last = other;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    // The walk considers only stopped cars in the same
                                                                    // direction and lane.
                                                                    if (((ImageState) me.sprites.elementAt(next)).speedX == 0 && ((ImageState) me.sprites.elementAt(next)).speedY == 0 && ((ImageState) me.sprites.elementAt(next)).direction == ((ImageState) me.sprites.elementAt(cur)).direction && ((ImageState) me.sprites.elementAt(next)).lane == ((ImageState) me.sprites.elementAt(other)).lane) {
                                                                        int lastPos = ((ImageState) me.sprites.elementAt(last)).x;
                                                                        int nextPos = ((ImageState) me.sprites.elementAt(next)).x;
                                                                        int lastHalf = ((ImageState) me.sprites.elementAt(last)).width / 2;
                                                                        int nextHalf = ((ImageState) me.sprites.elementAt(next)).width / 2;
                                                                        // A stopped car within 7 px and further ahead
                                                                        // becomes the new head, and next is reset so the
                                                                        // scan starts over from the new head.
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos < nextPos) {
                                                                            last = next;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                // Only a head that is not yet waiting gets a timer,
                                                                // so the timer is not restarted every tick. The wait
                                                                // is 4 to 11 seconds.
                                                                if (!((ImageState) me.sprites.elementAt(last)).waiting) {
                                                                    ((ImageState) me.sprites.elementAt(last)).waiting = true;
                                                                    ((ImageState) me.sprites.elementAt(last)).waitSeconds = me.randomInRange(4, 12);
                                                                    ((ImageState) me.sprites.elementAt(last)).waitStart = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            int posA = ((ImageState) me.sprites.elementAt(cur)).x;
                                                            int posB = ((ImageState) me.sprites.elementAt(other)).x;
                                                            int halfA = ((ImageState) me.sprites.elementAt(cur)).width / 2;
                                                            int halfB = ((ImageState) me.sprites.elementAt(other)).width / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Leftward queues reverse the test: the head has the
                                                                // smaller x.
                                                                if (posA > posB) {
                                                                    last = other;
                                                                } else {
                                                                    last = cur;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.sprites.elementAt(next)).speedX == 0 && ((ImageState) me.sprites.elementAt(next)).speedY == 0 && ((ImageState) me.sprites.elementAt(next)).direction == ((ImageState) me.sprites.elementAt(cur)).direction && ((ImageState) me.sprites.elementAt(next)).lane == ((ImageState) me.sprites.elementAt(other)).lane) {
                                                                        int lastPos = ((ImageState) me.sprites.elementAt(last)).x;
                                                                        int nextPos = ((ImageState) me.sprites.elementAt(next)).x;
                                                                        int lastHalf = ((ImageState) me.sprites.elementAt(last)).width / 2;
                                                                        int nextHalf = ((ImageState) me.sprites.elementAt(next)).width / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos > nextPos) {
                                                                            last = next;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.sprites.elementAt(last)).waiting) {
                                                                    ((ImageState) me.sprites.elementAt(last)).waiting = true;
                                                                    ((ImageState) me.sprites.elementAt(last)).waitSeconds = me.randomInRange(4, 12);
                                                                    ((ImageState) me.sprites.elementAt(last)).waitStart = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            int posA = ((ImageState) me.sprites.elementAt(cur)).y;
                                                            int posB = ((ImageState) me.sprites.elementAt(other)).y;
                                                            int halfA = ((ImageState) me.sprites.elementAt(cur)).height / 2;
                                                            int halfB = ((ImageState) me.sprites.elementAt(other)).height / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Downward queues take the car with the larger y as
                                                                // head.
                                                                if (posA > posB) {
                                                                    last = cur;
                                                                } else {
                                                                    last = other;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.sprites.elementAt(next)).speedX == 0 && ((ImageState) me.sprites.elementAt(next)).speedY == 0 && ((ImageState) me.sprites.elementAt(next)).direction == ((ImageState) me.sprites.elementAt(cur)).direction && ((ImageState) me.sprites.elementAt(next)).lane == ((ImageState) me.sprites.elementAt(other)).lane) {
                                                                        int lastPos = ((ImageState) me.sprites.elementAt(last)).y;
                                                                        int nextPos = ((ImageState) me.sprites.elementAt(next)).y;
                                                                        int lastHalf = ((ImageState) me.sprites.elementAt(last)).height / 2;
                                                                        int nextHalf = ((ImageState) me.sprites.elementAt(next)).height / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos < nextPos) {
                                                                            last = next;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.sprites.elementAt(last)).waiting) {
                                                                    ((ImageState) me.sprites.elementAt(last)).waiting = true;
                                                                    ((ImageState) me.sprites.elementAt(last)).waitSeconds = me.randomInRange(4, 12);
                                                                    ((ImageState) me.sprites.elementAt(last)).waitStart = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    case 3:
                                                        {
                                                            int posA = ((ImageState) me.sprites.elementAt(cur)).y;
                                                            int posB = ((ImageState) me.sprites.elementAt(other)).y;
                                                            int halfA = ((ImageState) me.sprites.elementAt(cur)).height / 2;
                                                            int halfB = ((ImageState) me.sprites.elementAt(other)).height / 2;
                                                            if (Math.abs(posA - posB) < halfA + 7 + halfB) {
                                                                int last;
                                                                // Upward queues take the car with the smaller y as
                                                                // head.
                                                                if (posA > posB) {
                                                                    last = other;
                                                                } else {
                                                                    last = cur;
                                                                }
                                                                for (int next = 0; next < queueSize; ++next) {
                                                                    if (((ImageState) me.sprites.elementAt(next)).speedX == 0 && ((ImageState) me.sprites.elementAt(next)).speedY == 0 && ((ImageState) me.sprites.elementAt(next)).direction == ((ImageState) me.sprites.elementAt(cur)).direction && ((ImageState) me.sprites.elementAt(next)).lane == ((ImageState) me.sprites.elementAt(other)).lane) {
                                                                        int lastPos = ((ImageState) me.sprites.elementAt(last)).y;
                                                                        int nextPos = ((ImageState) me.sprites.elementAt(next)).y;
                                                                        int lastHalf = ((ImageState) me.sprites.elementAt(last)).height / 2;
                                                                        int nextHalf = ((ImageState) me.sprites.elementAt(next)).height / 2;
                                                                        if (Math.abs(lastPos - nextPos) < lastHalf + 7 + nextHalf && lastPos > nextPos) {
                                                                            last = next;
                                                                            next = 0;
                                                                        }
                                                                    }
                                                                }
                                                                if (!((ImageState) me.sprites.elementAt(last)).waiting) {
                                                                    ((ImageState) me.sprites.elementAt(last)).waiting = true;
                                                                    ((ImageState) me.sprites.elementAt(last)).waitSeconds = me.randomInRange(4, 12);
                                                                    ((ImageState) me.sprites.elementAt(last)).waitStart = System.currentTimeMillis();
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // overlapping cars from different lanes mean a crash
                                    int pairCount = me.sprites.size();
                                    int crashed = 0;

                                    crashCheck:
                                    for (int first = 0; first < pairCount; ++first) {
                                        if (pairCount > 0) {
                                            for (int second = first + 1; second < pairCount; ++second) {
                                                // Cars in the same lane never count as a crash here;
                                                // they are passed to keepGap instead.
                                                if (((ImageState) me.sprites.elementAt(first)).direction == ((ImageState) me.sprites.elementAt(second)).direction && ((ImageState) me.sprites.elementAt(first)).lane == ((ImageState) me.sprites.elementAt(second)).lane) {
                                                    me.keepGap(first, second);
                                                } else if (Math.abs(((ImageState) me.sprites.elementAt(first)).x - ((ImageState) me.sprites.elementAt(second)).x) < ((ImageState) me.sprites.elementAt(first)).width / 2 + ((ImageState) me.sprites.elementAt(second)).width / 2 && Math.abs(((ImageState) me.sprites.elementAt(first)).y - ((ImageState) me.sprites.elementAt(second)).y) < ((ImageState) me.sprites.elementAt(first)).height / 2 + ((ImageState) me.sprites.elementAt(second)).height / 2) {
                                                    me.crashX = (((ImageState) me.sprites.elementAt(first)).x + ((ImageState) me.sprites.elementAt(second)).x) / 2;
                                                    me.crashY = (((ImageState) me.sprites.elementAt(first)).y + ((ImageState) me.sprites.elementAt(second)).y) / 2;
                                                    me.collisionIndexA = first;
                                                    me.collisionIndexB = second;
                                                    // The pair is pushed apart and turned for the crash
                                                    // picture. The search stops at the first crash
                                                    // found, which has the lowest first index.
                                                    me.pushApart(first, second);
                                                    crashed = 1;
                                                    break crashCheck;
                                                }
                                            }
                                        }
                                    }

                                    // Stops the traffic update and records the run length in whole
                                    // seconds since startTime. It also starts the post-crash
                                    // phase from spotlightRadius = 120.
                                    if (crashed != 0) {
                                        me.inGame = false;
                                        me.roundTime = (int) (System.currentTimeMillis() - me.startTime) / 1000;
                                        me.darkenPending = true;
                                        me.spotlightRadius = me.spotlightRadii[0];
                                        ((ImageState) me.sprites.elementAt(me.collisionIndexA)).phaseFrames = 0;
                                        ((ImageState) me.sprites.elementAt(me.collisionIndexB)).phaseFrames = 0;
                                        ((ImageState) me.sprites.elementAt(me.collisionIndexA)).showingAlt = false;
                                        ((ImageState) me.sprites.elementAt(me.collisionIndexB)).showingAlt = false;
                                        me.crashFrame = 0;
                                        me.frameDelay = 150L;
                                        // Crash sound 2 or 3, chosen at random.
                                        me.playSound(me.randomInRange(2, 4));
                                        ++me.crashes;
                                        // Saves the new crash total, and any new best score, at
                                        // once.
                                        me.updateRecords();
                                        // vibrate only acts while the vibration setting is on.
                                        me.vibrate(500);
                                    }

                                    // Fires once after armedKeyTimeout ms have passed since
                                    // lastKeyTime, then clears keyArmed so it does
                                    // not repeat.
                                    if (!me.touchMode && me.keyArmed && System.currentTimeMillis() - me.lastKeyTime > me.armedKeyTimeout) {
                                        me.stopSelectedCar(me.lastKey);
                                        me.vibrate(50);
                                        me.keyArmed = false;
                                    }
                                } catch (Exception e) {
                                }
                            } else if (pauseBandAnimated && pauseBandTimer == 0) {
                                pauseBandAnimated = false;
                            }
                        }

                        // Post-crash phase: darkenScreen runs once per tick while spotlightRadius
                        // steps 120, 110, …, 60. That is 7 ticks; the tick that finds 60 ends the
                        // phase.
                        if (!inGame && darkenPending) {
                            // The tick's sleep is shortened by the time darkenScreen took, to no
                            // less than 1 ms, so the spotlight steps stay close to 150 ms apart.
                            long frameStart = System.currentTimeMillis();
                            darkenScreen();
                            if (spotlightRadius == spotlightRadii[1]) {
                                darkenPending = false;
                                frameDelay = 150L;
                            } else {
                                frameDelay = 150L;
                                long spent;
                                if ((spent = System.currentTimeMillis() - frameStart) > frameDelay) {
                                    frameDelay = 1L;
                                } else {
                                    frameDelay -= spent;
                                }
                            }

                            spotlightRadius -= 10;
                            if (spotlightRadius < spotlightRadii[1]) {
                                spotlightRadius = spotlightRadii[1];
                            }
                        }
                        break;
                    default:
                        break;
                }

                // repaint only queues a paint. paint runs later on the display thread and reads
                // the state this tick left.
                repaint();

                try {
                    // The sleep ends the tick; an interrupt only prints its message, and the loop
                    // goes on.
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    /** Moves sprite j back behind sprite i when both share the same state and overlap. */
    private void keepGap(int i, int j) {
        // Each pair is handled once, with j the later index. Only j's position and offset change;
        // of i, only waitSeconds may be lowered.
        if (j <= i) return;
        // Sprites that differ in direction or lane never affect each other.
        if (((ImageState) sprites.elementAt(j)).direction != ((ImageState) sprites.elementAt(i)).direction ||
            ((ImageState) sprites.elementAt(j)).lane != ((ImageState) sprites.elementAt(i)).lane) {
            // states differ
            return;
        } else {
            // Called from the crash loop for every same-lane pair, with i the lower index, after
            // this tick's moves and gap pass.
            int elapsedTimeInSeconds1;
            int elapsedTimeInSeconds;
            int xd1 = 0;
            int xd2 = 0;
            // wd and hd are x and y less the pending offset. The first test uses
            // these values; the second adds the offset back.
            int wd1 = ((ImageState) sprites.elementAt(j)).x - ((ImageState) sprites.elementAt(j)).speedX;
            int hd1 = ((ImageState) sprites.elementAt(j)).y - ((ImageState) sprites.elementAt(j)).speedY;
            int wd2 = ((ImageState) sprites.elementAt(i)).x - ((ImageState) sprites.elementAt(i)).speedX;
            int hd2 = ((ImageState) sprites.elementAt(i)).y - ((ImageState) sprites.elementAt(i)).speedY;
            // direction picks the axis and side. Cases 0 and 1 work along x with width/2 as half
            // extent, and cases 2 and 3 along y with height/2. In cases 0 and 2, j is on the lower
            // side of i; in 1 and 3, on the higher side.
            switch (((ImageState) sprites.elementAt(j)).direction) {
                case 0:
                    // xd1 is j's front edge and xd2 is i's rear edge, both at their positions
                    // before this tick's move.
                    xd1 = wd1 + ((ImageState) sprites.elementAt(j)).width / 2;
                    xd2 = wd2 - ((ImageState) sprites.elementAt(i)).width / 2;
                    // Edges 1 to carGap apart count as contact, and j is snapped to exactly carGap
                    // behind i. Example: i with x 100, speedX 0 and width 20 has its edge
                    // at 90. j with wd1 78 and width 20 has its front at 88. The gap of 2 is
                    // within 5, so j.x becomes 90 - 5 - 10 = 75. Equal edges match neither
                    // branch and leave j alone.
                    if (xd2 - xd1 <= carGap && xd2 > xd1) {
                        ((ImageState) sprites.elementAt(j)).x = xd2 ;
                        ((ImageState) sprites.elementAt(j)).x -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).x -= ((ImageState) sprites.elementAt(j)).width / 2;
                        ((ImageState) sprites.elementAt(j)).speedX = ((ImageState) sprites.elementAt(i)).speedX;
                        // j now carries i's speedX, and i's timer is only touched once that
                        // offset is zero.
                        if (0 != ((ImageState) sprites.elementAt(j)).speedX) {
                            // still moving
                            return;
                        }
                        // The timer is only shortened while i is waiting.
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        // Whole seconds since i.waitStart, truncated.
                        elapsedTimeInSeconds = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        // Leaves at most 2 seconds on i. Example: 3 seconds elapsed with
                        // waitSeconds 10 gives 5. A value already within 2 seconds is never raised.
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds + 2;
                        }
                    } else {
                        // The edges overlap before offsets, so they are tested again with both
                        // offsets added. That puts each edge at its x plus or minus half
                        // the width.
                        if (xd2 < xd1) {
                            // From here xd2 includes i's speedX, which is why that offset is
                            // subtracted again when j is placed.
                            xd1 += ((ImageState) sprites.elementAt(j)).speedX;
                            xd2 += ((ImageState) sprites.elementAt(i)).speedX;
                            if (xd1 <= xd2) {
                                // not hitting
                                return;
                            }
                            // hit
                            ((ImageState) sprites.elementAt(j)).x = xd2;
                            ((ImageState) sprites.elementAt(j)).x -= ((ImageState) sprites.elementAt(i)).speedX;
                            ((ImageState) sprites.elementAt(j)).x -= carGap; // keep a gap
                            ((ImageState) sprites.elementAt(j)).x -= ((ImageState) sprites.elementAt(j)).width / 2;
                            ((ImageState) sprites.elementAt(j)).speedX = ((ImageState) sprites.elementAt(i)).speedX;
                            if (0 != ((ImageState) sprites.elementAt(j)).speedX) {
                                // still moving
                                return;
                            }
                            if (!((ImageState) sprites.elementAt(i)).waiting) {
                                return;
                            }
                            elapsedTimeInSeconds = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                            if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds > 2) {
                                ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds + 2;
                            }
                            return;
                        }
                    }
                    break;
                case 1:
                    // Mirror of case 0: j sits above i on x and is placed at i's edge plus carGap
                    // plus half its own width.
                    xd1 = wd1 - ((ImageState) sprites.elementAt(j)).width / 2;
                    xd2 = wd2 + ((ImageState) sprites.elementAt(i)).width / 2;
                    // For leftward cars, xd1 is j's front (left) edge and xd2 is i's rear (right)
                    // edge; a gap of 1 to carGap snaps j to carGap right of i.
                    if (xd1 - xd2 <= carGap && xd1 > xd2) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).x = xd2;
                        ((ImageState) sprites.elementAt(j)).x += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).x += ((ImageState) sprites.elementAt(j)).width / 2;
                        ((ImageState) sprites.elementAt(j)).speedX = ((ImageState) sprites.elementAt(i)).speedX;
                        if (0 != ((ImageState) sprites.elementAt(j)).speedX) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        if (xd1 < xd2) {
                            xd1 += ((ImageState) sprites.elementAt(j)).speedX;
                            xd2 += ((ImageState) sprites.elementAt(i)).speedX;
                            if (xd2 <= xd1) {
                                // not hitting
                                return;
                            }
                            // hit
                            ((ImageState) sprites.elementAt(j)).x = xd2;
                            ((ImageState) sprites.elementAt(j)).x -= ((ImageState) sprites.elementAt(i)).speedX;
                            ((ImageState) sprites.elementAt(j)).x += carGap; // keep a gap
                            ((ImageState) sprites.elementAt(j)).x += ((ImageState) sprites.elementAt(j)).width / 2;
                            ((ImageState) sprites.elementAt(j)).speedX = ((ImageState) sprites.elementAt(i)).speedX;
                            if (0 != ((ImageState) sprites.elementAt(j)).speedX) {
                                // still moving
                                return;
                            }
                            if (!((ImageState) sprites.elementAt(i)).waiting) {
                                return;
                            }
                            elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                            if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                                ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                            }
                            return;
                        }
                    }
                    break;
                case 2:
                    // In cases 2 and 3 the names swap roles: xd2 holds j's edge and xd1 holds i's.
                    xd2 = hd1 + ((ImageState) sprites.elementAt(j)).height / 2;
                    xd1 = hd2 - ((ImageState) sprites.elementAt(i)).height / 2;
                    // Same snapping rule as case 0, applied to y and speedY.
                    if (xd1 - xd2 <= carGap && xd1 > xd2) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).y = xd1;
                        ((ImageState) sprites.elementAt(j)).y -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).y -= ((ImageState) sprites.elementAt(j)).height / 2;
                        ((ImageState) sprites.elementAt(j)).speedY = ((ImageState) sprites.elementAt(i)).speedY;
                        if (0 != ((ImageState) sprites.elementAt(j)).speedY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        if (xd2 <= xd1) {
                            // not hitting
                            return;
                        }
                        // From here xd1 includes i's speedY, which is subtracted again when j is
                        // placed.
                        xd2 += ((ImageState) sprites.elementAt(j)).speedY;
                        xd1 += ((ImageState) sprites.elementAt(i)).speedY;
                        if (xd2 <= xd1) {
                            // not hitting
                            return;
                        }
                        // hit
                        ((ImageState) sprites.elementAt(j)).y = xd1;
                        ((ImageState) sprites.elementAt(j)).y -= ((ImageState) sprites.elementAt(i)).speedY;
                        ((ImageState) sprites.elementAt(j)).y -= carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).y -= ((ImageState) sprites.elementAt(j)).height / 2;
                        ((ImageState) sprites.elementAt(j)).speedY = ((ImageState) sprites.elementAt(i)).speedY;
                        if (0 != ((ImageState) sprites.elementAt(j)).speedY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                        }
                        return;
                    }
                    break;
                case 3:
                    // For upward cars, xd2 is j's top edge and xd1 is i's bottom edge; j belongs
                    // below i.
                    xd2 = hd1 - ((ImageState) sprites.elementAt(j)).height / 2;
                    xd1 = hd2 + ((ImageState) sprites.elementAt(i)).height / 2;
                    // A gap of 1 to carGap snaps j to carGap below i, and j takes i's speedY.
                    if (xd2 - xd1 <= carGap && xd2 > xd1) {
                        // hit
                        ((ImageState) sprites.elementAt(j)).y = xd1;
                        ((ImageState) sprites.elementAt(j)).y += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).y += ((ImageState) sprites.elementAt(j)).height / 2;
                        ((ImageState) sprites.elementAt(j)).speedY = ((ImageState) sprites.elementAt(i)).speedY;
                        if (0 != ((ImageState) sprites.elementAt(j)).speedY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                        }
                    } else {
                        // Edges that do not overlap before the move leave j alone.
                        if (xd2 >= xd1) {
                            // not hitting
                            return;
                        }
                        // Both edges are advanced by their speeds. If j's top would still be above
                        // i's bottom, j is placed carGap below where i's bottom was before its
                        // move.
                        xd2 += ((ImageState) sprites.elementAt(j)).speedY;
                        xd1 += ((ImageState) sprites.elementAt(i)).speedY;
                        if (xd1 <= xd2) {
                            // not hitting
                            return;
                        }
                        // hit
                        ((ImageState) sprites.elementAt(j)).y = xd1;
                        ((ImageState) sprites.elementAt(j)).y -= ((ImageState) sprites.elementAt(i)).speedY;
                        ((ImageState) sprites.elementAt(j)).y += carGap; // keep a gap
                        ((ImageState) sprites.elementAt(j)).y += ((ImageState) sprites.elementAt(j)).height / 2;
                        ((ImageState) sprites.elementAt(j)).speedY = ((ImageState) sprites.elementAt(i)).speedY;
                        if (0 != ((ImageState) sprites.elementAt(j)).speedY) {
                            // still moving
                            return;
                        }
                        if (!((ImageState) sprites.elementAt(i)).waiting) {
                            return;
                        }
                        elapsedTimeInSeconds1 = (int) ((System.currentTimeMillis() - ((ImageState) sprites.elementAt(i)).waitStart) / 1000L);
                        if (((ImageState) sprites.elementAt(i)).waitSeconds - elapsedTimeInSeconds1 > 2) {
                            ((ImageState) sprites.elementAt(i)).waitSeconds = elapsedTimeInSeconds1 + 2;
                        }
                    }
                    break;
            }
        }
    }

    // Pushes two overlapping sprites apart, depending on the direction each one faces,
    // and turns their images where the push changes that direction.
    private void pushApart(int j, int i) {
        // carJ and carI are the same objects that sprites holds, so every write
        // through sprites.elementAt(j) or (i) also changes them. For this reason all edges and
        // overlaps are worked out before the first write, and each branch reads the fields it
        // compares before it shifts anything.
        ImageState carJ = (ImageState) sprites.elementAt(j);
        ImageState carI = (ImageState) sprites.elementAt(i);
        // distX and distY are centre distances with no sign; the direction of every push comes from
        // the edge comparisons below. If j equals i, both names refer to one object, and the
        // paired plus and minus halves land on the same field and cancel.
        int distX = Math.abs(carJ.x - carI.x);
        int distY = Math.abs(carJ.y - carI.y);
        // This is the overlap along x: half the sum of the two width extents, minus the
        // gap between centres. With width 20 and 30 and x 100 and 110 it is (20 + 30) / 2
        // - 10 = 15. It goes negative when the sprites do not overlap on this axis, and then every
        // shift below moves them toward each other.
        int overlapX = (carJ.width + carI.width) / 2 - distX;
        // This is the same overlap along y, with height as the extent. With height 10 and
        // 30 and a y gap of 10 it is 20 - 10 = 10.
        int overlapY = (carJ.height + carI.height) / 2 - distY;
        // Only some pairings are handled: same direction with same direction, and 0 or 1 against 2
        // or 3. A pair of 0 and 1, a pair of 2 and 3, or any direction outside 0 to 3 reaches a
        // default, and both sprites are left untouched.
        resolve: switch (carJ.direction) {
            // j is a rightward car; the block that runs depends on i's heading.
            case 0:
                switch (carI.direction) {
                    case 0:
                        // The x + width/2 edges are compared. The sprite whose edge lies
                        // further along gets half the overlap added and the other loses half. On a
                        // tie j is the one moved down. An odd overlap loses a unit to halving: 15
                        // moves each by 7, leaving 1 unit of overlap.
                        if (carJ.x + carJ.width / 2 > carI.x + carI.width / 2) {
                            ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                            ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                        ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                        break resolve;
                    // Every path out of this block ends in break resolve; without one, control
                    // would fall into the direction 3 block and shift the pair a second time.
                    case 2:
                        {
                            // For direction 0 against 2, depthX is how far j's x + width/2
                            // edge reaches past i's x - width/2 edge. depthY is how far i's
                            // y + height/2 edge reaches past j's y - height/2
                            // edge. Take j at x 100, width 20, y 50, height 10,
                            // and i at 112, 10, 40, 30. That gives edgeX 107, edgeY 45, depthX 3
                            // and depthY 10.
                            int edgeX = carI.x - carI.width / 2;
                            int edgeY = carJ.y - carJ.height / 2;
                            int depthX = carJ.x + carJ.width / 2 - edgeX;
                            int depthY = carI.y + carI.height / 2 - edgeY;
                            // The smaller penetration picks the axis of the push. Here x
                            // is shallower, so the pair is split along x and i, the
                            // direction 2 sprite, is turned and marked turned. In the example above
                            // distX is 12, so overlapX is 15 - 12 = 3. Integer halving then moves
                            // each sprite by 1, with j going down because its y of 50 is
                            // above 40.
                            if (depthX < depthY) {
                                // The last argument of Image.createImage is a Sprite transform
                                // constant. Each call rebuilds both turned images from the
                                // unchanged playImages entries, so a collision sets the
                                // orientation outright rather than stacking it on an earlier turn,
                                // and allocates two new images. The offsets 25 and 37 pick the
                                // turned images for the same type. playImages must already be
                                // filled and reach index type + 37, or this throws.
                                if (carJ.y > carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                // When neither y test holds, the y values are
                                // equal. The pair is still split along x, but no sprite is
                                // turned.
                                if (carJ.y < carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                break resolve;
                            }
                            // On equal penetration both axes are resolved at once. j moves the
                            // whole overlapY along y and i the whole overlapX along
                            // x, not half each, and both sprites are turned.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY;
                                ((ImageState) sprites.elementAt(i)).x += overlapX;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 2);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 2);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            // Here y is the shallower axis. The pair is split by half of
                            // overlapY along y, and j, the direction 0 sprite, is
                            // turned. The transform depends on which side of i its x lies.
                            if (carJ.x < carI.x) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            // If neither x test holds, the x values are equal. The
                            // split along y still happens, but without a turn.
                            if (carJ.x > carI.x) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            break resolve;
                        }
                    // This is the same scheme as direction 2, but the y penetration runs
                    // from j's y + height/2 edge to i's y - height/2 edge. The
                    // y shifts and the full-overlap move go the opposite way.
                    case 3:
                        {
                            int edgeX = carI.x - carI.width / 2;
                            int edgeY = carJ.y + carJ.height / 2;
                            int depthX = carJ.x + carJ.width / 2 - edgeX;
                            int depthY = edgeY - (carI.y - carI.height / 2);
                            // When x is shallower, the split along x matches the one against
                            // direction 2, but i's turned images use transform 1 when j is lower
                            // and 3 when j is higher.
                            if (depthX < depthY) {
                                if (carJ.y > carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                if (carJ.y < carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                break resolve;
                            }
                            // Equal depths: j moves up by all of overlapY, i moves right by all of
                            // overlapX, and both are turned.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY;
                                ((ImageState) sprites.elementAt(i)).x += overlapX;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 3);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 3);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            // When y is shallower, the pair is split along y with j moved up and i
                            // down. j turns with transform 4 when it is left of i and 6 when it is
                            // right.
                            if (carJ.x < carI.x) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            if (carJ.x > carI.x) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 1:
                switch (carI.direction) {
                    case 1:
                        // direction 1 pairs compare the x - width/2 edges instead. The
                        // sprite with the larger edge gets the added half, and on a tie j moves
                        // down.
                        if (carJ.x - carJ.width / 2 > carI.x - carI.width / 2) {
                            ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                            ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                        ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                        break resolve;
                    // This is the same as direction 0 against 2, except the x penetration
                    // runs from i's x + width/2 edge to j's x - width/2 edge.
                    // Every x shift therefore flips sign.
                    case 2:
                        {
                            int edgeX = carI.x + carI.width / 2;
                            int edgeY = carJ.y - carJ.height / 2;
                            int depthX = edgeX - (carJ.x - carJ.width / 2);
                            int depthY = carI.y + carI.height / 2 - edgeY;
                            // When x is shallower, j moves right and i left by half of overlapX. i
                            // turns with transform 0 when j is lower and 2 when j is higher.
                            if (depthX < depthY) {
                                if (carJ.y > carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                if (carJ.y < carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                break resolve;
                            }
                            // Equal depths: j moves down by all of overlapY, i moves left by all
                            // of overlapX, and both turn.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY;
                                ((ImageState) sprites.elementAt(i)).x -= overlapX;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 0);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 0);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            // When y is shallower, j moves down and i up by half of overlapY. j
                            // turns with transform 5 when it is left of i and 7 when it is right.
                            if (carJ.x < carI.x) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            if (carJ.x > carI.x) {
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            break resolve;
                        }
                    // This combines the direction 1 x measure with the direction 3
                    // y measure, so both the x and the y shifts are
                    // reversed compared with direction 0 against 2.
                    case 3:
                        {
                            int edgeX = carI.x + carI.width / 2;
                            int edgeY = carJ.y + carJ.height / 2;
                            int depthX = edgeX - (carJ.x - carJ.width / 2);
                            int depthY = edgeY - (carI.y - carI.height / 2);
                            // When x is shallower, j moves right and i left. i turns with
                            // transform 3 when j is lower and 1 when j is higher.
                            if (depthX < depthY) {
                                if (carJ.y > carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                if (carJ.y < carI.y) {
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                            playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                            playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(i)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                break resolve;
                            }
                            // Equal depths: j moves up by all of overlapY and i moves left by all
                            // of overlapX.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY;
                                ((ImageState) sprites.elementAt(i)).x -= overlapX;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 1);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 1);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            // When y is shallower, j moves up and i down. j turns with transform 7
                            // when it is left of i and 5 when it is right.
                            if (carJ.x < carI.x) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            if (carJ.x > carI.x) {
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 2:
                switch (carI.direction) {
                    // This mirrors direction 0 against 2 with j and i swapped. Every shift, turn
                    // and turned flag lands on the same sprite as it would with the arguments
                    // passed the other way round, so call order does not change the result.
                    case 0:
                        {
                            // Here edgeX is j's left edge and edgeY is i's top edge. depthX is how
                            // far the horizontal car i reaches past j, and depthY is how far j
                            // reaches down past i's top.
                            int edgeX = carJ.x - carJ.width / 2;
                            int edgeY = carI.y - carI.height / 2;
                            int depthX = carI.x + carI.width / 2 - edgeX;
                            int depthY = carJ.y + carJ.height / 2 - edgeY;
                            // When x is shallower, i moves left and j right. j, the direction 2
                            // car, turns with transform 2 when i is lower and 0 when i is higher.
                            if (depthX < depthY) {
                                if (carI.y > carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    break resolve;
                                }
                                if (carI.y < carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                break resolve;
                            }
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY;
                                ((ImageState) sprites.elementAt(j)).x += overlapX;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 2);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 2);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            if (carI.x < carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            if (carI.x > carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                            break resolve;
                        }
                    // This mirrors direction 1 against 2 with j and i swapped, including the
                    // full-overlap moves when both penetrations are equal.
                    case 1:
                        {
                            // edgeX is j's right edge and i is leftward, so depthX is how far j's
                            // right edge passes i's left edge.
                            int edgeX = carJ.x + carJ.width / 2;
                            int edgeY = carI.y - carI.height / 2;
                            int depthX = edgeX - (carI.x - carI.width / 2);
                            int depthY = carJ.y + carJ.height / 2 - edgeY;
                            // When x is shallower, i moves right and j left. j turns with
                            // transform 0 when i is lower and 2 when i is higher, as in 1 against
                            // 2 with the roles swapped.
                            if (depthX < depthY) {
                                if (carI.y > carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 0);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    break resolve;
                                }
                                if (carI.y < carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 2);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    break resolve;
                                }
                                ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                break resolve;
                            }
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY;
                                ((ImageState) sprites.elementAt(j)).x -= overlapX;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 0);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 0);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                break resolve;
                            }
                            if (carI.x < carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            if (carI.x > carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                break resolve;
                            }
                            ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                            break;
                        }
                    case 2:
                        // direction 2 pairs compare the y + height/2 edges and split
                        // overlapY. The sprite whose edge is further along gets the added half,
                        // and on a tie j moves down.
                        if (carJ.y + carJ.height / 2 > carI.y + carI.height / 2) {
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            break resolve;
                        }
                        ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                        ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                        break resolve;
                    default:
                        break;
                }
                return;
            case 3:
                switch (carI.direction) {
                    // This mirrors direction 0 against 3 with j and i swapped. These blocks end in
                    // return instead of break resolve, with the same effect, since nothing follows
                    // the outer switch.
                    case 0:
                        {
                            // edgeX is j's left edge and edgeY is i's bottom edge; j is the upward
                            // car in this block.
                            int edgeX = carJ.x - carJ.width / 2;
                            int edgeY = carI.y + carI.height / 2;
                            int depthX = carI.x + carI.width / 2 - edgeX;
                            int depthY = edgeY - (carJ.y - carJ.height / 2);
                            if (depthX < depthY) {
                                if (carI.y > carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    return;
                                }
                                if (carI.y < carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    return;
                                }
                                ((ImageState) sprites.elementAt(i)).x -= overlapX / 2;
                                ((ImageState) sprites.elementAt(j)).x += overlapX / 2;
                                return;
                            }
                            // Equal depths: i moves up by all of overlapY, j moves right by all of
                            // overlapX, and both are turned.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY;
                                ((ImageState) sprites.elementAt(j)).x += overlapX;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 3);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 3);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                return;
                            }
                            if (carI.x < carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 4);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                return;
                            }
                            if (carI.x > carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 6);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                return;
                            }
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            return;
                        }
                    // This mirrors direction 1 against 3 with j and i swapped.
                    case 1:
                        {
                            int edgeX = carJ.x + carJ.width / 2;
                            int edgeY = carI.y + carI.height / 2;
                            int depthX = edgeX - (carI.x - carI.width / 2);
                            int depthY = edgeY - (carJ.y - carJ.height / 2);
                            if (depthX < depthY) {
                                if (carI.y > carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 3);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    return;
                                }
                                if (carI.y < carJ.y) {
                                    ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                    ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                            playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                            playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 1);
                                    ((ImageState) sprites.elementAt(j)).turned = true;
                                    return;
                                }
                                ((ImageState) sprites.elementAt(i)).x += overlapX / 2;
                                ((ImageState) sprites.elementAt(j)).x -= overlapX / 2;
                                return;
                            }
                            // Equal depths: i moves up by all of overlapY and j moves left by all
                            // of overlapX.
                            if (depthX == depthY) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY;
                                ((ImageState) sprites.elementAt(j)).x -= overlapX;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                ((ImageState) sprites.elementAt(j)).turnedImage = Image.createImage(playImages[carJ.type + 25], 0, 0,
                                        playImages[carJ.type + 25].getWidth(), playImages[carJ.type + 25].getHeight(), 1);
                                ((ImageState) sprites.elementAt(j)).turnedAltImage = Image.createImage(playImages[carJ.type + 37], 0, 0,
                                        playImages[carJ.type + 37].getWidth(), playImages[carJ.type + 37].getHeight(), 1);
                                ((ImageState) sprites.elementAt(j)).turned = true;
                                return;
                            }
                            if (carI.x < carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 7);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                return;
                            }
                            if (carI.x > carJ.x) {
                                ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                                ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                                ((ImageState) sprites.elementAt(i)).turnedImage = Image.createImage(playImages[carI.type + 25], 0, 0,
                                        playImages[carI.type + 25].getWidth(), playImages[carI.type + 25].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turnedAltImage = Image.createImage(playImages[carI.type + 37], 0, 0,
                                        playImages[carI.type + 37].getWidth(), playImages[carI.type + 37].getHeight(), 5);
                                ((ImageState) sprites.elementAt(i)).turned = true;
                                return;
                            }
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            break;
                        }
                    case 3:
                        // direction 3 pairs compare the y - height/2 edges and split
                        // overlapY in the same way.
                        if (carJ.y - carJ.height / 2 > carI.y - carI.height / 2) {
                            ((ImageState) sprites.elementAt(j)).y += overlapY / 2;
                            ((ImageState) sprites.elementAt(i)).y -= overlapY / 2;
                            return;
                        }
                        ((ImageState) sprites.elementAt(j)).y -= overlapY / 2;
                        ((ImageState) sprites.elementAt(i)).y += overlapY / 2;
                        return;
                    default:
                        break;
                }
                // A direction 3 car against a direction 2 car reaches this point untouched.
                break;
            default:
                break;
        }
    }

    /**
     * Returns a value from min up to but not including max. The unsigned shift makes nextInt
     * non-negative before the modulo, so (4, 12) gives 4 to 11 and (0, 2) gives 0 or 1. max must
     * be greater than min.
     */
    private int randomInRange(int min, int max) {
        return (this.random.nextInt() >>> 1) % (max - min) + min;
    }
    
    /**
     * Always returns 0 and ignores its last two arguments. The clip is reset to the full screen,
     * then logoImages[index] is drawn centred on x, y (anchor 3 is HCENTER | VCENTER).
     */
    private int drawLogoHalf(Graphics g, int index, int x, int y, int reserved, boolean reservedFlag) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.logoImages[index], x, y, 3);
        return 0;
    }
    
    /**
     * Draws the game into backBuffer, copies it unchanged into frameGraphics, then writes a
     * darkened copy back into backBuffer. darkening is true only while this runs.
     */
    private void darkenScreen() {
        this.darkening = true;
        // A new 76800-int buffer for each call, one int per pixel of the 240 by 320 screen.
        int[] pixels = new int[this.screenWidth * this.screenHeight];
        this.backBufferGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // drawGame also advances per-car counters (blink phase, wait ticks, speed-line frame) and
        // may play sound 5, so each darkening counts as one more drawn frame for those.
        this.drawGame(this.backBufferGraphics);
        this.backBuffer.getRGB(pixels, 0, this.screenWidth, 0, 0, this.screenWidth, this.screenHeight);
        // frameImage receives the undimmed pixels before the loop below changes them.
        this.frameGraphics.drawImage(Image.createRGBImage(pixels, this.screenWidth, this.screenHeight, true), 0, 0, 20);
        
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        
        // Darken the frame; on the game page before play starts, a circle of radius
        // spotlightRadius around (crashX, crashY) stays bright.
        for(int index = 0; index < pixels.length; ++index) {
            // index % 240 and index / 240 recover the pixel's x and y, with 240 being the fixed
            // screen width.
            int distanceSquared = (this.crashX - index % 240) * (this.crashX - index % 240) + (this.crashY - index / 240) * (this.crashY - index / 240);
            // On page 2 before play, only pixels at least spotlightRadius from (crashX, crashY) are
            // darkened, with the square root truncated to an int.
            if(this.gameState != 2 || this.inGame || this.spotlightRadius <= (int)Math.sqrt(distanceSquared)) {
                // Each colour channel is divided by 15 and the alpha is halved, so an opaque white
                // 0xFFFFFFFF becomes 0x7F111111.
                red = pixels[index] >>> 16 & 255;
                green = pixels[index] >>> 8 & 255;
                blue = pixels[index] & 255;
                alpha = (pixels[index] & -16777216) >>> 24;
                red = red / 15 << 16;
                green = green / 15 << 8;
                blue /= 15;
                
                pixels[index] = (alpha / 2 << 24) + green + red + blue;
            }
        }
        
        // With alpha processing on, the half-transparent dim copy is drawn over the undimmed frame
        // that drawGame just left in backBuffer.
        this.backBufferGraphics.drawImage(Image.createRGBImage(pixels, this.screenWidth, this.screenHeight, true), 0, 0, 20);
        this.darkening = false;
    }
    
    /**
     * Ignores x, y and both velocities. It sets the image's x velocity to -8 and x acceleration to
     * 5 and clears the y terms; null slots or an out-of-range index are ignored.
     */
    private void resetSpringState(int index, int x, int y, int velocityX, int velocityY) {
        if(this.motions == null) {
            return;
        }
        
        if(this.motions.length > index && index >= 0) {
            this.motions[index][2] = -8;
            this.motions[index][3] = 0;
            this.motions[index][4] = 5;
            this.motions[index][5] = 0;
            return;
        }
        
    }
    
    /**
     * Sets an image's bounce rules and target and restarts its count and timer. Null arrays or an
     * out-of-range index are ignored.
     */
    private void startMotion(int index, int accelX, int accelY, int bounces, int targetX, int targetY, int delay) {
        if(this.motionRules == null || this.motionTimers == null) {
            return;
        }
        
        if(this.motionRules.length > index && this.motionTimers.length > index && index >= 0) {
            this.motionRules[index][0] = accelX;
            this.motionRules[index][1] = accelY;
            this.motionRules[index][2] = bounces;
            this.motionRules[index][3] = 0;
            this.motionRules[index][4] = targetX;
            this.motionRules[index][5] = targetY;
            this.motionRules[index][6] = 0;
            // The delay counts from now, so the image holds still until delay ms have passed.
            this.motionTimers[index][0] = delay;
            this.motionTimers[index][1] = System.currentTimeMillis();
            return;
        }
        
    }
    
    /**
     * Puts an image at x 0 and startY at rest, with only y acceleration. startX, the velocities and
     * accelX are not used.
     */
    private void initMotionState(int index, int startX, int startY, int velocityX, int velocityY, int accelX, int accelY) {
        if(this.motions == null) {
            return;
        }
        
        if(this.motions.length > index && index >= 0) {
            this.motions[index][0] = 0;
            this.motions[index][1] = startY;
            this.motions[index][2] = 0;
            this.motions[index][3] = 0;
            this.motions[index][4] = 0;
            this.motions[index][5] = accelY;
            return;
        }
        
    }
    
    /**
     * Advances every image one step and reports the result. It returns 2 when motions, motionRules
     * or motionTimers is null or their lengths differ, 1 when every image's done flag is set (also
     * when there are no images), and 0 otherwise.
     */
    private int updateMotions() {
        int[][] states = this.motionRules;
        long[][] timers = this.motionTimers;
        
        if(this.motions == null || states == null || timers == null) {
            return 2;
        }
        
        if(this.motions.length != states.length || this.motions.length != timers.length) {
            return 2;
        }
        
        // Positions before this step, needed both to spot zero crossings and for the snap test.
        int[][] previous = new int[this.motions.length][2];
        
        for(int index = 0; index < previous.length; ++index) {
            previous[index][0] = this.motions[index][0];
            previous[index][1] = this.motions[index][1];
            // An image moves only once its delay, counted from the start time startMotion recorded,
            // has passed. Position takes the old velocity before velocity takes the acceleration:
            // x=-1, vx=2, ax=1 gives x=1, vx=3.
            if(System.currentTimeMillis() - timers[index][1] >= timers[index][0]) {
                this.motions[index][0] += this.motions[index][2];
                this.motions[index][2] += this.motions[index][4];
                this.motions[index][1] += this.motions[index][3];
                this.motions[index][3] += this.motions[index][5];
            }
            
            // Crossing 0 upward on x sets the x acceleration to -accelX and applies it to the
            // velocity at once. Every crossing, on either axis, adds to the same count.
            if(previous[index][0] < 0 && this.motions[index][0] >= 0) {
                ++states[index][3];
                this.motions[index][4] = -states[index][0];
                this.motions[index][2] += this.motions[index][4];
            }
            
            // Crossing 0 downward on x sets the x acceleration to +accelX.
            if(previous[index][0] > 0 && this.motions[index][0] <= 0) {
                ++states[index][3];
                this.motions[index][4] = states[index][0];
                this.motions[index][2] += this.motions[index][4];
            }
            
            // The same rule on y: in the intro, a half falling past the centre gets acceleration
            // -5 and is pulled back.
            if(previous[index][1] < 0 && this.motions[index][1] >= 0) {
                ++states[index][3];
                this.motions[index][5] = -states[index][1];
                this.motions[index][3] += this.motions[index][5];
            }
            
            if(previous[index][1] > 0 && this.motions[index][1] <= 0) {
                ++states[index][3];
                this.motions[index][5] = states[index][1];
                this.motions[index][3] += this.motions[index][5];
            }
            
            // The snap test needs three things. The required crossing count must be reached
            // exactly, the target must lie on the line through the previous and current positions,
            // and the target must be no farther from the previous position on either axis than
            // this step moved. With x fixed at 0, a y step from -25 to -37 passes the target -30
            // and snaps.
            if(states[index][3] == states[index][2] && (states[index][5] - previous[index][1]) * (this.motions[index][0] - previous[index][0]) == (states[index][4] - previous[index][0]) * (this.motions[index][1] - previous[index][1]) && Math.abs(states[index][4] - previous[index][0]) <= Math.abs(this.motions[index][0] - previous[index][0]) && Math.abs(states[index][5] - previous[index][1]) <= Math.abs(this.motions[index][1] - previous[index][1])) {
                this.motions[index][0] = states[index][4];
                this.motions[index][1] = states[index][5];
                this.motions[index][2] = 0;
                this.motions[index][3] = 0;
                this.motions[index][4] = 0;
                this.motions[index][5] = 0;
                states[index][6] = 1;
            }
        }
        
        // Any image whose done flag is still 0 makes the result 0.
        int finished = 1;
        
        for(int index = 0; index < previous.length; ++index) {
            if(states[index][6] == 0) {
                finished = 0;
            }
        }
        
        if(finished != 0) {
            return 1;
        }
        
        return 0;
    }
    
    /**
     * Releases are not used; a single arrow press is resolved by the loop's timeout instead.
     */
    protected final void keyReleased(int keyCode) {
    }
    
    /**
     * Handles keys per page, using the codes as these pages do: -3 and -4 step left and right, -1
     * and -2 up and down, -5 selects, and -7 toggles pause or goes back.
     */
    protected final void keyPressed(int keyCode) {
        switch(this.gameState) {
            case 1:
                switch(keyCode) {
                    // menuEntry picks the action; 0 loads page 2 and then resets game state, and 5
                    // ends the midlet.
                    case -5:
                        // Selecting by key runs the entry at once, without the card animation the
                        // touch path plays.
                        this.playSound(4);
                        switch(this.menuEntry) {
                            case 0:
                                this.loadImages(2);
                                this.resetState();
                                break;
                            case 1:
                                this.loadImages(3);
                                this.settingsRow = 0;
                                break;
                            case 2:
                                this.loadImages(4);
                                this.helpPage = 0;
                                break;
                            case 3:
                                this.loadImages(6);
                                break;
                            case 4:
                                this.loadImages(5);
                                break;
                            case 5:
                                this.midlet.destroyApp(false);
                        }
                        break;
                    // menuEntry stays within 0..5 and cardSlot within 0..2. A move made while
                    // cardSlot is already at 2 also starts moveTimer at 3 with direction 1.
                    // Every move clears cardFrames and cardAnimationStep.
                    case -4:
                        if(this.menuEntry != 5) {
                            for(int i = 0; i < this.cardFrames.length; ++i) {
                                this.cardFrames[i] = 0;
                            }
                            
                            ++this.menuEntry;
                            this.cardAnimationStep = 0;
                            // Moving right from the last slot scrolls the row instead of moving
                            // the highlight.
                            if(this.cardSlot == 2) {
                                this.moveTimer = 3;
                                this.moveDirection = 1;
                            }
                        }
                        
                        if(this.cardSlot != 2) {
                            ++this.cardSlot;
                        }
                        break;
                    case -3:
                        if(this.menuEntry != 0) {
                            --this.menuEntry;
                            
                            for(int i = 0; i < this.cardFrames.length; ++i) {
                                this.cardFrames[i] = 0;
                            }
                            
                            this.cardAnimationStep = 0;
                            // Moving left from the first slot scrolls the row the other way.
                            if(this.cardSlot == 0) {
                                this.moveDirection = -1;
                                this.moveTimer = 3;
                            }
                        }
                        
                        if(this.cardSlot != 0) {
                            --this.cardSlot;
                        }
                }
                break;
            case 2:
                try {
                    if(this.inGame) {
                        // While pauseMenuOpen is set, -1 and -2 move pauseRow within 0..2 and -5
                        // applies it: 0 leaves the phase, 1 opens page 3 and 2 opens page 8. Both
                        // set cachedState to 2 so those pages can return to page 2.
                        if(this.pauseMenuOpen) {
                            switch(keyCode) {
                                // -7 closes the overlay and lets the traffic tick run again.
                                case -7:
                                    this.pauseBandTimer = 5;
                                    this.playSound(4);
                                    this.pauseMenuOpen = false;
                                    break;
                                case -5:
                                    switch(this.pauseRow) {
                                        case 0:
                                            this.pauseMenuOpen = false;
                                            this.cachedState = -1;
                                            break;
                                        case 1:
                                            this.cachedState = 2;
                                            this.settingsRow = 0;
                                            this.loadImages(3);
                                            break;
                                        case 2:
                                            this.cachedState = 2;
                                            this.confirmRow = 0;
                                            this.darkenPending = true;
                                            this.loadImages(8);
                                    }
                                    
                                    this.playSound(4);
                                    break;
                                case -2:
                                    if(this.pauseRow != 2) {
                                        ++this.pauseRow;
                                    }
                                    break;
                                case -1:
                                    if(this.pauseRow != 0) {
                                        --this.pauseRow;
                                    }
                            }
                        } else {
                            int[] positions;
                            int size;
                            switch(keyCode) {
                                case -7:
                                    // -7 pauses play; the overlay dims the frame once and
                                    // highlights row 0.
                                    this.pauseMenuOpen = true;
                                    this.darkenPending = true;
                                    this.pauseRow = 0;
                                    this.playSound(4);
                                    // Returns before lastKey and lastKeyTime are updated, so
                                    // the armed key is kept while pauseMenuOpen is set.
                                    return;
                                case -4:
                                    // A press of a new arrow first resolves any armed key by
                                    // stopping its car now, then arms this key. A second press of
                                    // the same key while armed launches a car; if the loop's
                                    // timeout has already disarmed it, the press just arms again.
                                    if(this.lastKey != keyCode) {
                                        if(this.keyArmed) {
                                            this.stopSelectedCar(this.lastKey);
                                            this.vibrate(50);
                                        }
                                        
                                        this.keyArmed = true;
                                    } else if(this.keyArmed) {
                                        // -4 picks among leftward cars (direction 1) by x, taking
                                        // the one nearest above paletteValue14.
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 1) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).x;
                                            }
                                        }

                                        // The car found gets keyLaunchSpeed toward decreasing x and is
                                        // marked with speedLines; randomInRange(0, 2) picks sound 0 or 1.
                                        if((found = this.findCarInRange(positions, this.lanePositions.paletteValue14, false)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedX = -this.keyLaunchSpeed;
                                            ((ImageState)this.sprites.elementAt(found)).speedChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).speedLines = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.keyArmed = false;
                                    } else {
                                        this.keyArmed = true;
                                    }
                                    break;
                                case -3:
                                    if(this.lastKey != keyCode) {
                                        if(this.keyArmed) {
                                            this.stopSelectedCar(this.lastKey);
                                            this.vibrate(50);
                                        }
                                        
                                        this.keyArmed = true;
                                    } else if(this.keyArmed) {
                                        // -3 picks among rightward cars (direction 0), taking the
                                        // one with the largest x below paletteValue13.
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 0) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).x;
                                            }
                                        }

                                        if((found = this.findCarInRange(positions, this.lanePositions.paletteValue13, true)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedX = this.keyLaunchSpeed;
                                            ((ImageState)this.sprites.elementAt(found)).speedChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).speedLines = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.keyArmed = false;
                                    } else {
                                        this.keyArmed = true;
                                    }
                                    break;
                                case -2:
                                    if(this.lastKey != keyCode) {
                                        if(this.keyArmed) {
                                            this.stopSelectedCar(this.lastKey);
                                            this.vibrate(50);
                                        }
                                        
                                        this.keyArmed = true;
                                    } else if(this.keyArmed) {
                                        // -2 picks among upward cars (direction 3), taking the one
                                        // with the smallest y above paletteValue16.
                                        positions = new int[size = this.sprites.size()];

                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 3) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).y;
                                            }
                                        }

                                        if((found = this.findCarInRange(positions, this.lanePositions.paletteValue16, false)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedY = -this.keyLaunchSpeed;
                                            ((ImageState)this.sprites.elementAt(found)).speedChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).speedLines = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }

                                        this.keyArmed = false;
                                    } else {
                                        this.keyArmed = true;
                                    }
                                    break;
                                case -1:
                                    if(this.lastKey != keyCode) {
                                        if(this.keyArmed) {
                                            this.stopSelectedCar(this.lastKey);
                                            this.vibrate(50);
                                        }
                                        
                                        this.keyArmed = true;
                                    } else if(this.keyArmed) {
                                        // -1 picks among downward cars (direction 2), taking the
                                        // one with the largest y below paletteValue15.
                                        positions = new int[size = this.sprites.size()];
                                        
                                        int found;
                                        for(found = 0; found < size; ++found) {
                                            if(((ImageState)this.sprites.elementAt(found)).direction == 2) {
                                                positions[found] = ((ImageState)this.sprites.elementAt(found)).y;
                                            }
                                        }
                                        
                                        if((found = this.findCarInRange(positions, this.lanePositions.paletteValue15, true)) != -1) {
                                            ((ImageState)this.sprites.elementAt(found)).speedY = this.keyLaunchSpeed;
                                            ((ImageState)this.sprites.elementAt(found)).speedChanged = true;
                                            ((ImageState)this.sprites.elementAt(found)).speedLines = true;
                                            this.playSound(this.randomInRange(0, 2));
                                        }
                                        
                                        this.keyArmed = false;
                                    } else {
                                        this.keyArmed = true;
                                    }
                            }
                            
                            // Any key that did not return above ends up here, so a key with no
                            // case also becomes lastKey and the next arrow press counts as
                            // new.
                            this.lastKeyTime = System.currentTimeMillis();
                            this.lastKey = keyCode;
                        }
                    } else {
                        // After a crash any key opens the results; unlike the touch path, it does
                        // not wait for darkenPending to clear.
                        this.loadImages(7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                switch(keyCode) {
                    // cachedState 2 means page 3 was opened from play, so -7 returns there with
                    // pauseBandTimer 5; otherwise it goes back to page 1 with frameDelay 150.
                    case -7:
                        if(this.cachedState == 2) {
                            this.pauseBandTimer = 5;
                            // cachedState is 2 here, so loadImages keeps the play page and the
                            // game resumes paused.
                            this.loadImages(this.cachedState);
                        } else {
                            this.loadImages(1);
                            this.frameDelay = 150L;
                        }
                        
                        this.playSound(4);
                        break;
                    case -5:
                    case -4:
                    case -3:
                        // settingsRow picks which of the two settings toggles. Switching slot 0 on
                        // plays sound 8 and switching slot 1 on vibrates; switching off does
                        // neither.
                        if(this.settings[this.settingsRow] == 0) {
                            this.settings[this.settingsRow] = 1;
                            if(this.settingsRow == 0) {
                                this.playSound(8);
                            }
                            
                            if(this.settingsRow == 1) {
                                this.vibrate(50);
                            }
                        } else {
                            // Setting changes stay in memory; they reach the store the next time
                            // updateRecords calls saveSettings.
                            this.settings[this.settingsRow] = 0;
                        }
                        break;
                    case -2:
                    // settingsRow only alternates between 0 and 1, matching settings' length.
                    case -1:
                        if(this.settingsRow == 0) {
                            this.settingsRow = 1;
                        } else {
                            this.settingsRow = 0;
                        }
                }
                break;
            case 4:
                switch(keyCode) {
                    case -7:
                    case -5:
                        // Both -7 and -5 leave help for the menu at menu speed.
                        this.loadImages(1);
                        this.frameDelay = 150L;
                        this.playSound(4);
                        break;
                    case -4:
                        // helpPage stays within 0..2.
                        if(this.helpPage != 2) {
                            ++this.helpPage;
                        }
                        break;
                    case -3:
                        if(this.helpPage != 0) {
                            --this.helpPage;
                        }
                }
                break;
            case 5:
            case 6:
            case 7:
                switch(keyCode) {
                    case -7:
                    case -5:
                        // About, statistics and results all return to the menu on -7 or -5.
                        this.loadImages(1);
                        this.frameDelay = 150L;
                        this.playSound(4);
                }
                break;
            case 8:
                switch(keyCode) {
                    case -5:
                        // confirmRow alternates between 0 and 1. Row 0 saves and returns to page 1,
                        // as the tapped button does; row 1 reloads cachedState, setting
                        // darkenPending first when that is page 2.
                        switch(this.confirmRow) {
                            case 0:
                                this.cachedState = -1;
                                this.updateRecords();
                                this.loadImages(1);
                                this.frameDelay = 150L;
                                return;
                            case 1:
                                if(this.cachedState == 2) {
                                    this.darkenPending = true;
                                }
                                
                                this.loadImages(this.cachedState);
                            default:
                                break;
                        }
                        break;
                    case -4:
                    case -3:
                        this.confirmRow = 1 - this.confirmRow;
                }
        }
        
    }
    
    
    /**
     * Stops the car an earlier press selected, using the same per-key selection as keyPressed but
     * through findCarIndex. Speed becomes 0 and speedLines is left alone. Key codes other than -1 to
     * -4 change nothing.
     */
    private void stopSelectedCar(int keyCode) {
        int size = this.sprites.size();
        int index = -1;
        // Slots for cars with other headings stay 0, and findCarIndex skips zeros.
        int[] positions = new int[size];
        switch(keyCode) {
            case -4:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 1) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).x;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.lanePositions.paletteValue14, false)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedX = 0;
                    ((ImageState)this.sprites.elementAt(index)).speedChanged = true;
                }
                break;
            case -3:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 0) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).x;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.lanePositions.paletteValue13, true)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedX = 0;
                    ((ImageState)this.sprites.elementAt(index)).speedChanged = true;
                }
                break;
            case -2:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 3) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).y;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.lanePositions.paletteValue16, false)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedY = 0;
                    ((ImageState)this.sprites.elementAt(index)).speedChanged = true;
                }
                break;
            case -1:
                for(index = 0; index < size; ++index) {
                    if(((ImageState)this.sprites.elementAt(index)).direction == 2) {
                        positions[index] = ((ImageState)this.sprites.elementAt(index)).y;
                    }
                }
                
                if((index = this.findCarIndex(positions, this.lanePositions.paletteValue15, true)) != -1) {
                    ((ImageState)this.sprites.elementAt(index)).speedY = 0;
                    ((ImageState)this.sprites.elementAt(index)).speedChanged = true;
                }
        }
        
    }

    /**
     * Returns the index of the nearest nonzero position on one side of limit whose sprite is still
     * moving (speedX or speedY nonzero). When below is true it looks below limit, otherwise above
     * it and under 800. Zero positions are skipped, ties keep the lower index, and -1 means none.
     * positions must be no longer than sprites.
     */
    private int findCarIndex(int[] positions, int limit, boolean below) {
        int found = -1;
		int count = positions.length;
		// Starting at 0 for the search below the limit means only positive positions can win.
		// Starting at 800 for the search above admits any position on the 240 by 320 screen.
		int nearest = 0;
		if (!below) {
			nearest = 800;
		}
		int j = 0;
		while (j < count) {
			if (positions[j] != 0) {
				if (below) {
					if (positions[j] < limit && positions[j] > nearest && (((ImageState) sprites.elementAt(j)).speedX != 0 || ((ImageState) sprites.elementAt(j)).speedY != 0)) {
						nearest = positions[j];
						found = j;
					}
				} else if (positions[j] > limit && positions[j] < nearest && (((ImageState) sprites.elementAt(j)).speedX != 0 || ((ImageState) sprites.elementAt(j)).speedY != 0)) {
					nearest = positions[j];
					found = j;
				}
			}
			j++;
		}
		return found;
	}
    
    /**
     * Same search as findCarIndex, but only over sprites whose offsets are both smaller than
     * keyLaunchSpeed in magnitude.
     */
    private int findCarInRange(int[] positions, int limit, boolean below) {
		int found = -1;
		int count = positions.length;
		int nearest = 0;
		if (!below) {
			nearest = 800;
		}
		int j = 0;
		while (j < count) {
			if (positions[j] != 0) {
				if (below) {
					// A car already moving at keyLaunchSpeed or faster is passed over, so repeated
					// double presses pick the next car.
					if (positions[j] < limit && positions[j] > nearest && Math.abs(((ImageState) sprites.elementAt(j)).speedX) < keyLaunchSpeed && Math.abs(((ImageState) sprites.elementAt(j)).speedY) < keyLaunchSpeed) {
						nearest = positions[j];
						found = j;
					}
				} else if (positions[j] > limit && positions[j] < nearest && Math.abs(((ImageState) sprites.elementAt(j)).speedX) < keyLaunchSpeed && Math.abs(((ImageState) sprites.elementAt(j)).speedY) < keyLaunchSpeed) {
                    nearest = positions[j];
                    found = j;
                }
			}
			j++;
		}
		return found;
	}
    
    /**
     * Handles taps per page with hard-coded areas for the 240 by 320 layout. Most buttons play
     * sound 4 and set a flag that paint acts on later.
     */
    protected final void pointerPressed(int x, int y) {
		if (gameState == 1) {
			if (!this.cardChosen) {
				
				// Three round buttons of radius 30 centred at x 53, 119 and 185 and y 227. The
				// chosen slot is added to firstEntry, so menuEntry is firstEntry plus 0, 1 or 2.
				if (Math.sqrt((x - 53) * (x - 53) + (y - 217 - 10) * (y - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuEntry = this.firstEntry;
					this.cardSlot = 0;
					this.cardChosen = true;
				}
				
				else if (Math.sqrt((x - 119) * (x - 119) + (y - 217 - 10) * (y - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuEntry = this.firstEntry + 1;
					this.cardSlot = 1;
					this.cardChosen = true;
				}
				
				else if (Math.sqrt((x - 185) * (x - 185) + (y - 217 - 10) * (y - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuEntry = this.firstEntry + 2;
					this.cardSlot = 2;
					this.cardChosen = true;
				}
			
				else if (x >= 0 && x <= 20 && y >= 200 && y <= 260) {
					this.playSound(4);
					if (this.firstEntry != 0) {
						this.moveDirection = -1;
						this.moveTimer = 3;
						this.firstEntry--;
					}
				}
			
				else if (x >= 220 && x <= 240 && y >= 200 && y <= 260) {
					this.playSound(4);
					if (this.firstEntry != 3) {
						this.moveDirection = 1;
						this.moveTimer = 3;
						this.firstEntry++;
					}
				}
			}
		} else if (gameState == 2) {
			if (inGame) {
				if (this.pauseMenuOpen) {
					// The pause rows are 30 px bands from y 120 to 210 between x 80 and 160. Rows
					// 1 and 2 set cachedState to 2, so their pages return to the paused game.
					if (x >= 80 && x <= screenWidth - 80 && y >= 120 && y <= 150) {
						pauseRowChosen = true;
						pauseRow = 0;
						cachedState = -1;
						this.playSound(4);
					}
					
					if (x >= 80 && x <= screenWidth - 80 && y >= 150 && y <= 180) {
						pauseRowChosen = true;
						this.pauseRow = 1;
						cachedState = 2;
						this.settingsRow = 0;
						this.playSound(4);
					}
					
					if (x >= 80 && x <= screenWidth - 80 && y >= 180 && y <= 210) {
						pauseRowChosen = true;
						pauseRow = 2;
						cachedState = 2;
						confirmRow = 0;
						darkenPending = true;
						this.playSound(4);
					}
					
					// This bottom-right area closes the overlay directly.
					if (x >= 185 && x <= 232 && y >= 300 && y <= 313) {
						this.playSound(4);
						cachedState = -1;						
						this.pauseMenuOpen = false;
					}
				} else {
					try {
						// The bottom-right 50 px square opens the pause overlay.
						if (x >= (screenWidth - 50) && x <= screenWidth && y >= (screenHeight - 50) && y <= screenHeight) {
							this.playSound(4);
							pauseMenuOpen = true;
							darkenPending = true;
							pauseRow = 0;
						} else {
							final int size = sprites.size();
							// grabDistance starts at the same 50 as grabRadius, so the car whose
							// centre is nearest within 50 px wins, and a tie keeps the lower
							// index.
							int grabDistance = 50;
							int i = -1;
							for (int carIndex = 0; carIndex < size; carIndex++) {
								int currentX = ((ImageState) sprites.elementAt(carIndex)).x;
								int currentY = ((ImageState) sprites.elementAt(carIndex)).y;
								final int distance;
								if ((distance = (int) Math.sqrt((currentX - x) * (currentX - x) + (currentY - y) * (currentY - y))) < grabRadius) {
									if (distance < grabDistance) {
										grabDistance = distance;
										i = carIndex;
									}
								}
							}
							// The grabbed car stops at once and shows its alternate image; the
							// press point and time are kept for the swipe on release.
							if (i != -1) {
								((ImageState) sprites.elementAt(i)).grabbed = true;
								((ImageState) sprites.elementAt(i)).speedX = 0;
								((ImageState) sprites.elementAt(i)).speedY = 0;
								((ImageState) sprites.elementAt(i)).showingAlt = true;
								pressX = x;
								pressY = y;
								pressStartTime = System.currentTimeMillis();
								vibrate(50);
							}
						}
					} catch (Exception ex) {
					}
				}
			} else if (x >= 70 && x <= 170 && y >= 290 && y < 320 && !darkenPending) {
				this.playSound(4);
				loadImages(7);
			}
		} else if (gameState == 3) {
			if (x >= 156 && x <= 194 && y >= 102 && y <= 130) {
				// The first tap on a settings row selects it through settingsRow, and a second tap
				// toggles its settings entry.
				if (this.settingsRow == 0) {
					if (settings[0] == 0) {
						settings[0] = 1;
					} else {
						settings[0] = 0;
					}
					// playSound checks settings[0], so this sound is heard only when the tap has
					// just turned sound on.
					this.playSound(8);
				} else {
					this.settingsRow = 0;
				}
			} else if (x >= 156 && x <= 194 && y >= 152 && y <= 180) {
				if (this.settingsRow == 1) {
					if (settings[1] == 0) {
						settings[1] = 1;
					} else {
						settings[1] = 0;
					}
					// vibrate checks settings[1], so only turning vibration on makes the device
					// vibrate.
					vibrate(50);
				} else {
					this.settingsRow = 1;
				}
			} else if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				// The back button only sets a flag; drawBackButton moves to the next page a few
				// paints later.
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 4) {
			if (x >= 14 && x <= 44 && y >= 180 && y <= 234) {
				if (this.helpPage != 0) {
					this.playSound(4);
					helpPage--;
				}
			} else if (x >= 190 && x <= 220 && y >= 180 && y <= 234) {
				// helpPage stays within 0..2.
				if (this.helpPage != 2) {
					this.playSound(4);
					helpPage++;
				}
			} else if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 5) {
			if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 6) {
	
			if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 7) {
			if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 8) {
			// Left confirm button: saves and goes to the menu, as confirm row 0 does by key.
			if (x >= 42 && x <= 100 && y >= 165 && y <= 200) {
				this.playSound(4);
				cachedState = -1;
				updateRecords();
				loadImages(1);
				frameDelay = 150L;
			}
			
			// Right confirm button: returns to cachedState, requesting the one-time darkening
			// first when that is the paused game.
			if (x >= 112 && x <= 170 && y >= 175 && y <= 200) {
				if (cachedState == 2) {
					darkenPending = true;
				}
				this.playSound(4);
				loadImages(cachedState);
			}
			if (x >= 185 && x <= 232 && y >= 300 && y <= 313) {
				this.playSound(4);
				pauseMenuOpen = false;
			}
			// state 8 also checks the same back button as state 7
			if (x >= 148 && x <= 227 && y >= 296 && y <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		}
	}
    
    private void drawBackButton(Graphics g) {
        // A pressed back button is drawn 3 px lower and further right, and it acts only after
        // backButtonTimer passes 6. The increment below also runs after the reset, so the counter
        // restarts at 1.
        if (this.buttonPressed) {
            g.drawImage(commonImages[2], (this.screenWidth - this.commonImages[2].getWidth()) - 10 + 3, (this.screenHeight - this.commonImages[2].getHeight()) - 1 + 3, 20);
            // Counting from 0, the action runs on the eighth paint after the tap; counting from
            // the restart value 1, on the seventh.
            if (this.backButtonTimer > 6) {
                this.backButtonTimer = 0;
                this.buttonPressed = false;
                switch (this.gameState) {
                default:
                    break;
                case 3: 
                    // Settings return to the paused game when opened from it, and to the menu
                    // otherwise.
                    if (cachedState == 2) {
                        loadImages(cachedState);
                    } else {
                        loadImages(1);
                        frameDelay = 150L;
                    }
                    break;
                case 4: 
                case 5: 
                case 6: 
                case 7: 
                    loadImages(1);
                    frameDelay = 150L;
                    break;
                }
            }
            this.backButtonTimer++;
        } else {
            g.drawImage(commonImages[2], (this.screenWidth - this.commonImages[2].getWidth()) - 10, (this.screenHeight - this.commonImages[2].getHeight()) - 1, 20);
        }
    }
    
    /**
     * Ends a grab. The first car with grabbed set is released, and a swipe along its heading sets
     * its speed from the swipe rate.
     */
    protected final void pointerReleased(int x, int y) {
		if (gameState == 2) {
			if (inGame) {
				try {
					int i = -1;
					final int size = sprites.size();
					for (int carIndex = 0; carIndex < size; carIndex++) {
						if (((ImageState) sprites.elementAt(carIndex)).grabbed) {
							((ImageState) sprites.elementAt(carIndex)).grabbed = false;
							i = carIndex;
							break;
						}
					}
					if (i != -1) {
						// The press length in seconds as a float, so the division below gives
						// pixels per second.
						float pressDuration = (System.currentTimeMillis() - pressStartTime) / 1000f;
						int power = 0;
						// direction is the car's heading: 0 needs a swipe to the right, 1 to the
						// left, 2 downward, 3 upward. Any other value launches nothing but still
						// clears the press point.
						// the swipe must go the car's way; its speed sets the power
						switch (((ImageState) sprites.elementAt(i)).direction) {
						case 0:
							if (x > this.pressX) {
								// power is pixels per second divided by 10: 120 px in 0.3 s is 400
								// px/s, power 40, capped to 20. A zero duration gives infinity,
								// which the int cast turns into Integer.MAX_VALUE and the cap into
								// 20.
								power = (int) ((x - this.pressX) / pressDuration) / 10;
								if (power > maxPower) {
									power = maxPower;
								}
								((ImageState) sprites.elementAt(i)).speedX = power;
								// Only swipes stronger than speedLinePower (8 by default) set speedLines.
								if (power > speedLinePower) {
									((ImageState) sprites.elementAt(i)).speedLines = true;
								}
								// A nonzero power launches the car and schedules the release of
								// the cars behind it. A swipe under 10 px/s leaves the car stopped
								// and plays a fail sound.
								if (power > 0) {
									playSound(randomInRange(0, 2));
									((ImageState) sprites.elementAt(i)).speedChanged = true;
									launchedIndex = i;
									launchPhase = 2;
									launchPending = true;
								} else {
									playSound(randomInRange(0, 2) + 6);
								}
							} else {
								// A swipe against the heading leaves the car stopped, since the
								// grab set its speed to 0.
								playSound(randomInRange(0, 2) + 6);
							}
							break;
						case 1:
							if (x < this.pressX) {
								 power = (int) ((this.pressX - x) / pressDuration) / 10;
								 if (power > maxPower) {
								 	power = maxPower;
								 }
								 ((ImageState) sprites.elementAt(i)).speedX = -power;
								 if (power > speedLinePower) {
								 	((ImageState) sprites.elementAt(i)).speedLines = true;
								 }
								 if (power > 0) {
								 	playSound(randomInRange(0, 2));
								 	((ImageState) sprites.elementAt(i)).speedChanged = true;
								 	launchedIndex = i;
								 	launchPhase = 2;
								 	launchPending = true;
								 } else {
								 	playSound(randomInRange(0, 2) + 6);
								 }
							} else {
								 playSound(randomInRange( 0, 2) + 6);
							}
							break;
						case 2:
							if (y > this.pressY) {
								 power = (int) ((y - this.pressY) / pressDuration) / 10;
								 if (power > maxPower) {
								 	power = maxPower;
								 }
								 ((ImageState) sprites.elementAt(i)).speedY = power;
								 if (power > speedLinePower) {
								 	((ImageState) sprites.elementAt(i)).speedLines = true;
								 }
								 if (power > 0) {
								 	playSound(randomInRange(0, 2));
								 	((ImageState) sprites.elementAt(i)).speedChanged = true;
								 	launchedIndex = i;
								 	launchPhase = 2;
								 	launchPending = true;
								 } else {
								 	playSound(randomInRange(0, 2) + 6);
								 }
							} else {
								playSound(randomInRange(0, 2) + 6);
							}
							break;
						case 3:
							if (y < pressY) {
								power = (int) ((pressY - y) / pressDuration) / 10;
								if (power > maxPower) {
									power = maxPower;
								}
								((ImageState) sprites.elementAt(i)).speedY = -power;
								if (power > speedLinePower) {
									((ImageState) sprites.elementAt(i)).speedLines = true;
								}
								if (power > 0) {
									playSound(randomInRange(0, 2));
									((ImageState) sprites.elementAt(i)).speedChanged = true;
									launchedIndex = i;
									launchPhase = 2;
									launchPending = true;
								} else {
									playSound(randomInRange(0, 2) + 6);
								}
							} else {
								playSound(randomInRange(0, 2) + 6);
							}
							break;
						}
						this.pressX = 0;
						this.pressY = 0;
					}
				} catch (Exception ex) {
				}
			}
		}
	}
    
    /**
     * Writes settings[0..1] and records[0..4] as seven big-endian ints into record 1, creating the
     * store and the record on first use. Errors are printed, and the store is closed in finally.
     */
    final void saveSettings() {
		try {
			recordStore = RecordStore.openRecordStore("Traffic", true);
			// 200 bytes leave room for the 28 written; only byteIndex bytes are stored.
			final byte[] settingsBytes = new byte[200];
			int byteIndex = 0;
			byteIndex = writeInt(settings[0], settingsBytes, byteIndex);
			
			byteIndex = writeInt(settings[1], settingsBytes, byteIndex);
			
			byteIndex = writeInt(records[0], settingsBytes, byteIndex);
			
			byteIndex = writeInt(records[1], settingsBytes, byteIndex);
			
			byteIndex = writeInt(records[2], settingsBytes, byteIndex);
			
			byteIndex = writeInt(records[3], settingsBytes, byteIndex);
			
			byteIndex = writeInt(records[4], settingsBytes, byteIndex);

			// A new store has no records, and its first addRecord gets ID 1, the ID that
			// loadRecord reads and setRecord replaces.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(settingsBytes, 0, byteIndex);
			} else {
				recordStore.setRecord(1, settingsBytes, 0, byteIndex);
			}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
				recordStore = null;
				System.gc();
			} catch (Exception ex2) {
				
				ex2.printStackTrace();
			}
		}
	}
    
    // writes value big-endian at bufferIndex and returns the index after it
    private static int writeInt(final int value, final byte[] buffer, final int bufferIndex) {
		int offset = bufferIndex;
		// 300 becomes 00 00 01 2C. The caller must leave four free bytes from bufferIndex.
		buffer[offset++] = (byte) (value >> 24);
		buffer[offset++] = (byte) (value >> 16 & 0xFF);
		buffer[offset++] = (byte) (value >> 8 & 0xFF);
		buffer[offset++] = (byte) value;
		return offset;
	}
    
    private void vibrate(int duration) {
        // Vibration happens only while its settings toggle (settings[1]) is on and midlet is
        // set.
        if(settings[1] == 1 && midlet != null){
            TrafficJam.display.vibrate(duration);
            System.out.println("vib success");
        }
    }
    
    /**
     * Called when the canvas becomes visible; clearing hidden lets the loop tick, paint and sleep
     * again.
     */
    protected final void showNotify() {
        if (this.hidden) {
            this.hidden = false;
        }
    }
    
    /**
     * Called when the canvas is hidden; setting hidden stops the loop's ticks until showNotify.
     */
    protected final void hideNotify() {
        if (!this.hidden) {
            this.hidden = true;
        }
    }
}
