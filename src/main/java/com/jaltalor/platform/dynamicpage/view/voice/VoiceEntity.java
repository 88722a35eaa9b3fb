package com.jaltalor.platform.dynamicpage.view.voice;

/**
 * The item VoiceDialogueView renders; the view takes all it shows from elsewhere.
 */
public class VoiceEntity {
}
