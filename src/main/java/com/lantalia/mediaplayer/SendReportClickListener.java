/*
 * Turns the report dialog's fields into an email send intent, appends the device info to the body,
 * and opens a chooser before dismissing the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.content.Intent;

final class SendReportClickListener implements DialogInterface.OnClickListener
{
	private FileListActivity activity;
		
	SendReportClickListener(FileListActivity parent)
	{
		activity = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
        String subject = activity.subjectField.getText().toString();
        
        // An empty subject is replaced by a fixed default title.
        if (subject == null || subject.length() <= 0)
        	subject = "DicePlayer Report";
        
        String contents = activity.contentsField.getText().toString();
        String [] recipients = { "reports@mail.example" };
        
        StringBuilder builder = new StringBuilder(String.valueOf(contents));
        builder.append(activity.getDeviceInfo());        
        
        final Intent mail = new Intent(Intent.ACTION_SEND);
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.setType("text/csv");
        mail.putExtra(Intent.EXTRA_EMAIL, recipients);
        mail.putExtra(Intent.EXTRA_TEXT, builder.toString());
        
        // createChooser asks the user to pick the sending app each time rather than using a
        // default.
        activity.startActivity(Intent.createChooser(mail, "Send email"));

        dialog.dismiss();		
	}
}
