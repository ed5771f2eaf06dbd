/*
 * Receives the result of one interstitial load started for a frame position. On success it shows
 * the ad over the adapter's activity and attaches a show callback; on failure it goes straight to
 * that frame's download dialog.
 */
package app.frames;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdLoadCallback extends InterstitialAdLoadCallback
{

		final FrameAdapter adapter;
		final int position;

	AdLoadCallback(FrameAdapter frameadapter, int i)
	{
		adapter = frameadapter;
		position = i;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		adapter.interstitialAd = null;
		adapter.showDownloadDialog(position);
	}

	@Override
	public void onAdLoaded(InterstitialAd ad)
	{
		adapter.interstitialAd = ad;
		if(adapter.interstitialAd != null)
		{
			adapter.interstitialAd.show(adapter.activity);
		}
		adapter.interstitialAd.setFullScreenContentCallback(new AdShowCallback(this));
	}


}
