package game.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

/**
 * Simple dialogs; callers show what these return. A confirmation runs its listener for the
 * positive button only, the other button just closes it.
 */
public class Dialogs {

	public static AlertDialog.Builder confirm(Context context, int messageId,
			DialogInterface.OnClickListener onYes) {
		return new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.ok, onYes)
				.setNegativeButton(android.R.string.cancel, null);
	}

	public static AlertDialog.Builder confirmImage(Context context, String message, int drawableId,
			DialogInterface.OnClickListener onYes) {
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_image, null);
		((ImageView) layout.findViewById(R.id.my_image)).setImageResource(drawableId);
		((TextView) layout.findViewById(R.id.my_text)).setText(message);
		return new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, onYes)
				.setNegativeButton(android.R.string.cancel, null);
	}

	public static AlertDialog.Builder alert(Context context, String message) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null);
	}
}
