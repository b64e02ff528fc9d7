package com.valdatia.mobile.ui;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

import com.valdatia.mobile.midlet.BaseMIDlet;
import com.valdatia.mobile.resource.ResourceLoader;
import com.valdatia.mobile.util.AppProperties;

/**
 * This is the first screen that the user sees on their mobile device.  It
 * loads app.properties, shows a loading image and schedules the update
 * check after the configured startup delay.
 * 
 *
 */
public final class SplashScreen extends Form implements CommandListener {

    private AppProperties config;
    
    public SplashScreen() {
        super("");
        /** Load configuration properties **/
        final byte[] resource = ResourceLoader.readResource("app.properties");
        // config is null when app.properties is missing or empty. Otherwise it holds the parsed
        // key: value pairs.
        config = (resource != null) && (resource.length != 0) ? 
                AppProperties.parse(resource) : null;
        this.addCommand(new Command("Exit", Command.EXIT, 1)); 
        // This screen handles its own Exit command.
        this.setCommandListener(this);
        /**
         * Pick the loading image matching the screen width
         */
        Image loadingImage = null;
        final int width = this.getWidth();
        // Width picks the asset: under 176 px uses the 128 image, 176 to 239 uses the 176 image,
        // and 240 and up uses the 240 image.
        if (width < 176)  {
            loadingImage = ResourceLoader.loadImage("loading_app.128.png");
        } else if (width >= 176 && width < 240) {
            loadingImage = ResourceLoader.loadImage("loading_app.176.png");
        } else if (width >= 240) {
            loadingImage = ResourceLoader.loadImage("loading_app.240.png");
        }
        
        // the gauge is created but never added to the form
        new Gauge("", false, Gauge.INDEFINITE, 
                Gauge.CONTINUOUS_RUNNING);
        
        this.append(new Spacer(100,20));
        // loadImage may return null, and ImageItem accepts a null image.
        this.append(new ImageItem(null, loadingImage, 
                javax.microedition.lcdui.Item.LAYOUT_CENTER, null, 0));
        
        this.append(new Spacer(100, 20));
        StringItem statusMessage = new StringItem("", "Checking for updates...");
        statusMessage.setLayout(StringItem.LAYOUT_CENTER);
        this.append(statusMessage);
        
        Timer timer = new Timer();
        // startup.delay is in milliseconds. getInt yields 0 when the key is absent or not a
        // number, so the check then runs at once on the Timer thread.
        timer.schedule(new UpdateCheckTask(this), 
                        config.getInt("startup.delay"));
    }
    
    AppProperties getConfig() {
        return config;
    }
    
    /**
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command c, Displayable s) {
        if (c.getCommandType() == Command.EXIT) {
            // Exits directly through notifyDestroyed, which does not call destroyApp.
            BaseMIDlet.getInstance().notifyDestroyed();
        }
        
    }
    

}
