import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
	
	public App app;
	
	public boolean enabled = true;
	public boolean codeRef = false;
	public short  configValue = 231;
	public byte   countValue = 5;
	public int gameMode2 = 0;
	public int[] codeArray = new int[5];
	
	public MainCanvas(boolean s, App gm) {
		setFullScreenMode(true);

		GameCanvas2.sessionState = -1;
		GameCanvas2.flagT = s;
		GameCanvas2.loaderArg = -1;
		
		GameCanvas2.mainCanvas = this;
		
		GameCanvas2.gameThread = new Thread(this);
		GameCanvas2.gameThread.start();
		GameCanvas2.gameCanvas.canvas = this;
		
		app = gm;
		
		GameCanvas2.trialHtmlUrl = getProperty(GameCanvas2.trialHtmlKey);
		
		GameCanvas2.flagS = GameCanvas2.trialHtmlUrl != null;
		
		GameCanvas2.timeLimit = getProperty(GameCanvas2.trialTimeLimitKey) == null? GameCanvas2.timeLimit : Integer.parseInt(getProperty(GameCanvas2.trialTimeLimitKey)) * 1000;
	}

	public void run() {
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
		
		while (!GameCanvas2.quitting) {
			if (!isShown()) {
				GameCanvas2.abortSession();
			}
			
			synchronized (GameCanvas2.gameThread) {
				try {
					if (!GameCanvas2.refreshPending) {
						if (GameCanvas2.flagT) {
							GameCanvas2.gameThread.wait(1);
						} else {
							GameCanvas2.gameThread.wait();
						}
					}
				} catch (Exception e) {
				}
			}
			
			if ((GameCanvas2.flagT || GameCanvas2.refreshPending)
					&& !(GameCanvas2.flagR = GameCanvas2.workerState == 1)) {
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
		if (!(GameCanvas2.flagT || GameCanvas2.refreshPending)) {
			return;
		}
		
		if (GameCanvas2.workerState != 0) {
			return;
		}
		
		try {
			synchronized (GameCanvas2.gameThread) {
				GameCanvas2.workerState = 1;
			}
			
			processState();
			
			if (!GameCanvas2.flagW && GameCanvas2.flagU) {
				GameCanvas2.flagW = true;
				GameCanvas2.flagU = false;
				
				GameCanvas2.abValue = GameCanvas2.acValue;
			}

			if (GameCanvas2.flagW) {
				handleAction(GameCanvas2.abValue, mapKey(GameCanvas2.abValue));
				
				GameCanvas2.flagW = false;
			}
			
			drawState(g);
			
			if (!GameCanvas2.flagX && GameCanvas2.flagV) {
				GameCanvas2.flagX = true;
				GameCanvas2.flagV = false;
				
				GameCanvas2.adValue = GameCanvas2.aeValue;
			}
			
			if (GameCanvas2.flagX) {
				onKeyEvent(GameCanvas2.adValue, mapKey(GameCanvas2.adValue));
				
				GameCanvas2.flagX = false;
			}
		} catch (Throwable th) {
			GameCanvas2.exitApp();
		} finally {
			synchronized (GameCanvas2.gameThread) {
				GameCanvas2.refreshPending = false;
				
				GameCanvas2.workerState = 2;
				
				if (GameCanvas2.flagR && !GameCanvas2.refreshPending) {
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
		if (GameCanvas2.isOptionsScreen()) {
			GameCanvas2.flagY = true;
			
			keyPressed(code);
		}
	}
	
	public final void keyPressed(int code) {
		if (code == 35) {
			return;
		}
		
		if (!GameCanvas2.flagW) {
			GameCanvas2.flagW = true;
			GameCanvas2.abValue = code;
		} else {
			GameCanvas2.flagU = true;
			GameCanvas2.acValue = code;
		}
	}
	
	public final void keyReleased(int code) {
		if (code == 35) {
			return;
		}
		
		if (!GameCanvas2.flagX) {
			GameCanvas2.flagX = true;
			GameCanvas2.adValue = code;
		} else {
			GameCanvas2.flagV = true;
			GameCanvas2.aeValue = code;
		}
	}
	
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
		
     while (GameCanvas2.sessionState != GameCanvas2.agValue) {
    	 switch (GameCanvas2.sessionState = GameCanvas2.agValue) {
    	 	case 0 :
    	 		GameCanvas2.loadLanguageAndScreens();
    	 		break;
    	 	case 3 :
    	 		break;
    	 		
    	 	
    	 	case 4 :
    	 	case 5 :
    	 		if (GameCanvas2.flagO) {
    	 			if (GameCanvas2.trialHtmlUrl == null) {
    	 				GameCanvas2.resumeGame(false);
    	 			} else {
    	 				setLogText(GameCanvas2.trialHtmlUrl);
    	 			}
    	 		} else {
    	 			GameCanvas2.resumeGame(false);
    	 		}
    	 		
    	 		if (GameCanvas2.gameScreen != null) {
    	 			GameCanvas2.gameScreen.releaseLevel();
    	 			GameCanvas2.gameScreen = null;
    	 		}
    	 }
    	        
         GameCanvas2.flagX = false;
         GameCanvas2.flagV = false;
         
         GameCanvas2.flagW = false;
         GameCanvas2.flagU = false;
     }
   }
	
	private void runLoader(int loaderType) throws Exception {
   
     switch (loaderType) {
     	case 0 :
     		GameCanvas2.progressStart = 5;
     		GameCanvas2.maxLives = 14;
     		GameCanvas2.clickCount = 0;
     		GameCanvas2.loadScreens();
     		if (GameCanvas2.currentLevel != -1) {
     			GameCanvas2.pushNode(GameCanvas2.mainMenuScreens[1], 4);
     		} else {
     			GameCanvas2.pushNode(GameCanvas2.mainMenuScreens[0], 4);
     		}
     	break;
     	case 1 :
     		GameCanvas2.progressStart = 5;
     		GameCanvas2.maxLives = 21;
     		GameCanvas2.clickCount = 0;
     		GameCanvas2.removeCursor();

     		GameCanvas2.musicStateByte = GameCanvas2.modeIndex;
     	
     		GameCanvas2.gameScreen = new GameScreen();
            GameCanvas2.gameScreen.needsRedraw = enabled;
            GameCanvas2.gameScreen.bgmEnabled = codeRef;
            GameCanvas2.gameScreen.angleHome = configValue;
            GameCanvas2.gameScreen.startSeed = countValue;
            GameCanvas2.gameMode2 = gameMode2;
     		GameCanvas2.gameScreen.levelIds = codeArray;
     		GameCanvas2.gameScreen.initLevel();
     		GameCanvas2.agValue = 3;
     	break;
     	case 2 :
     		GameCanvas2.progressStart = 5;
     		GameCanvas2.maxLives = 9;
     		GameCanvas2.clickCount = 0;
     		if (GameCanvas2.gameScreen != null) {
     			GameCanvas2.gameScreen.releaseLevel();
     			GameCanvas2.gameScreen = null;
         	}
     		GameCanvas2.showCursor();
     		GameCanvas2.openPage(GameCanvas2.ahValue);
     		if (GameCanvas2.flagZ) {
     			setLogText(GameCanvas2.trialHtmlUrl);
     		}
     	break;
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
    
    public final void handleAction(int keyCode, int gameAction) {
       GameCanvas2.aiValue = keyCode;
       switch (GameCanvas2.sessionState) {
       	case 0 :
       		return;
       	case 1 :
       		try {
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
    
   public final void onKeyEvent(int keyCode, int gameAction) {
      if (GameCanvas2.flagY) {
    	  GameCanvas2.flagY = false;
      } else {
    	  GameCanvas2.aiValue = 16777215;
      }
   }
    
   public final String getLevelName() {
	     if (GameCanvas2.currentLevel != -1) {
	    	 return GameCanvas2.languageCodes[GameCanvas2.currentLevel];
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
		     GameCanvas2.startLoaderThread(3);
		   }
}
