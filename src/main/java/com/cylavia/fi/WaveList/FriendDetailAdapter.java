/*
 * Shows a list of FriendDetail rows in a RecyclerView, grouped under letter headers, with rows
 * whose letter is "#" drawn as favourites. Binding shows a header only on the first row of each
 * run of equal letters and swaps which heart icon is visible. A tap, long press or heart press
 * first stores the row's position in the static listPosition_index and its friend id through
 * UtilData.setPosition_var. Only then does it call ProfileFriendTabFragment.userFavFriend or show
 * a dialog that is given the same fragment.
 */
package com.cylavia.fi.WaveList;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.Fragment.FavRemoveFriendDialog;
import com.cylavia.fi.Fragment.ProfileFriendTabFragment;
import com.cylavia.fi.Fragment.UnsubscribeDialog;
import com.cylavia.fi.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendDetailAdapter extends RecyclerView.Adapter<FriendDetailAdapter.ContactsViewHolder> {

    /**
     * The adapter keeps the list reference it was given, so item count and binding always read the
     * caller's current list.
     */
    private ArrayList<FriendDetail> friend_list;
    FriendDetail friendDetail;
    private static LayoutInflater inflater = null;
    Context context;
    private int layoutId;
    /**
     * Static, so it is shared by every instance of this adapter. It holds a layout position as a
     * decimal string, for example "3".
     */
    public static String listPosition_index;
    ProfileFriendTabFragment profileFriendTabFragment;

    public FriendDetailAdapter(Context context, ArrayList<FriendDetail> friend_list, ProfileFriendTabFragment profileFriendTabFragment) {
        super();
        this.friend_list = friend_list;
        this.context = context;
        this.profileFriendTabFragment=profileFriendTabFragment;
    }

    @Override
    public int getItemCount() {
        return friend_list.size();
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_friendtab_item_contact, viewGroup, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, final int position) {
        // This field is overwritten on every bind, so afterwards it holds whichever row was bound
        // last and not the row the user clicked.
        friendDetail = friend_list.get(position);

        // A header shows at position 0 or when the previous row's letter differs. For letters A,
        // A, B, rows 0 and 2 show "A" and "B" and row 1 hides its header. Equal letters must be
        // next to each other, or one letter gets several headers.
        if(position !=0 && friend_list.get(position-1).getFirst_letter().equals(friendDetail.getFirst_letter())){
            holder.tvIndex.setVisibility(View.GONE);

        }else{
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(friendDetail.getFirst_letter());

        }

       // Both branches set both hearts because recycled holders keep their old visibility. The
       // favourites label replaces the "#" text, but it can only be seen on the first "#" row,
       // since later "#" rows have their header set to GONE.
       if (friend_list.get(position).getFirst_letter().equals("#")){
           holder.heart_icon.setVisibility(View.GONE);
           holder.heart_icon_fav.setVisibility(View.VISIBLE);
           holder.tvIndex.setText(R.string.favourate);
       }else{
           holder.heart_icon.setVisibility(View.VISIBLE);
           holder.heart_icon_fav.setVisibility(View.GONE);
       }

        holder.frnd_name.setText(friendDetail.getFrnd_name());
        // Runs on every bind, so until a click overwrites it, the shared value holds the id of the
        // row bound most recently.
        UtilData.setPosition_var(friend_list.get(position).getFrnd_id());
        // The placeholder shows while the icon loads. Both callbacks are empty, so a failed load
        // leaves the placeholder showing.
        Picasso.with(context).load(friendDetail.getFrnd_icon()).placeholder(R.drawable.ic_default_image).into(holder.frnd_image, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError() {
            }
        });


        holder.heart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the click happens rather than from the bound position,
                // so it follows rows that have moved since binding.
                listPosition_index = String.valueOf(holder.getLayoutPosition());
                profileFriendTabFragment.userFavFriend();

            }
        });

    }

    class ContactsViewHolder extends RecyclerView.ViewHolder  {
        public  CustomTextViewRegular tvIndex,frnd_name;
        public  CircleImageView frnd_image;
        ImageView heart_icon, heart_icon_fav;

        public ContactsViewHolder(View view) {
            super(view);
            tvIndex = (CustomTextViewRegular) view.findViewById(R.id.tv_firstletter);
            frnd_image= (CircleImageView) view.findViewById(R.id.iv_frndavatar);
            frnd_name= (CustomTextViewRegular) view.findViewById(R.id.tv_frndname);
            heart_icon= (ImageView) view.findViewById(R.id.heart_icon);
            heart_icon_fav= (ImageView) view.findViewById(R.id.heart_icon_fav);

            // A tap opens FavRemoveFriendDialog only for "#" rows. Other rows still record their
            // position and id. Any exception, such as a position of -1 turning into an
            // out-of-range index, is caught and printed.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        listPosition_index = String.valueOf(getLayoutPosition());
                        UtilData.setPosition_var(friend_list.get(getLayoutPosition()).getFrnd_id());
                        FragmentManager fm = profileFriendTabFragment.getFragmentManager();
                        // The string stored just above is parsed back, so this is the same index
                        // as getLayoutPosition().
                        if (friend_list.get(Integer.parseInt(listPosition_index)).getFirst_letter().equals("#")) {
                            FavRemoveFriendDialog dialogFragment = new FavRemoveFriendDialog ();
                            dialogFragment.profileFriendTabFragment=profileFriendTabFragment;
                            dialogFragment.show(fm, "Sample Fragment");
                        }
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }
            });

            // A long press opens UnsubscribeDialog for any row, including "#" rows. Returning
            // true consumes it, so the tap's dialog doesn't open as well.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The same position and id are recorded as for a tap, but outside any try
                    // block.
                    listPosition_index = String.valueOf(getLayoutPosition());
                    UtilData.setPosition_var(friend_list.get(getLayoutPosition()).getFrnd_id());
                    FragmentManager fm = profileFriendTabFragment.getFragmentManager();
                    UnsubscribeDialog dialogFragment = new UnsubscribeDialog ();
                    dialogFragment.profileFriendTabFragment=profileFriendTabFragment;
                    dialogFragment.show(fm, "Sample Fragment");
                    return true;
                }
            });

        }

    }

}
