/*
 * Reacts to the full-screen interstitial for one frame: once the ad is closed it marks the frame
 * unlocked and opens its download dialog, and every handler drops the adapter's ad reference.
 */
package app.frames;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdShowCallback extends FullScreenContentCallback
{

		final AdLoadCallback loadCallback;

	AdShowCallback(AdLoadCallback adloadcallback)
	{
		loadCallback = adloadcallback;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		// Writing "1" under lhappy_lock_<id> is what onBindViewHolder reads to hide the lock icon,
		// and the refresh below makes that take effect.
		loadCallback.adapter.store.putString((new StringBuilder("lhappy_lock_")).append(loadCallback.adapter.frames.get(loadCallback.position).id).toString(), "1");
		loadCallback.adapter.interstitialAd = null;
		loadCallback.adapter.notifyDataSetChanged();
		loadCallback.adapter.showDownloadDialog(loadCallback.position);
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		super.onAdFailedToShowFullScreenContent(adError);
		// A failed show drops the ad and unlocks nothing, but opens the download dialog as a failed
		// load does.
		loadCallback.adapter.interstitialAd = null;
		loadCallback.adapter.showDownloadDialog(loadCallback.position);
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		loadCallback.adapter.interstitialAd = null;
	}
}
