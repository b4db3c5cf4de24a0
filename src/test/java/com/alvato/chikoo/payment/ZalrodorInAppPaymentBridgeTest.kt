/*
 * Tests the bridge's refusals, read back from messages logged under the Unity tag.
 */
package com.alvato.chikoo.payment

import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ZalrodorInAppPaymentBridgeTest {

    private fun unityMessages() = ShadowLog.getLogsForTag("Unity").map { it.msg }

    @Test
    fun refusesAMissingAuthorityOrActivity() {
        UnityPlayer.currentActivity = null
        // With no activity, the call returns false and reports unity_activity_missing to Game,
        // with the authority.
        assertFalse(ZalrodorInAppPaymentBridge.startSdkPaymentByAuthority("A0001", "Game"))
        // A missing authority is refused before the new target is kept.
        assertFalse(ZalrodorInAppPaymentBridge.startSdkPaymentByAuthority("", "Other"))
        // The second message still goes to Game, which shows the earlier target was kept.
        assertEquals(
            listOf(
                """Game.OnInAppPaymentResult {"type":"error","authority":"A0001","message":"unity_activity_missing"}""",
                """Game.OnInAppPaymentResult {"type":"error","message":"authority_missing"}"""
            ),
            unityMessages()
        )
    }
}
