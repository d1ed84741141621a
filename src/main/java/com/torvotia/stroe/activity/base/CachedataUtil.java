/*
 * Empty Activity subclass with no behavior of its own.
 */
package com.torvotia.stroe.activity.base;

import android.app.Activity;

public class CachedataUtil extends Activity{
}
