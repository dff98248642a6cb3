/*
 * AlertDialog subclass that only passes the context to its parent constructor.
 */
package zst.lilistratingbar;

import android.app.AlertDialog;
import android.content.Context;

public class MyDialog extends AlertDialog{

	public MyDialog(Context context) {
		super(context);
	}

}
