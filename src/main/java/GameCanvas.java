import java.io.ByteArrayInputStream;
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

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

  private Image[] roadImages=null;
  private Image[] bgImages=null;
  private Image[] carImages=null;
  private Image[] hintImages=null;
  private Image[] effectImages=null;
  private Image[] barrierImages=null;
  private Image[] helpImages=null; 
  private Image[] buttonImages=null; 
  private Image[] aboutImages=null; 
  private Image[] playerImages=null;
  private Image[] hornImages=null;

  private Image[] gamemenuImages=null;
  private Image[] confirmImages=null;
 
  private Image backBuffer=null; 
  private Image frameImage=null; 
  private Graphics backBufferGraphics=null; 
  private Graphics bufferGraphics=null; 

  // other game vars
  public static boolean keepSounds=false; // keep sound data when releasing resources
  
  private int screenWidth=0;
  private int screenHeight=0;
    
  private TrafficJam midlet=null;
  private int gameState=-1; 
  private int frameCounter=0;    
  private ColorTable colorTable;
  public boolean hidden=false;
  // records
  private int bestScore=0;
  private int bestDistance=0;
  private int crashes=0;

  private Vector sprites;
  private boolean inGame=false;
  
  private long startTime;
  private int bestTime;
  private int averageSpeed;
  private int[] bestScores=new int[]{0,0,0,0,0};

  
  // sound vars
  private Player musicPlayer=null;
  private  boolean dirty=false;
  private boolean gameOver=false;
  private boolean loading=false;
  private byte[][] soundData=null;
  private int currentSound=-1;
  private int cachedState=-1;
  private int level=0;
  private int levelIndex=0;
  private int menuLevel=0;
  private int bonusTimer=0;
  private int subState=0;
  private int[] fuelLevels=new int[]{0,0,0};
  private int[] lanePattern=new int[]{0,1,0,2,0,1,0,2,0,0,0,0,0};
  private int frameCounter2=0;    
  private int moveTimer=0;
  private int moveDirection=0;
  private int buttonAction=0;
  private int lane=0;
  private boolean holdingButton=false;
  private int crashTimer=0;
  private int blinkCounter2=0;
  private long frameDelay = 50;
  private boolean flashPhase=false;
  private int carX=0;
  private int carGap=5;
  private int cellX=0;
  private int cellY=0;
  private int collisionIndexA=-1;
  private int collisionIndexB=-1;
  private int menuIndex=0;
  private int maxIndex=39;
  private int[] carSpeeds=new int[]{2,1,3};
  private boolean alternateSide=false;
  private Random random=new Random() ;  
  private int counter=0;
  private int[][] laneSlots;
  private int[][] laneStates;  
  private long[][] laneTimers;
  private int[] speedLevels=new int[]{120,60};
  private int[] buttonStates=new int[]{1,1};
  private int currentSpeed;
  private boolean hasSound=false;
  private int crashOffset=-100;
  private long lastCrashTime=0;
  private long restartDelay=200;
  private boolean isAltMode=false;
  private boolean initialized=false;
  private int moveStep=50;
  private int bonus=0;
  private int blinkCounter=0;
  private boolean buttonPressed=false;
  private boolean bonusReady=false;

  private long pressStartTime=0;
  private int grabRadius=50;
  private boolean hasGameOver=false;

  private int fuel=0;
  private int ammo=0;

  private int launchedIndex=-1;
  private int launchPhase=0;
  private boolean launchPending=false;
   
  private int columns=8;
  private int rows=20;

  private RecordStore recordStore;

  // game canvas constructor
  public GameCanvas(TrafficJam midlet) {
    super();     
    setFullScreenMode(true); 
    this.midlet=midlet;
    
    screenWidth=240;
    screenHeight=320;
    
    loadRecord();

    // Crash count resumes from the stored record.
    crashes=bestScores[4];
    // Must be set before loadImages(0) below, since its releaseResources call would otherwise
    // clear soundData while it is still null.
    keepSounds=true;
    isAltMode=true;
    colorTable=new ColorTable();
  
    frameDelay=100;
    counter=0;
    loadImages(0);    
    roadImages=new Image[7];
    try {
        for(int i=0;i<7;i++)
            roadImages[i]=Image.createImage("/img/common/"+i+".png");
        backBuffer=Image.createImage(screenWidth,screenHeight);
        backBufferGraphics=backBuffer.getGraphics();
        frameImage=Image.createImage(screenWidth,screenHeight);
        bufferGraphics=frameImage.getGraphics();
    }
    catch (Exception e) { 
    }
    try {                    
      int[] len = new int[9];
      soundData = new byte[9][];
      InputStream[] in=new InputStream[9];
      
      for (int i=0;i<9;i++) {
        in[i] = getClass().getResourceAsStream("/sound/"+i+".wav");
        // Buffer sizes come from available() on each stream; one failing resource stops the loop
        // and leaves that entry and all later entries null.
        len[i]=in[i].available();
      }

      for (int i=0;i<9;i++) {       
        soundData[i] = new byte[len[i]];
        in[i].read(soundData[i]);
      }
    } 
    catch (Exception e) {      
      System.out.println(""+e.toString());
    }
  }
  
  private void loadRecord() {
    try {
        recordStore = RecordStore.openRecordStore("Traffic", false);
        DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
        
        // Record structure:
        // 1. Settings (sound on/off first)
        buttonStates = new int[3];
        buttonStates[0] = inputStream.readInt(); 
        buttonStates[1] = inputStream.readInt(); 
        
        // 2. Best scores values
        bestScores[0] = inputStream.readInt();
        bestScores[1] = inputStream.readInt();    // bestScore
        bestScores[2] = inputStream.readInt();    // bestDistance
        bestScores[3] = inputStream.readInt();    // bestTime
        bestScores[4] = inputStream.readInt();    // crashes

    } catch (Exception e) {
    e.printStackTrace();
    } finally {
        try {
            // On first run the store is missing and openRecordStore throws, so recordStore is
            // still null here; the exception this raises is what leads to saveRecords().
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
            saveRecords();
        }
    }
}



  private void saveRecords2() {
    // Distance and time are replaced only together with a new best score; the crash count is
    // always written.
    if(bestScores[1]<bestScore) {
      bestScores[1]=bestScore;
      bestScores[2] = bestDistance;
      bestScores[3]=bestTime;
    }
    bestScores[4] = crashes;
    saveRecords();
  }

  private void playSound(int index) {

    // Slot 0 set to 1 means sound on; any other value silences every effect.
    if(buttonStates[0]!=1) return;

    try {                    
      if (musicPlayer!=null) {
        // The same sound still playing is not restarted.
        if (index==currentSound && musicPlayer.getState()==Player.STARTED) return;                  
        // Sounds 5, 6 and 7 never interrupt a sound already playing.
        if ( (index==5) || (index==6) || (index==7)) {                    
          if (musicPlayer.getState()==Player.STARTED) return;
        }
        
        if (currentSound!=index) {
          if (musicPlayer!=null) {
            // Steps the player down one state at a time before switching; the same sound that has
            // stopped is replayed on the existing player.
            if (musicPlayer.getState()==Player.STARTED) musicPlayer.stop();
            if (musicPlayer.getState()==Player.PREFETCHED) musicPlayer.deallocate();
            if (musicPlayer.getState()==Player.REALIZED || musicPlayer.getState()==Player.UNREALIZED) musicPlayer.close();
          }
          try {                 
            musicPlayer.close();
          }
          catch (Exception e) {
          }
        }
      }
     
      if (index!=currentSound) 
      {
        musicPlayer=null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(soundData[index]);    
        try {
          musicPlayer = Manager.createPlayer(inputStream, "audio/x-wav");
        }
        catch (MediaException e) {
          // Some devices only accept this content type.
          musicPlayer = Manager.createPlayer(inputStream, "audio/wav");
        }
      }      
      
      if(musicPlayer==null) return;
      musicPlayer.realize();
      musicPlayer.prefetch();
      musicPlayer.start();
      // Recorded only after start succeeds, so a failed start leaves the previous index.
      currentSound=index;
    }
    catch (IOException ioe) {        
    }
    catch (MediaException me) {
    }        
  }
    
  private void loadImages(int state) {  
    // Leaving state 2 with cachedState set skips the release, so play images and sprites survive
    // until the next switch.
    if(cachedState!=2) {
       releaseResources();
    }
    try {      
      switch(state) {                          
        case 0:
          bgImages=new Image[2];
          for(int i=0;i<2;i++) {
            bgImages[i]=Image.createImage("/img/logo/"+i+".png");
          }            
          break;
        case 1:
          carImages=new Image[13];
          for(int i=0;i<13;i++) {
            carImages[i]=Image.createImage("/img/menu/"+i+".png");
          }
          break;
        case 2:
          // Returning to play with a cached state keeps the images already loaded and resets the
          // cache flag so the next entry reloads.
          if (cachedState==2) {
            cachedState=-1;
            break;
          }
          hintImages=new Image[54];
          for(int i=0;i<54;i++) {
            hintImages[i]=Image.createImage("/img/play/"+i+".png");          
          }
          sprites=new Vector();          
          barrierImages=new Image[4];     
          // Four rotated copies of the same play image; 0 is rotated 270, 1 rotated 90, 2
          // unrotated, 3 rotated 180.
          barrierImages[0]=Image.createImage(hintImages[49],0,0,hintImages[49].getWidth(),hintImages[49].getHeight(),Sprite.TRANS_ROT270);
          barrierImages[1]=Image.createImage(hintImages[49],0,0,hintImages[49].getWidth(),hintImages[49].getHeight(),Sprite.TRANS_ROT90);
          barrierImages[2]=Image.createImage(hintImages[49],0,0,hintImages[49].getWidth(),hintImages[49].getHeight(),Sprite.TRANS_NONE);
          barrierImages[3]=Image.createImage(hintImages[49],0,0,hintImages[49].getWidth(),hintImages[49].getHeight(),Sprite.TRANS_ROT180);
          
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
          buttonImages=new Image[6];
          for(int i=0;i<6;i++) {
            buttonImages[i]=Image.createImage("/img/option/"+i+".png");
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
          playerImages=new Image[1];
          playerImages[0]=Image.createImage("/img/score/0.png");
          break;
        case 7:
          hornImages=new Image[2];
          for(int i=0;i<2;i++) {
            hornImages[i]=Image.createImage("/img/summary/"+i+".png");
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

      
    // Set even when loading failed, so releaseResources will later walk arrays of this state that
    // may be partly filled.
    gameState=state;
  }

  public final void releaseResources() { 
  
    // Sprites are cleared on every release, including state changes within the menus.
    if(sprites!=null) {         
      if(!sprites.isEmpty())
         sprites.removeAllElements();         
      sprites=null;
    }
    
    // When sounds are not kept, soundData must be non-null here or the loop throws.
    if(!keepSounds) {        
        for (int i=0;i<9;i++) 
          soundData[i]=null;
        soundData=null;        
    }

    // Only the arrays of the current gameState are released; state 2 expects its three arrays to
    // exist.
    if(gameState==2) {
      for(int i=0;i<hintImages.length;i++) {
         hintImages[i]=null;
      }       
    
      for(int i=0;i<barrierImages.length;i++) {
         barrierImages[i]=null;
      }             
      for(int i=0;i<effectImages.length;i++) {
         effectImages[i]=null;
      }  
  
      hintImages=null;    
      barrierImages=null; 
      effectImages=null;

    }

    if(gameState==1) {
        for(int i=0;i<carImages.length;i++)
          carImages[i]=null;
        carImages=null;
    }
    
    if(gameState==0) {
      for(int i=0;i<bgImages.length;i++)
          bgImages[i]=null;
      bgImages=null;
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
      for(int i=0;i<buttonImages.length;i++)
            buttonImages[i]=null;
      buttonImages=null;
    }
    else if (gameState==6) {
      for(int i=0;i<playerImages.length;i++)
            playerImages[i]=null;
      playerImages=null;
    }
    else if (gameState==7) {
      for(int i=0;i<hornImages.length;i++)
            hornImages[i]=null;
      hornImages=null;
    }
    else if (gameState==8) {
      for(int i=0;i<confirmImages.length;i++)
            confirmImages[i]=null;
      confirmImages=null;
    }

    // Play-state images are dropped whatever gameState is, so only the cachedState check in
    // loadImages keeps them across a state change.
    hintImages=null;

    barrierImages=null;
	effectImages=null;
    
    System.gc();    
    
    
  }
  

  
}
