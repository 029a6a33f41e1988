/*
 * Opens the system installer on an apk file through ACTION_VIEW with the package-archive MIME
 * type. NEW_TASK lets a context that is not an activity start it.
 */
package net.bradavo.show;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Install {

	private Context context;

	public Install(Context context) {
		this.context = context;
	}

	// Opens the system installer on the package file.
	public void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
