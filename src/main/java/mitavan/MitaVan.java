/*
 * MIDlet that builds the clock canvas and About form once, switches the display between them, and
 * on quit cancels the clock's repaint timer before telling the platform it has ended.
 */
package mitavan;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Java Clock for mobile devices.
 * 
 */
public class MitaVan extends MIDlet {

    private static MitaVan instance;    
    private DisplayScr clockScreen =  new DisplayScr(this);
    private About aboutScreen = new About(this);

    public MitaVan() {

       	instance = this;
      }

    public void showClock() {
		Display.getDisplay(this).setCurrent(clockScreen);
    }
    
    public void showAbout() {
		Display.getDisplay(this).setCurrent(aboutScreen);
    }

    public void startApp() {
      
        showClock();

    }

    public void pauseApp() {
       
    }

    public void destroyApp(boolean unconditional) {

        // Stops the one-second repaint schedule started in the DisplayScr constructor.
        clockScreen.timer.cancel();
    }

   	public static void quitApp()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
    
}
