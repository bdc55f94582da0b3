/*
 * Shows NewFriendDetail rows in a RecyclerView under letter headers, using the same header rule as
 * the friend list but with no favourite marking. Tapping a row stores its position in the static
 * listPosition_index and its id through UtilData.setPosition_var. The tap then shows a
 * SubscribeDialog that is handed ProfileNewFriendTabFragment.
 */
package com.cylavia.fi.WaveList;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.Fragment.ProfileNewFriendTabFragment;
import com.cylavia.fi.Fragment.SubscribeDialog;
import com.cylavia.fi.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NewFriendDetailAdapter extends RecyclerView.Adapter<NewFriendDetailAdapter.ContactsViewHolder> {

    private ArrayList<NewFriendDetail> newfriend_list;
    NewFriendDetail newfriendDetail;
    private static LayoutInflater inflater = null;
    Context context;
    private int layoutId;
    /**
     * Static and separate from FriendDetailAdapter.listPosition_index. It holds the tapped row's
     * layout position as a string, for example "0".
     */
    public static String listPosition_index;
    ProfileNewFriendTabFragment profileNewFriendTabFragment;

    public NewFriendDetailAdapter(Context context, ArrayList<NewFriendDetail> newfriend_list,ProfileNewFriendTabFragment profileNewFriendTabFragment) {
        super();
        this.newfriend_list = newfriend_list;
        this.context = context;
        this.profileNewFriendTabFragment=profileNewFriendTabFragment;
    }

    @Override
    public int getItemCount() {
        return newfriend_list.size();
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_newfriendtab_item_contact, viewGroup, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, final int position) {
        // This field is replaced on each bind, so it always refers to the row bound last.
        newfriendDetail = newfriend_list.get(position);

        // A header shows only at position 0 or where the letter changes from the row before. For
        // letters B, C, C, the third row hides its header, and this depends on equal letters being
        // next to each other.
        if(position !=0 && newfriend_list.get(position-1).getNewfirst_letter().equals(newfriendDetail.getNewfirst_letter())){
            holder.tv_firstletter.setVisibility(View.GONE);
        }else{
            holder.tv_firstletter.setVisibility(View.VISIBLE);
            holder.tv_firstletter.setText(newfriendDetail.getNewfirst_letter());
        }
        holder.newfrnd_name.setText(newfriendDetail.getNewfrnd_name());

        // Runs on every bind, so the shared id follows the last bound row until a tap sets it.
        UtilData.setPosition_var(newfriend_list.get(position).getNewfrnd_id());
        Picasso.with(context).load(newfriendDetail.getNewfrnd_icon()).placeholder(R.drawable.ic_default_image).into(holder.newfrnd_image, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

    }

    class ContactsViewHolder extends RecyclerView.ViewHolder  {
        public  CustomTextViewRegular tv_firstletter,newfrnd_name;
        public  CircleImageView newfrnd_image;

        public ContactsViewHolder(View view) {
            super(view);
            tv_firstletter = (CustomTextViewRegular) view.findViewById(R.id.tv_newfirstletter);
            newfrnd_image= (CircleImageView) view.findViewById(R.id.iv_newfrndimage);
            newfrnd_name= (CustomTextViewRegular) view.findViewById(R.id.tv_newfrndname);

            // Every row opens the dialog on a tap. There is no "#" case and no exception handling,
            // so the position and id are stored before the dialog is shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listPosition_index = String.valueOf(getLayoutPosition());
                    UtilData.setPosition_var(newfriend_list.get(getLayoutPosition()).getNewfrnd_id());
                    FragmentManager fm = profileNewFriendTabFragment.getFragmentManager();
                    SubscribeDialog dialogFragment = new SubscribeDialog();
                    dialogFragment.profileNewFriendTabFragment = profileNewFriendTabFragment;
                    dialogFragment.show(fm, "Sample Fragment");

                    // This writes the tapped row's id again after show(), so the shared value is
                    // still that row's id when this method returns.
                    UtilData.setPosition_var(newfriend_list.get(getLayoutPosition()).getNewfrnd_id());
                }
            });


        }

    }

}
