/* Stand-in for the phone's OpenGL ES driver, which does not exist under Robolectric: it draws nothing. */
package com.welremex.puzzletoys.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hands out fresh ids for every object it is asked to create, reports shaders as compiled and
 * programs as linked, and answers every other call with a default value.
 */
final class StandInGL {

    private StandInGL() {
    }

    static GL20 gl20() {
        return create(GL20.class);
    }

    static GL10 gl10() {
        return create(GL10.class);
    }

    private static <T> T create(Class<T> type) {
        AtomicInteger ids = new AtomicInteger();
        Object gl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            if (name.startsWith("glGen") || name.equals("glCreateShader") || name.equals("glCreateProgram")) {
                if (returns == int.class) {
                    return ids.incrementAndGet();
                }
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (int) args[0]; i++) {
                    out.put(out.position() + i, ids.incrementAndGet());
                }
                return null;
            }
            if ((name.equals("glGetShaderiv") && (int) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (int) args[1] == GL20.GL_LINK_STATUS)) {
                IntBuffer out = (IntBuffer) args[2];
                out.put(out.position(), 1);
                return null;
            }
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (returns == String.class) {
                return "";
            }
            if (returns == boolean.class) {
                return false;
            }
            if (returns == int.class) {
                return 0;
            }
            if (returns == float.class) {
                return 0f;
            }
            return null;
        });
        return type.cast(gl);
    }
}
