/*
 * Shows a new SplashScreen on start unless restoreScreen put back a paused screen.
 */
package com.valdatia.mobile.midlet;

import com.valdatia.mobile.ui.SplashScreen;

public class ValdatiaMiniMIDlet extends BaseMIDlet {

	public void startApp() {
        if (this.restoreScreen()) {
            BaseMIDlet.setScreen(new SplashScreen());
        }
    }
	
}
