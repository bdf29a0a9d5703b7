/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project):
 * a plain Activity whose content is one solid view standing for the game's GL surface.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine's Cocos2dxActivity, no GL surface view is created; the content is one
        // coloured View.
        View glSurface = new View(this);
        glSurface.setBackgroundColor(0xFF1B5E20);
        setContentView(glSurface);
    }
}
