package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player class (Unity is the host engine and can't be had here): it holds the
 * activity that Unity runs in and logs every message that the game side sends to Unity.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity invokes that method on that object.
     */
    public static void UnitySendMessage(String target, String method, String message) {
        Log.i("Unity", target + "." + method + " " + message);
    }
}
