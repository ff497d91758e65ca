/*
 * An EditText subclass that adds only a Context constructor.
 */
package base.platform;

import android.content.Context;
import android.widget.EditText;

public class MyEditView extends EditText {	
	
	public MyEditView(Context context){
		super(context);
	}
  
}
