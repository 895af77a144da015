/*
 * Dialog click handler that calls show on the owning prompt's controller for any button, because
 * the which argument is not checked.
 */
package app.mediation.debugger;

import android.content.DialogInterface;

public class DebuggerDialogClickListener implements DialogInterface.OnClickListener
{
	public final DebuggerPrompt owner;

	public DebuggerDialogClickListener(final DebuggerPrompt debuggerPrompt)
	{
		owner = debuggerPrompt;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		owner.controller.show();
	}
}
