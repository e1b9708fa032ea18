/*
 * Text field whose focus counts only while canFocus is set; isEditing is a flag that callers set
 * and read.
 */
package Mobile.Retail.Modules;

import android.content.Context;
import android.widget.EditText;

public class MyEditText extends EditText {
    boolean canFocus = false;
    boolean isEditing = false;

    public MyEditText(Context context) {
        super(context);
    }

    public void setCanFocus(boolean focus) {
        canFocus = focus;
    }

    public void setIsEditing(boolean editing) {
        isEditing = editing;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Reading focus while canFocus is false clears that focus as a side effect and reports false.
     */
    @Override
    public boolean isFocused() {
        boolean focus = super.isFocused();

        boolean result = canFocus && focus;
        if (!canFocus && focus)
            clearFocus();
        return result;
    }
}
