import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas
  implements Runnable, PlayerListener
{
  private Image[] roadImages = null;
  private Image[] carImages = null;
  private Image[] hintImages = null;
  private Image[] effectImages = null;
  private Image[] barrierImages = null;
  private Image[] aboutImages = null;
  private int screenWidth = 0;
  private int screenHeight = 0;
  private int gameState = -1;
  private int roadOffset = 0;
  private int bestScore = 0;
  private int startX = 0;
  private Vector sprites;
  private boolean threadRunning = false;
  private long startTime;
  private int[] bestScores = {0,0,0,0,0};
  private long startTimeGame = 50L;
  private boolean isBlinking = false;

  // Draws a number right-aligned at x from a strip of ten digit glyphs
  private static void drawNumber(Graphics paramGraphics, Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int j = paramInt1;
      // An int has at most ten decimal digits, so 100 slots always suffice.
      int[] arrayOfIntNumber = new int[100];
      int l=0;
      int n = 0;
    // Digits are stored lowest first, so the drawing loop runs k downward to put the leading digit
    // on the left.
    while (j / 10 != 0)
    {
      arrayOfIntNumber[l] = (j % 10);
      j /= 10;
      l++;
    }
    arrayOfIntNumber[l] = j;
    // l is now the index of the leading digit, so the last glyph ends exactly at x. For 345 with
    // glyph width 8 and x 82: l is 2 and startX is 66, so the glyphs land at 58, 66 and 74. Zero
    // skips the loop and draws one glyph at x minus the width.
    int startX = paramInt2 - l * paramInt4;
    for (int k = l; k >= 0; k--) {
      paramGraphics.drawRegion(paramImage, arrayOfIntNumber[k] * paramInt4, 0, paramInt4, paramInt5, 0, startX + (l - k - 1) * paramInt4, paramInt3, 20);
    }
  }

  private void drawGame(Graphics paramGraphics)
  {
    // hintImages needs at least 54 entries, because index 53 is read here.
    paramGraphics.drawImage(this.hintImages[0], 0, 0, 20);
    paramGraphics.drawImage(this.hintImages[53], 8, 10, 20);
    // The glyph width is the image width over ten, so the strip must hold ten equal cells in the
    // order 0 to 9.
    drawNumber(paramGraphics, this.roadImages[4], this.bestScores[1], 82, 10, this.roadImages[4].getWidth() / 10, this.roadImages[4].getHeight());
    drawNumber(paramGraphics, this.roadImages[5], this.bestScore, this.screenWidth - 8, 10, this.roadImages[5].getWidth() / 10, this.roadImages[5].getHeight());
      int gapsCount,i;
    gapsCount = this.sprites.size();
      
    for(i=0;i<gapsCount;i++){
        // Each sprite is drawn so that (tileWidth, tileHeight) is its centre, with score and level
        // as its full width and height.
        if(!(((ImageState)this.sprites.elementAt(i)).muted)){
            if(!(((ImageState)this.sprites.elementAt(i)).paused ))
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(i)).backgroundImage, ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2, ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2, 20);
            else
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(i)).iconImage, ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2, ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2, 20);
        
        }
        else{
            if(!(((ImageState)this.sprites.elementAt(i)).paused))
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(i)).foregroundImage, ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2, ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2, 20);
            else
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(i)).overlayImage, ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2, ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2, 20);
            
            // While muted, the alternate image is shown for three frames before muted is cleared.
            // In this method the unmuted branch never counts, so the sprite stays unmuted.
            if(((ImageState)this.sprites.elementAt(i)).frameIndex>1){
                 ((ImageState)this.sprites.elementAt(i)).frameIndex=0;
                 ((ImageState)this.sprites.elementAt(i)).muted = false;
            }else{
                ((ImageState)this.sprites.elementAt(i)).frameIndex++;
            }
            
        }
     // selectedIndex acts as a tick counter. Sound 5 plays when it is 1 mod 20, and the barrier is
     // drawn when it is 5 mod 6.
     if(((ImageState)this.sprites.elementAt(i)).running && this.threadRunning){
         if(((ImageState)this.sprites.elementAt(i)).selectedIndex%20 == 1)
             playSound(5);
         if(((ImageState)this.sprites.elementAt(i)).selectedIndex%6 == 5){
           int posx = 0,posy=0;
            // posx and posy mark the barrier's centre, one pixel beyond the sprite edge on the
            // side chosen by rowCount: 0 right, 1 left, 2 below, 3 above. barrierImages needs at
            // least four entries.
            switch(((ImageState)this.sprites.elementAt(i)).rowCount){
                case 0:
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth+((ImageState)this.sprites.elementAt(i)).score/2+1+barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight;
                    break;
                case 1:
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2-1-barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight;
                    break;
                case 2:
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight+((ImageState)this.sprites.elementAt(i)).level/2+1+barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getHeight()/2;
                    break;
                case 3:
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2-1-barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getHeight()/2;
                    break;
            }
            // The barrier is anchored top-left, so half its size is subtracted to centre it on
            // posx and posy.
            paramGraphics.drawImage(barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount], posx-barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getWidth()/2, posy-barrierImages[((ImageState)this.sprites.elementAt(i)).rowCount].getHeight()/2, 20);
            // The reset can only happen on a mod-6 hit, so it fires at 1001. Since 1001 mod 20 is
            // 1, sound 5 has already played on that tick.
            if(((ImageState)this.sprites.elementAt(i)).selectedIndex>1000)
                ((ImageState)this.sprites.elementAt(i)).selectedIndex = 0;
         }
            
            long curTime = System.currentTimeMillis() ;
            // Whole seconds since elapsedTime must exceed maxRetries minus 2 before the counter
            // starts. With maxRetries 5, counting starts once at least 4000 ms have passed.
            int trustDelta = ((ImageState)this.sprites.elementAt(i)).maxRetries-2;
            long delta = (curTime - ((ImageState)this.sprites.elementAt(i)).elapsedTime)/1000;
             if(delta>trustDelta)
                  ((ImageState)this.sprites.elementAt(i)).selectedIndex++;
     }
        // The effect is drawn only on even roadOffset values, so it flickers. It sits on the side
        // opposite the barrier for the same rowCount.
        if(((ImageState)this.sprites.elementAt(i)).visible && this.roadOffset%2==0){
            Image eff=null;           
            int posx=0,posy= 0;
            
            switch(((ImageState)this.sprites.elementAt(i)).rowCount){
                case 0:
                    // A rotated copy is built every drawn frame. The transforms are
                    // Sprite.TRANS_ROT180 (3), TRANS_NONE (0), TRANS_ROT270 (6) and TRANS_ROT90
                    // (5).
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getHeight(), 3);
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth-((ImageState)this.sprites.elementAt(i)).score/2-1-eff.getWidth();
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight-eff.getHeight()/2;
                    break;
                case 1:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getHeight(), 0);
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth+((ImageState)this.sprites.elementAt(i)).score/2+1;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight-eff.getHeight()/2;
                    break;
                case 2:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getHeight(), 6);
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth-eff.getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight-((ImageState)this.sprites.elementAt(i)).level/2-1-eff.getHeight();
                    break;
                case 3:
                    eff = Image.createImage(this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount], 0, 0, this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getWidth(), this.effectImages[((ImageState)this.sprites.elementAt(i)).retryCount].getHeight(), 5);
                    posx = ((ImageState)this.sprites.elementAt(i)).tileWidth-eff.getWidth()/2;
                    posy = ((ImageState)this.sprites.elementAt(i)).tileHeight+((ImageState)this.sprites.elementAt(i)).level/2+1;
                    break;
            }
            
            if(eff != null)
                paramGraphics.drawImage(eff, posx, posy, 20);
            
            
            // retryCount steps through 0 to 3, advancing every fourth roadOffset, so effectImages
            // needs at least four frames.
            if(this.roadOffset%4==0)
                ((ImageState)this.sprites.elementAt(i)).retryCount++;
            
            if(((ImageState)this.sprites.elementAt(i)).retryCount>3)
                ((ImageState)this.sprites.elementAt(i)).retryCount = 0;
            
            // Once the game thread has stopped, the effect is drawn one final time and then
            // hidden.
            if(!this.threadRunning)
                ((ImageState)this.sprites.elementAt(i)).visible = false;
        }
    }
      
    if ((this.threadRunning) && (this.gameState == 2))
    { 
        // hintImages[50] holds two frames stacked vertically. isBlinking picks the top or bottom
        // half, drawn 5 px from the right edge and 3 px from the bottom.
        if (!this.isBlinking) {
          paramGraphics.drawRegion(this.hintImages[50], 0, 0, this.hintImages[50].getWidth(), this.hintImages[50].getHeight() / 2, 0, this.screenWidth - this.hintImages[50].getWidth()-5, this.screenHeight - this.hintImages[50].getHeight() / 2 - 3, 20);
        }else{
          paramGraphics.drawRegion(this.hintImages[50], 0, this.hintImages[50].getHeight() / 2, this.hintImages[50].getWidth(), this.hintImages[50].getHeight() / 2, 0, this.screenWidth - this.hintImages[50].getWidth()-5, this.screenHeight - this.hintImages[50].getHeight() / 2 - 3, 20);
        }
    }
  }

  /**
   * This cycles one sprite: the normal image for five calls, then the alternate for three, then
   * repeats. Both phases share frameIndex, so it is always reset to 0 at each switch.
   */
  private void drawSprite(int paramInt, Graphics paramGraphics)
  {
      if(!(((ImageState)this.sprites.elementAt(paramInt)).muted)){
            if(!(((ImageState)this.sprites.elementAt(paramInt)).paused ))
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(paramInt)).backgroundImage, ((ImageState)this.sprites.elementAt(paramInt)).tileWidth-((ImageState)this.sprites.elementAt(paramInt)).score/2, ((ImageState)this.sprites.elementAt(paramInt)).tileHeight-((ImageState)this.sprites.elementAt(paramInt)).level/2, 20);
            else
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(paramInt)).iconImage, ((ImageState)this.sprites.elementAt(paramInt)).tileWidth-((ImageState)this.sprites.elementAt(paramInt)).score/2, ((ImageState)this.sprites.elementAt(paramInt)).tileHeight-((ImageState)this.sprites.elementAt(paramInt)).level/2, 20);
            if(((ImageState)this.sprites.elementAt(paramInt)).frameIndex>3){
                 ((ImageState)this.sprites.elementAt(paramInt)).frameIndex=0;
                 ((ImageState)this.sprites.elementAt(paramInt)).muted = true;
            }else{
                ((ImageState)this.sprites.elementAt(paramInt)).frameIndex++;
            }
        }else{
            if(!(((ImageState)this.sprites.elementAt(paramInt)).paused ))
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(paramInt)).foregroundImage, ((ImageState)this.sprites.elementAt(paramInt)).tileWidth-((ImageState)this.sprites.elementAt(paramInt)).score/2, ((ImageState)this.sprites.elementAt(paramInt)).tileHeight-((ImageState)this.sprites.elementAt(paramInt)).level/2, 20);
            else
                paramGraphics.drawImage(((ImageState)this.sprites.elementAt(paramInt)).overlayImage, ((ImageState)this.sprites.elementAt(paramInt)).tileWidth-((ImageState)this.sprites.elementAt(paramInt)).score/2, ((ImageState)this.sprites.elementAt(paramInt)).tileHeight-((ImageState)this.sprites.elementAt(paramInt)).level/2, 20); 
            if(((ImageState)this.sprites.elementAt(paramInt)).frameIndex>1){
                 ((ImageState)this.sprites.elementAt(paramInt)).frameIndex=0;
                 ((ImageState)this.sprites.elementAt(paramInt)).muted = false;
            }else{
                ((ImageState)this.sprites.elementAt(paramInt)).frameIndex++;
            }
        }
  }

  /**
   * Player events are ignored; the method exists to satisfy PlayerListener.
   */
  public final void playerUpdate(Player paramPlayer, String paramString, Object paramObject)
  {
  }

  private void resetState()
  {
    this.startTimeGame = 50L;
    this.bestScore = 0;
    this.startX = 0;
    // Setting threadRunning to true enables the sound, barrier and effect updates in drawGame.
    this.threadRunning = true;
    this.isBlinking = false;
    this.startTime = System.currentTimeMillis();
  }
}
