// Stand-in for cocos2d-x's Cocos2dxActivity (a game engine that no registry serves): it shows the
// view that onCreateView() gives, and runs GL-thread work in turn on one thread of its own, "GLThread",
// as the engine's renderer thread would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
