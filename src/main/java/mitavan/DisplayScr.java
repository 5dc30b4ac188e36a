package mitavan;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is the main Screen class. 
 * Implements the basic drawing functions
 * 
 */
public class DisplayScr extends Canvas implements CommandListener {

   private static final int WHITE = 0xFFFFFF; // color values
   private static final int BLACK = 0x000000;
   private static final int RED = 0xFF0000;
   
   private final Command exitCommand;
   private final Command aboutCommand;
   private MitaVan main;
   final Timer timer;             // cancelled by MitaVan.destroyApp
   
   //
   // The following two array values are pre-computed 
   // for sines and cosines of multiples of Pi/30  
   // multiples of Pi/30 are needed to draw 'scales' 
   // and display time
   private static final int sin_Pi_div_30[] = { 
      0,    1045,  2079,  3090,  4067,  5000,  5878,  6691,  7431,  8090, 
   8660,  9135,  9511,  9781,  9945,10000,  9945,  9781,  9511,  9135,
   8660,  8090,  7431,  6691,  5878,  5000,  4067,  3090,  2079,  1045,    
      0, -1045, -2079, -3090, -4067, -5000, -5878, -6691, -7431, -8090,
  -8660, -9135, -9511, -9781, -9945,-10000, -9945, -9781, -9511, -9135,
  -8660, -8090, -7431, -6691, -5878, -5000, -4067, -3090, -2079, -1045
  };
  
  //
  // the cosines
  private static final int cos_Pi_div_30[] = {
  10000,  9945,  9781,  9511,  9135,  8660,  8090,  7431,  6691,  5878, 
   5000,  4067,  3090,  2079,  1045,     0, -1045, -2079, -3090, -4067,
  -5000, -5878, -6691, -7431, -8090, -8660, -9135, -9511, -9781, -9945,
 -10000, -9945, -9781, -9511, -9135, -8660, -8090, -7431, -6691, -5878,
  -5000, -4067, -3090, -2079, -1045,     0,  1045,  2079,  3090,  4067,
   5000,  5878,  6691,  7431,  8090,  8660,  9135,  9511,  9781,  9945
  };
  
  //
  // The following values are calculated depending on size of Screen(Canvas)
  private int screenWidth, screenHeight;
  private int clockDiameter;     // outside circle diameter
  private int clockRadius;       // outside circle radius
  private int scaleDistance;     // distance from center of clock
                                 // to center of 'scale' square
  private int labelDistance;     // distance from center of clock
                                 // to enter of 'label'
                                 // 5 -> 5, 12 -> 12
  private int centerSize;        // diameter of the filled clock center
  private int hoursHandWidth;
  private int minutesHandWidth;
  private int secondsHandWidth;
  private int faceLineWidth;     // line width
  private int secondsHandLength;
  private int minutesHandLength;
  private int hoursHandLength;
  private int clockCenterX, clockCenterY; // ceter od lock
  private int minorScaleRadius; // half side of minor/major scale 'square'
  private int majorScaleRadius;

	/**
	 * All sizes are derived once from the canvas size; e.g. 128x160 gives diameter 126, radius 62,
	 * ticks at 57, labels at 44, hands 51/41/31.
	 */
	public DisplayScr(MitaVan midlet) {

        main = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        setCommandListener(this);
        //
        // Add the commands
        exitCommand = new Command("Exit", Command.EXIT, 1);
        aboutCommand = new Command("About", Command.SCREEN, 2);    
    
        addCommand(exitCommand);
        addCommand(aboutCommand);
         
        // Calculate all the values depending on the screen size
        
        clockDiameter = (Math.min(screenWidth, screenHeight) - 2); //  Clock face diameter
        
		// The extra -1 keeps the outline inside the bounding square.
		clockRadius = (clockDiameter / 2) - 1;   //   Clock face radius
		
		scaleDistance = ((clockRadius * 23) / 25);
	
		minorScaleRadius = 1;
		majorScaleRadius = 2;
	
		labelDistance = ((clockRadius * 5) / 7);   // 5 -> 5, 12 -> 12
	
		centerSize = 10;                             //  Clock center size
	
		hoursHandWidth = 6;
		minutesHandWidth = 4;
		secondsHandWidth = 1;
		faceLineWidth = 1;
	/*
	* Set the 'lengths' of the hands. The lengths are relative to the
	* clocksize. Each hand is shorter than the last i.e. hours is
	* the shortest and seconds is the longest.
	*/
		secondsHandLength = ((clockRadius * 5) / 6);

		// Each hand is radius/6 shorter than the next longer one; with radius 62 that is 10 px.
		minutesHandLength = (secondsHandLength - (clockRadius / 6));

		hoursHandLength = (minutesHandLength - (clockRadius / 6));

	/* Set the center of the clock face */

		clockCenterX = screenWidth / 2;

		clockCenterY = screenHeight / 2;

        timer = new Timer();
        
        TimerTask task = new RepaintTask(this);

        // First repaint is immediate, then one every 1000 ms, matching the one-second resolution
        // of the hands.
        timer.schedule(task, 0, 1000);      
	} 

  public void commandAction(Command c, Displayable s) 
  {
     if (c == exitCommand)
     {
        MitaVan.quitApp();
     }
      
     if (c == aboutCommand)
     {
        main.showAbout();   
     }    
    
  }
  
  protected void paint(Graphics g) {
      
    // draw backgorund
    g.setColor(WHITE);
    
    // The whole canvas is cleared because every repaint redraws the face and all hands.
    g.fillRect(0, 0, screenWidth, screenHeight);

    // draw clock face with all the elements 
    drawFace(g);
    
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("PST"));
    
    // the displayed hour is the PST hour shifted forward by two hours
    int hour = (c.get(Calendar.HOUR) - 1 + 3) % 12;
   
    int minute = c.get(Calendar.MINUTE);
    
    // Hand positions are table indexes 0..59; hour 3 at minute 30 gives 15 + 30/12 = 17, between
    // the 3 and 4 marks.
    int second = c.get(Calendar.SECOND);
    
    // draw 'comleet' hours
    drawHour((hour * 5) + (minute / 12) + (second / (12 * 60)), g);
    // draw minutes
    drawMinute(minute + (second / 60), g);
    //draw seconds
    drawSecond(second, g);
  }

/*
* This function draws the clock face on the given graphics.
* It first draws the circle to give the basic outline.
* It then draws in the scale ticks and the labels 1 to 12.
*/
	private void drawFace(Graphics g) 
	{
       
    // Top-left corner of the square bounding the face, so the circle is centered on the canvas.
    int x = ((screenWidth - clockDiameter) / 2);

		int y = ((screenHeight - clockDiameter) / 2);
    
    // Draw a blackl outline with 'faceLineWidth' thickness.
    //
    g.setColor(BLACK);
    
    // Each pass draws a circle 1 px further in, so the outline grows inward by faceLineWidth
    // pixels.
    for (int i = 0; i < faceLineWidth; i++) {
       
       g.drawArc(x + i, y + i, clockDiameter - (i * 2), 
		       clockDiameter - (i * 2), 0, 360);
    }
    
    // draw clock center - black
    
    g.fillArc(clockCenterX - centerSize / 2, clockCenterY - centerSize / 2, 
                       centerSize, centerSize, 0, 360);

    //
	/*
	* Draw the ticks that mark out the seconds. The routine will 
	* automatically draw a thick tick every five ticks to give the
	* familiar look of the 'hours' ticks.
	*/
		for (int i = 0; i < 60; i++) {
      
			drawScale(i, g);
		}
    //
    // Draw the numerical labels
    //
		for (int i = 0; i < 12; i++) {
         
			drawLabels(i, g);
		}
	}


/*
* This function draws a filled square of half side r centered
* at (xCenter, yCenter).
*/
	private void drawSquere(int xCenter, int yCenter, int r, Graphics g) 
	{
		g.fillRect(xCenter - r, yCenter - r, r * 2, r* 2);
	}	

/*
* This function draws the scales on the clock.
*/
	private void drawScale(int minute, Graphics g) 
  {

		// Tables hold sin/cos times 10000 for index*6 degrees, clockwise from 12; y is subtracted
		// because screen y grows downward. E.g. index 15: sin 10000, cos 0, so the point lies
		// scaleDistance right of center, at 3 o'clock.
		int x = clockCenterX + (scaleDistance * sin_Pi_div_30[minute]) / 10000;
		int y = clockCenterY - (scaleDistance * cos_Pi_div_30[minute]) / 10000;

		int r;
    
    // Every fifth tick marks an hour and becomes a 4x4 square; the others are 2x2.
    if ((minute % 5) == 0) 
       r = majorScaleRadius;   
    else 
       r = minorScaleRadius;   
      
    // draw filled square 
    g.setColor(BLACK);
    
		drawSquere(x, y, r, g);
	}

/*
* This function draws the labels on the face. It expects an
* integer value between 0 and 11. The labels are placed just
* inside the scales on the clock.
*/
	private void drawLabels(int hour, Graphics g) {
    
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

		// hour*5 maps labels 0..11 to table indexes 0..55.
		int x = clockCenterX + ((labelDistance * sin_Pi_div_30[hour * 5]) / 10000);
		// Subtracting half the font height, with a TOP anchor, centers the label vertically on its
		// point.
		int y = clockCenterY - ((labelDistance * cos_Pi_div_30[hour * 5]) / 10000) - f.getHeight() / 2;

		String text = "12";
    
		g.setColor(BLACK);
    g.setFont(f);
		
    if (hour > 0)   // '12' is already set
      text = Integer.toString(hour);
    
		g.drawString(text, x , y, Graphics.TOP | Graphics.HCENTER);
	}

/*
* This function draws the hour hand on the clock. It turns the
* supplied hour integer into an angle and draws the hand thus.
*/
	private void drawHour(int hour, Graphics g) 
  {
		int x = clockCenterX + (hoursHandLength * sin_Pi_div_30[hour]) / 10000;
		int y = clockCenterY - (hoursHandLength * cos_Pi_div_30[hour]) / 10000;

		g.setColor(BLACK);
    

		for (int i = 0; i < hoursHandWidth; i++) {
      
			// Each pass shifts the line by (cos, sin), which is perpendicular to the hand
			// direction (sin, -cos); width 6 gives offsets 3 down to -2.
			g.drawLine(clockCenterX - ((hoursHandWidth / 2) - i) * cos_Pi_div_30[hour] / 10000,
			clockCenterY - ((hoursHandWidth / 2) - i) * sin_Pi_div_30[hour] / 10000,
			x - ((hoursHandWidth / 2) - i) * cos_Pi_div_30[hour] / 10000,
			y - ((hoursHandWidth / 2) - i) * sin_Pi_div_30[hour] / 10000);
		}	
	}

/*
*  This function draws the minute hand on the clock. It turns the
* supplied minute integer into an angle and draws the hand thus.
*/
	private void drawMinute(int minute, Graphics g) {
		
    int x = clockCenterX + (minutesHandLength * sin_Pi_div_30[minute]) / 10000;
		int y = clockCenterY - (minutesHandLength * cos_Pi_div_30[minute]) / 10000;

		
    g.setColor(BLACK);

		for (int i = 0; i < minutesHandWidth; i++) {
      
			g.drawLine(clockCenterX - ((minutesHandWidth / 2) - i) * cos_Pi_div_30[minute] / 10000,
			clockCenterY - ((minutesHandWidth / 2) - i) * sin_Pi_div_30[minute] / 10000,
			x - ((minutesHandWidth / 2) - i) * cos_Pi_div_30[minute] / 10000,
			y - ((minutesHandWidth / 2) - i) * sin_Pi_div_30[minute] / 10000);
		}	
	}

/*
* This function draws the second hand on the clock. It turns the
* supplied second integer into an angle and draws the hand thus.
*/
	private void drawSecond(int second, Graphics g) {
    
		int x = clockCenterX + (secondsHandLength * sin_Pi_div_30[second]) / 10000;
		int y = clockCenterY - (secondsHandLength * cos_Pi_div_30[second]) / 10000;

		// Drawn after the black hands, so the red hand stays on top.
		g.setColor(RED);

		for (int i = 0; i < secondsHandWidth; i++) {
      
			// With width 1 the loop draws a single line with zero offset.
			g.drawLine(clockCenterX - (secondsHandWidth / 2) + i,
			clockCenterY - (secondsHandWidth / 2) + i,
			x - (secondsHandWidth / 2) + i,
			y - (secondsHandWidth / 2) + i);
		}	
	}	
}
