/*
 * Binds shop rows. itemCode picks the icon, the item-name string and the price string: 801–805 use
 * the gold1–gold5 resources, and 901–905 use gas1–gas5 with the oil1–oil5 strings. The buy
 * button's tag joins productId, itemCode and position with commas. A click posts message 400 whose
 * obj is that tag as a string, so the receiver gets all three values as text and has to split
 * them. Rows are recycled through a holder kept as the view's tag, and the holder finds each child
 * view once.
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

import app.model.ShopEntry;

import java.util.ArrayList;

public class ShopListAdapter extends ArrayAdapter<ShopEntry> {

    public final LayoutInflater inflater;
    public final Context context;
    public final int layoutResId;
    public final ArrayList<ShopEntry> items;
    public final Handler handler;

    public ShopListAdapter(Context context, int layoutResId, ArrayList<ShopEntry> items, Handler handler) {
        super(context, layoutResId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopViewHolder v;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored as the tag so a recycled view keeps
            // its looked-up children.
            convertView = inflater.inflate(layoutResId, null);
            v = new ShopViewHolder(convertView);
            convertView.setTag(v);
        } else {
            v = (ShopViewHolder) convertView.getTag();
        }

        // items.get throws for a position outside the list. A null item returns the view
        // untouched, still showing the last item bound to it.
        ShopEntry item = items.get(position);
        if (item != null) {
            // There is no default branch, so a code outside these ten leaves the icon and both
            // texts from whatever item the view showed before.
            switch (item.itemCode) {
                // Each case takes resources with the same index, so 801 uses gold1, gold1_count
                // and gold1_price, and 805 uses gold5 with its strings.
                case 801:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold1));
                    v.getItemName().setText(context.getResources().getString(R.string.gold1_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.gold1_price));
                    break;
                case 802:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold2));
                    v.getItemName().setText(context.getResources().getString(R.string.gold2_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.gold2_price));
                    break;
                case 803:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold3));
                    v.getItemName().setText(context.getResources().getString(R.string.gold3_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.gold3_price));
                    break;
                case 804:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold4));
                    v.getItemName().setText(context.getResources().getString(R.string.gold4_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.gold4_price));
                    break;
                case 805:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold5));
                    v.getItemName().setText(context.getResources().getString(R.string.gold5_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.gold5_price));
                    break;
                // Codes 901–905 follow the same pattern with the gas drawables, so 903 uses gas3,
                // oil3_count and oil3_price.
                case 901:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gas1));
                    v.getItemName().setText(context.getResources().getString(R.string.oil1_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.oil1_price));
                    break;
                case 902:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gas2));
                    v.getItemName().setText(context.getResources().getString(R.string.oil2_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.oil2_price));
                    break;
                case 903:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gas3));
                    v.getItemName().setText(context.getResources().getString(R.string.oil3_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.oil3_price));
                    break;
                case 904:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gas4));
                    v.getItemName().setText(context.getResources().getString(R.string.oil4_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.oil4_price));
                    break;
                case 905:
                    v.getIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gas5));
                    v.getItemName().setText(context.getResources().getString(R.string.oil5_count));
                    v.getPriceName().setText(context.getResources().getString(R.string.oil5_price));
                    break;
            }
            // The buy button is looked up directly here rather than through a getter, and only
            // when the holder does not yet have it.
            if (v.buyButton == null) {
                v.buyButton = (Button) v.rootView.findViewById(R.id.btn_item_buy);
            }
            // Product P with code 902 at position 4 gives "P,902,4". A comma inside productId
            // would add a field, so a receiver that splits on commas would see four parts.
            v.buyButton.setTag(item.productId + "," + item.itemCode + "," + position);
            if (v.buyButton == null) {
                v.buyButton = (Button) v.rootView.findViewById(R.id.btn_item_buy);
            }

            // A new listener replaces the previous one on every bind; it holds no item data of its
            // own.
            v.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtapApplication.playClickSound();
                    Message msg = new Message();
                    msg.what = 400;
                    // The tag is read when the click happens, not when the listener is made, so it
                    // always reflects the latest bind of this view.
                    msg.obj = view.getTag().toString();
                    handler.sendMessage(msg);
                }
            });

        }
        return convertView;
    }

    /**
     * Holds one row's child views. The icon and both texts are filled lazily by the getters, and
     * buyButton directly in getView.
     */
    public class ShopViewHolder {
        public final View rootView;
        public Button buyButton;
        public ImageView icon;
        public TextView itemName;
        public TextView priceName;

        public ShopViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * The first call looks up img_item and later calls return the cached view; if the layout
         * has no such id, the result is null.
         */
        public ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView) rootView.findViewById(R.id.img_item);
            }
            return icon;
        }

        /**
         * Finds item_name once and reuses it for every later bind of this row.
         */
        public TextView getItemName() {
            if (itemName == null) {
                itemName = (TextView) rootView.findViewById(R.id.item_name);
            }
            return itemName;
        }

        /**
         * Finds price_name once and reuses it; this view shows the price string chosen by the
         * itemCode switch.
         */
        public TextView getPriceName() {
            if (priceName == null) {
                priceName = (TextView) rootView.findViewById(R.id.price_name);
            }
            return priceName;
        }
    }
}
