// Stand-in for Unity's engine class: only the game's current activity, which the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

/**
 * Only this field here; Unity's class also has UnitySendMessage.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
