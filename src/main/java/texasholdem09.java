/*
 * Runs the MIDlet lifecycle. The first start fills the shared CommandRouter fields and records,
 * then copies the loaded sound entries into the sound manager. It then dispatches -6 or -16,
 * depending on whether slot 8 of the root state is set. Every start or resume shows the screen,
 * lifts the suspension and starts the timer, and pause undoes those two. Destroy runs
 * dispatchAction over the save records and then writes them out.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: builds the records in the order their constructors need and shows the GameScreen.
public class texasholdem09 extends MIDlet {
    protected void startApp() {
        // A null pool marks the first start, so a resume skips this block and keeps the existing
        // records and screen.
        if (CommandRouter.pool == null) {
            CommandRouter.appMidlet = this;
            CommandRouter.lock = new Object();
            CommandRouter.soundCount = 18;
            CommandRouter.pool = new Entity(185);
            CommandRouter.pool.slots[6] = new Entity(180);
            new Entity(100);
            CommandRouter.screen = new GameScreen();
            new Entity(20);
            new Entity(168);
            // soundCount, set above to 18, bounds how many entries are copied from this resource
            // into the sound manager's table.
            Entity sounds = (Entity) Actions.loadResource(655380).slots[0];
            for (int i = 0; i < CommandRouter.soundCount; i++) {
                ((Entity[]) ((Entity) CommandRouter.soundManager().slots[0]).slots[0])[i] = (Entity) Accessor.elementAt(i, sounds);
            }
            Entity root = TableLogic.getRootState();
            CommandRouter.dispatch(root.slots[8] == null ? -6 : -16, (Entity) ((Entity) root.slots[9]).slots[4]);
        }
        if (Display.getDisplay(this).getCurrent() != CommandRouter.screen) {
            // on resume the screen is still current: setting it again would hide it (hideNotify after showNotify)
            Display.getDisplay(this).setCurrent(CommandRouter.screen);
        }
        CommandRouter.setSuspended(false, CommandRouter.soundManager());
        CommandRouter.updateTimer(true);
    }

    protected void pauseApp() {
        CommandRouter.setSuspended(true, CommandRouter.soundManager());
        CommandRouter.updateTimer(false);
    }

    protected void destroyApp(boolean unconditional) {
        Entity[] saves = (Entity[]) ((Entity) TableLogic.getRootState().slots[9]).slots[5];
        for (int k = 0; k < 8; k++) {
            CommandRouter.dispatchAction(k, saves);
        }
        // The record store is written only after all eight dispatches have run; the store tests
        // read it back with mode 0.
        CommandRouter.syncRecordStore(1, saves[0]);
        CommandRouter.setSuspended(true, CommandRouter.soundManager());
    }
}
