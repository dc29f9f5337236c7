// Stand-in for mabbas007.tagsedittext.TagsEditText (not served by any registry): a plain EditText in
// which the user types comma-separated tags; no chips are drawn.
package mabbas007.tagsedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TagsEditText extends EditText {

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
