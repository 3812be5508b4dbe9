package com.welremex.puzzletoys;

import com.badlogic.gdx.utils.IntArray;
import com.welremex.puzzletoys.host.Phone;

import java.lang.reflect.Field;

/** Reads how often a sound was played lately, from the streams that libGDX keeps for it (at most 8). */
final class Sounds {

    private Sounds() {
    }

    static int played(Phone phone, String name) {
        return streams(phone, name).size;
    }

    static void forget(Phone phone, String name) {
        streams(phone, name).clear();
    }

    private static IntArray streams(Phone phone, String name) {
        Object sound = phone.game().getAssetManager().get("sounds/" + name + ".ogg");
        try {
            Field streams = sound.getClass().getDeclaredField("streamIds");
            streams.setAccessible(true);
            return (IntArray) streams.get(sound);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
