/*
 * Stand-in for the AutoUpdateApk update library, which no package registry here serves and whose
 * update server can't be reached. It keeps the one constructor soldeNor calls and checks for no
 * update.
 */
package com.lazydroid.autoupdateapk;

import android.content.Context;

public class AutoUpdateApk {

	public AutoUpdateApk(Context context) {
	}
}
