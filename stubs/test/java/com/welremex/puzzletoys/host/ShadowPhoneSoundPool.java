/* Stand-in for the phone's sound pool: each loaded file gets its own id, and, as on a phone, an unloaded sound plays no more. */
package com.welremex.puzzletoys.host;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.HashSet;
import java.util.Set;

@Implements(SoundPool.class)
public class ShadowPhoneSoundPool extends ShadowSoundPool {

    private final Set<Integer> unloaded = new HashSet<>();
    private int lastId;

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return ++lastId;
    }

    @Implementation
    protected boolean unload(int soundId) {
        return unloaded.add(soundId);
    }

    @Override
    @Implementation(minSdk = 34)
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerId) {
        return unloaded.contains(soundId) ? 0 : super._play(soundId, leftVolume, rightVolume, priority, loop, rate, playerId);
    }
}
