/*
 * playCheer opens a new Clip for the cheer sound on every call and starts it without waiting for
 * it to end; any failure, from a missing file to no audio line, is logged and replaced by a system
 * beep.
 */
package com.talsarix.poker;

import java.awt.Toolkit;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the program's sounds from data/sounds/; a machine with no sound device beeps instead.
 */
public class SoundPlayer {
    public void playCheer() {
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(ClientContext.getDataFile("sounds/cheer.wav")));
            clip.start();
        } catch (Exception e) {
            ClientContext.log("No sound: " + e);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
