/*
 * Binds FriendEntry rows for inviting. Every bind first sets a placeholder picture and then, if
 * pictureUrl is set, starts an asynchronous load through PtapApplication.loadImageAsync. It also
 * shows the name and an add button. A click on the button posts message 323 to the handler with
 * the button as obj, and the button's tag holds the row position. Rows are recycled through a
 * holder kept as the view's tag, and the holder finds each child view once.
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

import app.model.FriendEntry;

import java.util.ArrayList;

public class InviteListAdapter extends ArrayAdapter<FriendEntry> {

    public final LayoutInflater inflater;
    public final Context context;
    public final int layoutResId;
    public final ArrayList<FriendEntry> items;
    public final Handler handler;

    public InviteListAdapter(Context context, int layoutResId, ArrayList<FriendEntry> items, Handler handler) {
        super(context, layoutResId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InviteViewHolder v;
        if (convertView == null) {
            // Inflated without a parent view; the new holder is attached as the tag so later binds
            // of this view reuse it.
            convertView = inflater.inflate(layoutResId, null);
            v = new InviteViewHolder(convertView);
            convertView.setTag(v);
        } else {
            v = (InviteViewHolder) convertView.getTag();
        }

        // A null item returns the view as it was, showing whatever it held before.
        FriendEntry item = items.get(position);
        if (item != null) {

            // The placeholder is set first on every bind, so a recycled row never shows the
            // previous row's picture while the new one is loading.
            v.getProfilePic().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.com_facebook_profile_picture_blank_square));
            if (item.pictureUrl != null && !item.pictureUrl.equals("")) {
                // The tag is rewritten with this entry's id on each bind, so after recycling it
                // names the entry whose picture was requested last; the same id goes to the
                // loader.
                v.getProfilePic().setTag(String.valueOf(item.id));
                PtapApplication.loadImageAsync(context, item.id, v.getProfilePic(), item.pictureUrl);
            }

            // With a null name the view keeps its old text.
            if (item.name != null) {
                if (v.name == null) {
                    v.name = (TextView) v.rootView.findViewById(R.id.name);
                }
                v.name.setText(item.name);
            }

            // Position and listener are reset on each bind because recycled views move between
            // positions.
            v.getAddFriendButton().setTag(position);
            v.getAddFriendButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtapApplication.playClickSound();

                    Message msg = new Message();
                    msg.what = 323;
                    msg.obj = view;
                    handler.sendMessage(msg);
                }
            });

            // Enabled is set both ways each time, so a requested entry's disabled state never
            // leaks into another row.
            v.getAddFriendButton().setEnabled(!item.requested);


        }
        return convertView;
    }

    /**
     * Caches one row's child views; each field is null until its first lookup.
     */
    public class InviteViewHolder {
        public Button addFriendButton;
        public final View rootView;
        public TextView name;
        public ImageView profilePic;

        public InviteViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public Button getAddFriendButton() {
            if (addFriendButton == null) {
                addFriendButton = (Button) rootView.findViewById(R.id.btn_add_friend);
            }
            return addFriendButton;
        }

        /**
         * Finds profile_pic on the first call and returns the cached view afterwards.
         */
        public ImageView getProfilePic() {
            if (profilePic == null) {
                profilePic = (ImageView) rootView.findViewById(R.id.profile_pic);
            }
            return profilePic;
        }
    }
}
