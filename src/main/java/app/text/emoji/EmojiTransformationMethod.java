/*
 * Wraps another TransformationMethod so displayed text is first transformed by the delegate and
 * then run through EmojiCompat processing, which happens only once EmojiCompat has loaded
 * successfully. In the layout editor the source is returned untouched. Focus changes are forwarded
 * to the delegate when one is set.
 */
package app.text.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public class EmojiTransformationMethod
        implements TransformationMethod {

    /**
     * May be null, in which case the source text goes straight to emoji processing.
     */
    public final TransformationMethod delegate;

    public EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    public TransformationMethod getDelegate() {
        return delegate;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) {
            return source;
        }
        CharSequence transformedCharSequence = source;
        if (delegate != null) {
            transformedCharSequence = delegate.getTransformation(transformedCharSequence, view);
        }
        // A null result from the delegate, or any load state other than succeeded, returns the
        // text without emoji processing.
        if (transformedCharSequence != null
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get()
                    .process(transformedCharSequence);
        }
        return transformedCharSequence;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
