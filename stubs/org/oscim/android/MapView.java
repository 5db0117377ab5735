package org.oscim.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.backend.AssetAdapter;
import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.DateTime;
import org.oscim.backend.DateTimeAdapter;
import org.oscim.map.Map;

import java.io.InputStream;

/**
 * Stand-in for VTM's org.oscim.android.MapView (vtm-android), which it shadows on the class path:
 * the served view is a GLSurfaceView whose renderer runs on native libraries (vtm-jni, OpenGL ES)
 * that can't load here. This view holds a real org.oscim.map.Map, so base map, theme, layers,
 * markers and paths run on VTM's own classes; only the frames (drawing, animation) are left out.
 */
public class MapView extends View {
    private final Map mMap;

    public MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AndroidGraphics.init();
        // An APK holds the assets/ entries of vtm-themes as its assets; here they stay on the class path.
        AssetAdapter.init(new AssetAdapter() {
            @Override
            protected InputStream openFileAsStream(String file) {
                return MapView.class.getClassLoader().getResourceAsStream("assets/" + file);
            }
        });
        DateTimeAdapter.init(new DateTime());
        CanvasAdapter.dpi = getResources().getDisplayMetrics().density * CanvasAdapter.DEFAULT_DPI;
        mMap = new ViewMap();
    }

    public Map map() {
        return mMap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.viewport().setViewSize(w, h);
    }

    /** The map of this view: events run on the view's thread, frames are not drawn. */
    private class ViewMap extends Map {
        @Override
        public int getWidth() {
            return MapView.this.getWidth();
        }

        @Override
        public int getHeight() {
            return MapView.this.getHeight();
        }

        @Override
        public int getScreenWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void updateMap() {
        }

        @Override
        public void updateMap(boolean redraw) {
        }

        @Override
        public void render() {
        }

        @Override
        public boolean post(Runnable action) {
            return MapView.this.post(action);
        }

        @Override
        public boolean postDelayed(Runnable action, long delay) {
            return MapView.this.postDelayed(action, delay);
        }

        @Override
        public void beginFrame() {
        }

        @Override
        public void doneFrame(boolean needsRedraw) {
        }
    }
}
