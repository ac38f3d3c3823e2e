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

		GameCanvas2.gameMode = -1;
		GameCanvas2.flagT = s;
		GameCanvas2.loaderArg = -1;
		
		GameCanvas2.mainCanvas = this;
		
		GameCanvas2.renderThread = new Thread(this);
		GameCanvas2.renderThread.start();
		GameCanvas2.canvasHolder.canvas = this;
		
		app = gm;
		
		GameCanvas2.trialValue = getProperty(GameCanvas2.trialProperty);
		
		GameCanvas2.flagS = GameCanvas2.trialValue != null;
		
		GameCanvas2.timeLimit = getProperty(GameCanvas2.timeLimitProperty) == null? GameCanvas2.timeLimit : Integer.parseInt(getProperty(GameCanvas2.timeLimitProperty)) * 1000;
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
				GameCanvas2.quitGame();
			}
			return;
		}
		
		while (!GameCanvas2.quitting) {
			if (!isShown()) {
				GameCanvas2.endLevel();
			}
			
			synchronized (GameCanvas2.renderThread) {
				try {
					if (!GameCanvas2.flagS3) {
						if (GameCanvas2.flagT) {
							GameCanvas2.renderThread.wait(1);
						} else {
							GameCanvas2.renderThread.wait();
						}
					}
				} catch (Exception e) {
				}
			}
			
			if ((GameCanvas2.flagT || GameCanvas2.flagS3)
					&& !(GameCanvas2.flagR = GameCanvas2.volatileCounter == 1)) {
				GameCanvas2.volatileCounter = 0;
				
				repaint(0, 0, 128, 160);
				
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
			}
		}
	}
	
	public final void paint(Graphics g) {
		if (!(GameCanvas2.flagT || GameCanvas2.flagS3)) {
			return;
		}
		
		if (GameCanvas2.volatileCounter != 0) {
			return;
		}
		
		try {
			synchronized (GameCanvas2.renderThread) {
				GameCanvas2.volatileCounter = 1;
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
			GameCanvas2.quitGame();
		} finally {
			synchronized (GameCanvas2.renderThread) {
				GameCanvas2.flagS3 = false;
				
				GameCanvas2.volatileCounter = 2;
				
				if (GameCanvas2.flagR && !GameCanvas2.flagS3) {
					GameCanvas2.renderThread.notify();
				}
			}
			
		}
	}
	
	public final void hideNotify() {
		GameCanvas2.endLevel();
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
		
     while (GameCanvas2.gameMode != GameCanvas2.agValue) {
    	 switch (GameCanvas2.gameMode = GameCanvas2.agValue) {
    	 	case 0 :
    	 		GameCanvas2.loadLanguageAndScreens();
    	 		break;
    	 	case 3 :
    	 		break;
    	 		
    	 	
    	 	case 4 :
    	 	case 5 :
    	 		if (GameCanvas2.flagO) {
    	 			if (GameCanvas2.trialValue == null) {
    	 				GameCanvas2.resumeGame(false);
    	 			} else {
    	 				setLogText(GameCanvas2.trialValue);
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
     			GameCanvas2.setFlag(GameCanvas2.screenIds[1], 4);
     		} else {
     			GameCanvas2.setFlag(GameCanvas2.screenIds[0], 4);
     		}
     	break;
     	case 1 :
     		GameCanvas2.progressStart = 5;
     		GameCanvas2.maxLives = 21;
     		GameCanvas2.clickCount = 0;
     		GameCanvas2.removeCursor();

     		GameCanvas2.musicStateByte = GameCanvas2.modeIndex;
     	
     		GameCanvas2.gameScreen = new GameScreen();
            GameCanvas2.gameScreen.nodeData = enabled;
            GameCanvas2.gameScreen.codeRef = codeRef;
            GameCanvas2.gameScreen.configValue = configValue;
            GameCanvas2.gameScreen.countValue = countValue;
            GameCanvas2.gameMode2 = gameMode2;
     		GameCanvas2.gameScreen.codeArray = codeArray;
     		GameCanvas2.gameScreen.start();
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
     			setLogText(GameCanvas2.trialValue);
     		}
     	break;
     	case 3 :
           try {
        	   GameCanvas2.midlet.platformRequest(GameCanvas2.logText);
           } catch (ConnectionNotFoundException e) {
           } catch (SecurityException e) {
           }
           
           GameCanvas2.quitGame();
        }
   }

    public final void drawState(Graphics g) {
       switch (GameCanvas2.gameMode) {
       	case 0 :
       		return;
       	case 1 :
       		try {
       			GameCanvas2.drawScreen(g);
       		} catch (Exception e) {
       			e.printStackTrace();
       		}
       		return;
       	
       	case 3 :
       		if (GameCanvas2.flagS && !GameCanvas2.flagC) {
       			GameCanvas2.flagC = true;
       		}
       		
       		GameCanvas2.gameScreen.paintGame(g);
       		break;
       		
       	
       	case 4 :
       	case 5 :
       		break;
       }
   }
    
    public final void handleAction(int keyCode, int gameAction) {
       GameCanvas2.aiValue = keyCode;
       switch (GameCanvas2.gameMode) {
       	case 0 :
       		return;
       	case 1 :
       		try {
       			if (keyCode == -6) {
       				gameAction = Canvas.FIRE;
       			}
       			
       			GameCanvas2.orFlag(keyCode, gameAction);
       		} catch (Exception e) {
       		}
       		return;
       	
       	case 3 :
       		GameCanvas2.gameScreen.handleAction(keyCode, gameAction);
       		
       		if (keyCode == -7) {
       			GameCanvas2.gameScreen.pauseFlag = true;
       		}
       		
       		return;
       		
       	
       	case 4 :
       	case 5 :
       		if (keyCode == -7) {
       			GameCanvas2.resumeGame(false);
       		}
       		if (keyCode == -6) {
           			if (GameCanvas2.trialValue == null) {
           				GameCanvas2.resumeGame(false);
           			} else {
           				setLogText(GameCanvas2.trialValue);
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
	    	 return GameCanvas2.levelNames[GameCanvas2.currentLevel];
	     } else {
	         return GameCanvas2.levelNames[0];
	     }
	   }
	   
	   public final String getProperty(String s) {
	     return app.getAppProperty(s);
	   }
	   
	   public final Display getDisplay() {
		      return GameCanvas2.display;
		   }
	   
	   public final void quit() {
		     GameCanvas2.quitGame();
		   }
	   
	   public final void setLogText(String s) {
		     GameCanvas2.logText = s;
		     GameCanvas2.startLoader(3);
		   }
}
