import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: builds the records in the order their constructors need and shows the GameScreen.
public class texasholdem09 extends MIDlet {
  protected void startApp() {
    if (CommandRouter.pool == null) {
      CommandRouter.game = this;
      CommandRouter.appMidlet = this;
      CommandRouter.lock = new Object();
      CommandRouter.lastCode = 8;
      CommandRouter.pool = new Entity(185);
      new Entity(100);
      new Entity(20);
      new Entity(168);
      CommandRouter.screen = new GameScreen();
    }
    Display.getDisplay(this).setCurrent(CommandRouter.screen);
    CommandRouter.setVisibleState(false, CommandRouter.poolNode());
  }

  protected void pauseApp() {
    CommandRouter.setVisibleState(true, CommandRouter.poolNode());
  }

  protected void destroyApp(boolean unconditional) {
    CommandRouter.setVisibleState(true, CommandRouter.poolNode());
  }
}
