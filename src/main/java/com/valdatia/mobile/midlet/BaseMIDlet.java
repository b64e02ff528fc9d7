package com.valdatia.mobile.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.valdatia.mobile.ui.Screen;

/**
 * Base MIDlet that keeps a reference to the running instance, restores the
 * screen shown before a pause and exits on the Exit command.
 * 
 * @see javax.microedition.midlet.MIDlet
 *
 */
public abstract class BaseMIDlet extends MIDlet implements CommandListener {

    private static BaseMIDlet instance;
    private Display display;
    private Displayable pendingScreen; 
    
    public BaseMIDlet() {
        super();
        this.display = Display.getDisplay(this);
        // Set on construction so the static getInstance and setScreen can reach the running
        // MIDlet; both assume a MIDlet has been constructed.
        instance = this;
    }
    
    public abstract void startApp(); 
    
    /**
     * Shows the screen saved on pause, if any.
     * @return true if there was no saved screen to restore
     */
    protected final boolean restoreScreen() {
        boolean result = true;
        if (null != pendingScreen) {
            display.setCurrent(pendingScreen);
            result = false;
            // Cleared so a later start with no pause in between does not reshow a stale screen.
            pendingScreen = null;
        }
        return result;
    }
    
    public void pauseApp() {
        // Saved so that startApp after a resume returns to this screen instead of building the
        // first one again.
        pendingScreen = display.getCurrent();
    }
    
    public void destroyApp(boolean forced) {
        this.notifyDestroyed();
    }
    
    /**
     * Basically an implementation of the Singleton pattern to return a 
     * reference to the current MIDlet.
     * @return com.valdatia.mobile.midlet.BaseMIDlet
     */
     public static BaseMIDlet getInstance() {
         return instance;
     }
     
    /**
     * Sets the currently displayed screen.
     */
    public static void setScreen(Displayable screen) {
        if (instance.display.getCurrent() instanceof Screen) {
            instance.display.getCurrent();
        }
        instance.display.setCurrent(screen);
    }

    public void commandAction(Command c, Displayable s) {
        // Only EXIT commands end the app; all other command types are ignored.
        if (c.getCommandType() == Command.EXIT) {
            this.notifyDestroyed();
        }
    }
}
