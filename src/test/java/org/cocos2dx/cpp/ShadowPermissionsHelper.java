/*
 * Records PermissionsHelper's native permission-result callback, with its result text, in
 * NativeCalls instead of calling native code.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PermissionsHelper.class)
public class ShadowPermissionsHelper {
    @Implementation
    protected static void nativeOnPermissionsResult(String result) {
        NativeCalls.record(PermissionsHelper.class, "nativeOnPermissionsResult", result);
    }
}
