package mitavan;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * This class implements the About Dialog to the Black & White Clock
 * 
 */
public class About extends Form implements CommandListener {

  private MitaVan  main;
  private final Command   exitCommand;
  private final Command   okCommand;


  /**
   * Form shown by MitaVan.showAbout; the midlet is kept so OK can switch back to the clock
   * screen.
   */
  public About(MitaVan midlet) {
    super("About MitaVan");
    
    main = midlet;
 
    append("Java Analog Clock (Black-White)\n");
    append("Version 1.0\n");
    append("\n");    
    append("Copyright (c) 2003\n");
    append("Sample Consulting\n");
    append("www.sample-consulting.example\n");
    append("Author: Jane Doe\n");
    setCommandListener(this);

    //
    // Add the commands
    exitCommand = new Command("Exit", Command.EXIT, 1);
    okCommand = new Command("OK", Command.SCREEN, 2);    

    addCommand(exitCommand);
    addCommand(okCommand);    
  }
  
  
 /**
  * Commands are matched by identity, so only the two instances created in the constructor react.
  */
 public void commandAction(Command c, Displayable d)
  {
     if (c == exitCommand)
     {
        MitaVan.quitApp();
     }
      
     if (c == okCommand)
     {
        main.showClock();   
     }    
  }
}
