package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's native side for tests and the start: each native call, as "Class.name(args)". */
public class NativeCalls {
    public static final List<String> calls = new ArrayList<>();

    static void record(Class<?> owner, String name, Object... args) {
        String text = Arrays.toString(args);
        calls.add(owner.getSimpleName() + "." + name + "(" + text.substring(1, text.length() - 1) + ")");
    }
}
