import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener{
    private Image[] roadImages = null;
    private Image[] bgImages = null;
    private Image[] carImages = null;
    private Image[] hintImages = null;
    private Image[] effectImages = null;
    private Image[] barrierImages = null;
    private Image backBuffer = null;
    private Graphics bufferGraphics = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private TrafficJam midlet = null;
    private int gameState = -1;
    private int bestScore = 0;
    private int bestDistance = 0;
    private Vector sprites;
    private boolean inGame = false;
    private int[] buttonStates = {
        1, 1
    };
    private int[] bestScores = {
        0, 
        0, 
        0, 
        0, 
        0
    };
    
    private boolean dirty = false;
    private int cachedState = -1;
    private int menuRow = 0;
    private int level = 0;
    private int levelIndex = 0;
    private int menuLevel = 0;
    private int bonusTimer = 0;
    private int moveTimer = 0;
    private int moveDirection = 0;
    private int buttonAction = 0;
    private boolean holdingButton = false;
    private long frameDelay = 50L;
    private boolean flashPhase = false;
    private int moveStep = 50;
    private int bonus = 0;
    private int blinkCounter = 0;
    private boolean buttonPressed = false;
    private boolean bonusReady = false;
    private long pressStartTime = 0L;
    private int grabRadius = 50;
    private boolean hasGameOver = false;
    private int fuel = 0;
    private int ammo = 0;
    private int launchedIndex = -1;
    private int launchPhase = 0;
    private boolean launchPending = false;
    private int columns = 8;
    private int maxPower = 20;
    private RecordStore recordStore;
    
    /**
     * Returns the index of the nearest nonzero tile on one side of tileX whose sprite is still
     * moving (offsetX or offsetY nonzero). When description is true it looks below tileX,
     * otherwise above it and under 800. Zero tiles are skipped, ties keep the lower index, and -1
     * means none. tiles must be no longer than sprites.
     */
    private int findCarIndex(int[] tiles, int tileX, boolean description) {
        int l_TileX = -1;
		int tileCount = tiles.length;
		int largestTileX = 0;
		if (!description) {
			largestTileX = 800;
		}
		int j = 0;
		while (j < tileCount) {
			if (tiles[j] != 0) {
				if (description) {
					if (tiles[j] < tileX && tiles[j] > largestTileX && (((ImageState) sprites.elementAt(j)).offsetX != 0 || ((ImageState) sprites.elementAt(j)).offsetY != 0)) {
						largestTileX = tiles[j];
						l_TileX = j;
					}
				} else if (tiles[j] > tileX && tiles[j] < largestTileX && (((ImageState) sprites.elementAt(j)).offsetX != 0 || ((ImageState) sprites.elementAt(j)).offsetY != 0)) {
					largestTileX = tiles[j];
					l_TileX = j;
				}
			}
			j++;
		}
		return l_TileX;
	}
    
    /**
     * Same search as findCarIndex, but only over sprites whose offsets are both smaller than
     * moveStep in magnitude.
     */
    private int findCarInRange(int[] tiles, int tileX, boolean flag) {
		int l_TileX = -1;
		int tileCount = tiles.length;
		int largestTileX = 0;
		if (!flag) {
			largestTileX = 800;
		}
		int j = 0;
		while (j < tileCount) {
			if (tiles[j] != 0) {
				if (flag) {
					if (tiles[j] < tileX && tiles[j] > largestTileX && Math.abs((((ImageState) sprites.elementAt(j)).offsetX)) < moveStep && Math.abs((((ImageState) sprites.elementAt(j)).offsetY)) < moveStep) {
						largestTileX = tiles[j];
						l_TileX = j;
					}
				} else if (tiles[j] > tileX && tiles[j] < largestTileX && Math.abs((((ImageState) sprites.elementAt(j)).offsetX)) < moveStep && Math.abs((((ImageState) sprites.elementAt(j)).offsetY)) < moveStep) {
                    largestTileX = tiles[j];
                    l_TileX = j;
                }
			}
			j++;
		}
		return l_TileX;
	}
    
    protected final void pointerPressed(int TX, int TY) {
		if (gameState == 1) {
			if (this.bonusReady == false) {
				
				// Three round buttons of radius 30 centred at x 53, 119 and 185 and y 227. The
				// chosen slot is added to bonus, so menuLevel is bonus plus 0, 1 or 2.
				if (Math.sqrt((TX - 53) * (TX - 53) + (TY - 217 - 10) * (TY - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuLevel = this.bonus;
					this.bonusTimer = 0;
					this.bonusReady = true;
				}
				
				else if (Math.sqrt((TX - 119) * (TX - 119) + (TY - 217 - 10) * (TY - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuLevel = this.bonus + 1;
					this.bonusTimer = 1;
					this.bonusReady = true;
				}
				
				else if (Math.sqrt((TX - 185) * (TX - 185) + (TY - 217 - 10) * (TY - 217 - 10)) < 30) {
					this.playSound(4);
					this.menuLevel = this.bonus + 2;
					this.bonusTimer = 2;
					this.bonusReady = true;
				}
			
				else if (TX >= 0 && TX <= 20 && TY >= 200 && TY <= 260) {
					this.playSound(4);
					if (this.bonus != 0) {
						this.moveDirection = -1;
						this.moveTimer = 3;
						this.bonus--;
					}
				}
			
				else if (TX >= 220 && TX <= 240 && TY >= 200 && TY <= 260) {
					this.playSound(4);
					if (this.bonus != 3) {
						this.moveDirection = 1;
						this.moveTimer = 3;
						this.bonus++;
					}
				}
			}
		} else if (gameState == 2) {
			if (inGame == true) {
				if (this.flashPhase != false) {
					if (TX >= 80 && TX <= screenWidth - 80 && TY >= 120 && TY <= 150) {
						hasGameOver = true;
						buttonAction = 0;
						cachedState = -1;
						this.playSound(4);
					}
					
					if (TX >= 80 && TX <= screenWidth - 80 && TY >= 150 && TY <= 180) {
						hasGameOver = true;
						this.buttonAction = 1;
						cachedState = 2;
						this.level = 0;
						this.playSound(4);
					}
					
					if (TX >= 80 && TX <= screenWidth - 80 && TY >= 180 && TY <= 210) {
						hasGameOver = true;
						buttonAction = 2;
						cachedState = 2;
						menuRow = 0;
						holdingButton = true;
						this.playSound(4);
					}
					
					if (TX >= 185 && TX <= 232 && TY >= 300 && TY <= 313) {
						this.playSound(4);
						cachedState = -1;						
						this.flashPhase = false;
					}
				} else {
					try {
						// The 50 by 50 bottom-right corner opens the pause menu and takes priority
						// over grabbing a car.
						if (TX >= (screenWidth - 50) && TX <= screenWidth && TY >= (screenHeight - 50) && TY <= screenHeight) {
							this.playSound(4);
							flashPhase = true;
							holdingButton = true;
							buttonAction = 0;
						} else {
							final int size = sprites.size();
							// grabDistance starting at 50 also caps the grab at 50 pixels, so the
							// effective reach is the smaller of this and grabRadius.
							int grabDistance = 50;
							int i = -1;
							for (int carIndex = 0; carIndex < size; carIndex++) {
								int currentX = ((ImageState) sprites.elementAt(carIndex)).tileWidth;
								int currentY = ((ImageState) sprites.elementAt(carIndex)).tileHeight;
								final int distance;
								if ((distance = (int) Math.sqrt((currentX - TX) * (currentX - TX) + (currentY - TY) * (currentY - TY))) < grabRadius) {
									if (distance < grabDistance) {
										grabDistance = distance;
										i = carIndex;
									}
								}
							}
							// The grabbed car is stopped and marked, and the press point and time
							// are kept for the swipe measured on release.
							if (i != -1) {
								((ImageState) sprites.elementAt(i)).loaded = true;
								((ImageState) sprites.elementAt(i)).offsetX = 0;
								((ImageState) sprites.elementAt(i)).offsetY = 0;
								((ImageState) sprites.elementAt(i)).muted = true;
								fuel = TX;
								ammo = TY;
								pressStartTime = System.currentTimeMillis();
								vibrate(50);
							}
						}
					} catch (Exception ex) {
					    (new StringBuffer(String.valueOf(ex.getMessage()))).append(": pressed").toString();
					}
				}
			} else if (TX >= 70 && TX <= 170 && TY >= 290 && TY < 320 && holdingButton == false) {
				this.playSound(4);
				loadImages(7);
			}
		} else if (gameState == 3) {
			if (TX >= 156 && TX <= 194 && TY >= 102 && TY <= 130) {
				// The first tap on a settings row selects it through level, and a second tap
				// toggles its buttonStates entry.
				if (this.level == 0) {
					if (buttonStates[0] == 0) {
						buttonStates[0] = 1;
					} else {
						buttonStates[0] = 0;
					}
					this.playSound(8);
				} else {
					this.level = 0;
				}
			} else if (TX >= 156 && TX <= 194 && TY >= 152 && TY <= 180) {
				if (this.level == 1) {
					if (buttonStates[1] == 0) {
						buttonStates[1] = 1;
					} else {
						buttonStates[1] = 0;
					}
					vibrate(50);
				} else {
					this.level = 1;
				}
			} else if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 4) {
			if (TX >= 14 && TX <= 44 && TY >= 180 && TY <= 234) {
				if (this.levelIndex != 0) {
					this.playSound(4);
					levelIndex--;
				}
			} else if (TX >= 190 && TX <= 220 && TY >= 180 && TY <= 234) {
				// levelIndex stays within 0..2.
				if (this.levelIndex != 2) {
					this.playSound(4);
					levelIndex++;
				}
			} else if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 5) {
			if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 6) {
	
			if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 7) {
			if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		} else if (gameState == 8) {
			// Saves before leaving for state 1. The button to its right resumes whichever state
			// was cached when this screen opened.
			if (TX >= 42 && TX <= 100 && TY >= 165 && TY <= 200) {
				this.playSound(4);
				cachedState = -1;
				saveRecords2();
				loadImages(1);
				frameDelay = 150L;
			}
			
			if (TX >= 112 && TX <= 170 && TY >= 175 && TY <= 200) {
				if (cachedState == 2) {
					holdingButton = true;
				}
				this.playSound(4);
				loadImages(cachedState);
			}
			if (TX >= 185 && TX <= 232 && TY >= 300 && TY <= 313) {
				this.playSound(4);
				flashPhase = false;
			}
			// state 8 also checks the same back button as state 7
			if (TX >= 148 && TX <= 227 && TY >= 296 && TY <= 316) {
				buttonPressed = true;
				this.playSound(4);
			}
		}
	}
    
    private void drawBackButton(Graphics g) {
        // A pressed back button is drawn 3 px lower and further right, and it acts only after
        // blinkCounter passes 6. The increment below also runs after the reset, so the counter
        // restarts at 1.
        if (this.buttonPressed) {
            g.drawImage(roadImages[2], (this.screenWidth - this.roadImages[2].getWidth()) - 10 + 3, (this.screenHeight - this.roadImages[2].getHeight()) - 1 + 3, 20);
            if (this.blinkCounter > 6) {
                this.blinkCounter = 0;
                this.buttonPressed = false;
                switch (this.gameState) {
                default:
                    break;
                case 3: 
                    // From settings, play returns to the running game (state 2) if it was entered
                    // from there, otherwise to state 1 at the slower 150 ms frame delay.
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
            this.blinkCounter++;
        } else {
            g.drawImage(roadImages[2], (this.screenWidth - this.roadImages[2].getWidth()) - 10, (this.screenHeight - this.roadImages[2].getHeight()) - 1, 20);
        }
    }
    
    protected final void pointerReleased(int TX, int TY) {
		if (gameState == 2) {
			if (inGame != false) {
				try {
					int i = -1;
					final int size = sprites.size();
					for (int carIndex = 0; carIndex < size; carIndex++) {
						// Only the first grabbed car is released; the grab search marks at most
						// one per press.
						if (((ImageState) sprites.elementAt(carIndex)).loaded != false) {
							((ImageState) sprites.elementAt(carIndex)).loaded = false;
							i = carIndex;
							break;
						}
					}
					if (i != -1) {
						// Seconds between press and release. If this is 0, the float division
						// below gives Infinity, the int cast clamps it to Integer.MAX_VALUE, and
						// the maxPower cap brings it back to 20.
						float pressDuration = (float) ((double) System.currentTimeMillis() - pressStartTime) / 1000f;
						int power = 0;
						// rowCount is the car's heading: 0 needs a swipe to the right, 1 to the
						// left, 2 downward, 3 upward. Any other value launches nothing but still
						// clears the press point.
						int driveDirection;
						// the swipe must go the car's way; its speed sets the power
						switch (driveDirection = ((ImageState) sprites.elementAt(i)).rowCount) {
						case 0:
							if (TX > this.fuel) {
								// Power is swipe speed in pixels per second divided by 10.
								// Example: 40 px in 0.5 s gives 80 px/s, so power 8. 120 px in 0.2
								// s gives 600 px/s, so 60, capped to 20.
								power = (int) ((TX - this.fuel) / pressDuration) / 10;
								if (power > maxPower) {
									power = maxPower;
								}
								((ImageState) sprites.elementAt(i)).offsetX = power;
								// Only swipes stronger than columns (8 by default) set visible.
								if (power > columns) {
									((ImageState) sprites.elementAt(i)).visible = true;
								}
								if (power > 0) {
									playSound(randomInRange(0, 2));
									((ImageState) sprites.elementAt(i)).dirty = true;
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
						case 1:
							if (TX < this.fuel) {
								 power = (int) ((this.fuel - TX) / pressDuration) / 10;
								 if (power > maxPower) {
								 	power = maxPower;
								 }
								 ((ImageState) sprites.elementAt(i)).offsetX = -power;
								 if (power > columns) {
								 	((ImageState) sprites.elementAt(i)).visible = true;
								 }
								 if (power > 0) {
								 	playSound(randomInRange(0, 2));
								 	((ImageState) sprites.elementAt(i)).dirty = true;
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
							if (TY > this.ammo) {
								 power = (int) ((TY - this.ammo) / pressDuration) / 10;
								 if (power > maxPower) {
								 	power = maxPower;
								 }
								 ((ImageState) sprites.elementAt(i)).offsetY = power;
								 if (power > columns) {
								 	((ImageState) sprites.elementAt(i)).visible = true;
								 }
								 if (power > 0) {
								 	playSound(randomInRange(0, 2));
								 	((ImageState) sprites.elementAt(i)).dirty = true;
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
							if (TY < ammo) {
								power = (int) ((ammo - TY) / pressDuration) / 10;
								if (power > maxPower) {
									power = maxPower;
								}
								((ImageState) sprites.elementAt(i)).offsetY = -power;
								if (power > columns) {
									((ImageState) sprites.elementAt(i)).visible = true;
								}
								if (power > 0) {
									playSound(randomInRange(0, 2));
									((ImageState) sprites.elementAt(i)).dirty = true;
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
						// Clears the press point so the next release cannot reuse it.
						this.fuel = 0;
						this.ammo = 0;
					}
				} catch (Exception ex) {
					(new StringBuffer(String.valueOf(ex.getMessage()))).append(" : release").toString();
				}
			}
		}
	}
    
    final void saveSettings() {
		try {
			// Settings live in one record: seven big-endian ints, 28 bytes of the 200-byte buffer,
			// in the order written here. Anything that reads them must use the same order.
			recordStore = RecordStore.openRecordStore("Traffic", true);
			final byte[] settingsBytes = new byte[200];
			int byteIndex = 0;
			byteIndex = writeInt(buttonStates[0], settingsBytes, byteIndex);
			
			byteIndex = writeInt(buttonStates[1], settingsBytes, byteIndex);
			
			byteIndex = writeInt(bestScores[0], settingsBytes, byteIndex);
			
			byteIndex = writeInt(bestScores[1], settingsBytes, byteIndex);
			
			byteIndex = writeInt(bestScores[2], settingsBytes, byteIndex);
			
			byteIndex = writeInt(bestScores[3], settingsBytes, byteIndex);
			
			byteIndex = writeInt(bestScores[4], settingsBytes, byteIndex);

			// A new store gives its first record id 1, so later saves overwrite that same record.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(settingsBytes, 0, byteIndex);
			} else {
				recordStore.setRecord(1, settingsBytes, 0, byteIndex);
			}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		} finally {
			try {
				// If openRecordStore threw, recordStore is null here and the resulting exception
				// is caught just below.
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
		// The byte cast keeps only the low 8 bits, so the top byte needs no mask.
		buffer[offset++] = (byte) (value >> 24);
		buffer[offset++] = (byte) (value >> 16 & 0xFF);
		buffer[offset++] = (byte) (value >> 8 & 0xFF);
		buffer[offset++] = (byte) value;
		return offset;
	}
    
    private void vibrate(int duration) {
        // Vibration happens only while its settings toggle (buttonStates[1]) is on and midlet is
        // set.
        if(buttonStates[1] == 1 && midlet != null){
            TrafficJam.display.vibrate(duration);
            System.out.println("vib success");
        }
    }
    
    protected final void showNotify() {
        if (this.hidden) {
            this.hidden = false;
        }
    }
    
    protected final void hideNotify() {
        if (!this.hidden) {
            this.hidden = true;
        }
    }
    
    public boolean hidden = false;
}
