/*
 * Feeds recommended friends into a RecyclerView using hometab_recommended_friend_item rows.
 * onCreateViewHolder inflates a row and ContactsViewHolder looks up its views once.
 * onBindViewHolder loads the friend's icon with Picasso and passes the friend's id to UtilData.
 * The only field the binding fills is the avatar.
 */
package com.cylavia.fi.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylavia.fi.ConstantClass.CustomTextViewRegular;
import com.cylavia.fi.ConstantClass.RecomFriendDetail;
import com.cylavia.fi.ConstantClass.UtilData;
import com.cylavia.fi.Fragment.HomeFragment;
import com.cylavia.fi.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecomFriendAdapter extends RecyclerView.Adapter<RecomFriendAdapter.ContactsViewHolder> {

	Context context;
	HomeFragment homeFragment;
	private static LayoutInflater inflater = null;
	private ArrayList<RecomFriendDetail> recomfriend_list;
	private int layoutId;

	public RecomFriendAdapter(Context c, ArrayList<RecomFriendDetail> recomfriend_list,
			HomeFragment homeFragment) {
		this.recomfriend_list = recomfriend_list;
		this.context = c;
		this.homeFragment = homeFragment;
	}
	@Override
	public int getItemCount() {
		return recomfriend_list.size();
	}
	@Override
	public ContactsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The row is inflated with no parent, so the root's layout_ attributes from XML are not
		// turned into layout params here.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hometab_recommended_friend_item, null);
		return new ContactsViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final ContactsViewHolder holder, int i) {
		final RecomFriendDetail rcvList = recomfriend_list.get(i);
		// Each bind overwrites this value, so it holds the id of the item bound last. That depends
		// on scrolling order, not on which item the user touched.
		UtilData.setPosition_var(recomfriend_list.get(i).getRecomfrnd_id());

		// The placeholder is shown until the icon loads, and both callbacks do nothing.
		Picasso.with(context).load(rcvList.getRecomfrnd_icon()).
				placeholder(R.drawable.ic_default_image).
				into(holder.frnd_image, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				});

	}

	/**
	 * Non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ContactsViewHolder extends RecyclerView.ViewHolder
	{
		public CustomTextViewRegular tvIndex;
		public CircleImageView frnd_image;
		public CustomTextViewRegular frnd_name;
		ImageView heart_icon;
		public ContactsViewHolder(View itemView)
		{
			super(itemView);
			tvIndex = (CustomTextViewRegular) itemView.findViewById(R.id.tv_firstletter);
			frnd_image = (CircleImageView) itemView.findViewById(R.id.iv_frndavatar);
			frnd_name = (CustomTextViewRegular) itemView.findViewById(R.id.tv_frndname);
			heart_icon=(ImageView)itemView.findViewById(R.id.heart_icon);
		}
	}
}
