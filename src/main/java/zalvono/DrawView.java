package zalvono;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class DrawView extends View {
    public enum DrawViewAction {
        ZOOM, AUTO_CLEAR, MANUAL_CLEAR
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setAction(DrawViewAction action) {
    }

    public void setStrokeWidth(int strokeWidth) {
    }

    public void setLoadingModal(FrameLayout loadingModal) {
    }

    public void setButtons(Button undoButton, Button redoButton) {
    }

    public void undo() {
    }

    public void redo() {
    }
}
