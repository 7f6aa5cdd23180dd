/*
 * Renders each RecentEntry as a list row with a profile picture, a send-message label and a
 * button. Rows are recycled: a ViewHolder stored in the row's tag caches view lookups, and every
 * call rewrites the row for the current position. Before an async load, the picture's tag is set
 * to the decimal form of the entry id, so the loader can tell whether the view still belongs to
 * that user. A button click disables it and posts message 309 to the supplied handler with the
 * entry's id, extra and position.
 */
package app.lorvalia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbemex.ptap.R;
import com.velbemex.ptap.commonUtil.PtapApplication;

import app.recent.RecentEntry;

import java.util.ArrayList;

public class LorvaLiaAdapter extends ArrayAdapter<RecentEntry> {

	public final Context context;
	public final LayoutInflater inflater;
	public final int layoutId;
	public final ArrayList<RecentEntry> items;
    public final Handler handler;


	public LorvaLiaAdapter(Context context, int layoutId,
                         ArrayList<RecentEntry> items, Handler handler) {
		super(context, layoutId, items);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
        this.handler = handler;
	}

    /**
     * Holds one row's views and looks each up on first use, so recycled rows skip repeated
     * findViewById calls.
     */
    public class ViewHolder {

		public final View rootView;
		public Button oilButton;
		public ImageView profilePic;
        public TextView sendName;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
		}

		public Button getOilButton() {
			if (oilButton == null) {
				oilButton = (Button) rootView.findViewById(R.id.btn_recv_oil);
			}
			return oilButton;
		}

		public ImageView getProfilePic() {
			if (profilePic == null) {
				profilePic = (ImageView) rootView.findViewById(R.id.lorvalia_profile_pic);
			}
			return profilePic;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			row = this.inflater.inflate(layoutId, null);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) row.getTag();
		}
		
		final RecentEntry item = this.items.get(position);
		if (item != null) {
			if (item.id != null) {
				// item.id is base 36 and is tagged in decimal; for example "z" becomes "35" and
				// "10" becomes "36". An id that is not valid base 36 throws NumberFormatException
				// here.
				holder.getProfilePic().setTag(String.valueOf(Long.parseLong(item.id, Character.MAX_RADIX)));
				PtapApplication.loadImageAsync(context, "" + Long.parseLong(item.id, Character.MAX_RADIX), 
						 holder.getProfilePic(), "");
			} else {
				// A null id shows the blank placeholder, which also replaces any picture left from
				// a recycled row.
				holder.getProfilePic().setImageDrawable(ContextCompat.getDrawable(this.context, 
	                    R.drawable.com_facebook_profile_picture_blank_square));
			}
			
			if (item.name != null) {
                if (holder.sendName == null) {
                    holder.sendName = (TextView) holder.rootView.findViewById(R.id.lorvalia_sendname);
                }
                holder.sendName.setText(context.getResources().getString(R.string.send_msgs, item.name));
			}
			
			// The tag has the form id,extra,position, for example "a1,7,3"; the click listener
			// sends this string unchanged.
			holder.getOilButton().setTag(
					item.id + "," + item.extra + "," + position);
			// Re-enabled on every bind because a recycled row may carry a button disabled by an
			// earlier click.
			holder.getOilButton().setEnabled(true);
			
			holder.getOilButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	PtapApplication.showWaitDialog();
                    // Disabling blocks repeat taps until the row is bound again.
                    v.setEnabled(false);

                    Message message = new Message();
                    message.what = 309;
                    message.obj = v.getTag().toString();
                    handler.sendMessage(message);
                }
            });

		}		

		return row;
	}
}
