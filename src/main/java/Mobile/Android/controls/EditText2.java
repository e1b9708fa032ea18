/*
 * An EditText that reports itself as not a text editor, so the input method framework does not
 * treat it as a keyboard target; isEditing is a flag that callers set and read.
 */
package Mobile.Android.controls;

import android.content.Context;
import android.widget.EditText;

public class EditText2 extends EditText {

	boolean isEditing = false;
	
	public EditText2(Context context) {
		super(context);
		
	}
	
	public void setIsEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}
	
	public boolean isEditing() {
		return isEditing;
	}
	
	@Override
    public boolean isTextSelectable() {
        return super.isTextSelectable();
     }
	
	@Override
	public boolean onCheckIsTextEditor() {
	    return false;
	}
}
