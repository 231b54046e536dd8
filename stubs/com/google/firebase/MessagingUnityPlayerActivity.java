// Stand-in for Firebase's Unity messaging activity: the game's activity under another name.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Empty here; Firebase's class also forwards incoming message intents.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
