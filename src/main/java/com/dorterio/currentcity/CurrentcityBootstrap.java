/*
 * Registers the Currentcity module with the Kroll runtime by handing its bootstrap step to a
 * native method.
 */
package com.dorterio.currentcity;

import org.appcelerator.kroll.KrollExternalModule;

public class CurrentcityBootstrap implements KrollExternalModule {

    public CurrentcityBootstrap() {
    }

    public void bootstrap() {
        nativeBootstrap();
    }

    private native void nativeBootstrap();

}
