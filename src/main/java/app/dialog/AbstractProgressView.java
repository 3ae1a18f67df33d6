/*
 * Abstract image view base for progress indicators: subclasses accept a float progress value and
 * an animation listener, and both constructors hand their arguments straight to
 * AppCompatImageView.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class AbstractProgressView extends AppCompatImageView {

    public AbstractProgressView(Context paramContext, AttributeSet paramAttributeSet) {
        // Passes 0 as the default style attribute, so only the given attribute set and the view's
        // own defaults apply.
        super(paramContext, paramAttributeSet, 0);
    }

    public AbstractProgressView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public abstract void setAnimationListener(Animation.AnimationListener paramAnimationListener);

    public abstract void setProgress(float paramFloat);
}
