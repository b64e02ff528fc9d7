/*
 * Timer task that SplashScreen runs after its startup delay: it builds a URL from the splash
 * screen's configuration and the MIDlet-Version attribute, hands it to the platform to open, then
 * exits the MIDlet, and on any exception it shows an error alert instead.
 */
package com.valdatia.mobile.ui;

import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

import com.valdatia.mobile.midlet.BaseMIDlet;

final class UpdateCheckTask extends TimerTask {

    private final SplashScreen screen;
    
    UpdateCheckTask(SplashScreen screen) { 
        super();
        this.screen = screen;
    }
    
    public final void run() {
        try {
            // Parameters are joined with '&' only, so any '?' must already be in wap.url.
            String url = screen.getConfig().getString("wap.url");
            url += "&appVersion=" + 
            BaseMIDlet.getInstance().getAppProperty("MIDlet-Version");
            url += "&appId=" + screen.getConfig().getString("app.id");
            BaseMIDlet.getInstance().platformRequest(url);
            /**
             * Exit the MIDlet after handing the URL to the browser
             */
            BaseMIDlet.getInstance().notifyDestroyed();
        } catch (Exception e) {
            // Any exception, such as a refused platformRequest or a null config, lands here; the
            // alert stays until Exit, which BaseMIDlet.commandAction handles.
            Alert alert = new Alert("Error", "In order to launch Quillo you " +
                    "must allow access to open your phone's browser", 
                    null, AlertType.ERROR);
            alert.addCommand(new Command("Exit", Command.EXIT, 1));
            alert.setCommandListener(BaseMIDlet.getInstance());
            alert.setTimeout(Alert.FOREVER);
            BaseMIDlet.setScreen(alert);
        }
    }
}
