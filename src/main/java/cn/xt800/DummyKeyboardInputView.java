package cn.xt800;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Adds no behaviour. Both constructors pass straight through so the view can be inflated from
 * layout XML.
 */
public class DummyKeyboardInputView extends AutoCompleteTextView
{
    public DummyKeyboardInputView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public DummyKeyboardInputView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
