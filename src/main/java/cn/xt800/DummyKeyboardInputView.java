/*
 * An AutoCompleteTextView with no added behavior. Its two pass-through constructors let it be
 * inflated from layout XML, with or without a style.
 */
package cn.xt800;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class DummyKeyboardInputView extends AutoCompleteTextView
{
    public DummyKeyboardInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DummyKeyboardInputView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
