/*
 * Registers itself as its own holder's callback and relays each surface event to every
 * RenderCallback, handing itself over as the RenderHolder. setVideoSize fixes the surface buffer
 * to the video's pixels and asks for a new layout; onMeasure then shrinks one side so the view
 * keeps the video's shape unless fill is chosen.
 */
package com.jaltaren.loseweight.media.b;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jaltaren.loseweight.media.a.IRenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView render view: passes its surface's changes on to the callbacks and sizes itself
 * to the video.
 */
public class RenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback, IRenderView.RenderHolder {

    /**
     * Dispatch iterates over a copy, so a callback may add or remove callbacks while it is being
     * called.
     */
    private final List<RenderCallback> callbacks = new ArrayList<>();
    private int aspectRatio;
    private int videoWidth;
    private int videoHeight;

    public RenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video's size when the parent leaves the size unspecified, and
        // the parent's size otherwise.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Fit: the video's shape inside the space given; fill keeps the whole space
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) {
            // Example: a 1920x1080 video in 1080x1080 gives 1920*1080 > 1080*1080, so height
            // becomes 1080*1080/1920 = 607 by integer division; a taller video narrows the width
            // instead.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        for (RenderCallback callback : new ArrayList<>(callbacks)) {
            // Passes the view's current width and height, not the surface's.
            callback.onSurfaceCreated(this, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (RenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        for (RenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(this);
        }
    }
}
