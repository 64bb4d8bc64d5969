package com.jaltaren.loseweight.media.a;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * A view that a player draws its video into, telling its callbacks when its surface comes and
 * goes.
 */
public interface IRenderView {

    View getView();

    /**
     * 0: fit the video inside the view; 1: fill the view with it.
     */
    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    interface RenderHolder {
        SurfaceHolder getSurfaceHolder();
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(RenderHolder holder);
    }
}
