package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for appcompat-v7's Toolbar: the platform Toolbar under the support name, so layouts and
 * code that name android.support.v7.widget.Toolbar get the platform's view.
 */
public class Toolbar extends android.widget.Toolbar {

    /**
     * Only this constructor exists; appcompat's Toolbar has three.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
