/*
 * Binds a ranked list of FriendEntry rows. The rank shown is the position plus one, so the order
 * of items is the ranking. Each row shows a remote or placeholder picture, the name, the score
 * text passed through l.q, and a send-oil button. A click on the button posts message 307 with the
 * button as obj, and the button's tag holds the row position. The button is disabled for requested
 * entries and hidden on the row whose id equals the current user's id. Rows are recycled through a
 * holder kept as the view's tag.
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

import d.f.b.c.e.p.l;

import app.model.FriendEntry;

import java.util.ArrayList;
import java.util.Locale;

public class RankListAdapter extends ArrayAdapter<FriendEntry> {

    public final LayoutInflater inflater;
    public final Context context;
    public final int layoutResId;
    public final ArrayList<FriendEntry> items;
    public final Handler handler;

    public RankListAdapter(Context context, int layoutResId, ArrayList<FriendEntry> items, Handler handler) {
        super(context, layoutResId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RankViewHolder v;
        if (convertView == null) {
            // Inflated without a parent; the holder goes into the tag so a reused view skips
            // inflation and lookups.
            convertView = inflater.inflate(layoutResId, null);
            v = new RankViewHolder(convertView);
            convertView.setTag(v);
        } else {
            v = (RankViewHolder) convertView.getTag();
        }

        // A null entry returns the view unchanged, with its previous rank, name and score.
        FriendEntry friendEntry = items.get(position);
        if (friendEntry != null) {
            if (v.rank == null) {
                v.rank = (TextView) v.rootView.findViewById(R.id.friend_rank);
            }
            // Position 0 shows "1" and position 9 shows "10"; Locale.ENGLISH keeps the digits
            // ASCII whatever the device locale.
            v.rank.setText(String.format(Locale.ENGLISH, "%d", (position + 1)));

            // When a URL is present the image view is not cleared before loading, so a recycled
            // row keeps its previous picture until a new one is set. Null and empty URLs get the
            // placeholder.
            if (friendEntry.pictureUrl != null && !friendEntry.pictureUrl.equals("")) {
                // The tag is rewritten with this entry's id each time, so after recycling it holds
                // the id of the latest request.
                v.getProfilePic().setTag(String.valueOf(friendEntry.id));
                PtapApplication.loadImageAsync(context, friendEntry.id, v.getProfilePic(), friendEntry.pictureUrl);
            } else {
                v.getProfilePic().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.com_facebook_profile_picture_blank_square));
            }



            // A null name leaves the old text in place on a reused row.
            if (friendEntry.name != null) {
                if (v.name == null) {
                    v.name = (TextView) v.rootView.findViewById(R.id.name);
                }
                v.name.setText(friendEntry.name);
            }

            if (v.score == null) {
                v.score = (TextView)v.rootView.findViewById(R.id.score);
            }
            // The long score becomes decimal text first, so 1500 becomes "1500" before l.q is
            // applied.
            v.score.setText(l.q(Long.toString(friendEntry.score)));

            // Tag and listener are set on each bind because the view may have shown another
            // position.
            v.getSendOilButton().setTag(position);
            v.getSendOilButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtapApplication.playClickSound();
                    Message msg = new Message();
                    msg.what = 307;
                    msg.obj = view;
                    handler.sendMessage(msg);
                }
            });
            // Enabled is set both ways, so a reused button never keeps the last row's state.
            v.getSendOilButton().setEnabled(!friendEntry.requested);
            // no send button on the user's own row
            if (friendEntry.getId().equals(PtapApplication.userInfo.getId())){
                v.getSendOilButton().setVisibility(View.GONE);
            } else {
                v.getSendOilButton().setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Holds one row's child views. Each field starts null and is filled on first use; rank, name
     * and score are looked up inline in getView, and the button and picture through the getters
     * below.
     */
    public class RankViewHolder {
        public final View rootView;
        public Button sendOilButton;
        public ImageView profilePic;
        public TextView rank;
        public TextView name;
        public TextView score;

        public RankViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Looks up btn_send_oil once and returns the cached button after that.
         */
        public Button getSendOilButton() {
            if (sendOilButton == null) {
                sendOilButton = (Button) rootView.findViewById(R.id.btn_send_oil);
            }
            return sendOilButton;
        }

        /**
         * Looks up profile_pic once and returns the cached image view after that.
         */
        public ImageView getProfilePic(){
            if (profilePic == null){
                profilePic = (ImageView)rootView.findViewById(R.id.profile_pic);
            }
            return profilePic;
        }

    }
}
