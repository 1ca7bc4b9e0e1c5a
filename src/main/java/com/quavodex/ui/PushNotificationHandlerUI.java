/*
 * Switches a dialog between its form, progress and success panels by changing their visibility.
 * onSuccess leaves only the success panel showing. onFailure brings the form back with its
 * positive and negative buttons. Neither method shows the progress panel, so the caller must show
 * it while sending.
 */
package com.quavodex.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PushNotificationHandlerUI {

	public LinearLayout dialogForm;
	public LinearLayout dialogProgress;
	public LinearLayout dialogSuccess;
	public MaterialDialog dialog;

	public PushNotificationHandlerUI(LinearLayout dialogForm,
			LinearLayout dialogProgress, LinearLayout dialogSuccess,
			MaterialDialog dialog) {

		this.dialogForm = dialogForm;
		this.dialogProgress = dialogProgress;
		this.dialogSuccess = dialogSuccess;
		this.dialog = dialog;
	}

	public void onSuccess() {
		// INVISIBLE hides a panel but keeps its layout space, unlike GONE, so the dialog does not
		// resize between states.
		dialogForm.setVisibility(View.INVISIBLE);
		dialogSuccess.setVisibility(View.VISIBLE);
		dialogProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Back to the form with its buttons, so the report can be sent again.
	 */
	public void onFailure() {
		dialogForm.setVisibility(View.VISIBLE);
		dialogSuccess.setVisibility(View.INVISIBLE);
		dialogProgress.setVisibility(View.INVISIBLE);
		dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
		dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
	}
}
