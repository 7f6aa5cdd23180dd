/*
 * Binds InviteEntry rows into a list. Each row shows the picture at the entry's URI or a blank
 * placeholder, the entry's name, and an add-friend button. The button's tag is the row position,
 * and a click posts message 328 to the supplied handler with the button as obj, so the receiver
 * can read the position back. Row views are reused through a holder kept as the view's tag, and
 * the holder looks up each child view once.
 */
package app.lorvalia;

import android.content.Context;
import android.net.Uri;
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

import app.model.InviteEntry;

import java.util.ArrayList;

public class FriendListAdapter extends ArrayAdapter<InviteEntry> {

    public final LayoutInflater inflater;
    public final Context context;
    public final int layoutResId;
    public final ArrayList<InviteEntry> items;
    public final Handler handler;

    public FriendListAdapter(Context context, int layoutResId, ArrayList<InviteEntry> items, Handler handler) {
        super(context, layoutResId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendViewHolder v;
        if (convertView == null) {
            // With a null parent, the layout's root layout parameters are not applied. The holder
            // is stored as the tag so a recycled view can skip inflation and lookups.
            convertView = inflater.inflate(layoutResId, null);
            v = new FriendViewHolder(convertView);
            convertView.setTag(v);
        } else {
            // A recycled view brings its own holder, so the child views it already found are used
            // again.
            v = (FriendViewHolder) convertView.getTag();
        }

        // items.get throws for a position outside the list. A null entry returns the view
        // unchanged, still showing its previous content.
        InviteEntry entry = items.get(position);
        if (entry != null) {
            // Both branches set an image, so a recycled row never keeps another entry's picture;
            // null and empty URIs both get the placeholder.
            if (entry.pictureUri != null && !entry.pictureUri.equals("")) {
                if (v.profilePic == null) {
                    v.profilePic = (ImageView) v.rootView.findViewById(R.id.profile_pic);
                }
                v.profilePic.setImageURI(Uri.parse(entry.pictureUri));
            } else {
                if (v.profilePic == null) {
                    v.profilePic = (ImageView) v.rootView.findViewById(R.id.profile_pic);
                }
                v.profilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.com_facebook_profile_picture_blank_square));
            }
            // A null name leaves the text view untouched, so a reused row keeps the name it showed
            // last.
            if (entry.name != null) {
                if (v.name == null) {
                    v.name = (TextView) v.rootView.findViewById(R.id.name);
                }
                v.name.setText(entry.name);
            }
            // Tag and listener are set again on every bind because the view may have served
            // another position before.
            v.getAddFriendButton().setTag(position);
            v.getAddFriendButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtapApplication.playClickSound();

                    Message msg = new Message();
                    msg.what = 328;
                    msg.obj = view;
                    handler.sendMessage(msg);
                }
            });

            // Enabled is set on every bind, true or false, so a reused button never carries over
            // the previous row's state.
            v.getAddFriendButton().setEnabled(!entry.requested);


        }
        return convertView;
    }

    /**
     * Holds one row's child views. Each field starts null and is filled the first time it is
     * needed, then reused for the life of the row view.
     */
    public class FriendViewHolder {
        public Button addFriendButton;
        public final View rootView;
        public TextView name;
        public ImageView profilePic;

        public FriendViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * The first call looks the button up and later calls return the cached one; if the layout
         * has no btn_add_friend id it stays null.
         */
        public Button getAddFriendButton() {
            if (addFriendButton == null) {
                addFriendButton = (Button) rootView.findViewById(R.id.btn_add_friend);
            }
            return addFriendButton;
        }
    }
}
