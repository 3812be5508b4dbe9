/* Stand-in for the phone's EGL check, which Robolectric cannot load: the phone is said to have OpenGL ES 2.0. */
package com.welremex.puzzletoys.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
