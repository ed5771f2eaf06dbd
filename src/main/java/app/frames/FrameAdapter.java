/*
 * Shows the frame list and runs each frame's unlock and download flow. Two flags per frame id live
 * in PreferenceStore, lhappy_lock_<id> for unlocked and lhappy_<id> for downloaded, and each
 * counts as set only when it holds "1". Binding turns those flags into lock and download icon
 * visibility, and a tap reads the icons back. A locked frame goes through the unlock dialog and an
 * interstitial, whose callbacks set the lock flag and then open the download dialog, while an
 * unlocked, downloaded frame opens the editor. The frames list is the same instance the
 * constructor receives.
 */
package app.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gardatix.birthdaycakeframes.LocaleHelper;
import com.gardatix.birthdaycakeframes.R;
import com.gardatix.birthdaycakeframes.frames.landscape.LandscapeEditActivity;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder>
{
	public class FrameViewHolder extends RecyclerView.ViewHolder
	{

		private ImageView downloadIcon;
		private RoundedImageView image;
		private ImageView lockIcon;
		private RelativeLayout mainLayout;

		public FrameViewHolder(View view)
		{
			super(view);
			image = (RoundedImageView)view.findViewById(R.id.ivImage);
			mainLayout = (RelativeLayout)view.findViewById(R.id.rlMain);
			lockIcon = (ImageView)view.findViewById(R.id.ivIcon);
			downloadIcon = (ImageView)view.findViewById(R.id.ivDownload);
		}
	}


	/**
	 * The fields left package-visible are read and written by AdLoadCallback and AdShowCallback.
	 */
	Activity activity;
	/**
	 * Holds a loaded ad only between load and show; the ad callbacks reset it to null.
	 */
	InterstitialAd interstitialAd;
	private LocaleHelper localeHelper;
	ArrayList<FrameItem> frames;
	PreferenceStore store;

	public FrameAdapter(Activity activity1, ArrayList<FrameItem> arraylist)
	{
		interstitialAd = null;
		frames = arraylist;
		activity = activity1;
		store = new PreferenceStore(activity1);
		localeHelper = new LocaleHelper(activity1);
	}

	/**
	 * Opens the download dialog for a frame position, and the download button's text serves as its
	 * state. The first tap loads the full image into the preview, stores lhappy_<id> = "1" and
	 * switches the text to start_editing. A tap while the text equals start_editing opens the
	 * editor with the image.
	 */
	final void showDownloadDialog(final int position)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_download_frame, null);
		final AlertDialog dialog = (new android.app.AlertDialog.Builder(activity)).create();
		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		TextView textview = (TextView)view.findViewById(R.id.tvTitle);
		final TextView downloadView = (TextView)view.findViewById(R.id.tvDownload);
		final ImageView mainImage = (ImageView)view.findViewById(R.id.ivMainImage);
		ImageView imageview = (ImageView)view.findViewById(R.id.ivCancel);
		textview.setText(localeHelper.getString2(R.string.download_frame));
		downloadView.setText(localeHelper.getString2(R.string.download));
		Glide.with(activity).load(frames.get(position).thumbnail).into(mainImage);
		downloadView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				if(downloadView.getText().toString().equals(activity.getResources().getString(R.string.start_editing)))
				{
					dialog.dismiss();
					Intent intent = new Intent(activity, LandscapeEditActivity.class);
					intent.putExtra("image", frames.get(position).image);
					activity.startActivity(intent);
				} else
				{
					Glide.with(activity).load(frames.get(position).image).into(mainImage);
					store.putString((new StringBuilder("lhappy_")).append(frames.get(position).id).toString(), "1");
					downloadView.setText(activity.getResources().getString(R.string.start_editing));
					// Rebinds the list so this frame's download icon hides now that the flag is
					// stored.
					notifyDataSetChanged();
				}
			}
		});
		imageview.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks the user to watch an ad; the unlock itself happens later in the ad callbacks, not here.
	 */
	private void showUnlockDialog(final int position)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unlock_frame, null);
		final AlertDialog dialog = (new android.app.AlertDialog.Builder(activity)).create();
		dialog.setView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		TextView textview = (TextView)view.findViewById(R.id.tvTitle);
		TextView textview1 = (TextView)view.findViewById(R.id.tvDes);
		TextView textview2 = (TextView)view.findViewById(R.id.tvWatch);
		ImageView imageview = (ImageView)view.findViewById(R.id.ivBox);
		ImageView imageview1 = (ImageView)view.findViewById(R.id.ivCancel);
		textview.setText(localeHelper.getString2(R.string.unlock));
		textview1.setText(localeHelper.getString2(R.string.unlock_msg));
		textview2.setText(localeHelper.getString2(R.string.watch_ad));
		Glide.with(activity).load(R.drawable.gift).into(imageview);
		textview2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Starts an asynchronous load and closes this dialog at once; the load result
				// arrives in AdLoadCallback.
				showInterstitial(position);
				dialog.dismiss();
			}
		});
		imageview1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBindViewHolder(final FrameViewHolder frameviewholder, int i)
	{
		final FrameItem item = frames.get(i);
		Glide.with(activity).load(item.thumbnail).into(frameviewholder.image);
		// The first six frames are always free; later ones can be locked and need a download.
		if(i > 5)
		{
			// Each icon is shown (0) unless its stored value equals "1", in which case it is gone
			// (8).
			if(!store.getString((new StringBuilder("lhappy_")).append(item.id).toString()).equals("1"))
			{
				frameviewholder.downloadIcon.setVisibility(0);
			} else
			{
				frameviewholder.downloadIcon.setVisibility(8);
			}
			if(!store.getString((new StringBuilder("lhappy_lock_")).append(item.id).toString()).equals("1"))
			{
				frameviewholder.lockIcon.setVisibility(0);
			} else
			{
				frameviewholder.lockIcon.setVisibility(8);
			}
		} else
		{
			frameviewholder.lockIcon.setVisibility(8);
			frameviewholder.downloadIcon.setVisibility(8);
		}
		frameviewholder.mainLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// The icon visibility set during binding is the state read here, so a frame that
				// is both locked and not yet downloaded is unlocked first. The dialogs take the
				// position at click time, while the editor path uses the item captured at bind.
				if(frameviewholder.lockIcon.getVisibility() == 0)
				{
					showUnlockDialog(frameviewholder.getAdapterPosition());
				} else
				{
					if(frameviewholder.downloadIcon.getVisibility() == 0)
					{
						showDownloadDialog(frameviewholder.getAdapterPosition());
						return;
					}
					Intent intent = new Intent(activity, LandscapeEditActivity.class);
					intent.putExtra("image", item.image);
					activity.startActivity(intent);
					return;
				}
			}
		});
	}

	@Override
	public FrameViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.p_frame_item, viewgroup, false);
		return new FrameViewHolder(view);
	}

	public void showInterstitial(final int position)
	{
		AdRequest adRequest = (new AdRequest.Builder()).build();
		// Each call loads a fresh ad with the unit id from resources, and the position travels in
		// the callback so the right frame is unlocked afterwards.
		InterstitialAd.load(activity, activity.getString(R.string.inter_id), adRequest, new AdLoadCallback(this, position));
	}

	@Override
	public int getItemCount()
	{
		return frames.size();
	}
}
