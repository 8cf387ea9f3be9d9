package com.galmeto.kkcommon.room.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class AudioFocusManagerTest {

    @Test
    public void focusLostToAnotherAppIsAskedForAgainWhenTheRoomComesBack() {
        // As the app initializer does at start: the room hears of a lost focus through the registry.
        CallbackRegistry.init();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        AudioFocusManager focus = AudioFocusManager.getInstance();
        focus.init(app);
        focus.requestFocus();
        ShadowAudioManager.AudioFocusRequest first = audio.getLastAudioFocusRequest();
        assertNotNull(first);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, first.durationHint);
        // Granted focus is kept: restoring asks for nothing.
        focus.restore();
        assertEquals(first, audio.getLastAudioFocusRequest());
        // Another app takes it for good; the room asks again when it resumes.
        first.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.restore();
        assertNotNull(audio.getLastAudioFocusRequest());
        assertEquals(false, first == audio.getLastAudioFocusRequest());
        focus.abandonFocus();
    }

    @Test
    public void theNextRoomAsksForTheFocusAfterTheLastOneLeft() {
        CallbackRegistry.init();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        AudioFocusManager focus = AudioFocusManager.getInstance();
        // As BaseKKRoom does: onCreate takes the focus, destroyRoom gives it up.
        focus.init(app);
        focus.requestFocus();
        ShadowAudioManager.AudioFocusRequest first = audio.getLastAudioFocusRequest();
        assertNotNull(first);
        focus.abandonFocus();
        // The next room opens and asks again.
        focus.init(app);
        focus.requestFocus();
        assertNotNull(audio.getLastAudioFocusRequest());
        assertEquals(false, first == audio.getLastAudioFocusRequest());
        focus.abandonFocus();
    }
}
