/*
 * Static helpers that build AlertDialogs around a caller-supplied content view. One uses a themed
 * builder, a fixed icon and a single confirm button. The other forces an inverse background and
 * has a positive and a neutral button.
 */
package com.dradeto.smartlite.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dradeto.smartlite.R;

public class AlertDialogs
{
	private static AlertDialog.Builder createBuilder(Context ctx)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setInverseBackgroundForced(true);
		return builder;
	}

	public static AlertDialog createDialog(Context ctx, int title, View content, int theme, DialogInterface.OnClickListener onClickListener)
	{
		// Builds with the caller's theme rather than through createBuilder, so this dialog does
		// not get the forced inverse background.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx, theme);
		builder.setTitle(title);
		builder.setIcon(R.mipmap.items);
		builder.setView(content);
		builder.setPositiveButton(R.string.Confirm, onClickListener);
		return builder.create();
	}
	
	public static AlertDialog createDialogWithNeutral(Context ctx, String title, View content, int okBtnRes, DialogInterface.OnClickListener onOkClickListener, int neuButton, DialogInterface.OnClickListener onClickListener)
	{
		AlertDialog.Builder builder = createBuilder(ctx);
		builder.setTitle(title);
		builder.setView(content);
		builder.setPositiveButton(okBtnRes, onOkClickListener);
		builder.setNeutralButton(neuButton, onClickListener);
		return builder.create();
	}
}
