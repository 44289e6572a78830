/*
 * Plays the short right-answer or wrong-answer sound. Each call builds a new MediaPlayer from a
 * raw resource, sets its volume and starts it, and the player releases itself when playback
 * completes.
 */
package com.zenvalor.yes_or_no.repository.audio

import android.content.Context
import android.media.MediaPlayer
import com.zenvalor.yes_or_no.R

class AudioRepository(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null

    fun playSound(type: AudioType) {
        // MediaPlayer.create returns null if the sound cannot be prepared, so the steps below use
        // safe calls and simply skip playback.
        mediaPlayer = when (type) {
            AudioType.RIGHT -> MediaPlayer.create(context, R.raw.round_right)
            AudioType.WRONG -> MediaPlayer.create(context, R.raw.roud_wrong)
        }

        when (type) {
            // The right sound plays at a 0.05 volume scalar on both channels, and the wrong sound
            // at 0.01.
            AudioType.RIGHT -> mediaPlayer?.setVolume(.05f, .05f)
            AudioType.WRONG -> mediaPlayer?.setVolume(.01f, .01f)
        }

        mediaPlayer?.setOnCompletionListener { player -> player.release() }

        mediaPlayer?.start()
    }

    enum class AudioType {
        RIGHT, WRONG
    }

}
