/*
 * Drives the MIDlet's screen from a background thread: the loop in run asks for repaints, and
 * paint does each frame's work by settling the session state, applying one queued key press,
 * drawing, and then applying one queued key release. Static fields in GameCanvas2 are shared
 * between these threads. They hold the session state, the two-slot key queues and a workerState
 * handshake: 0 means a repaint was asked for, 1 means paint is running, and 2 means it finished.
 * The same Runnable also runs as a one-shot loader when loaderArg is zero or more.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
	
	public App app;
	
	/**
	 * The settings from here to levelIds are copied onto each new GameScreen by loader 1, and
	 * levelIds is passed as the same array object rather than a copy.
	 */
	public boolean colouredBackdrop = true;
	public boolean doubleResolution = false;
	public short  baseHue = 231;
	public byte   gameMinutes = 5;
	public int gameMode = 0;
	public int[] levelIds = new int[5];
	
	public MainCanvas(boolean continuous, App midlet) {
		setFullScreenMode(true);

		// loaderArg must be -1 before the thread starts so that run enters the frame loop instead
		// of a loader.
		GameCanvas2.sessionState = -1;
		GameCanvas2.repaintContinuously = continuous;
		GameCanvas2.loaderArg = -1;
		
		GameCanvas2.mainCanvas = this;
		
		GameCanvas2.gameThread = new Thread(this);
		GameCanvas2.gameThread.start();
		GameCanvas2.gameCanvas.canvas = this;
		
		app = midlet;
		
		GameCanvas2.trialHtmlUrl = getProperty(GameCanvas2.trialHtmlKey);
		
		GameCanvas2.flagS = GameCanvas2.trialHtmlUrl != null;
		
		// The property is read in seconds and stored in milliseconds, so "300" becomes 300000; a
		// value that is not a number makes Integer.parseInt throw NumberFormatException.
		GameCanvas2.timeLimit = getProperty(GameCanvas2.trialTimeLimitKey) == null? GameCanvas2.timeLimit : Integer.parseInt(getProperty(GameCanvas2.trialTimeLimitKey)) * 1000;
	}

	public void run() {
		// The index is read before notifying, so a thread waiting on mainCanvas may change
		// loaderArg once it is woken.
		int loaderIndex = GameCanvas2.loaderArg;
		
		synchronized (GameCanvas2.mainCanvas) {
			GameCanvas2.mainCanvas.notifyAll();
		}
		
		if (loaderIndex >= 0) {
			try {
				runLoader(loaderIndex);
			} catch (Throwable th) {
				GameCanvas2.exitApp();
			}
			return;
		}
		
		// The loop stops the session whenever the canvas is hidden.
		while (!GameCanvas2.quitting) {
			if (!isShown()) {
				GameCanvas2.abortSession();
			}
			
			synchronized (GameCanvas2.gameThread) {
				try {
					// In continuous mode the thread waits 1 ms; otherwise it waits until notified,
					// unless a refresh is already pending.
					if (!GameCanvas2.refreshPending) {
						if (GameCanvas2.repaintContinuously) {
							GameCanvas2.gameThread.wait(1);
						} else {
							GameCanvas2.gameThread.wait();
						}
					}
				} catch (Exception e) {
				}
			}
			
			if ((GameCanvas2.repaintContinuously || GameCanvas2.refreshPending)
					&& !(GameCanvas2.waitingForPaint = GameCanvas2.workerState == 1)) {
				// Resetting the state to 0 is what lets the next paint call proceed.
				GameCanvas2.workerState = 0;
				
				repaint(0, 0, 128, 160);
				
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
			}
		}
	}
	
	public final void paint(Graphics g) {
		if (!(GameCanvas2.repaintContinuously || GameCanvas2.refreshPending)) {
			return;
		}
		
		// Only a paint that follows the loop's reset to 0 does work, so a system repaint while the
		// state is 1 or 2 draws nothing.
		if (GameCanvas2.workerState != 0) {
			return;
		}
		
		try {
			synchronized (GameCanvas2.gameThread) {
				GameCanvas2.workerState = 1;
			}
			
			processState();
			
			// A second queued press moves into the main slot only after the first has been
			// handled, so each frame handles at most one press.
			if (!GameCanvas2.pressPending && GameCanvas2.nextPressPending) {
				GameCanvas2.pressPending = true;
				GameCanvas2.nextPressPending = false;
				
				GameCanvas2.pressedKey = GameCanvas2.nextPressedKey;
			}

			if (GameCanvas2.pressPending) {
				handlePress(GameCanvas2.pressedKey, mapKey(GameCanvas2.pressedKey));
				
				GameCanvas2.pressPending = false;
			}
			
			drawState(g);
			
			if (!GameCanvas2.releasePending && GameCanvas2.nextReleasePending) {
				GameCanvas2.releasePending = true;
				GameCanvas2.nextReleasePending = false;
				
				GameCanvas2.releasedKey = GameCanvas2.nextReleasedKey;
			}
			
			if (GameCanvas2.releasePending) {
				handleRelease(GameCanvas2.releasedKey, mapKey(GameCanvas2.releasedKey));
				
				GameCanvas2.releasePending = false;
			}
		} catch (Throwable th) {
			GameCanvas2.exitApp();
		} finally {
			synchronized (GameCanvas2.gameThread) {
				// The finally block always marks paint as done, even after a failure, so the loop
				// is never left waiting.
				GameCanvas2.refreshPending = false;
				
				GameCanvas2.workerState = 2;
				
				if (GameCanvas2.waitingForPaint && !GameCanvas2.refreshPending) {
					GameCanvas2.gameThread.notify();
				}
			}
			
		}
	}
	
	public final void hideNotify() {
		GameCanvas2.abortSession();
	}
	
	public final void showNotify() {
	}
	
	public final void keyRepeated(int code) {
		// Repeats count only on the help screen; keyRepeating makes the next release keep heldKey.
		if (GameCanvas2.isHelpScreen()) {
			GameCanvas2.keyRepeating = true;
			
			keyPressed(code);
		}
	}
	
	public final void keyPressed(int code) {
		// 35 is the MIDP KEY_POUND code; both press and release for it are dropped.
		if (code == 35) {
			return;
		}
		
		// There are two slots: if a press is still pending, the new one goes to the next slot, and
		// a third press before paint runs overwrites that slot.
		if (!GameCanvas2.pressPending) {
			GameCanvas2.pressPending = true;
			GameCanvas2.pressedKey = code;
		} else {
			GameCanvas2.nextPressPending = true;
			GameCanvas2.nextPressedKey = code;
		}
	}
	
	public final void keyReleased(int code) {
		if (code == 35) {
			return;
		}
		
		if (!GameCanvas2.releasePending) {
			GameCanvas2.releasePending = true;
			GameCanvas2.releasedKey = code;
		} else {
			GameCanvas2.nextReleasePending = true;
			GameCanvas2.nextReleasedKey = code;
		}
	}
	
	/**
	 * Keys 2, 4, 6 and 8 map to directions and 5 maps to FIRE. Other keys go through
	 * getGameAction, and if it throws, the result stays 0.
	 */
	private int mapKey(int key) {
		int result = 0;
		
		switch (key) {
			case KEY_NUM2 :
				result =  Canvas.UP;         
				break;
			case KEY_NUM6:
				result =  Canvas.RIGHT;          
				break;
			case KEY_NUM8:
				result =  Canvas.DOWN;          
				break;
			case KEY_NUM4:
				result =  Canvas.LEFT;          
				break;
			case KEY_NUM5:
				result = Canvas.FIRE;
				break;
			// these keys trigger no action
			case '*':
				result = 0;
				break;
				
			
			case KEY_NUM7:
				result = 0;
				break;
			
			case KEY_POUND:
			case KEY_NUM9:
				result = 0;
				break;
			
			// right soft key passes through unchanged
			case -7:
				result = -7;              
				break;
			default:
				
				try {
					result = getGameAction(key);
					
				} catch (Exception e) {
				}
				
				break;
		}
		return result;
	}
	
	public final void processState() throws Exception {
		
     // The switch assigns agValue to sessionState and then acts on it. If that action changes
     // agValue, the loop runs again, and every pass drops all queued key events that were taken
     // before the state change.
     while (GameCanvas2.sessionState != GameCanvas2.agValue) {
    	 switch (GameCanvas2.sessionState = GameCanvas2.agValue) {
    	 	case 0 :
    	 		GameCanvas2.loadLanguageAndScreens();
    	 		break;
    	 	case 3 :
    	 		break;
    	 		
    	 	
    	 	case 4 :
    	 	case 5 :
    	 		// With flagO set and a trial URL present, the URL loader starts instead of the
    	 		// game resuming.
    	 		if (GameCanvas2.flagO) {
    	 			if (GameCanvas2.trialHtmlUrl == null) {
    	 				GameCanvas2.resumeGame(false);
    	 			} else {
    	 				setLogText(GameCanvas2.trialHtmlUrl);
    	 			}
    	 		} else {
    	 			GameCanvas2.resumeGame(false);
    	 		}
    	 		
    	 		// Entering state 4 or 5 always frees the level.
    	 		if (GameCanvas2.gameScreen != null) {
    	 			GameCanvas2.gameScreen.releaseLevel();
    	 			GameCanvas2.gameScreen = null;
    	 		}
    	 }
    	        
         GameCanvas2.releasePending = false;
         GameCanvas2.nextReleasePending = false;
         
         GameCanvas2.pressPending = false;
         GameCanvas2.nextPressPending = false;
     }
   }
	
	private void runLoader(int loaderType) throws Exception {
   
     switch (loaderType) {
     	case 0 :
     		// Each loader resets the progress counters; loadStepCount is the total number of steps
     		// for that load (14, 21 or 9).
     		GameCanvas2.progressBarLeft = 5;
     		GameCanvas2.loadStepCount = 14;
     		GameCanvas2.loadSteps = 0;
     		GameCanvas2.loadScreens();
     		if (GameCanvas2.selectedLanguage != -1) {
     			// Menu screen 1 is pushed once a language index has been chosen, and screen 0
     			// otherwise.
     			GameCanvas2.pushNode(GameCanvas2.mainMenuScreens[1], 4);
     		} else {
     			GameCanvas2.pushNode(GameCanvas2.mainMenuScreens[0], 4);
     		}
     	break;
     	case 1 :
     		GameCanvas2.progressBarLeft = 5;
     		GameCanvas2.loadStepCount = 21;
     		GameCanvas2.loadSteps = 0;
     		GameCanvas2.unloadTitleSprites();

     		GameCanvas2.musicStateByte = GameCanvas2.modeIndex;
     	
     		GameCanvas2.gameScreen = new GameScreen();
            GameCanvas2.gameScreen.colouredBackdrop = colouredBackdrop;
            GameCanvas2.gameScreen.doubleResolution = doubleResolution;
            GameCanvas2.gameScreen.baseHue = baseHue;
            GameCanvas2.gameScreen.gameMinutes = gameMinutes;
            GameCanvas2.gameMode = gameMode;
     		GameCanvas2.gameScreen.levelIds = levelIds;
     		GameCanvas2.gameScreen.initLevel();
     		// Setting agValue to 3 makes the next processState switch the session to state 3,
     		// where drawState and handlePress use the new gameScreen.
     		GameCanvas2.agValue = 3;
     	break;
     	case 2 :
     		GameCanvas2.progressBarLeft = 5;
     		GameCanvas2.loadStepCount = 9;
     		GameCanvas2.loadSteps = 0;
     		if (GameCanvas2.gameScreen != null) {
     			GameCanvas2.gameScreen.releaseLevel();
     			GameCanvas2.gameScreen = null;
         	}
     		GameCanvas2.loadTitleSprites();
     		GameCanvas2.openPage(GameCanvas2.pageAfterLoading);
     		if (GameCanvas2.flagZ) {
     			setLogText(GameCanvas2.trialHtmlUrl);
     		}
     	break;
     	// Connection and security failures are ignored, and the app exits whether or not the
     	// request was accepted.
     	case 3 :
           try {
        	   GameCanvas2.midlet.platformRequest(GameCanvas2.logText);
           } catch (ConnectionNotFoundException e) {
           } catch (SecurityException e) {
           }
           
           GameCanvas2.exitApp();
        }
   }

    public final void drawState(Graphics g) {
       switch (GameCanvas2.sessionState) {
       	// States 0, 4 and 5 draw nothing; in state 1, frame errors are printed rather than passed
       	// to paint's exit handler.
       	case 0 :
       		return;
       	case 1 :
       		try {
       			GameCanvas2.updateFrame(g);
       		} catch (Exception e) {
       			e.printStackTrace();
       		}
       		return;
       	
       	case 3 :
       		// flagC is set once, the first time a state-3 frame is drawn while a trial URL is
       		// present.
       		if (GameCanvas2.flagS && !GameCanvas2.flagC) {
       			GameCanvas2.flagC = true;
       		}
       		
       		GameCanvas2.gameScreen.drawFrame(g);
       		break;
       		
       	
       	case 4 :
       	case 5 :
       		break;
       }
   }
    
    public final void handlePress(int keyCode, int gameAction) {
       GameCanvas2.heldKey = keyCode;
       switch (GameCanvas2.sessionState) {
       	case 0 :
       		return;
       	case 1 :
       		try {
       			// In state 1, key -6 is treated as FIRE.
       			if (keyCode == -6) {
       				gameAction = Canvas.FIRE;
       			}
       			
       			GameCanvas2.handleMenuKey(keyCode, gameAction);
       		} catch (Exception e) {
       		}
       		return;
       	
       	case 3 :
       		GameCanvas2.gameScreen.setInput(keyCode, gameAction);
       		
       		if (keyCode == -7) {
       			GameCanvas2.gameScreen.pauseRequested = true;
       		}
       		
       		return;
       		
       	
       	// In states 4 and 5, -7 resumes the game, and -6 resumes it too unless a trial URL is
       	// present, in which case the URL is opened.
       	case 4 :
       	case 5 :
       		if (keyCode == -7) {
       			GameCanvas2.resumeGame(false);
       		}
       		if (keyCode == -6) {
           			if (GameCanvas2.trialHtmlUrl == null) {
           				GameCanvas2.resumeGame(false);
           			} else {
           				setLogText(GameCanvas2.trialHtmlUrl);
           			}
           		}
       		
       }
    }
    
   public final void handleRelease(int keyCode, int gameAction) {
      // A release after a repeat clears only the flag; any other release resets heldKey to its
      // idle value.
      if (GameCanvas2.keyRepeating) {
    	  GameCanvas2.keyRepeating = false;
      } else {
    	  GameCanvas2.heldKey = 16777215;
      }
   }
    
   public final String getLocaleCode() {
	     // When no language has been chosen (-1), the first code is used.
	     if (GameCanvas2.selectedLanguage != -1) {
	    	 return GameCanvas2.languageCodes[GameCanvas2.selectedLanguage];
	     } else {
	         return GameCanvas2.languageCodes[0];
	     }
	   }
	   
	   public final String getProperty(String s) {
	     return app.getAppProperty(s);
	   }
	   
	   public final Display getDisplay() {
		      return GameCanvas2.display;
		   }
	   
	   public final void quit() {
		     GameCanvas2.exitApp();
		   }
	   
	   public final void setLogText(String s) {
		     GameCanvas2.logText = s;
		     // Loader 3 reads logText, so it must be set before the thread starts.
		     GameCanvas2.startLoaderThread(3);
		   }
}
