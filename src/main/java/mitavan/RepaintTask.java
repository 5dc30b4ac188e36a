/*
 * Timer job that asks the clock canvas to repaint, redrawing face and hands from the current time.
 */
package mitavan;

import java.util.TimerTask;

	class RepaintTask extends TimerTask {
        
       final private DisplayScr screen;
        
       RepaintTask(DisplayScr screen){
           this.screen = screen;
       }
            
       public void run() {
              screen.repaint();
        }
     }
