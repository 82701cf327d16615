// Stand-in for Firebase's Unity messaging activity (not served): it adds nothing to Unity's
// player activity.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
